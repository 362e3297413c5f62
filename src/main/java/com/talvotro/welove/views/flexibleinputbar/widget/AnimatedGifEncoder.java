/*
 * Encodes a series of Bitmaps as an animated GIF89a stream and writes it straight to the caller's
 * OutputStream. start writes the header. The first addFrame fixes the canvas size and writes the
 * screen descriptor, the fixed global palette and, if a repeat count was set, the looping
 * extension. Every addFrame then writes a control block, an image descriptor and the
 * LZW-compressed palette indices, and finish writes the trailer. setDelay and setTransparent
 * affect only frames added after them, and setRepeat works only before the first frame.
 */
package com.talvotro.welove.views.flexibleinputbar.widget;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 把若干帧位图编码成 GIF 动画。
 * 颜色映射到固定的 252 色调色板（红 6 级、绿 7 级、蓝 6 级），像素数据用 GIF 的 LZW 压缩。
 * 用法：start(out)，可选 setDelay / setRepeat / setTransparent，逐帧 addFrame，最后 finish。
 * 画面大小取第一帧的大小。
 */
public class AnimatedGifEncoder {

    /**
     * Palette slot kept for transparent pixels. The colour cube fills only indices 0 to 251, so no
     * opaque pixel ever maps here.
     */
    private static final int TRANSPARENT_INDEX = 255;

    private OutputStream out;
    private boolean started;
    private boolean firstFrame = true;
    private int width;
    private int height;
    /** 每帧停留时间，单位 1/100 秒 */
    private int delay;
    /** -1 不循环，0 无限循环，其他为循环次数 */
    private int repeat = -1;
    /**
     * Null means no colour key. Only the RGB part is stored, so a pixel's alpha byte plays no part
     * in the match.
     */
    private Integer transparent;

    public boolean start(OutputStream os) {
        if (os == null) {
            return false;
        }
        out = os;
        try {
            writeString("GIF89a");
            started = true;
        } catch (IOException e) {
            // When the header can't be written, started stays false and addFrame and finish refuse
            // to write anything.
            started = false;
        }
        return started;
    }

    /** 每帧停留的毫秒数。 */
    public void setDelay(int ms) {
        // Converts to hundredths of a second, with rounding: 75 ms gives 7.5, which rounds to 8.
        delay = Math.round(ms / 10.0f);
    }

    public void setRepeat(int iter) {
        // Negative counts are ignored, so once a count is set the encoder can't be switched back
        // to not looping.
        if (iter >= 0) {
            repeat = iter;
        }
    }

    /** 与这个颜色（忽略透明度）相同的像素画成透明。 */
    public void setTransparent(int color) {
        transparent = color & 0xFFFFFF;
    }

