/*
 * Produces random UUID strings, either in the standard dashed form or with the dashes stripped.
 */
package app.util;

import java.util.UUID;

/**
 * UUID 工具类
 */
public abstract class UuidUtils {
    public static String randomUuidNoDashes() {
        return randomUuid().replace("-", "");
    }

    public static String randomUuid() {
        return UUID.randomUUID().toString();
    }
}
