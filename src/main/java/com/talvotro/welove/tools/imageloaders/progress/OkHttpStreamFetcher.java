package com.talvotro.welove.tools.imageloaders.progress;

import c.aa;
import c.ac;
import c.ad;
import c.e_2;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.util.ContentLengthInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

public class OkHttpStreamFetcher implements DataFetcher<InputStream> {
    private final e_2.a_2 client;
    private final GlideUrl url;
    private InputStream stream;
    private ad responseBody;
    /**
     * volatile because cancel can run on a different thread than loadData and must see the latest
     * call.
     */
    private volatile e_2 call;

    public OkHttpStreamFetcher(e_2.a_2 client, GlideUrl url) {
        this.client = client;
        this.url = url;
    }

    @Override
    public InputStream loadData(Priority priority) throws Exception {
        aa.a_2 requestBuilder = new aa.a_2().a( url.b() );
        // Copies every header carried by the GlideUrl onto the outgoing request.
        for ( Map.Entry<String, String> headerEntry : url.c().entrySet() ) {
            requestBuilder.b( headerEntry.getKey(), headerEntry.getValue() );
        }
        aa request = requestBuilder.b();
        ac response;
        call = client.a( request );
        response = call.a();
        // The body is stored before the success check so cleanup can still close it when the check
        // throws.
        responseBody = response.h();
        if ( !response.d() ) {
            throw new IOException( "Request failed with code: " + response.c() );
        }
        long contentLength = responseBody.contentLength();
        // Glide's ContentLengthInputStream treats a body that ends before contentLength as an
        // error instead of a complete image.
        stream = ContentLengthInputStream.obtain( responseBody.byteStream(), contentLength );
        return stream;
    }

    @Override
    public void cleanup() {
        try {
            // A failure to close the stream is ignored so the body below still gets closed.
            if ( stream != null ) {
                stream.close();
            }
        } catch ( IOException e ) {
            // Do nothing.
        }
        if ( responseBody != null ) {
            responseBody.close();
        }
    }

    @Override
    public String getId() {
        return url.d();
    }

    @Override
    public void cancel() {
        // call is read once so the null check and the cancel act on the same value.
        e_2 local = call;
        if ( local != null ) {
            local.b();
        }
    }
}
