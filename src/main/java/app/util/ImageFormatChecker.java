/*
 * Inspects the first bytes of the content behind a URI to tell whether it is a GIF or an animated
 * WebP, opening a fresh stream for each check and closing it in finally. Each check relies on a
 * single read returning the whole header; a shorter read, a failed open or any exception gives
 * false.
 */
package app.util;

import android.content.Context;
import android.net.Uri;

import java.io.InputStream;

/**
 * 图片格式检测器
 */
public abstract class ImageFormatChecker {

    /**
     * 验证Gif图片格式
     */
    public static boolean isGif(Context context, Uri uri){
        InputStream inputStream = null;
        try {
            String header;
            //47 49 46是GIF
            inputStream = context.getApplicationContext().getContentResolver().openInputStream(uri);

            byte[] headerBytes = new byte[3];
            // A single read may return fewer than 3 bytes, in which case the content is treated as
            // not a GIF.
            if (inputStream.read(headerBytes) == 3){//判断是否读到 3 个字节
                header = new String(headerBytes, 0, 3);
                return "GIF".equals(header);
            }
        } catch (Throwable e) {
        } finally {
            if(inputStream != null){
                try {
                    inputStream.close();
                } catch (Throwable e) {
                }
            }
        }
        return false;
    }

    /**
     * 验证动态 Webp 图片格式
     */
    public static boolean isAnimatedWebp(Context context, Uri uri){
        // Requires the RIFF, WEBP and VP8X markers in that order before looking for ANIM; a failed
        // check returns false at once, and the stream is still closed in finally.
        boolean isAnimated = false;
        InputStream inputStream = null;
        try {
            inputStream = context.getApplicationContext().getContentResolver().openInputStream(uri);

            byte[] headerBytes = new byte[34];
            if (34 == inputStream.read(headerBytes)){     //判断是否读到 34 个字节
                String header = new String(headerBytes, 0, 4);    //读取前 4 个 byte 用String做匹配

                /*
                 * 1.byte 0-4：判断是否为 riff 标准文件；52 49 46 46为RIFF得ASCII
                 */
                if (!"RIFF".equals(header)) {
                    return false;
                }

                /**
                 * 2.byte 8-12：判断图片格式为webp;57 45 42 50为WEBP的ASCII
                 */
                header = new String(headerBytes, 8, 4);
                if (!"WEBP".equals(header)) {
                    return false;
                }

                /**
                 * 3.byte 12-16：判断是否为 VP8X 扩展格式，扩展格式可以携带更多信息，如ANIM
                 */
                header = new String(headerBytes, 12, 4);
                if (!"VP8X".equals(header)) {
                    return false;
                }

                /**
                 * 4.byte 0-20 或 byte 30-34：判断有 ANIM 字段
                 */
                String leading = new String(headerBytes, 0, 20);
                String trailing = new String(headerBytes, 30, 4);
                if(leading.contains("ANIM")||trailing.contains("ANIM")){
                    isAnimated = true;
                }
            }
        } catch (Throwable e) {
        } finally {
            if(inputStream != null){
                try {
                    inputStream.close();
                } catch (Throwable e) {
                }
            }
        }
        return isAnimated;
    }
}
