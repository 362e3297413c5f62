/*
 * Shows a gift image and an OK icon; pressing OK runs the action code carried by the
 * QQGiftGetResult and then dismisses. Action 0 only closes, and 1 opens MissYouActivity from the
 * stored activity. Actions 2 and 4 launch the house and farm game loaders through the application
 * context. Action 3 goes through startTreeGame, which may open a notice or a download confirmation
 * on this dialog's fragment manager before the dialog closes. Any other code just closes.
 */
package com.talvotro.welove.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.talvotro.welove.R;
import com.talvotro.welove.app.AppContextHolder;
import com.talvotro.welove.games.farm.FarmGameLoadingActivity;
import com.talvotro.welove.games.house.HouseGameLoadingActivity;
import com.talvotro.welove.games.tree.TreeActivity;
import com.talvotro.welove.miss.MissYouActivity;
import com.talvotro.welove.rxapi.cover.response.QQGiftGetResult;
import com.talvotro.welove.tools.DiskUtil;
import com.talvotro.welove.tools.NetworkUtil;
import com.talvotro.welove.tools.ResourceUtil;

import java.io.File;

public class QQGiftConfirmDialog extends DialogFragment {
    private QQGiftGetResult giftResult;
    private Activity activity;
    private static final String fragmentTag = QQGiftConfirmDialog.class.getSimpleName();


    /**
     * The gift result and activity live only in fields. The system builds the dialog again (a
     * turn of the screen, a restored process) with the no-argument constructor, which leaves them
     * unset; such a dialog closes itself.
     */
    public QQGiftConfirmDialog() {
    }

    public QQGiftConfirmDialog(Activity activity, QQGiftGetResult giftResult) {
        this.giftResult = giftResult;
        this.activity = activity;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = new Dialog(getActivity(), R.style.DialogStyle);
        if (giftResult == null) {
            dismiss();
            return dialog;
        }

        View dialogContent = LayoutInflater.from(getActivity()).inflate(R.layout.game_gift_confirm_dialog_layout, null);
        ViewHolder holder = new ViewHolder(dialogContent);
        // Glide loads whatever getTip() returns into the gift image, tied to that view's context.
        Glide.with(holder.ivGiftImg.getContext()).load(giftResult.getTip()).into(holder.ivGiftImg);

        holder.ivOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (giftResult.getAction()) {
                    case 0:
                        dismiss();
                        break;
                    case 1:
                        Intent intent = new Intent(activity, MissYouActivity.class);
                        startActivity(intent);
                        break;
                    case 2:
                        HouseGameLoadingActivity.launchActivity(AppContextHolder.getInstance().getContext(), 1);
                        break;
                    case 3:
                        startTreeGame();
                        break;
                    case 4:
                        FarmGameLoadingActivity.launchActivity(AppContextHolder.getInstance().getContext());
                        break;
                    default:
                        break;
                }
                // Every branch ends here, so the dialog closes after any action, including codes
                // outside 0 to 4.
                dismiss();
            }
        });

        dialog.setContentView(dialogContent);
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }


    private void startTreeGame() {

        // The tree resources count as present when either a "love-tree.pack" file or a
        // "love-tree_pack" entry without extension exists under the tree subpath.
        boolean isResourceExists = DiskUtil.isDataFileExists(AppContextHolder.getInstance().getContext(), File.separator + "tree", "love-tree", ".pack")
                || DiskUtil.isDataFileExists(AppContextHolder.getInstance().getContext(), File.separator + "tree", "love-tree_pack", "");
        boolean isGameResourceExists = isResourceExists;

        // Order of checks: resources present launches at once; otherwise no connection shows a
        // notice, a connection without Wi-Fi asks before downloading, and Wi-Fi launches straight
        // away.
        if (isGameResourceExists) {
            TreeActivity.launchActivity(AppContextHolder.getInstance().getContext());
        } else {
            if (!NetworkUtil.isConnectionAvailable()) {
                showNoNetAndNoResDialog();
            } else if (NetworkUtil.isConnectionAvailable() && !NetworkUtil.isWifiAvailable(AppContextHolder.getInstance().getContext())) {
                showDownloadConfirmDialog();
            } else {
                TreeActivity.launchActivity(AppContextHolder.getInstance().getContext());
            }
        }
    }

    public void showNoNetAndNoResDialog() {
        SimplePromptDialogFragment promptDialogFragment = new SimplePromptDialogFragment();
        promptDialogFragment.setContext(getResources().getString(R.string.str_game_tree_no_net_and_no_res));
        // Added to the same fragment manager as this dialog, not as a child, so this dialog's own
        // dismiss right after does not remove it.
        promptDialogFragment.show(getFragmentManager(), "noNetAndNoResDialog");

    }

    public void showDownloadConfirmDialog() {

        SimpleConfirmDialogFragment confirmDialogFragment = new SimpleConfirmDialogFragment();
        confirmDialogFragment.setOkText(getResources().getString(R.string.str_confirm_download));
        confirmDialogFragment.setCancelText(getResources().getString(R.string.str_cancel));
        // The regex drops printf-style placeholders from the message; "%1$s" and "%d" are both
        // removed, since each '%' is followed only by digits, '$' or lowercase letters.
        confirmDialogFragment.setContext(ResourceUtil.getStr(R.string.game_res_error_tips_nowifi).replaceAll("%[$\\da-z]+", ""));
        confirmDialogFragment.setListener(new SimpleConfirmDialogFragment.ConfirmListener() {

            @Override
            public void onConfirm(Object relatedObject, int selectedPosition) {
                // Confirming launches the tree activity directly; cancelling does nothing.
                TreeActivity.launchActivity(AppContextHolder.getInstance().getContext());
            }

            @Override
            public void onCancel(Object relatedObject, int selectedPosition) {
            }
        });
        confirmDialogFragment.show(getFragmentManager(), "downloadResConfirmDialog");
    }


    public void showDialog(FragmentManager manager) {
        // Uses the class's simple name as the fragment tag.
        super.show(manager, fragmentTag);
    }

    static class ViewHolder {
        @BindView(R.id.iv_gift_img)
        ImageView ivGiftImg;
        @BindView(R.id.iv_ok)
        ImageView ivOk;

        ViewHolder(View rootView) {
            ButterKnife.bind(this, rootView);
        }
    }
}
