package app.stream;

import java.io.IOException;
import java.io.OutputStream;

/** A stream that can write all its remaining bytes to an output at once (MessageInputStream). */
public interface Drainable {
    /** Writes what is left to {@code output} and returns the number of bytes written. */
    int writeTo(OutputStream output) throws IOException;
}
