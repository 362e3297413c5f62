/*
 * Shows a dialog that renders a check-in share card and hands a snapshot of it to a listener.
 * Callers set the text, punch count, action code, share name and listener before showIn, because
 * onCreateDialog reads those fields once when it builds the view. The punch count picks the digit
 * images and the action code picks one of two wording pairs. The share button captures the card
 * layout's drawing cache as a bitmap, passes it with the share name to ShareListener.onShare, and
 * dismisses the dialog.
 */
package com.talvotro.welove.checkin.fragment;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.talvotro.welove.R;

public class CheckinShareDialog extends DialogFragment {

    /**
     * Layout whose drawing cache becomes the shared bitmap; set in onCreateDialog and read by the
     * share button.
     */
    private RelativeLayout cacheLayout;
    private ShareListener listener;
    private String shareName;
    private String text;
    private int punchCount;

    private int actionCode;

    public void setText(String text) {
        this.text = text;
    }

    public void setPunchCount(int punchCount) {
        this.punchCount = punchCount;
    }

    public void setActionCode(int actionCode) {
        this.actionCode = actionCode;
    }

    public void setShareName(String shareName) {
        this.shareName = shareName;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getActivity(), R.style.DialogStyle);

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.ab_checkin_share_layout, null);
        cacheLayout = (RelativeLayout)view.findViewById(R.id.ab_checkin_share_cache_image);

        TextView shareTextView = (TextView)view.findViewById(R.id.ab_checkin_share_text);
        shareTextView.setText(text);

        ImageView imageView0 = (ImageView)view.findViewById(R.id.ab_checkin_share_image_0);
        ImageView imageView1 = (ImageView)view.findViewById(R.id.ab_checkin_share_image_1);
        ImageView imageView2 = (ImageView)view.findViewById(R.id.ab_checkin_share_image_2);

        // At 100 or more, the three digits show 1, 0 and 0. Below 100, the middle view is hidden,
        // the first shows the tens digit and the last always shows 0; for example, 30 gives 30 /
        // 10 = 3 and then 0, which reads 30.
        if (punchCount >= 100 ) {
            imageView1.setVisibility(View.VISIBLE);
            setDigitImage(1, imageView0);
            setDigitImage(0, imageView1);
            setDigitImage(0, imageView2);
        } else {
            imageView1.setVisibility(View.GONE);
            setDigitImage(punchCount / 10, imageView0);
            setDigitImage(0, imageView2);
        }

        TextView shareWord = (TextView)view.findViewById(R.id.ab_checkin_share_word);
        TextView shareTime = (TextView)view.findViewById(R.id.ab_checkin_share_time);
        // Action code 25004 selects the punch1 word and the times label; every other code,
        // including the default 0, selects punch2 and time.
        if (actionCode == 25004) {
            shareWord.setText(R.string.checkin_lasting_punch1);
            shareTime.setText(R.string.checkin_lasting_punch_times);
        } else {
            shareWord.setText(R.string.checkin_lasting_punch2);
            shareTime.setText(R.string.checkin_lasting_punch_time);
        }

        view.findViewById(R.id.ab_checkin_share_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cache is built before dismiss so the layout is still attached when it is
                // drawn; with a null listener the button only dismisses.
                cacheLayout.setDrawingCacheEnabled(true);
                cacheLayout.buildDrawingCache();
                if (listener != null) {
                    listener.onShare(cacheLayout.getDrawingCache(), shareName);
                }
                dismiss();
            }
        });

        dialog.setContentView(view);
        // Touching outside the dialog does not close it.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Only digits 0, 1 and 3 have drawables here; any other digit leaves the view with the image
     * the layout gave it.
     */
    private void setDigitImage(int digit, ImageView imageView) {
        if (digit == 0) {
            imageView.setImageResource(R.drawable.ab_checkin_share_word_0);
        } else if (digit == 1) {
            imageView.setImageResource(R.drawable.ab_checkin_share_word_1);
        } else if (digit == 3) {
            imageView.setImageResource(R.drawable.ab_checkin_share_word_3);
        }
    }

    public void showIn(FragmentManager fm) {
        // Uses a fixed tag that is the same for every instance.
        super.show(fm, "CheckinShareDialogFragment");
    }

    public void setListener(ShareListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the card snapshot and the name given to setShareName, once per tap on the share
     * button.
     */
    public interface ShareListener {
        void onShare(Bitmap bitmap, String shareName);
    }
}
