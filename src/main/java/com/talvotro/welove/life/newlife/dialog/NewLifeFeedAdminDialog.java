/*
 * Builds a menu of moderation actions for a post or a reply, shown at the bottom of the screen,
 * and forwards the chosen action to an AdminActionListener. Before showing it, the caller sets the
 * listener, the op codes and the static reportMode and detailMode switches; onCreateDialog turns
 * these into AdminItem rows, each pairing an action id with a text resource. NewlifeAdminAdapter
 * shows the rows and calls back onActionClick, which maps the action id to one listener method and
 * closes the menu.
 */
package com.talvotro.welove.life.newlife.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.talvotro.welove.R;

import java.util.ArrayList;
import java.util.List;

public class NewLifeFeedAdminDialog extends DialogFragment implements NewlifeAdminAdapter.OnActionClickListener {


    @BindView(R.id.rv_admin)
    RecyclerView rvAdmin;
    /**
     * Kept so that onDestroyView can release the views bound in onCreateDialog.
     */
    Unbinder unbinder;
    @BindView(R.id.cv_choose)
    CardView cvChoose;
    @BindView(R.id.tv_cancle)
    TextView tvCancle;
    NewlifeAdminAdapter adminAdapter;
    /**
     * Rebuilt on each onCreateDialog; the same list object is handed to the adapter, which reads
     * from it directly.
     */
    List<AdminItem> items;

    private final String tag = "NewLifeFeedAdminDialog";

    private AdminActionListener listener;

    public void setListener(AdminActionListener listener) {
        this.listener = listener;
    }

    /**
     * Passed unchanged to every listener call as the item acted on.
     */
    private Object target;

    /**
     * flag carries one of these two values to the delete and forbid callbacks; which value it
     * holds is decided while the op codes are read.
     */
    private int flagOff = 0;
    private int flagOn = 1;
    private int flag = flagOff;

    /**
     * Read in onCreateDialog, so setOpCodes must be called before the dialog is shown.
     */
    private List<Integer> opCodes;

    public void setOpCodes(List<Integer> adminOpCodes) {
        this.opCodes = adminOpCodes;
    }

    /**
     * Sets full width and bottom gravity on the dialog window's attribute object; it runs after
     * setContentView.
     */
    private void setWindowLayout(final Dialog dialog) {
        WindowManager.LayoutParams updateParams = dialog.getWindow().getAttributes();
        updateParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        updateParams.gravity = Gravity.BOTTOM;
    }

    /**
     * Static, so one value is shared by every instance and stays as the last caller left it; it
     * decides whether the first row reads as a report or as a delete.
     */
    public static boolean reportMode = true;
    public static boolean detailMode = true;//主贴（true）；跟帖（false）

