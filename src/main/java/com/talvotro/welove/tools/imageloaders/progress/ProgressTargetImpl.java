/*
 * Progress target that wraps a Glide Target and relays the ProgressTarget callbacks to a
 * ProgressLoadListener held through a WeakReference. Each callback re-reads the reference and
 * skips the listener once it has been collected. Both the downloaded and the delivered hooks end
 * in progressFinished, so onFinished is called from each, and each also reports the finish to
 * StatManager with the hook's name.
 */
package com.talvotro.welove.tools.imageloaders.progress;

import com.bumptech.glide.request.target.Target;
import com.talvotro.welove.rxnetwork.base.progress.listener.ProgressLoadListener;
import com.talvotro.welove.tools.log.WeloveLog;
import com.talvotro.welove.tools.statistic.mta.StatManager;

import java.lang.ref.WeakReference;

public class ProgressTargetImpl<Z> extends ProgressTarget<String, Z> {


    private ProgressLoadListener progressLoadListener;
    private WeakReference<ProgressLoadListener> weakReference;

    private static final String TAG = ProgressTargetImpl.class.getSimpleName();

    public ProgressTargetImpl(Target<Z> target, ProgressLoadListener progressLoadListener) {
        super( target );
        // The listener is kept only weakly here, so the caller must hold its own reference for
        // callbacks to keep arriving.
        this.weakReference = new WeakReference<>( progressLoadListener );
    }

    @Override
    public float getGranularityPercentage() {
        return 0.1f;
    }

    @Override
    protected void onConnecting() {
        WeloveLog.d( TAG, " onConnecting "  );
        progressLoadListener = weakReference.get();
        if ( null != progressLoadListener ) {
            progressLoadListener.onConnecting();
        }
    }

    @Override
    protected void onDownloading(long bytesRead, long expectedLength) {
        progressLoadListener = weakReference.get();
        if ( null != progressLoadListener ) {
            // onProgress gets the raw byte counts before onProgressUpdated is called.
            progressLoadListener.onProgress( bytesRead, expectedLength );
            progressLoadListener.onProgressUpdated();
        }
    }

    @Override
    protected void onDownloaded() {
        progressFinished( "onDownloaded" );
    }

    @Override
    protected void onDelivered() {
        progressFinished( "onDelivered" );
    }

    private void progressFinished(String action) {
        progressLoadListener = weakReference.get();
        if ( null != progressLoadListener ) {
            progressLoadListener.onFinished();
        }
        // Reported even when the listener is gone.
        StatManager.reportGlideProgressFinished( action );
    }
}
