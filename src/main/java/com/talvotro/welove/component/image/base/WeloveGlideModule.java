/*
 * Glide app module that turns off loading Glide modules declared in the manifest.
 */
package com.talvotro.welove.component.image.base;

public class WeloveGlideModule extends com.bumptech.glide.module.AppGlideModule {

    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }
}
