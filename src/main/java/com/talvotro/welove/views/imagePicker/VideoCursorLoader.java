/*
 * Queries MediaStore for external videos that match either of two MIME types, newest modified
 * first. The query runs on the RxJava IO scheduler, and the resulting cursor is handed to the
 * callback on the main thread. If the query fails, the error is only logged and the callback is
 * never called. This code does not close the cursor, so the receiver must close it.
 */
package com.talvotro.welove.views.imagePicker;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.util.Log;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 在后台查询视频，在主线程返回游标
 */
public class VideoCursorLoader implements MediaLoader {

    public static final String TAG = VideoCursorLoader.class.getSimpleName();

    @Override
    public void loadVideos(final Context context, final ResultCallback callback) {
        // queryVideos emits at most one cursor and never signals completion, so onCompleted below
        // is never reached from this path.
        Observable.create(new Observable.OnSubscribe<Cursor>() {
            @Override
            public void call(Subscriber<? super Cursor> subscriber) {
                queryVideos(context, subscriber);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Cursor>() {
            @Override
            public void onError(Throwable t) {
                Log.e(TAG, "error" + t.getMessage());
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(Cursor cursor) {
                if (callback != null) {
                    callback.onResult(cursor);
                }
            }
        });
    }

    private static void queryVideos(Context context, Subscriber subscriber) {
        try {
            // The two "?" placeholders in the selection are filled, in order, from
            // VIDEO_MIME_TYPES.
            Cursor bucketCursor = context.getContentResolver().query(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI, VIDEO_PROJECTION,
                    MediaStore.Video.Media.MIME_TYPE + "=? or " + MediaStore.Video.Media.MIME_TYPE + "=?",
                    VIDEO_MIME_TYPES, "date_modified DESC");
            subscriber.onNext(bucketCursor);
        } catch (Throwable e) {
            // Any Throwable from the provider is routed to onError, which only logs the message.
            subscriber.onError(e);
        }
    }

}
