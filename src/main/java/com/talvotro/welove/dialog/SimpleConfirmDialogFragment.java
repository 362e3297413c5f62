/*
 * Shows a two-button confirmation dialog. The caller sets a title, message, button texts, an
 * opaque data object, a position and a ConfirmListener through setters, then calls showDialog.
 * onCreateDialog is the only place that reads these values, so they must be set before the dialog
 * is created. It inflates the layout, binds the views, fills in default texts, and wires both
 * buttons to dismiss the dialog and then pass data and position to the listener. onDestroyView
 * releases the binding.
 */
package com.talvotro.welove.dialog;

import android.app.Dialog;
import android.os.Bundle;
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
import com.talvotro.welove.tools.ResourceUtil;

public class SimpleConfirmDialogFragment extends DialogFragment {

      /**
       * A null title falls back to str_dialog_title_notice when the dialog is built.
       */
      private CharSequence title;
      /**
       * The message body. Null or an empty String hides its view.
       */
      private CharSequence context;
      private CharSequence okText;
      private CharSequence cancelText;
      /**
       * data and position are only handed back unchanged to the listener. Nothing here reads them.
       */
      private Object data;
      private int position;
      /**
       * A fixed tag, so every instance is added to the fragment manager under the same name.
       */
      private final String dialogTag = "DialogTag";

      /**
       * Kept only in memory and not saved with the fragment's state, which is what the recreation
       * check in onCreateDialog tests.
       */
      private ConfirmListener listener;

      /**
       * Set in onCreateDialog and released in onDestroyView.
       */
      Unbinder unbinder;
      @BindView(R.id.tv_confirm_title)
      TextView tvConfirmTitle;
      @BindView(R.id.tv_confirm_ok)
      TextView tvConfirmOk;
      @BindView(R.id.tv_confirm_context)
      TextView tvConfirmContext;
      @BindView(R.id.tv_confirm_cancel)
      TextView tvConfirmCancel;
      @BindView(R.id.ab_simple_confirm_split_line)
      View abSimpleConfirmSplitLine;

      public void setTitle(CharSequence title) {
            this.title = title;
      }

    public void setContext(CharSequence context) {
        this.context = context;
    }

      public void setOkText(CharSequence okText) {
            this.okText = okText;
      }

      public void setCancelText(CharSequence cancelText) {
            this.cancelText = cancelText;
      }

      public void setData(Object data) {
            this.data = data;
      }

      public void setPosition(int position) {
            this.position = position;
      }

      public void setListener(ConfirmListener listener) {
            this.listener = listener;
      }


      @Override
      public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Built again by the system (a turn of the screen, a restored process), the dialog has
            // lost the caller's texts, data, position and listener, so it closes.
            if (savedInstanceState != null && listener == null) {
                  dismiss();
            }
            // Without arguments the dialog is cancelable. With arguments but no "cancelable" key,
            // Bundle.getBoolean returns false, so the dialog becomes non-cancelable.
            boolean cancelable = true;

            if (getArguments() != null) {
                  cancelable = getArguments().getBoolean("cancelable");
            }

            Dialog dialog = new Dialog(getActivity(), R.style.DialogStyle);
            // Inflated without a parent because setContentView later makes the Dialog its
            // container.
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.simple_confirm_dialog, null);
            // Binding must come before any of the bound fields are used below.
            unbinder = ButterKnife.bind(this, view);
            if (this.title != null) {
                  this.tvConfirmTitle.setText(this.title);
            } else {
                  this.tvConfirmTitle.setText(getString(R.string.str_dialog_title_notice));
            }

            // A null okText or cancelText falls back to the default button strings loaded through
            // ResourceUtil.
            CharSequence positiveButtonText = this.okText;
            if (positiveButtonText == null) {
                  positiveButtonText = ResourceUtil.getStr(R.string.str_dialog_positive_button_text);
            }

            CharSequence negativeButtonText = this.cancelText;
            if (negativeButtonText == null) {
                  negativeButtonText = ResourceUtil.getStr(R.string.str_dialog_negative_button_text);
            }

            // Only null or a String equal to "" hides the message view. Any other value is shown.
            if(context != null && !"".equals(context)){
                tvConfirmContext.setVisibility(View.VISIBLE);
                tvConfirmContext.setText(this.context);
            }else{
                tvConfirmContext.setVisibility(View.GONE);
            }
            tvConfirmOk.setText(positiveButtonText);
            tvConfirmCancel.setText(negativeButtonText);

            this.tvConfirmOk.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View view) {
                        // The dialog is dismissed before the listener runs, so the listener always
                        // sees it closing.
                        SimpleConfirmDialogFragment.this.dismiss();
                        if (SimpleConfirmDialogFragment.this.listener != null) {
                              listener.onConfirm(SimpleConfirmDialogFragment.this.data, SimpleConfirmDialogFragment.this.position);
                        }
                  }
            });

            this.tvConfirmCancel.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View view) {
                        SimpleConfirmDialogFragment.this.dismiss();
                        if (SimpleConfirmDialogFragment.this.listener != null) {
                              listener.onCancel(SimpleConfirmDialogFragment.this.data, SimpleConfirmDialogFragment.this.position);
                        }
                  }
            });
            dialog.setContentView(view);
            // This flag covers only touches outside the dialog. The back key still cancels, and
            // that path calls neither listener method.
            dialog.setCanceledOnTouchOutside(cancelable);
            return dialog;
      }


      /**
       * Shows the dialog under dialogTag.
       */
      public void showDialog(FragmentManager manager) {
            super.show(manager, this.dialogTag);
      }

      /**
       * Adds nothing to the superclass; the visible content comes from onCreateDialog.
       */
      @Override
      public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

            return super.onCreateView(inflater, container, savedInstanceState);
      }

      @Override
      public void onDestroyView() {
            super.onDestroyView();
            // Runs after the superclass call and clears the bound fields. Calling unbind twice on
            // the same binding throws.
            unbinder.unbind();
      }

      /**
       * Both callbacks receive the data and position that were set before showing.
       */
      public interface ConfirmListener {
            void onConfirm(Object data, int position);
            void onCancel(Object data, int position);
      }
}
