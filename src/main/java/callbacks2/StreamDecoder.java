/*
 * Turns an input stream into bytes, given image state, a string and crop parameters.
 */
package callbacks2;

import java.io.InputStream;

public interface StreamDecoder {
    byte[] decode(
        InputStream inputStream , 
        app.crop.ImageState imageState, 
        String str,
        app.crop.CropParameters cropParam 
    );
}
