/*
 * Writes a buffer's remaining bytes to a new temp file, named with a random UUID and ending in the
 * given suffix, and returns that file. If creating or writing the file throws, it prints the trace
 * and returns null.
 */
package app.ralmelix;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.util.UUID;

import logging.Logger;

public abstract class RalmeLixHelper {

    public static File writeTempFile(ByteBuffer buffer, String ext) {
        try {
            File file = File.createTempFile(UUID.randomUUID().toString(), ext);
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.getChannel().write(buffer);
            }
            Logger.d("RalmeLixHelper", "write success");
            return file;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }
}
