/*
 * Checks that the cache screen measures the game and album folders on disk and lists each
 * non-empty one with its size. fill writes a sparse file of the given size into a folder that
 * FileSizeUtil resolves, before the activity is built, so the sizes are already on disk when it
 * reads them. With two filled folders one entry is expected in each of the two column layouts.
 */
package com.talvotro.welove.settings;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvotro.welove.R;
import com.talvotro.welove.TestServer;
import com.talvotro.welove.tools.FileSizeUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.RandomAccessFile;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The cache screen sizes the game and album folders and lists the non-empty ones in two columns.
 */
@RunWith(RobolectricTestRunner.class)
public class CleanCacheActivityTest {

    /**
     * setLength sets the file's size without writing its bytes; 2 MB is 2 × 1024 × 1024 = 2097152
     * bytes.
     */
    private static void fill(String folder, int megabytes) throws Exception {
        File dir = FileSizeUtil.getFolder(folder);
        new File(dir, "res").mkdirs();
        try (RandomAccessFile file = new RandomAccessFile(new File(dir, "res/pack.zip"), "rw")) {
            file.setLength(megabytes * 1024L * 1024L);
        }
    }

    private static String text(ViewGroup column) {
        // Reads the name label of the column's first entry, which holds both the folder's title
        // and its size.
        return ((TextView) column.getChildAt(0).findViewById(R.id.tv_name)).getText().toString();
    }

    @Test
    public void nonEmptyFoldersAreListedWithTheirSizes() throws Exception {
        fill("house", 2);
        fill("tree", 1);
        CleanCacheActivity activity = Robolectric.buildActivity(CleanCacheActivity.class).setup().get();

        final ViewGroup left = activity.findViewById(R.id.ll_text1);
        final ViewGroup right = activity.findViewById(R.id.ll_text2);
        // The columns fill in after setup, so the test waits until the two entries together number
        // exactly two.
        TestServer.waitFor(() -> left.getChildCount() + right.getChildCount() == 2);
        // 2097152 bytes appear as "2.0Mb", so sizes are shown in units of 1024 × 1024 with one
        // decimal.
        assertEquals("小家   2.0Mb", text(left));
        assertEquals("爱情树   1.0Mb", text(right));
        // the legend shows below the pie
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Both columns must have real height after layout, not only children.
        assertTrue(left.getHeight() > 0 && right.getHeight() > 0);
    }
}
