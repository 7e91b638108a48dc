// Stand-in for com.facebook.animated.gif.GifImage (Fresco animated-gif, native, not served here): a GIF
// decoded in Java (GIF87a/89a: colour tables, LZW, interlacing, graphic control delay/disposal/transparency).
package com.facebook.animated.gif;

import com.facebook.imagepipeline.animated.base.AnimatedImage;

import java.util.ArrayList;
import java.util.List;

/**
 * Decodes the whole GIF in Java as soon as it is created and keeps every frame's pixels in memory
 * as int arrays, whereas Fresco's GifImage decodes through its native library.
 */
public class GifImage implements AnimatedImage {
    private final int width;
    private final int height;
    private final List<GifFrame> frames;
    private final int loopCount;
    private final int sizeInBytes;

    private GifImage(int width, int height, List<GifFrame> frames, int loopCount, int sizeInBytes) {
        this.width = width;
        this.height = height;
        this.frames = frames;
        this.loopCount = loopCount;
        this.sizeInBytes = sizeInBytes;
    }

    public static GifImage createFromByteArray(byte[] bytes) {
        return new Decoder(bytes).decode();
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getFrameCount() {
        return frames.size();
    }

    public GifFrame getFrame(int index) {
        return frames.get(index);
    }

    public int getDuration() {
        int d = 0;
        for (GifFrame f : frames) {
            d += f.durationMs;
        }
        return d;
    }

    public int[] getFrameDurations() {
        int[] d = new int[frames.size()];
        for (int i = 0; i < d.length; i++) {
            d[i] = frames.get(i).durationMs;
        }
        return d;
    }

    @Override
    public boolean isFrameDisposedToBackground(int frameNumber) {
        return frames.get(frameNumber).disposal == 2;
    }

    public int getLoopCount() {
        return loopCount;
    }

    public int getSizeInBytes() {
        return sizeInBytes;
    }

    /**
     * Does nothing in this stub, while Fresco's GifImage frees its native image data when
     * disposed.
     */
    public void dispose() {
    }

    private static final class Decoder {
        private final byte[] b;
        private int pos;

        Decoder(byte[] bytes) {
            this.b = bytes;
        }

        private int u8() {
            if (pos >= b.length) {
                throw new IllegalArgumentException("Truncated GIF data");
            }
            return b[pos++] & 0xff;
        }

        private int u16() {
            return u8() | u8() << 8;
        }

        private int[] colorTable(int size) {
            int[] table = new int[size];
            for (int i = 0; i < size; i++) {
                table[i] = 0xff000000 | u8() << 16 | u8() << 8 | u8();
            }
            return table;
        }

        private byte[] subBlocks() {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            int n;
            while ((n = u8()) != 0) {
                out.write(b, pos, Math.min(n, b.length - pos));
                pos += n;
            }
            return out.toByteArray();
        }

        GifImage decode() {
            if (b.length < 13 || b[0] != 'G' || b[1] != 'I' || b[2] != 'F') {
                throw new IllegalArgumentException("Not a GIF");
            }
            pos = 6;
            int w = u16();
            int h = u16();
            int packed = u8();
            u8(); // background index
            u8(); // aspect
            int[] global = (packed & 0x80) != 0 ? colorTable(2 << (packed & 7)) : null;
            List<GifFrame> frames = new ArrayList<>();
            int delay = 0, disposal = 0, transparent = -1, loop = 0;
            int sizeInBytes = 0;
            while (pos < b.length) {
                int block = u8();
                if (block == 0x3B) {
                    break;
                } else if (block == 0x21) {
                    int label = u8();
                    if (label == 0xF9) {
                        u8();
                        int flags = u8();
                        delay = u16() * 10;
                        int t = u8();
                        u8();
                        disposal = (flags >> 2) & 7;
                        transparent = (flags & 1) != 0 ? t : -1;
                    } else if (label == 0xFF) {
                        byte[] data = subBlocks();
                        if (data.length >= 14 && data[11] == 1) {
                            loop = (data[12] & 0xff) | (data[13] & 0xff) << 8;
                        }
                    } else {
                        subBlocks();
                    }
                } else if (block == 0x2C) {
                    int fx = u16(), fy = u16(), fw = u16(), fh = u16();
                    int fp = u8();
                    int[] table = (fp & 0x80) != 0 ? colorTable(2 << (fp & 7)) : global;
                    boolean interlaced = (fp & 0x40) != 0;
                    int minCode = u8();
                    byte[] indices = lzw(subBlocks(), minCode, fw * fh);
                    int[] px = new int[fw * fh];
                    for (int i = 0; i < fw * fh; i++) {
                        int row = interlaced ? interlacedRow(i / fw, fh) : i / fw;
                        int idx = indices[i] & 0xff;
                        px[row * fw + i % fw] = idx == transparent || table == null || idx >= table.length ? 0 : table[idx];
                    }
                    frames.add(new GifFrame(fx, fy, fw, fh, delay <= 10 ? 100 : delay, disposal, px));
                    sizeInBytes += fw * fh * 4;
                    delay = 0;
                    disposal = 0;
                    transparent = -1;
                } else {
                    break;
                }
            }
            if (frames.isEmpty()) {
                throw new IllegalArgumentException("GIF has no frames");
            }
            return new GifImage(w, h, frames, loop, sizeInBytes);
        }

        /** The image row that the n-th decoded row of an interlaced image fills. */
        private static int interlacedRow(int n, int height) {
            int[] starts = {0, 4, 2, 1};
            int[] steps = {8, 8, 4, 2};
            for (int pass = 0; pass < 4; pass++) {
                int rows = (height - starts[pass] + steps[pass] - 1) / steps[pass];
                if (rows > 0 && n < rows) {
                    return starts[pass] + n * steps[pass];
                }
                n -= Math.max(rows, 0);
            }
            return height - 1;
        }

        private static byte[] lzw(byte[] data, int minCodeSize, int pixelCount) {
            byte[] out = new byte[pixelCount];
            int clear = 1 << minCodeSize;
            int end = clear + 1;
            int[] prefix = new int[4096];
            byte[] suffix = new byte[4096];
            byte[] stack = new byte[4097];
            int codeSize = minCodeSize + 1;
            int next = end + 1;
            int old = -1;
            byte first = 0;
            int bits = 0, acc = 0, o = 0, p = 0;
            for (int i = 0; i < clear; i++) {
                suffix[i] = (byte) i;
            }
            while (o < pixelCount) {
                while (bits < codeSize) {
                    if (p >= data.length) {
                        return out;
                    }
                    acc |= (data[p++] & 0xff) << bits;
                    bits += 8;
                }
                int code = acc & ((1 << codeSize) - 1);
                acc >>>= codeSize;
                bits -= codeSize;
                if (code == clear) {
                    codeSize = minCodeSize + 1;
                    next = end + 1;
                    old = -1;
                    continue;
                }
                if (code == end) {
                    break;
                }
                if (old == -1) {
                    out[o++] = suffix[code];
                    old = code;
                    first = suffix[code];
                    continue;
                }
                int in = code;
                int sp = 0;
                if (code >= next) {
                    stack[sp++] = first;
                    code = old;
                }
                while (code >= clear) {
                    stack[sp++] = suffix[code];
                    code = prefix[code];
                }
                first = suffix[code];
                stack[sp++] = first;
                while (sp > 0 && o < pixelCount) {
                    out[o++] = stack[--sp];
                }
                if (next < 4096) {
                    prefix[next] = old;
                    suffix[next] = first;
                    next++;
                    if ((next & ((1 << codeSize) - 1)) == 0 && next < 4096) {
                        codeSize++;
                    }
                }
                old = in;
            }
            return out;
        }
    }
}
