package com.talvotro.welove.component.image.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.c.m;
import com.bumptech.glide.e.h;
import com.bumptech.glide.i;
import com.bumptech.glide.j;

import java.io.File;

/**
 * Request manager whose requests are all GlideRequestBuilder instances.
 */
public class GlideRequestManager extends j {

    public GlideRequestManager(com.bumptech.glide.c_2 glide, com.bumptech.glide.c.h lifecycle, m treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    // Makes every request created by the library a GlideRequestBuilder
    @Override
    public i a(Class resourceClass) {
        return ofType(resourceClass);
    }

    public <ResourceType> GlideRequestBuilder<ResourceType> ofType(Class<ResourceType> resourceClass) {
        return new GlideRequestBuilder<>(a, this, resourceClass, b);
    }

    /**
     * Synchronized because the options are replaced on a manager shared between threads.
     */
    public synchronized GlideRequestManager applyOptions(h options) {
        return (GlideRequestManager) super.b(options);
    }

    public GlideRequestBuilder<Bitmap> asBitmap() {
        return (GlideRequestBuilder<Bitmap>) super.h();
    }

    public GlideRequestBuilder<com.bumptech.glide.load.resource.gif.b_2> asGif() {
        return (GlideRequestBuilder<com.bumptech.glide.load.resource.gif.b_2>) super.i();
    }

    public GlideRequestBuilder<Drawable> asDrawable() {
        return (GlideRequestBuilder<Drawable>) super.j();
    }

    public GlideRequestBuilder<Drawable> loadBitmap(Bitmap bitmap) {
        return (GlideRequestBuilder<Drawable>) super.a(bitmap);
    }

    public GlideRequestBuilder<Drawable> loadString(String s) {
        return (GlideRequestBuilder<Drawable>) super.a(s);
    }

    public GlideRequestBuilder<Drawable> loadUri(Uri uri) {
        return (GlideRequestBuilder<Drawable>) super.a(uri);
    }

    public GlideRequestBuilder<Drawable> loadFile(File file) {
        return (GlideRequestBuilder<Drawable>) super.a(file);
    }

    public GlideRequestBuilder<Drawable> loadResId(Integer resourceId) {
        return (GlideRequestBuilder<Drawable>) super.a(resourceId);
    }

    @Override
    protected void a(h options) {
        // Plain options are wrapped in a RequestOptions so later code can always cast to that
        // subclass.
        if (options instanceof RequestOptions) {
            super.a(options);
        } else {
            super.a(new RequestOptions().apply(options));
        }
    }

}
