// Replacement for SimpleCropView's CropImageView (com.isseiaoki.simplecropview, not served by the
// registry). The app uses only its crop modes, whose ids it hands to its own image picker; the view
// itself is not used, so only the modes are here. SQUARE and RATIO_1_1 are both the 1:1 frame;
// the circle modes are 1:1 frames too.
package com.isseiaoki.simplecropview;

public class CropImageView {

    public enum CropMode {
        /**
         * The library's enum also has fit, 4:3, 3:4, 16:9, 9:16, free and custom modes.
         */
        SQUARE(3), RATIO_1_1(3), CIRCLE(8), CIRCLE_SQUARE(9);

        private final int id;

        CropMode(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }
}
