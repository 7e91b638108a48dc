// Stand-in for the app's libwebp JNI binding com.google.webp.libwebp (native, not published): pure Java.
// Still images are encoded by Android's Bitmap.compress(WEBP); an animation is written as a real animated WebP
// container (RIFF/VP8X/ANIM/ANMF) whose frames are those still images; a dump composes each ANMF frame onto
// the canvas (offset, blending, disposal) and writes it as dump_NNNN.webp. Callback order: onStart,
// onProcess(frame, total) per frame, onFinished, or onError(code) and a null result.
package com.google.webp;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@SuppressWarnings("deprecation")
public final class libwebp {
    public static final int ERROR_INPUT = 1;
    public static final int ERROR_DECODE = 2;
    public static final int ERROR_ENCODE = 3;
    public static final int ERROR_IO = 4;

    private libwebp() {
    }

    public interface Callback {
        void onStart();

        void onProcess(int current, int total);

        void onFinished();

        void onError(int errorCode);
    }

    /** Encodes RGBA bytes (rows of stride bytes) as a still WebP; quality 100 is lossless. */
    public static byte[] WebPEncodeRGBA(byte[] rgba, int width, int height, int stride, float quality) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        if (stride == width * 4) {
            bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(rgba, 0, width * height * 4));
        } else {
            ByteBuffer packed = ByteBuffer.allocate(width * height * 4);
            for (int y = 0; y < height; y++) {
                packed.put(rgba, y * stride, width * 4);
            }
            packed.rewind();
            bitmap.copyPixelsFromBuffer(packed);
        }
        return encodeStill(bitmap, quality);
    }

    private static byte[] encodeStill(Bitmap bitmap, float quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // From quality 100 up this stub encodes lossless, while libwebp's own WebPEncodeRGBA
        // always encodes lossy and leaves lossless to WebPEncodeLosslessRGBA.
        Bitmap.CompressFormat format = quality >= 100f ? Bitmap.CompressFormat.WEBP_LOSSLESS : Bitmap.CompressFormat.WEBP_LOSSY;
        bitmap.compress(format, Math.max(0, Math.min(100, Math.round(quality))), out);
        return out.toByteArray();
    }

    /** Encodes the image files as an animated WebP of width x height lasting durationMs, looping forever. */
    public static byte[] WebPEncodeAnim(String[] framePaths, int durationMs, int width, int height, float quality, Callback callback) {
        Callback cb = callback != null ? callback : new Callback() {
            public void onStart() { }
            public void onProcess(int current, int total) { }
            public void onFinished() { }
            public void onError(int errorCode) { }
        };
        cb.onStart();
        if (framePaths == null || framePaths.length == 0 || width <= 0 || height <= 0) {
            cb.onError(ERROR_INPUT);
            return null;
        }
        int frameDuration = Math.max(1, durationMs / framePaths.length);
        ByteArrayOutputStream frames = new ByteArrayOutputStream();
        boolean alpha = false;
        for (int i = 0; i < framePaths.length; i++) {
            Bitmap src = BitmapFactory.decodeFile(framePaths[i]);
            if (src == null) {
                cb.onError(ERROR_DECODE);
                return null;
            }
            Bitmap frame = src.getWidth() == width && src.getHeight() == height ? src : Bitmap.createScaledBitmap(src, width, height, true);
            List<byte[]> chunks = chunks(encodeStill(frame, quality));
            ByteArrayOutputStream anmf = new ByteArrayOutputStream();
            put24(anmf, 0);
            put24(anmf, 0);
            put24(anmf, width - 1);
            put24(anmf, height - 1);
            put24(anmf, frameDuration);
            anmf.write(0x02); // do not blend, do not dispose
            boolean any = false;
            for (byte[] chunk : chunks) {
                String id = new String(chunk, 0, 4, java.nio.charset.StandardCharsets.US_ASCII);
                if (id.equals("ALPH") || id.equals("VP8 ") || id.equals("VP8L")) {
                    anmf.write(chunk, 0, chunk.length);
                    any |= !id.equals("ALPH");
                    alpha |= id.equals("ALPH") || id.equals("VP8L");
                }
            }
            if (!any) {
                cb.onError(ERROR_ENCODE);
                return null;
            }
            writeChunk(frames, "ANMF", anmf.toByteArray());
            cb.onProcess(i + 1, framePaths.length);
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write('W'); body.write('E'); body.write('B'); body.write('P');
        ByteArrayOutputStream vp8x = new ByteArrayOutputStream();
        vp8x.write(0x02 | (alpha ? 0x10 : 0));
        put24(vp8x, 0);
        put24(vp8x, width - 1);
        put24(vp8x, height - 1);
        writeChunk(body, "VP8X", vp8x.toByteArray());
        writeChunk(body, "ANIM", new byte[]{0, 0, 0, 0, 0, 0});
        byte[] f = frames.toByteArray();
        body.write(f, 0, f.length);
        ByteArrayOutputStream riff = new ByteArrayOutputStream();
        byte[] b = body.toByteArray();
        riff.write('R'); riff.write('I'); riff.write('F'); riff.write('F');
        put32(riff, b.length);
        riff.write(b, 0, b.length);
        cb.onFinished();
        return riff.toByteArray();
    }

    /** Writes each frame of the animated WebP at path, composed on the canvas, to outDir as dump_NNNN.webp. */
    public static void WebPDumpAnim(String path, String outDir, Callback callback) {
        callback.onStart();
        byte[] data;
        try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
            data = new byte[(int) file.length()];
            file.readFully(data);
        } catch (IOException e) {
            callback.onError(ERROR_IO);
            return;
        }
        if (data.length < 12 || !new String(data, 8, 4, java.nio.charset.StandardCharsets.US_ASCII).equals("WEBP")) {
            callback.onError(ERROR_INPUT);
            return;
        }
        List<byte[]> chunks = chunks(data);
        int canvasW = 0, canvasH = 0;
        List<byte[]> anmfs = new ArrayList<>();
        for (byte[] c : chunks) {
            String id = new String(c, 0, 4, java.nio.charset.StandardCharsets.US_ASCII);
            if (id.equals("VP8X")) {
                canvasW = get24(c, 8 + 4) + 1;
                canvasH = get24(c, 8 + 7) + 1;
            } else if (id.equals("ANMF")) {
                anmfs.add(c);
            }
        }
        try {
            if (anmfs.isEmpty()) {
                // a still image is its own single frame
                Bitmap still = BitmapFactory.decodeByteArray(data, 0, data.length);
                if (still == null) {
                    callback.onError(ERROR_DECODE);
                    return;
                }
                writeFrame(still, outDir, 0);
                callback.onProcess(1, 1);
                callback.onFinished();
                return;
            }
            Bitmap canvasBitmap = Bitmap.createBitmap(canvasW, canvasH, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(canvasBitmap);
            Paint copy = new Paint();
            copy.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
            Paint clear = new Paint();
            clear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            for (int i = 0; i < anmfs.size(); i++) {
                byte[] c = anmfs.get(i);
                int x = get24(c, 8) * 2;
                int y = get24(c, 11) * 2;
                int flags = c[8 + 15] & 0xff;
                int size = (c[4] & 0xff) | (c[5] & 0xff) << 8 | (c[6] & 0xff) << 16 | (c[7] & 0xff) << 24;
                byte[] still = stillFromFrame(c, 8 + 16, size - 16,
                        get24(c, 14) + 1, get24(c, 17) + 1);
                Bitmap frame = BitmapFactory.decodeByteArray(still, 0, still.length);
                if (frame == null) {
                    callback.onError(ERROR_DECODE);
                    return;
                }
                boolean noBlend = (flags & 0x02) != 0;
                canvas.drawBitmap(frame, x, y, noBlend ? copy : null);
                writeFrame(canvasBitmap, outDir, i);
                if ((flags & 0x01) != 0) {
                    canvas.drawRect(x, y, x + frame.getWidth(), y + frame.getHeight(), clear);
                }
                callback.onProcess(i + 1, anmfs.size());
            }
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            callback.onFinished();
        } catch (IOException e) {
            callback.onError(ERROR_IO);
        }
    }

    private static void writeFrame(Bitmap bitmap, String outDir, int index) throws IOException {
        File out = new File(outDir, String.format(Locale.US, "dump_%04d.webp", index));
        try (FileOutputStream fos = new FileOutputStream(out)) {
            fos.write(encodeStill(bitmap, 100f));
        }
    }

    /** A standalone WebP file holding one ANMF frame's ALPH/VP8/VP8L chunks. */
    private static byte[] stillFromFrame(byte[] src, int offset, int length, int w, int h) {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write('W'); body.write('E'); body.write('B'); body.write('P');
        boolean hasAlph = length >= 4 && src[offset] == 'A' && src[offset + 1] == 'L' && src[offset + 2] == 'P' && src[offset + 3] == 'H';
        if (hasAlph) {
            ByteArrayOutputStream vp8x = new ByteArrayOutputStream();
            vp8x.write(0x10);
            put24(vp8x, 0);
            put24(vp8x, w - 1);
            put24(vp8x, h - 1);
            writeChunk(body, "VP8X", vp8x.toByteArray());
        }
        body.write(src, offset, length);
        byte[] b = body.toByteArray();
        ByteArrayOutputStream riff = new ByteArrayOutputStream();
        riff.write('R'); riff.write('I'); riff.write('F'); riff.write('F');
        put32(riff, b.length);
        riff.write(b, 0, b.length);
        return riff.toByteArray();
    }

    /** The chunks (id, size, payload, padding) that follow "RIFF size WEBP". */
    private static List<byte[]> chunks(byte[] webp) {
        List<byte[]> list = new ArrayList<>();
        int pos = 12;
        while (pos + 8 <= webp.length) {
            int size = (webp[pos + 4] & 0xff) | (webp[pos + 5] & 0xff) << 8 | (webp[pos + 6] & 0xff) << 16 | (webp[pos + 7] & 0xff) << 24;
            int total = 8 + size + (size & 1);
            if (size < 0 || pos + 8 + size > webp.length) {
                break;
            }
            byte[] chunk = new byte[Math.min(total, webp.length - pos)];
            System.arraycopy(webp, pos, chunk, 0, chunk.length);
            list.add(chunk);
            pos += total;
        }
        return list;
    }

    private static void writeChunk(ByteArrayOutputStream out, String id, byte[] payload) {
        for (int i = 0; i < 4; i++) {
            out.write(id.charAt(i));
        }
        put32(out, payload.length);
        out.write(payload, 0, payload.length);
        if ((payload.length & 1) != 0) {
            out.write(0);
        }
    }

    private static void put24(ByteArrayOutputStream out, int v) {
        out.write(v & 0xff);
        out.write((v >> 8) & 0xff);
        out.write((v >> 16) & 0xff);
    }

    private static void put32(ByteArrayOutputStream out, int v) {
        put24(out, v);
        out.write((v >> 24) & 0xff);
    }

    private static int get24(byte[] b, int offset) {
        return (b[offset] & 0xff) | (b[offset + 1] & 0xff) << 8 | (b[offset + 2] & 0xff) << 16;
    }
}
