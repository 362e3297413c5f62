package com.talvotro.welove.rxnetwork.base.subscribers;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.talvotro.welove.R;
import com.talvotro.welove.app.AppContextHolder;

import java.lang.ref.SoftReference;

/**
 * 显示loading dialog的Activity
 */

public class LoadingDialogActivity extends RxAppCompatActivity {
    @BindView(R.id.simple_progress)
    ProgressBar simpleProgress;

    /**
     * Static, so the most recent show call wins; a second show before onCreate replaces the first
     * callback.
     */
    private static ContextCallback callback;

    public static void show(ContextCallback callback) {
        LoadingDialogActivity.callback = callback;

        Context context = AppContextHolder.getInstance().getContext();

        Intent intent = new Intent(context, LoadingDialogActivity.class);
        // NEW_TASK is needed because the start comes from the application context, not an
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built again by the system in a new process, where show never ran, the activity has no
        // caller waiting for it, so it closes.
        if (callback == null) {
            finish();
            return;
        }
        setContentView(R.layout.simple_progress_dialog);
        ButterKnife.bind(this);
        // The callback set by show receives this Activity.
        callback.getContext(new SoftReference<>(LoadingDialogActivity.this).get());
        initViews();
    }

    private void initViews(){

    }

    public interface ContextCallback{

        void getContext( AppCompatActivity context);
    }
}
