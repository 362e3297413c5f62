/*
 * Holds an immutable target width and height for decoding an image, built through Builder; a
 * dimension never set stays 0.
 */
package com.talvotro.welove.tools.imageLoader;

public final class ImageDisplayOptions {
    private final int imageWidth;
    private final int imageHeight;


    private ImageDisplayOptions(Builder builder) {
        this.imageWidth = builder.imageWidth;
        this.imageHeight = builder.imageHeight;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public static class Builder {
        private int imageWidth;
        private int imageHeight;

        public Builder setImageWidth(int imageWidth) {
            this.imageWidth = imageWidth;
            return this;
        }

        public Builder setImageHeight(int imageHeight) {
            this.imageHeight = imageHeight;
            return this;
        }

        /**
         * build copies the current int values, so changing the builder afterwards does not alter
         * options already built.
         */
        public ImageDisplayOptions build() {
            return new ImageDisplayOptions(this);
        }
    }
}
