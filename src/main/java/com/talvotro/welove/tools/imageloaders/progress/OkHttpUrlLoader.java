/*
 * Glide model loader that turns each GlideUrl into an OkHttpStreamFetcher sharing one OkHttp
 * Call.Factory. Its Factory either takes a client, as the progress module does, or lazily creates
 * one process-wide OkHttpClient shared by every Factory built without arguments.
 */
package com.talvotro.welove.tools.imageloaders.progress;

import android.content.Context;

import okhttp3.Call;
import okhttp3.OkHttpClient;

import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.load.Options;

import java.io.InputStream;

public class OkHttpUrlLoader implements ModelLoader<GlideUrl, InputStream> {


    private final Call.Factory client;

    public OkHttpUrlLoader(Call.Factory client) {
        this.client = client;
    }

    @Override
    public LoadData<InputStream> buildLoadData(GlideUrl model, int width, int height, Options options) {
        // The GlideUrl doubles as the cache key, so width, height and options do not change the
        // request made.
        return new LoadData<>( model, new OkHttpStreamFetcher( client, model ) );
    }

    @Override
    public boolean handles(GlideUrl model) {
        // Accepts every GlideUrl.
        return true;
    }

    public static class Factory implements ModelLoaderFactory<GlideUrl, InputStream> {

        /**
         * Double-checked locking: volatile makes the client built inside the lock visible to
         * threads that skip the lock on the outer null check.
         */
        private static volatile Call.Factory internalClient;
        private Call.Factory client;

        /**
         * Falls back to the shared internal client, created on first use.
         */
        public Factory() {
            this( getInternalClient() );
        }

        public Factory(Call.Factory client) {
            this.client = client;
        }

        private static Call.Factory getInternalClient() {
            if ( internalClient == null ) {
                synchronized ( Factory.class ) {
                    if ( internalClient == null ) {
                        internalClient = new OkHttpClient();
                    }
                }
            }
            return internalClient;
        }

        @Override
        public ModelLoader<GlideUrl, InputStream> build(MultiModelLoaderFactory factories) {
            return new OkHttpUrlLoader( client );
        }

        @Override
        public void teardown() {
            // Do nothing, this instance doesn't own the client.
        }
    }
}
