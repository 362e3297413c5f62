/*
 * Turns an int into a single bitmap. toDigits splits the number into its decimal digits. toBitmap
 * then loads each digit's image from disk, sizes a canvas to their summed width and tallest
 * height, and draws them left to right. The caller owns the returned bitmap.
 */
package com.talvotro.welove.games.tree;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import com.talvotro.welove.tools.DiskUtil;

/**
 * Draws a number (gold, prices) with the magic house's digit images ("magichouse_number_0" to
 * "_9" in the tree game's "tree" folder), side by side.
 */
public class Number2Pic {

    private final Context context;

    public Number2Pic(Context context) {
        this.context = context;
    }

    /** the decimal digits of number, most significant first; 0 gives {0} */
    public int[] toDigits(int number) {
        // The sign is dropped, so -42 gives {4, 2}.
        String text = String.valueOf(Math.abs(number));
        int[] digits = new int[text.length()];
        for (int i = 0; i < text.length(); i++) {
            digits[i] = text.charAt(i) - '0';
        }
        return digits;
    }

    public Bitmap toBitmap(int[] digits) {
        Bitmap[] images = new Bitmap[digits.length];
        int width = 0;
        // Starts at 1, and width is floored at 1 below, so when no digit image loads the result is
        // a 1x1 bitmap rather than a createBitmap failure.
        int height = 1;
        for (int i = 0; i < digits.length; i++) {
            String path = DiskUtil.getImageDataFileStorePath(context, "tree", "magichouse_number_" + digits[i], "_png");
            images[i] = path == null ? null : BitmapFactory.decodeFile(path);
            if (images[i] != null) {
                width += images[i].getWidth();
                height = Math.max(height, images[i].getHeight());
            }
        }
        Bitmap result = Bitmap.createBitmap(Math.max(width, 1), height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        int x = 0;
        for (Bitmap image : images) {
            if (image != null) {
                // Shorter digits are centred vertically; each source is recycled once copied,
                // since only the combined bitmap is kept.
                canvas.drawBitmap(image, x, (height - image.getHeight()) / 2f, null);
                x += image.getWidth();
                image.recycle();
            }
        }
        return result;
    }
}
