/*
 * Shows a promotional pop-up described by a PopList: a title, content text with an optional
 * substring colored pink, a background picked by pop type, and one action button. Callers hand
 * over the data with setPopData and then call showDialog. onCreateDialog reads the PopList,
 * falling back to the arguments, and fills the views through ViewHolder. The action button sends
 * the user to a feed page, a web page or launchGameByType depending on the op type, then closes
 * the dialog. For game type 1, openTreeGame checks storage, local resource files and the network,
 * and may show a prompt or a download confirmation instead of opening the game.
 */
package com.talvotro.welove.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvotro.welove.R;
import com.talvotro.welove.alarm.AlarmActivity;
import com.talvotro.welove.app.AppContextHolder;
import com.talvotro.welove.checkin.CheckInHomeActivity;
import com.talvotro.welove.games.farm.FarmGameLoadingActivity;
import com.talvotro.welove.games.house.HouseGameLoadingActivity;
import com.talvotro.welove.games.kissXkiss.KissGameActivity;
import com.talvotro.welove.games.sugar.SugarGameLoadingActivity;
import com.talvotro.welove.games.tree.TreeActivity;
import com.talvotro.welove.life.newlife.NewLifeFeedActivity;
import com.talvotro.welove.rxapi.cover.model.PopList;
import com.talvotro.welove.tools.DiskUtil;
import com.talvotro.welove.tools.NetworkUtil;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.views.activity.CommonWebviewActivity;

import java.io.File;

public class FestivalToShopDialog extends DialogFragment {

    /**
     * Simple class name, used as the fragment tag by showDialog.
     */
    private static final String TAG = FestivalToShopDialog.class.getSimpleName();

    /**
     * Set through setPopData, which also keeps it in the arguments: a dialog the system builds
     * again (a turn of the screen, a restored process) takes it from there. The bitmap is not
     * kept, so a type 8 pop built again shows the default background.
     */
    private PopList popList;
    /**
     * Background image for pop type 8; every other type ignores it.
     */
    private Bitmap bitmap;

    /**
     * A public no-argument constructor lets the framework create the fragment again when it
     * restores it.
     */
    public FestivalToShopDialog() {
    }

    /**
     * Builds a dialog with the DialogStyle theme around the inflated layout, filled from the
     * PopList.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog pinDialog = new Dialog(getActivity(), R.style.DialogStyle);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.festival_to_shop_dialog_layout, null);
        ViewHolder holder = new ViewHolder(view);
        // The field is null when the system has built the fragment again, so the copy stored by
        // setPopData is read back from the arguments.
        if (popList == null) {
            popList = (PopList) getArguments().getSerializable("popList");
        }
        // A null title is shown as empty text.
        String title = popList.getTitle() != null ? popList.getTitle() : "";
        String highLightStr = popList.getHighlightStr();
        String content = popList.getContent();
        holder.tvDialogTitle.setText(title);
        // With no highlight, or with a highlight not found in the content, the content is shown
        // plain.
        if (TextUtils.isEmpty(highLightStr)) {
            holder.tvDialogContent.setText(content);
        } else {
            // indexOf is case-sensitive and finds only the first match. For content "Gift for you,
            // gift" and highlight "gift" it returns 14, and only that occurrence is colored.
            int index = content.indexOf(highLightStr);
			if (index < 0) {
				holder.tvDialogContent.setText(content);
			} else {
				SpannableStringBuilder style = new SpannableStringBuilder();
				SpannableString spannableString = new SpannableString(content);
				// The span covers [index, index + length): for index 14 and "gift" that is
				// characters 14 to 17. SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge
				// uncolored.
				spannableString.setSpan(new ForegroundColorSpan(ResourceUtil.getColor(R.color.pink_primary)), index,
						index + popList.getHighlightStr().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				style.append(spannableString);
				holder.tvDialogContent.setText(spannableString);
			}
        }

        setBackgroundForType(holder, popList.getPopType());

        holder.btnDialogClose.setOnClickListener(this::onCloseClicked);
        // The button text comes straight from the PopList, and its click goes to
        // shopClickListener.
        holder.btnGoShop.setText(popList.getButtonText());
        holder.btnGoShop.setOnClickListener(shopClickListener);

        pinDialog.setContentView(view);
        // Touches outside the dialog do not close it.
        pinDialog.setCanceledOnTouchOutside(false);
        return pinDialog;
    }

    private void onCloseClicked(View view) {
        this.dismiss();
    }


    /**
     * 根据弹窗类型设置背景
     */
    private void setBackgroundForType(ViewHolder holder, int type) {
        // The default background is set first, so an unknown type, or type 8 without a bitmap,
        // still has one.
        holder.rlDialogBg.setBackgroundResource(R.drawable.festival_default);
        switch (type) {
            case 1:
                holder.rlDialogBg.setBackgroundResource(R.drawable.festival_birthday);
                break;
            case 2:
                holder.rlDialogBg.setBackgroundResource(R.drawable.festival_anniversary);
                break;
            case 3:
                holder.rlDialogBg.setBackgroundResource(R.drawable.festival_christmas);
                break;
            case 4:
                holder.rlDialogBg.setBackgroundResource(R.drawable.festival_valentine);
                break;
            case 5:
                holder.rlDialogBg.setBackgroundResource(R.drawable.festival_five_two_zero);
                break;
            case 6:
                holder.rlDialogBg.setBackgroundResource(R.drawable.festival_seventh);
                break;
            case 7:
                holder.rlDialogBg.setBackgroundResource(R.drawable.festival_nine_nine);
                break;
            case 8:
                // View.setBackground exists only from API 16 (JELLY_BEAN). On older devices, or
                // with no bitmap, the default background stays.
                if (bitmap != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    holder.rlDialogBg.setBackground(new BitmapDrawable(bitmap));
                }
                break;
            default:
                break;
        }
    }

