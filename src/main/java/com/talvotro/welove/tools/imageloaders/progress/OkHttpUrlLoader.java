package com.talvotro.welove.tools.imageloaders.progress;

import android.content.Context;

import okhttp3.Call;
import okhttp3.OkHttpClient;

import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;

import java.io.InputStream;

public class OkHttpUrlLoader implements ModelLoader<GlideUrl, InputStream> {


    private final Call.a_2 client;

    public OkHttpUrlLoader(Call.a_2 client) {
        this.client = client;
    }

    @Override
    public DataFetcher<InputStream> getResourceFetcher(GlideUrl model, int width, int height) {
        // Each request gets a new fetcher, while the client is shared across all of them.
        return new OkHttpStreamFetcher( client, model );
    }

    public static class Factory implements ModelLoaderFactory<GlideUrl, InputStream> {

        /**
         * Double-checked locking. volatile stops another thread from seeing the field before the
         * instance is fully built.
         */
        private static volatile Call.a_2 internalClient;
        private Call.a_2 client;

        /**
         * Every no-argument factory shares one lazily created default instance.
         */
        public Factory() {
            this( getInternalClient() );
        }

        public Factory(Call.a_2 client) {
            this.client = client;
        }

        private static Call.a_2 getInternalClient() {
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
        public ModelLoader<GlideUrl, InputStream> build(Context context, GenericLoaderFactory factories) {
            return new OkHttpUrlLoader( client );
        }

        /**
         * The client may be shared with other factories, so it is left open.
         */
        @Override
        public void teardown() {
            // Do nothing, this instance doesn't own the client.
        }
    }
}
