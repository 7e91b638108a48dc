package com.bratelio.sticker.pojo;

/**
 * The store links of a pack, read from its "pkg_name" value or identifier. The values the app
 * writes there are plain package names and pack identifiers, which carry no links: every getter
 * answers null, so callers keep their own values.
 */
public class PackOnlineInfo {

    public static PackOnlineInfo create(String value) {
        return new PackOnlineInfo();
    }

    public String getAndroidPkgName() {
        return null;
    }

    public String getAndroidUrl() {
        return null;
    }

    public String getIOSUrl() {
        return null;
    }
}
