/*
 * Shows a bottom-sheet chooser with an optional title, up to five option rows and a cancel row.
 * Each option whose text was set becomes visible, and a tap on it dismisses the dialog and then
 * calls ChooseListener.chooseItem with the option's number 1–5. data and position pass back
 * unchanged, so the caller can tell which object or list row the choice was for. The setters must
 * be called before showing, because onCreateDialog reads the fields once. Views are bound with
 * ButterKnife in onCreateDialog and released in onDestroyView.
 */
package com.talvotro.welove.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.talvotro.welove.R;

public class SimpleChooserDialogFragment extends DialogFragment{
    private String title;
    private String button1Text;
    private String button2Text;
    private String button3Text;
    private String button4Text;
    private String button5Text;
    private ChooseListener listener;
    /**
     * Handed back to the listener with every choice; the dialog itself never reads it.
     */
    private Object data;
    /**
     * The caller's context index, passed through unchanged; it does not depend on which button was
     * pressed.
     */
    private int position;

    @BindView(com.talvotro.qqsweet.R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.rl_simple_chooser_dialog_title)
    RelativeLayout rlSimpleChooserDialogTitle;
    @BindView(R.id.tv_simple_chooser_dialog_btn1)
    TextView tvSimpleChooserDialogBtn1;
    @BindView(R.id.rl_simple_chooser_dialog_layout1)
    RelativeLayout rlSimpleChooserDialogLayout1;
    @BindView(R.id.tv_simple_chooser_dialog_btn2)
    TextView tvSimpleChooserDialogBtn2;
    @BindView(R.id.rl_simple_chooser_dialog_layout2)
    RelativeLayout rlSimpleChooserDialogLayout2;
    @BindView(R.id.tv_simple_chooser_dialog_btn3)
    TextView tvSimpleChooserDialogBtn3;
    @BindView(R.id.rl_simple_chooser_dialog_layout3)
    RelativeLayout rlSimpleChooserDialogLayout3;
    @BindView(R.id.tv_simple_chooser_dialog_btn4)
    TextView tvSimpleChooserDialogBtn4;
    @BindView(R.id.rl_simple_chooser_dialog_layout4)
    RelativeLayout rlSimpleChooserDialogLayout4;
    @BindView(R.id.tv_simple_chooser_dialog_btn5)
    TextView tvSimpleChooserDialogBtn5;
    @BindView(R.id.rl_simple_chooser_dialog_layout5)
    RelativeLayout rlSimpleChooserDialogLayout5;
    @BindView(R.id.tv_simple_chooser_dialog_cancle)
    TextView tvSimpleChooserDialogCancle;
    @BindView(R.id.cv_choose)
    CardView cvChoose;
    /**
     * Set when the views are bound in onCreateDialog. onDestroyView relies on it being set.
     */
    Unbinder unbinder;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setButton1Text(String button1Text) {
        this.button1Text = button1Text;
    }

    public void setButton2Text(String button2Text) {
        this.button2Text = button2Text;
    }

    public void setButton3Text(String button3Text) {
        this.button3Text = button3Text;
    }

    public void setButton4Text(String button4Text) {
        this.button4Text = button4Text;
    }

    public void setButton5Text(String button5Text) {
        this.button5Text = button5Text;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setListener(ChooseListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Built again by the system (a turn of the screen, a restored process), the sheet has
        // lost the caller's texts and listener, so it closes.
        if (savedInstanceState != null && listener == null) {
            dismiss();
        }
        // Without arguments, outside taps close the dialog. Arguments that lack the "cancelable"
        // key give getBoolean's default of false, which keeps it open.
        boolean cancelable = true;
        if(getArguments()!=null){
             cancelable = getArguments().getBoolean("cancelable");
        }

        Dialog dialog = new Dialog(getActivity(), R.style.dialog_slide_from_bottom);
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View dialogView = inflater.inflate(R.layout.ab_simple_chooser_dialog_layout, null);

        // Binding must happen before the blocks below touch any annotated view.
        unbinder = ButterKnife.bind(this, dialogView);

        // A null title hides its row explicitly. Option rows with null text are left at whatever
        // visibility the layout gives them.
        if(title != null){
            rlSimpleChooserDialogTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
        }else{
            rlSimpleChooserDialogTitle.setVisibility(View.GONE);
        }

        if(button1Text != null){
            rlSimpleChooserDialogLayout1.setVisibility(View.VISIBLE);
            tvSimpleChooserDialogBtn1.setText(button1Text);
            tvSimpleChooserDialogBtn1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog is dismissed before the listener runs. A listener that shows
                    // another dialog therefore does so after this one has started closing.
                    dismiss();
                    if(listener != null){
                        listener.chooseItem(1, data, position);
                    }
                }
            });
        }

        if(button2Text != null){
            rlSimpleChooserDialogLayout2.setVisibility(View.VISIBLE);
            tvSimpleChooserDialogBtn2.setText(button2Text);
            tvSimpleChooserDialogBtn2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                    if(listener != null){
                        listener.chooseItem(2, data, position);
                    }
                }
            });
        }

        if(button3Text != null){
            rlSimpleChooserDialogLayout3.setVisibility(View.VISIBLE);
            tvSimpleChooserDialogBtn3.setText(button3Text);
            tvSimpleChooserDialogBtn3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                    if(listener != null){
                        listener.chooseItem(3, data, position);
                    }
                }
            });
        }

        if(button4Text != null){
            rlSimpleChooserDialogLayout4.setVisibility(View.VISIBLE);
            tvSimpleChooserDialogBtn4.setText(button4Text);
            tvSimpleChooserDialogBtn4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                    if(listener != null){
                        listener.chooseItem(4, data, position);
                    }
                }
            });
        }

        if(button5Text != null){
            rlSimpleChooserDialogLayout5.setVisibility(View.VISIBLE);
            tvSimpleChooserDialogBtn5.setText(button5Text);
            tvSimpleChooserDialogBtn5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                    if(listener != null){
                        listener.chooseItem(5, data, position);
                    }
                }
            });
        }

        // Cancel only dismisses the dialog, with no callback to the listener.
        tvSimpleChooserDialogCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });


        dialog.setContentView(dialogView);

        configureWindow(dialog);
        // Back still cancels, because only outside taps are governed by the "cancelable" argument.
        dialog.setCanceledOnTouchOutside(cancelable);
        return dialog;
    }

    /**
     * Requests a full-width window anchored to the bottom of the screen.
     */
    private void configureWindow(Dialog dialog){
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.BOTTOM;

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps the default from DialogFragment. The content is placed on the dialog in
        // onCreateDialog instead.
        return super.onCreateView(inflater, container, savedInstanceState);
    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the ButterKnife bindings made in onCreateDialog. This assumes onCreateDialog ran,
        // or unbinder would be null here.
        unbinder.unbind();
    }

    public interface ChooseListener{
        void chooseItem(int index, Object data, int position);
    }
}