    @Nullable
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getActivity(), R.style.dialog_slide_from_bottom);
        @SuppressLint("InflateParams") View view = LayoutInflater.from(getActivity()).inflate(R.layout.new_life_admin_dialog_layout, null);
        unbinder = ButterKnife.bind(this, view);
        // Built again by the system (a turn of the screen, a restored process), the menu has lost
        // the caller's op codes and listener, so it closes.
        if (savedInstanceState != null && listener == null) {
            dismiss();
            return dialog;
        }
        // The first row always carries the action id ll_report_layout, and only its text changes
        // with the two modes; e.g. reportMode false with detailMode true picks
        // ab_group_detail_delete.
        items = new ArrayList<>();
        if (reportMode) {
            if (detailMode) {
                addItem(R.id.ll_report_layout, R.string.ab_group_detail_report);
            } else {
                addItem(R.id.ll_report_layout, R.string.ab_group_report_comment);
            }
        } else {
            if (detailMode) {
                addItem(R.id.ll_report_layout, R.string.ab_group_detail_delete);
            } else {
                addItem(R.id.ll_report_layout, R.string.ab_group_delete_comment);
            }
        }
        // Each known code appends one row in the order given, and unknown codes add nothing. Codes
        // 103 and 203, and likewise 104 and 204, add the same row and differ only in flag; since
        // flag is a single field, the last of 1, 2, 103, 104, 203 or 204 in the list decides it
        // for every row. For [1, 203] the menu gains the delete and three-day rows, and both pass
        // flag 1.
        for (int opCode : opCodes) {
            switch (opCode) {
                case 1:
                    flag = flagOff;
                    addItem(R.id.ab_group_delete_current_id, R.string.ab_group_delete_str);//删除
                    break;
                case 2:
                    flag = flagOn;
                    addItem(R.id.ab_group_delete_current_id, R.string.ab_group_delete_comment_str);//删除评论
                    break;
                case 103:
                    flag = flagOff;
                    addItem(R.id.ab_group_forbid_three_id, R.string.ab_group_forbid_comment_3day);//禁止发表评论
                    break;
                case 104:
                    flag = flagOff;
                    addItem(R.id.ab_group_forbid_forver_id, R.string.ab_group_forbid_comment_forver);//无期禁言
                    break;
                case 203:
                    flag = flagOn;
                    addItem(R.id.ab_group_forbid_three_id, R.string.ab_group_forbid_comment_3day);//禁止发表评论
                    break;
                case 204:
                    flag = flagOn;
                    addItem(R.id.ab_group_forbid_forver_id, R.string.ab_group_forbid_comment_forver);//无期禁言
                    break;
                case 5:
                    addItem(R.id.ab_group_briliant_id, R.string.ab_group_briliant_str);//加精
                    break;
                case 6:
                    addItem(R.id.ab_group_turn_away_id, R.string.ab_group_turn_away_feed_str);//转移小组
                    break;
                case 7:
                    addItem(R.id.ab_group_lock_id, R.string.ab_group_lock_str);//锁帖
                    break;
                case 8:
                    addItem(R.id.ab_group_recommend_id, R.string.ab_group_recommend_str);//推荐
                    break;
                case 9:
                    addItem(R.id.ab_life_sticky_id, R.string.ab_group_sticky_comment);//置顶
                    break;
                case 10:
                    addItem(R.id.ab_life_sticky_cancel_id, R.string.ab_group_cancel_sticky_comment);//取消置顶
                    break;
            }
        }

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(rvAdmin.getContext(), LinearLayoutManager.VERTICAL, false);
        rvAdmin.setLayoutManager(linearLayoutManager);
        adminAdapter = new NewlifeAdminAdapter();
        adminAdapter.setItems(items);
        adminAdapter.setOnActionClickListener(this);
        rvAdmin.setAdapter(adminAdapter);


        tvCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);
        setWindowLayout(dialog);
        return dialog;
    }

    /**
     * Appends one row to items, so items must exist before the first call.
     */
    private void addItem(int id, int textStrId) {
        AdminItem item = new AdminItem();
        item.setActionId(id);
        item.setTextRes(textStrId);
        items.add(item);
    }

    public void showDialog(final FragmentManager fm) {
        super.show(fm, tag);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Releases the views bound in onCreateDialog.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onActionClick(int actionId) {
        // Every branch dismisses the menu after forwarding, and an id with no case only dismisses;
        // each branch calls listener directly, so it must have been set.
        switch (actionId) {
            case R.id.ab_group_delete_current_id:
                listener.userAuthorityDeleteCurrent(target, flag);
                dismiss();
                break;
            case R.id.ab_group_recommend_id:
                listener.userAuthorityRecommendOpt(target);
                dismiss();
                break;
            case R.id.ab_group_briliant_id:
                listener.userAuthorityEssenceOpt(target);
                dismiss();
                break;
            case R.id.ab_group_lock_id:
                listener.userAuthorityLockOpt(target);
                dismiss();
                break;
            case R.id.ab_group_turn_away_id:
                listener.userAuthorityTurnAway(target);
                dismiss();
                break;
            case R.id.ab_group_forbid_three_id:
                listener.userAuthorityForbidThree(target, flag);
                dismiss();
                break;
            case R.id.ab_group_forbid_forver_id:
                listener.userAuthorityForbidForver(target, flag);
                dismiss();
                break;
            // Setting and clearing a sticky both call userAuthoritySticky, and that call carries
            // nothing to tell the two apart.
            case R.id.ab_life_sticky_id:
                listener.userAuthoritySticky(target);
                dismiss();
                break;
            case R.id.ab_life_sticky_cancel_id:
                listener.userAuthoritySticky(target);
                dismiss();
                break;
            case R.id.ll_report_layout:
                listener.userAuthorityReportOrDelete(target);
                dismiss();
                break;
            default:
                dismiss();
                break;
        }
    }

    /**
     * One menu row: actionId is the view id that onActionClick switches on, and textRes is the
     * string shown.
     */
    public class AdminItem {
        private int actionId;
        private int textRes;

        public int getActionId() {
            return actionId;
        }

        public void setActionId(int actionId) {
            this.actionId = actionId;
        }

        public int getTextRes() {
            return textRes;
        }

        public void setTextRes(int textRes) {
            this.textRes = textRes;
        }
    }

    /**
     * Callbacks a host implements to carry out the actions; each method taking an int receives the
     * flag value 0 or 1.
     */
    public interface AdminActionListener {
        void userAuthorityReportOrDelete(Object o);

        void userAuthorityRecommendOpt(Object o);

        void userAuthorityDeleteCurrent(Object o, int i);

        void userAuthorityEssenceOpt(Object o);

        void userAuthorityLockOpt(Object o);

        void userAuthorityTurnAway(Object o);

        void userAuthorityForbidThree(Object o, int i);

        void userAuthorityForbidForver(Object o, int i);

        void userAuthoritySticky(Object o);
    }
}
