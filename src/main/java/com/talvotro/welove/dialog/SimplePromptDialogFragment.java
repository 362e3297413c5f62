/*
 * Shows a one-button notice that only its OK button can close. The caller sets a title, message,
 * button text, data, position and PromptListener, then calls showDialog. onCreateDialog reads
 * these values once, fills in defaults, and turns off back-key, outside-touch and cancel handling.
 * OK calls the listener with data and position and only then dismisses, so the listener runs while
 * the dialog is still showing.
 */
package com.talvotro.welove.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.talvotro.welove.R;

public class SimplePromptDialogFragment extends DialogFragment {

      private CharSequence title;
      private CharSequence context;
      private CharSequence okText;
      private Object data;
      private int position;
      /**
       * The same fixed tag for every instance.
       */
      private final String dialogTag = "DialogTag";

      private PromptListener listener;

      Unbinder unbinder;
      @BindView(R.id.tv_prompt_title)
      TextView tvPromptTitle;
      @BindView(R.id.tv_promot_ok)
      TextView tvPromotOk;
      @BindView(R.id.tv_prompt_context)
      TextView tvPromptContext;

      public void setTitle(CharSequence title) {
            this.title = title;
      }

    public void setContext(CharSequence context) {
        this.context = context;
    }

      public void setOkText(CharSequence okText) {
            this.okText = okText;
      }

      public void setData(Object data) {
            this.data = data;
      }

      public void setListener(PromptListener listener) {
            this.listener = listener;
      }

      public void setPosition(int position) {
            this.position = position;
      }


      @Override
      public Dialog onCreateDialog(Bundle savedInstanceState) {

            Dialog dialog = new Dialog(getActivity(), R.style.DialogStyle);
            // Attached before the content is set. It consumes every back-key event, press and
            // release alike, so back never closes the dialog.
            dialog.setOnKeyListener((dialog1, keyCode, event) -> isBackKey(dialog1, keyCode, event));
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.simple_prompt_dialog, null);
            unbinder = ButterKnife.bind(this, view);

            if (this.title != null) {
                  this.tvPromptTitle.setText(this.title);
            } else {
                  // A null title shows str_dialog_title_notice.
                  this.tvPromptTitle.setText(R.string.str_dialog_title_notice);
            }

            CharSequence positiveButtonText = this.okText;
            if (positiveButtonText == null) {
                  // getText keeps any styling in the default button string.
                  positiveButtonText = getActivity().getText(R.string.str_dialog_positive_button_text);
            }

            // A null message leaves the message view empty but still visible.
            this.tvPromptContext.setText(this.context);
            this.tvPromotOk.setText(positiveButtonText);

            this.tvPromotOk.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View view) {
                        if (SimplePromptDialogFragment.this.listener != null) {
                              listener.onConfirm(SimplePromptDialogFragment.this.data, SimplePromptDialogFragment.this.position);
                        }
                        SimplePromptDialogFragment.this.dismiss();
                  }
            });

            dialog.setContentView(view);
            // Together these two calls leave the OK button as the only way to close the dialog.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            return dialog;
      }


      /**
       * Shows the dialog under dialogTag.
       */
      public void showDialog(FragmentManager manager) {
            super.show(manager, this.dialogTag);
      }

      @Override
      public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

            return super.onCreateView(inflater, container, savedInstanceState);
      }

      @Override
      public void onDestroyView() {
            super.onDestroyView();
            // Clears the bound views. A second unbind on the same binding throws.
            unbinder.unbind();
      }

      /**
       * Returns true for the back key only, which consumes it. Other keys return false and get the
       * dialog's usual handling.
       */
      private static boolean isBackKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                  return true;
            }

            return false;
      }

      /**
       * Receives the data and position set before showing.
       */
      public interface PromptListener {
            void onConfirm(Object data, int position);
      }
}
