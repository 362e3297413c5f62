/*
 * Glide data fetcher that downloads one GlideUrl with a blocking OkHttp call and hands Glide the
 * body as a length-aware InputStream. loadData builds the request, stores the call, body and
 * stream in fields, and reports success or failure through the callback. cleanup later closes what
 * was stored, and cancel can abort the stored call from another thread.
 */
package com.talvotro.welove.tools.imageloaders.progress;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.Call;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.util.ContentLengthInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

public class OkHttpStreamFetcher implements DataFetcher<InputStream> {
    private final Call.Factory client;
    private final GlideUrl url;
    private InputStream stream;
    private ResponseBody responseBody;
    /**
     * volatile because cancel reads it from a thread other than the one running loadData.
     */
    private volatile Call call;

    public OkHttpStreamFetcher(Call.Factory client, GlideUrl url) {
        this.client = client;
        this.url = url;
    }

    @Override
    public void loadData(Priority priority, DataCallback<? super InputStream> callback) {
        try {
            callback.onDataReady( loadData( priority ) );
        } catch ( Exception e ) {
            callback.onLoadFailed( e );
        }
    }

    private InputStream loadData(Priority priority) throws Exception {
        Request.Builder requestBuilder = new Request.Builder().url( url.toStringUrl() );
        for ( Map.Entry<String, String> headerEntry : url.getHeaders().entrySet() ) {
            // addHeader appends, so a repeated header name is sent once per value instead of being
            // replaced.
            requestBuilder.addHeader( headerEntry.getKey(), headerEntry.getValue() );
        }
        Request request = requestBuilder.build();
        Response response;
        call = client.newCall( request );
        response = call.execute();
        // Saved before the status check so cleanup can still close the body when, say, a 404
        // throws "Request failed with code: 404".
        responseBody = response.body();
        if ( !response.isSuccessful() ) {
            throw new IOException( "Request failed with code: " + response.code() );
        }
        // OkHttp returns -1 here when the server sends no Content-Length.
        long contentLength = responseBody.contentLength();
        stream = ContentLengthInputStream.obtain( responseBody.byteStream(), contentLength );
        return stream;
    }

    @Override
    public void cleanup() {
        try {
            // A close failure is swallowed so the response body below is still closed.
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

    public String getId() {
        return url.getCacheKey();
    }

    @Override
    public Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    @Override
    public DataSource getDataSource() {
        return DataSource.REMOTE;
    }

    @Override
    public void cancel() {
        // Read once into a local so the null check and the cancel act on the same call.
        Call local = call;
        if ( local != null ) {
            local.cancel();
        }
    }
}
