/*
 * Reads the photo named by the intent data, scaled down by powers of two until its long side is at
 * most MAX_IMAGE_SIDE, and hands it to a ClipImageLayout that fills the screen, with cancel and OK
 * buttons along the bottom. Once the layout is measured, a posted runnable sets the crop frame
 * from the crop type and the custom ratio extras, shrinking the frame to fit the layout's height.
 * OK takes the clipped bitmap from the layout and writes it to the output Uri. A missing photo, a
 * missing output Uri or a failed write ends the activity with RESULT_CANCELED.
 */
package com.talvotro.welove.tools.cropImage;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.isseiaoki.simplecropview.CropImageView;
import com.talvotro.welove.R;
import com.talvotro.welove.screenlock.appcompat.ScreenLockFullActivity;
import com.talvotro.welove.tools.clip.ClipImageLayout;
import com.talvotro.welove.tools.log.WeloveLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Crops a picked photo: the photo (intent data) is shown under a frame the user moves it in;
 * "OK" writes the part inside the frame as JPEG to the "output" Uri and returns RESULT_OK,
 * "cancel" returns RESULT_CANCELED. The frame is square for the 1:1 crop modes ("crop_type"),
 * else of the ratio crop_type_custom_width:crop_type_custom_height, or the whole width.
 */
public class CropImageActivity extends ScreenLockFullActivity {
    private static final String TAG = "CropImageActivity";
    /** Long side of the photo as loaded, enough for any avatar or cover. */
    private static final int MAX_IMAGE_SIDE = 2048;
    /**
     * Quality passed to Bitmap.compress, on its 0 to 100 scale.
     */
    private static final int JPEG_QUALITY = 90;

    /**
     * Holds the photo and the crop frame; saveAndFinish reads it again to get the cropped bitmap.
     */
    private ClipImageLayout clipLayout;
    /**
     * Where OK writes the JPEG; it is null when the caller gave no "output" extra, and then OK
     * cancels.
     */
    private Uri outputUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        outputUri = intent.getParcelableExtra("output");
        // Missing extras read as 0, and a 0 custom side makes the frame fall back to the layout's
        // full height.
        final int cropType = intent.getIntExtra("crop_type", 0);
        final int customWidth = intent.getIntExtra("crop_type_custom_width", 0);
        final int customHeight = intent.getIntExtra("crop_type_custom_height", 0);

        // The view tree is built in code: the clip layout fills a black frame and the button row
        // lies over its bottom edge.
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        clipLayout = new ClipImageLayout(this);
        root.addView(clipLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        LinearLayout buttons = new LinearLayout(this);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        Button cancel = new Button(this);
        cancel.setText(R.string.str_cancel);
        Button ok = new Button(this);
        ok.setText(R.string.str_ok);
        // Zero width with weight 1 makes the two buttons share the row evenly.
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        buttons.addView(ok, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        root.addView(buttons, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        setContentView(root);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAndFinish();
            }
        });

        // The photo is decoded on the main thread during onCreate; an absent or unreadable photo
        // ends the activity at once with RESULT_CANCELED.
        Bitmap bitmap = loadBitmap(intent.getData());
        if (bitmap == null) {
            WeloveLog.e(TAG, "cannot read the photo: " + intent.getData());
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        clipLayout.setImage(bitmap);
        // Posted so it runs after layout, when getWidth and getHeight return the measured size
        // rather than 0.
        clipLayout.post(new Runnable() {
            @Override
            public void run() {
                int width = clipLayout.getWidth();
                int height;
                if (cropType == CropImageView.CropMode.SQUARE.getId()
                        || cropType == CropImageView.CropMode.CIRCLE.getId()
                        || cropType == CropImageView.CropMode.CIRCLE_SQUARE.getId()) {
                    height = width;
                } else if (customWidth > 0 && customHeight > 0) {
                    // Keeps the ratio against the full width: width 1080 with 16:9 gives 1080 * 9
                    // / 16 = 607 in integer division.
                    height = width * customHeight / customWidth;
                } else {
                    height = clipLayout.getHeight();
                }
                // A frame taller than the layout is scaled down to the layout height, keeping its
                // ratio: width 1080, frame height 2400 and layout height 1600 give width 1080 *
                // 1600 / 2400 = 720.
                if (height > clipLayout.getHeight()) {
                    width = width * clipLayout.getHeight() / height;
                    height = clipLayout.getHeight();
                }
                clipLayout.setClipRectangeSize(width, height);
            }
        });
    }

    /**
     * Decodes in two passes over two streams: the first reads only the size, the second decodes
     * with inSampleSize. Returns null for a null Uri or on any IO or runtime error.
     */
    private Bitmap loadBitmap(Uri uri) {
        if (uri == null) {
            return null;
        }
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            InputStream in = getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, bounds);
            in.close();
            int sample = 1;
            // Doubles the sample until the long side fits: a 5000 px side gives 5000 / 2 = 2500,
            // still too large, then 5000 / 4 = 1250, so the sample is 4.
            while (Math.max(bounds.outWidth, bounds.outHeight) / sample > MAX_IMAGE_SIDE) {
                sample *= 2;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            in = getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return bitmap;
        } catch (IOException | RuntimeException e) {
            WeloveLog.e(TAG, "", e);
            return null;
        }
    }

    /**
     * Runs on OK. Every path ends with finish, and RESULT_OK with the output Uri as data is set
     * only when compress ran without throwing.
     */
    private void saveAndFinish() {
        Bitmap cropped = clipLayout.clip();
        if (cropped == null || outputUri == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        OutputStream out = null;
        try {
            out = getContentResolver().openOutputStream(outputUri);
            cropped.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
            Intent data = new Intent();
            data.setData(outputUri);
            setResult(RESULT_OK, data);
        } catch (IOException | RuntimeException e) {
            WeloveLog.e(TAG, "", e);
            setResult(RESULT_CANCELED);
        } finally {
            // The stream is closed in finally so it is released whether the write worked or not.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
        finish();
    }
}
