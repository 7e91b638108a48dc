/*
 * Turns a GIF at a network URL into a WebP file saved under the given name, and returns true only
 * once those bytes are written. The GIF bytes come from a cached copy if one is found, and from an
 * HTTP download otherwise. The stream is read whole, converted without an overlay and closed in
 * every path that opened it.
 */
package app.sticker6;

import android.webkit.URLUtil;

import com.calrolin.common.utils.DensityUtils;

import core.AppContext;
import logging.Logger;
import app.runtime.RuntimeSwitches;
import app.util.CacheFileLocator;
import app.util.FileUtils;
import app.util.GifStickerConverter;
import app.util.HttpClient;
import app.util.ImageLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public abstract class GifStickerHelper {
    public static boolean downloadGifAsSticker(String gifUrl, String fileName) {
        // Anything that is not an http or https URL is rejected before any cache lookup or network
        // work.
        if (!URLUtil.isNetworkUrl(gifUrl)) {
            return false;
        }

        Logger.debug("GifStickerHelper", "downloadGifAsSticker start gifUrl=" + gifUrl + "; fileName=" + fileName);
        File file;
        // The runtime switch picks which cache is searched. A null file from either cache means no
        // cached copy, so the code falls back to the download.
        if (RuntimeSwitches.useImageLoaderCache()) {
            file = ImageLoader.getCachedFile(AppContext.getContext(), gifUrl);
        } else {
            file = CacheFileLocator.findCachedFile(AppContext.getContext(), gifUrl);
        }
        InputStream is = null;
        try {
            if (file != null) {
                is = new FileInputStream(file);
            } else {
                is = HttpClient.download(gifUrl, true).body;
            }
        } catch (Throwable e) {
            Logger.error("GifStickerHelper", "download gif failed", e);
            return false;
        }

        if (is != null) {
            try {
                byte[] gifBytes = ImageLoader.readAll(is);
                byte[] webpBytes = GifStickerConverter.gifToWebpBytesNoOverlay(null, gifBytes, null);
                if (webpBytes != null) {
                    FileUtils.writeBytes(fileName, webpBytes);
                } else {
                    // A null conversion result counts as failure, and no file is written.
                    return false;
                }
            } catch (Exception e) {
                Logger.error("GifStickerHelper", "save gif as webp failed", e);
                return false;
            } finally {
                DensityUtils.closeQuietly(is);
            }
        } else {
            return false;
        }

        return true;
    }
}
