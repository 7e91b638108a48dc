package app.stream;

import java.io.IOException;

/** A stream whose {@link #available()} is the exact number of bytes left. */
public interface KnownLength {
    int available() throws IOException;
}
