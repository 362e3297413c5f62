/*
 * RequestManager subclass that hands out GlideRequestBuilder in place of the stock builder. The
 * override of as is the hook: the library's asBitmap, asGif, asDrawable and load overloads all
 * create their builder through it, so the casts in the typed methods below hold. Options given to
 * the manager are stored as this package's RequestOptions type.
 */
package com.talvotro.welove.component.image.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

import java.io.File;

public class GlideRequestManager extends RequestManager {

    public GlideRequestManager(com.bumptech.glide.Glide glide, com.bumptech.glide.manager.Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    // Makes every request created by the library a GlideRequestBuilder
    @Override
    public RequestBuilder as(Class resourceClass) {
        return ofType(resourceClass);
    }

    public <ResourceType> GlideRequestBuilder<ResourceType> ofType(Class<ResourceType> resourceClass) {
        // glide and context are the protected fields inherited from RequestManager.
        return new GlideRequestBuilder<>(glide, this, resourceClass, context);
    }

    public synchronized GlideRequestManager applyOptions(com.bumptech.glide.request.RequestOptions options) {
        // Merges the options into the manager's defaults, which apply to requests started after
        // this call.
        return (GlideRequestManager) super.applyDefaultRequestOptions(options);
    }

    public GlideRequestBuilder<Bitmap> asBitmap() {
        return (GlideRequestBuilder<Bitmap>) super.asBitmap();
    }

    public GlideRequestBuilder<com.bumptech.glide.load.resource.gif.GifDrawable> asGif() {
        return (GlideRequestBuilder<com.bumptech.glide.load.resource.gif.GifDrawable>) super.asGif();
    }

    public GlideRequestBuilder<Drawable> asDrawable() {
        return (GlideRequestBuilder<Drawable>) super.asDrawable();
    }

    public GlideRequestBuilder<Drawable> loadBitmap(Bitmap bitmap) {
        // Each load helper runs asDrawable first, so the result always decodes to a Drawable.
        return (GlideRequestBuilder<Drawable>) super.load(bitmap);
    }

    public GlideRequestBuilder<Drawable> loadString(String s) {
        return (GlideRequestBuilder<Drawable>) super.load(s);
    }

    public GlideRequestBuilder<Drawable> loadUri(Uri uri) {
        return (GlideRequestBuilder<Drawable>) super.load(uri);
    }

    public GlideRequestBuilder<Drawable> loadFile(File file) {
        return (GlideRequestBuilder<Drawable>) super.load(file);
    }

    public GlideRequestBuilder<Drawable> loadResId(Integer resourceId) {
        return (GlideRequestBuilder<Drawable>) super.load(resourceId);
    }

    @Override
    protected void setRequestOptions(com.bumptech.glide.request.RequestOptions options) {
        // Options of the library's plain type are copied into this package's RequestOptions, so
        // the stored options always have the subclass type.
        if (options instanceof RequestOptions) {
            super.setRequestOptions(options);
        } else {
            super.setRequestOptions(new RequestOptions().apply(options));
        }
    }

}
