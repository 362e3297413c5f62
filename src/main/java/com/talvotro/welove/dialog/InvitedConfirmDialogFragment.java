/*
 * Asks the user to confirm, in a dialog that shows the current user's and the lover's avatars and
 * names, a title, optional content and two buttons. Callers set the title, content, lover info and
 * callback through the setters before showing it. onCreateDialog binds the views with ButterKnife
 * and fills them, falling back to default strings for a null title or button text. Either button
 * closes the dialog and then reports to the callback, and onDestroyView releases the bindings made
 * in onCreateDialog.
 */
package com.talvotro.welove.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.talvotro.welove.R;
import com.talvotro.welove.component.image.loader.ImageLoader;
import com.talvotro.welove.user.UserSpaceData;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.WeloveStringUtil;

public class InvitedConfirmDialogFragment extends DialogFragment {

    private final String dialogTag = "DialogTag";

    @BindView(R.id.ab_simple_confirm_split_line)
    View abSimpleConfirmSplitLine;
    @BindView(R.id.tv_confirm_title)
    TextView tvConfirmTitle;
    @BindView(R.id.tv_confirm_context)
    TextView tvConfirmContext;
    @BindView(R.id.tv_confirm_ok)
    TextView tvConfirmOk;
    @BindView(R.id.tv_confirm_cancel)
    TextView tvConfirmCancel;
    @BindView(R.id.iv_head_me)
    ImageView ivHeadMe;
    @BindView(R.id.iv_head_lover)
    ImageView ivHeadLover;
    @BindView(R.id.tv_lover_name)
    TextView tvLoverName;
    @BindView(R.id.tv_my_name)
    TextView tvMyName;
    Unbinder unbinder;

    /**
     * When these are null, onCreateDialog uses defaults. Null or empty content hides the content
     * line.
     */
    private CharSequence title;
    private CharSequence content;
    private CharSequence positiveText;
    private CharSequence negativeText;

    private String loverAvatarUrl;
    /**
     * The lover's gender, which picks the default avatar shown when the lover's cannot be loaded.
     */
    private int loverGender;
    private String loverName;

    private InvitedConfirmCallback callback;
    /**
     * Passed back unchanged to both callback methods.
     */
    private Object callbackData;
    private int callbackIndex;

    public InvitedConfirmDialogFragment() {
    }

    public void setTitle(CharSequence title) {
        this.title = title;
    }

    public void setContent(CharSequence content) {
        this.content = content;
    }

    public void setLoverInfo(String fullName, String avatarUrl, int gender){
        loverName = fullName;
        loverAvatarUrl = avatarUrl;
        loverGender = gender;
    }

    public void setCallback(InvitedConfirmCallback callback) {
        this.callback = callback;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Built again by the system (a turn of the screen, a restored process), the dialog has
        // lost the caller's texts, partner and callback, so it closes.
        if (savedInstanceState != null && callback == null) {
            dismiss();
        }
        boolean cancelable = true;
        // Without arguments, an outside touch closes the dialog. With arguments, the "cancelable"
        // flag decides, and Bundle.getBoolean gives false when that key is missing.
        if (getArguments() != null) {
            cancelable = getArguments().getBoolean("cancelable");
        }
        Dialog pinDialog = new Dialog(getActivity(), R.style.DialogStyle);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.invited_confirm_dialog, null);
        unbinder = ButterKnife.bind(this, view);

        if(title != null){
            tvConfirmTitle.setText(title);
        }else{
            tvConfirmTitle.setText(getString(R.string.str_dialog_title_notice));
        }

        //加载头像
        UserSpaceData.SpaceUser curUser = UserSpaceData.getInstance().getCurUser();
        // The current user comes from the UserSpaceData singleton. Both avatars load with
        // placeholder 0 and a transparent background; only the lover's load passes a gender.
        ImageLoader.getInstance().load(curUser.getHeadUrl()).placeholder(0).background(R.color.transparent).into(ivHeadMe);
        // Both names go through getSuitableString with the same argument 6, so they are shortened
        // alike.
        tvMyName.setText(WeloveStringUtil.getSuitableString(curUser.getUserName(), 6));
        ImageLoader.getInstance().load(loverAvatarUrl).gender(loverGender).placeholder(0).background(R.color.transparent).into(ivHeadLover);
        tvLoverName.setText(WeloveStringUtil.getSuitableString(loverName, 6));

        CharSequence positive = positiveText;
        if (positive == null) {
            positive = ResourceUtil.getStr(R.string.str_dialog_positive_button_text);
        }
        CharSequence negative = negativeText;
        if (negative == null) {
            negative = ResourceUtil.getStr(R.string.str_dialog_negative_button_text);
        }
        // Null or empty content sets the content view to GONE, so it takes no space.
        if(this.content == null || "".equals(this.content)) {
            tvConfirmContext.setVisibility(View.GONE);
        }else{
            tvConfirmContext.setVisibility(View.VISIBLE);
            tvConfirmContext.setText(this.content);
        }
        tvConfirmOk.setText(positive);
        tvConfirmCancel.setText(negative);

        tvConfirmOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each button closes the dialog first and then calls the callback if one is set.
                // With no callback, a click only closes the dialog.
                dismiss();
                if (callback != null) {
                    callback.onConfirm(callbackData, callbackIndex);
                }
            }
        });
        tvConfirmCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (callback != null) {
                    callback.onCancel(callbackData, callbackIndex);
                }
            }
        });

        pinDialog.setContentView(view);
        pinDialog.setCanceledOnTouchOutside(cancelable);
        return pinDialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Releases the views bound in onCreateDialog, so the fields are not used after the view is
        // gone.
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Receives the button choice together with callbackData and callbackIndex as stored in the
     * fragment.
     */
    public interface InvitedConfirmCallback {
        void onConfirm(Object callbackData, int callbackIndex);
        void onCancel(Object callbackData, int callbackIndex);
    }
}
