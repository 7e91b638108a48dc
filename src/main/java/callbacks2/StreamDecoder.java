package callbacks2;

import java.io.InputStream;

/**
 * Single-method callback that produces a byte array from the given stream.
 */
public interface StreamDecoder {
    byte[] decode(
        InputStream inputStream , 
        ok.d_2 imageState, 
        String str,
        ok.b_2 cropParam 
    );
}