    // opType 1 opens a game, 2 a feed, 3 a web page
    View.OnClickListener shopClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // An op type other than 1, 2 or 3 does nothing except close the dialog.
            if (popList.getOpType() == 1) {
                launchGameByType(popList.getGameType());
            } else if (popList.getOpType() == 2) {
                Intent intent = new Intent(getActivity(), NewLifeFeedActivity.class);
                intent.putExtra(NewLifeFeedActivity.INTENT_FEED_ID,popList.getFeedId());
                // The activity is started only while the fragment is attached to a host;
                // startActivity on a detached fragment would throw.
                if (getActivity() != null) {
                    startActivity(intent);
                }
            } else if (popList.getOpType() == 3) {
                Intent intent = new Intent(getActivity(), CommonWebviewActivity.class);
                intent.putExtra("WEB_TYPE", CommonWebviewActivity.WEB_TYPE_SHOP);
                intent.putExtra("WEB_URL", popList.getLink());
                if (getActivity() != null) {
                    startActivity(intent);
                }
            }
            // The dialog closes after every click, even when the game path has just opened a
            // prompt or confirmation dialog of its own.
            dismiss();
        }
    };

    /**
     * The caller must supply both before the dialog is shown; only popList is kept in the
     * arguments.
     */
    public void setPopData(PopList popList, Bitmap bitmap) {
        // The arguments are replaced by a fresh Bundle, so they hold only the PopList, under the
        // key "popList" that onCreateDialog reads.
        this.popList = popList;
        this.bitmap = bitmap;
        Bundle args = new Bundle();
        args.putSerializable("popList", popList);
        setArguments(args);
    }

    /**
     * Maps a game type to its screen: 1 is the tree (it needs external storage, otherwise a
     * message is shown), 3 kiss, 12 farm, 4 sugar, 2 and 8 the house game with 1 and 5 passed
     * along, 5 alarm and 9 check-in. Other values do nothing. The game loaders start with the
     * application context from AppContextHolder, while the alarm and check-in screens start from
     * this fragment.
     */
    private void launchGameByType(int type) {
        switch (type) {
            case 1:
                if (DiskUtil.isExternalStorageAvailable()) {
                    openTreeGame();
                } else {
                    ResourceUtil.showMsg(R.string.sdcard_not_exist_unable_tree_game);
                }
                break;
            case 3:
                KissGameActivity.launchActivity(AppContextHolder.getInstance().getContext());
                break;
            case 12:
                FarmGameLoadingActivity.launchActivity(AppContextHolder.getInstance().getContext());
                break;
            case 4:
                SugarGameLoadingActivity.launchActivity(AppContextHolder.getInstance().getContext());
                break;
            case 2:
                HouseGameLoadingActivity.launchActivity(AppContextHolder.getInstance().getContext(), 1);
                break;
            case 8:
                HouseGameLoadingActivity.launchActivity(AppContextHolder.getInstance().getContext(), 5);
                break;
            case 5:
                startActivity(new Intent(getActivity(), AlarmActivity.class));
                break;
            case 9:
                startActivity(new Intent(getActivity(), CheckInHomeActivity.class));
                break;
            default:
                break;
        }
    }

    private void openTreeGame() {
        // The tree resources count as present when either file exists under the tree data folder:
        // "love-tree" with ".pack", or "love-tree_pack" with no extension. The second check runs
        // only if the first fails.
        boolean v1Exists = DiskUtil.isDataFileExists(AppContextHolder.getInstance().getContext(),
                File.separator + "tree", "love-tree", ".pack");
        boolean isGameResExists = v1Exists || DiskUtil.isDataFileExists(AppContextHolder.getInstance().getContext(),
                File.separator + "tree", "love-tree_pack", "");
        // With resources present, the game opens at once. Without them, no connection shows a
        // prompt, a connection without Wi-Fi asks before downloading, and Wi-Fi opens the game
        // directly.
        if (isGameResExists) {
            TreeActivity.launchActivity(AppContextHolder.getInstance().getContext());
        } else {
            if (!NetworkUtil.isConnectionAvailable()) {
                showNoNetPrompt();
            } else {
                if (NetworkUtil.isConnectionAvailable() && !NetworkUtil.isWifiAvailable(AppContextHolder.getInstance().getContext())) {
                    showDownloadConfirm();
                } else {
                    TreeActivity.launchActivity(AppContextHolder.getInstance().getContext());
                }
            }
        }
    }

    public void showNoNetPrompt() {
        // The prompt is shown through the FragmentManager this fragment belongs to, under the tag
        // "noNetAndNoResDialog".
        SimplePromptDialogFragment promptDialogFragment = new SimplePromptDialogFragment();
        promptDialogFragment.setContext(getResources().getString(R.string.str_game_tree_no_net_and_no_res));
        promptDialogFragment.show(getFragmentManager(), "noNetAndNoResDialog");
    }

    public void showDownloadConfirm() {
        SimpleConfirmDialogFragment confirmDialogFragment = new SimpleConfirmDialogFragment();
        confirmDialogFragment.setOkText(getResources().getString(R.string.str_confirm_download));
        confirmDialogFragment.setCancelText(getResources().getString(R.string.str_cancel));
        // replaceAll strips format specifiers from the string resource because no arguments are
        // filled in. A "%" followed by one or more digits, lowercase letters or "$" is removed, so
        // "%1$s" and "%d" both vanish.
        confirmDialogFragment.setContext(ResourceUtil.getStr(R.string.game_res_error_tips_nowifi).replaceAll("%[$\\da-z]+", ""));
        confirmDialogFragment.setListener(new SimpleConfirmDialogFragment.ConfirmListener() {
            @Override
            public void onConfirm(Object callbackData, int callbackIndex) {
                // Confirming opens the tree game; cancelling only closes the confirmation.
                TreeActivity.launchActivity(AppContextHolder.getInstance().getContext());
            }

            @Override
            public void onCancel(Object callbackData, int callbackIndex) {

            }
        });
        confirmDialogFragment.show(getFragmentManager(), "downloadResConfirmDialog");
    }

    /**
     * Shows the dialog under TAG in the given manager; setPopData has to come first.
     */
    public void showDialog(FragmentManager fm) {
        this.show(fm, TAG);
    }

    /**
     * Binds the layout's views with ButterKnife once, in the constructor. The holder is used only
     * inside onCreateDialog, and its binding is not undone.
     */
    static class ViewHolder {
        @BindView(R.id.rl_dialog_bg)
        RelativeLayout rlDialogBg;
        @BindView(R.id.btn_dialog_close)
        View btnDialogClose;
        @BindView(R.id.tv_dialog_title)
        TextView tvDialogTitle;
        @BindView(R.id.tv_dialog_content)
        TextView tvDialogContent;
        @BindView(R.id.btn_go_shop)
        TextView btnGoShop;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
