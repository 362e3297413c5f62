/*
 * Shows a dialog for editing one line of text. The caller sets a title, starting text, position
 * and ModifyListener before the dialog is created. Submit dismisses the dialog and passes the
 * edited text and the position to the listener. Cancel only dismisses.
 */
package com.talvotro.welove.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.talvotro.welove.R;

public class SimpleModifyContentDialog extends DialogFragment {

      private String title;
      private String text;
      private ModifyListener listener;

      private int position;
      Unbinder unbinder;
      /**
       * This id comes from com.talvotro.qqsweet.R rather than the welove R imported above.
       */
      @BindView(com.talvotro.qqsweet.R.id.tv_title)
      TextView tvTitle;
      @BindView(R.id.edit_name)
      EditText editName;
      @BindView(R.id.tv_confirm_cancel)
      TextView tvConfirmCancel;
      @BindView(R.id.tv_submit)
      TextView tvSubmit;
      @BindView(R.id.rl_layout)
      RelativeLayout rlLayout;

      public void setTitle(String title) {
            this.title = title;
      }

      public void setText(String text) {
            this.text = text;
      }

      public void setPosition(int position) {
            this.position = position;
      }

      @Override
      public Dialog onCreateDialog(Bundle savedInstanceState) {
            Dialog dialog = new Dialog(getActivity(), R.style.DialogStyle);

            View view = LayoutInflater.from(getActivity()).inflate(R.layout.ab_simple_modify_dialog_fragment_layout, null);
            unbinder = ButterKnife.bind(this, view);
            // A null title leaves the title view empty.
            tvTitle.setText(title);
            // Keeps the entry on one line.
            editName.setSingleLine(true);
            // Null or empty text leaves the field blank. Otherwise the cursor goes to the end: for
            // "abc" the selection is 3.
            if (this.text != null && this.text.length() > 0) {
                  editName.setText(this.text);
                  editName.setSelection(this.text.length());
            }
            tvSubmit.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                        dismiss();
                        if (listener != null) {
                              // Reads the field at click time, so the text includes the user's
                              // edits.
                              listener.onSubmit(editName.getText().toString(), position);
                        }
                  }
            });
            tvConfirmCancel.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View view) {
                        // Cancel never reaches the listener.
                        dismiss();
                  }
            });
            dialog.setContentView(view);
            return dialog;
      }


      public void setListener(ModifyListener listener) {
            this.listener = listener;
      }

      @Override
      public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

            return super.onCreateView(inflater, container, savedInstanceState);
      }

      @Override
      public void onDestroyView() {
            super.onDestroyView();
            unbinder.unbind();
      }

      public interface ModifyListener {
            void onSubmit(String text, int position);
      }
}