    public boolean addFrame(Bitmap frame) {
        if (frame == null || !started) {
            return false;
        }
        try {
            // Only the first frame writes the file-level blocks. Its size becomes the canvas that
            // every later frame is scaled to.
            if (firstFrame) {
                width = frame.getWidth();
                height = frame.getHeight();
                writeLogicalScreen();
                writePalette();
                // The looping extension has to come before the first image, so setRepeat after the
                // first addFrame doesn't change the output.
                if (repeat >= 0) {
                    writeNetscapeExt();
                }
            }
            writeGraphicControl();
            writeImageDescriptor();
            writePixels(indexPixels(frame));
            firstFrame = false;
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public boolean finish() {
        if (!started) {
            return false;
        }
        // started is cleared before writing, so later addFrame or finish calls return false even
        // if writing the trailer fails.
        started = false;
        try {
            // Writes the GIF trailer byte. The stream is flushed but stays open for the caller to
            // close.
            out.write(0x3B);
            out.flush();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private byte[] indexPixels(Bitmap frame) {
        int[] argb = new int[width * height];
        Bitmap source = frame;
        // A frame whose size differs from the first frame's is scaled with filtering, not cropped.
        if (frame.getWidth() != width || frame.getHeight() != height) {
            source = Bitmap.createScaledBitmap(frame, width, height, true);
        }
        // Reads row by row with a stride of width, so argb is filled in row-major order, the order
        // the image data uses.
        source.getPixels(argb, 0, width, 0, 0, width, height);
        byte[] indexed = new byte[argb.length];
        for (int i = 0; i < argb.length; i++) {
            int rgb = argb[i] & 0xFFFFFF;
            // A pixel is transparent if it matches the colour key or its alpha is below 0x80, that
            // is, less than half opaque.
            if ((transparent != null && rgb == transparent) || (argb[i] >>> 24) < 0x80) {
                indexed[i] = (byte) TRANSPARENT_INDEX;
                continue;
            }
            // Quantizes each channel by truncation to 6, 7 and 6 levels: red 200 gives 200*5/255 =
            // 3, and 255 gives 5.
            int r = ((rgb >> 16) & 0xFF) * 5 / 255;
            int g = ((rgb >> 8) & 0xFF) * 6 / 255;
            int b = (rgb & 0xFF) * 5 / 255;
            // Uses the same index formula as writePalette, so each index holds its own colour. The
            // largest index is 5*42+6*6+5 = 251.
            indexed[i] = (byte) (r * 42 + g * 6 + b);
        }
        return indexed;
    }

    private void writeLogicalScreen() throws IOException {
        writeShort(width);
        writeShort(height);
        // 有全局调色板，8 位色深，调色板 256 项
        out.write(0x80 | 0x70 | 0x07);
        // Background colour index 0 and no pixel aspect ratio.
        out.write(0);
        out.write(0);
    }

    private void writePalette() throws IOException {
        // Writes 256 RGB triples because the screen descriptor declares a 256-entry table. Slots
        // 252 to 255 stay zero.
        byte[] table = new byte[256 * 3];
        for (int r = 0; r < 6; r++) {
            for (int g = 0; g < 7; g++) {
                for (int b = 0; b < 6; b++) {
                    int index = (r * 42 + g * 6 + b) * 3;
                    // Spreads the levels evenly over 0 to 255: red level 3 becomes 3*255/5 = 153,
                    // and green level 3 becomes 3*255/6 = 127.
                    table[index] = (byte) (r * 255 / 5);
                    table[index + 1] = (byte) (g * 255 / 6);
                    table[index + 2] = (byte) (b * 255 / 5);
                }
            }
        }
        out.write(table);
    }

    private void writeNetscapeExt() throws IOException {
        out.write(0x21);
        out.write(0xFF);
        out.write(11);
        writeString("NETSCAPE2.0");
        // One 3-byte sub-block follows: sub-block id 1, then the little-endian loop count (0 means
        // loop forever), then the block terminator.
        out.write(3);
        out.write(1);
        writeShort(repeat);
        out.write(0);
    }

    private void writeGraphicControl() throws IOException {
        out.write(0x21);
        out.write(0xF9);
        // Four data bytes follow: the packed flags, the delay, the transparent index and then the
        // terminator.
        out.write(4);
        // 处置方式 2（恢复为背景），有透明色
        out.write((2 << 2) | 1);
        writeShort(delay);
        // Index 255 is always declared transparent. This has no effect on frames without
        // transparency, because opaque pixels never use that index.
        out.write(TRANSPARENT_INDEX);
        out.write(0);
    }

    private void writeImageDescriptor() throws IOException {
        // Every frame covers the whole canvas from (0,0), with no local palette and no
        // interlacing.
        out.write(0x2C);
        writeShort(0);
        writeShort(0);
        writeShort(width);
        writeShort(height);
        out.write(0);
    }

    /** LZW 压缩（最小码长 8）后分成不超过 255 字节的数据块写出。 */
    private void writePixels(byte[] pixels) throws IOException {
        // With a minimum code size of 8, codes 0 to 255 are the literal indices, 256 clears the
        // table and 257 ends the data. New strings therefore start at 258, with 9-bit codes.
        final int clearCode = 256;
        final int endCode = 257;
        BitWriter bits = new BitWriter();
        // Maps a string to its code. The key is the prefix code shifted left 8 bits, ORed with the
        // next index. Prefixes stay below 4096, so every key fits in an int.
        Map<Integer, Integer> dict = new HashMap<>();
        int codeSize = 9;
        int next = 258;
        bits.write(clearCode, codeSize);
        if (pixels.length > 0) {
            int prefix = pixels[0] & 0xFF;
            for (int i = 1; i < pixels.length; i++) {
                int k = pixels[i] & 0xFF;
                int key = (prefix << 8) | k;
                Integer code = dict.get(key);
                if (code != null) {
                    prefix = code;
                    continue;
                }
                // Widens codes by one bit once next has passed 1 << codeSize, but never past 12
                // bits.
                if (next > (1 << codeSize) && codeSize < 12) {
                    codeSize++;
                }
                bits.write(prefix, codeSize);
                if (next < 4096) {
                    dict.put(key, next++);
                } else {
                    bits.write(clearCode, codeSize);
                    dict.clear();
                    codeSize = 9;
                    next = 258;
                }
                prefix = k;
            }
            if (next > (1 << codeSize) && codeSize < 12) {
                codeSize++;
            }
            bits.write(prefix, codeSize);
        }
        if (next > (1 << codeSize) && codeSize < 12) {
            codeSize++;
        }
        bits.write(endCode, codeSize);
        byte[] data = bits.toByteArray();

        // Writes the minimum code size byte, then the data in length-prefixed sub-blocks of at
        // most 255 bytes, then a 0 terminator. For example, 600 bytes go out as 255, 255 and 90.
        out.write(8);
        for (int offset = 0; offset < data.length; offset += 255) {
            int len = Math.min(255, data.length - offset);
            out.write(len);
            out.write(data, offset, len);
        }
        out.write(0);
    }

    private void writeShort(int value) throws IOException {
        // Writes 16-bit values little-endian: 300 goes out as 44 and then 1.
        out.write(value & 0xFF);
        out.write((value >> 8) & 0xFF);
    }

    private void writeString(String s) throws IOException {
        for (int i = 0; i < s.length(); i++) {
            out.write((byte) s.charAt(i));
        }
    }

    /** 低位在前地把变长码拼成字节。 */
    private static class BitWriter {
        private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        private int current;
        private int count;

        void write(int code, int size) {
            // New code bits go above the pending ones. Writing 256 in 9 bits to an empty writer
            // gives current 256 and count 9, so byte 0x00 is emitted and one bit (value 1) stays
            // pending.
            current |= code << count;
            count += size;
            while (count >= 8) {
                bytes.write(current & 0xFF);
                current >>>= 8;
                count -= 8;
            }
        }

        byte[] toByteArray() {
            // Pads the last partial byte with zero high bits.
            if (count > 0) {
                bytes.write(current & 0xFF);
                current = 0;
                count = 0;
            }
            return bytes.toByteArray();
        }
    }
}
