/*
 * Shows a dialog with no title that holds a message, a progress bar from 0 to 100 and a stop
 * button. Progress and the stop listener can be set before the views exist. The message comes from
 * the "key_title" argument. setProgress and setOnStopListener store their value in a field while
 * the views are missing, or write it straight to the view once it exists, and onCreateView applies
 * the stored values. show and dismiss run transactions that allow state loss, and dismiss also
 * sets the bar back to zero.
 */
package com.talvotro.videolib.videoeditor.ui.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.talvotro.videolib.R;

public class ProgressDialogFragment extends DialogFragment {

    private View.OnClickListener stopListener;
    private TextView messageView;
    private NumberProgressBar progressBar;
    private ImageView stopButton;
    private View rootView;

    /**
     * Holds progress set before onCreateView. Once the bar exists, setProgress updates the bar and
     * leaves this field unchanged.
     */
    private int progress;
    private boolean stopVisible = true;

    public ProgressDialogFragment() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.ConfirmDialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null parent, the layout_ params on the XML root are not applied to the inflated
        // view.
        rootView = inflater.inflate(R.layout.layout_joiner_progress, null);

        messageView = rootView.findViewById(R.id.joiner_tv_msg);
        Bundle arguments = getArguments();
        if (null != arguments) {
            String argument = arguments.getString("key_title");
            if (!TextUtils.isEmpty(argument)) {
                messageView.setText(argument);
            }
        }
        stopButton = rootView.findViewById(R.id.joiner_iv_stop);
        progressBar = rootView.findViewById(R.id.joiner_pb_loading);
        progressBar.setMax(100);
        progressBar.setProgress(progress);
        stopButton.setOnClickListener(stopListener);

        if (stopVisible) {
            stopButton.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the button's space in the layout.
            stopButton.setVisibility(View.INVISIBLE);
        }


        return rootView;
    }

    public void setOnStopListener(@Nullable View.OnClickListener listener) {
        stopListener = listener;
        if (stopButton != null) {
            stopButton.setOnClickListener(listener);
        }

    }

    public void setProgress(int progress) {
        if (progressBar == null) {
            this.progress = progress;
        } else {
            progressBar.setProgress(progress);
        }
    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        try {
            // Removes the fragment first when it is already added, so the add below is not asked
            // to add it a second time.
            if (isAdded()) {
                dismiss();
            }
            manager.beginTransaction().add(this, tag).commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
            try {
                // If the first attempt fails, it retries as one transaction that removes and
                // re-adds the fragment. A second failure is only printed.
                manager.beginTransaction().remove(this).add(this, tag).commitAllowingStateLoss();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    @Override
    public void dismiss() {
        // super.dismiss() is not called. The fragment is removed directly, and getFragmentManager
        // can be null once the fragment is detached.
        if (null != getFragmentManager() && isAdded()) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }

        if (progressBar != null) {
            // Sets the visible bar back to 0. The stored progress field is not reset.
            progressBar.setProgress(0);
        }
    }

}
