/*
 * Shows a pop-up of daily gift rows, each with an image and a state icon, and lets the user claim
 * a gift by tapping its row. onCreateDialog inflates the layout, binds the views through
 * ViewHolder and calls bindDayItem for each gift index; only rows whose status is "2" get a click
 * listener. A tap goes through a per-row handler and a fast-click check into receiveGift.
 * receiveGift reports an event and sends a claim request with the gift's id; on success it opens a
 * confirmation dialog and closes this one. The gift list, activity and source are set once by the
 * three-argument constructor and read by every later step.
 */
package com.talvotro.welove.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvotro.lib.imageloader.ImageLoader;
import com.talvotro.welove.R;
import com.talvotro.welove.app.AppContextHolder;
import com.talvotro.welove.rxapi.cover.request.QQGiftGetReq;
import com.talvotro.welove.rxapi.cover.response.QQGiftGetResult;
import com.talvotro.welove.rxapi.cover.response.QQGiftInfoResult;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.base.error.ApiException2;
import com.talvotro.welove.rxnetwork.base.request.RequestExecutor;
import com.talvotro.welove.tools.FastClickUtil;
import com.talvotro.welove.tools.KibanaUserInfo;
import com.talvotro.welove.tools.KibanaUtil;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.TopicBean;
import com.talvotro.welove.user.UserSpaceData;

import java.util.ArrayList;
import java.util.List;

public class QQGiftGetDialog extends DialogFragment{

    /**
     * One entry per row, counted from 0; it stays null when the no-argument constructor built the
     * instance.
     */
    private List<QQGiftInfoResult.QQmpOptions> gifts;
    /**
     * Passed unchanged as the exposure report's source argument and used nowhere else.
     */
    private String source;

    /**
     * Fragment tag used by showDialog; it is the simple class name, "QQGiftGetDialog".
     */
    private final static String TAG = QQGiftGetDialog.class.getSimpleName();

    /**
     * Passed on to the confirmation dialog and not used for anything else here.
     */
    private Activity activity;


    /**
     * Takes the gift list from result at construction. Both gifts and activity are kept only in
     * fields, not in arguments: the system builds the dialog again (a turn of the screen, a
     * restored process) with the no-argument constructor, and such a dialog closes itself. The
     * cover's gift entry opens it again.
     */
    public QQGiftGetDialog() {
    }

    /**
     * result must be non-null, since its gift list is read at once; gifts holds whatever
     * getQqmp_gifts returns, null included.
     */
    public QQGiftGetDialog(Activity ac, QQGiftInfoResult result, String source) {
        this.gifts = result.getQqmp_gifts();
        this.activity = ac;
        this.source = source;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The Dialog is created before the null check, so a value can still be returned when the
        // fragment closes itself at once.
        Dialog dialog = new Dialog(getActivity(), R.style.DialogStyle);
        // The dialog returned on this path has no content view, no click handlers and no exposure
        // report.
        if (gifts == null) {
            dismiss();
            return dialog;
        }
        // Inflated with no parent, so layout parameters on the XML root are not applied.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.game_gift_get_dialog_layout, null);
        ViewHolder holder = new ViewHolder(view);
        // Rows are filled only for indexes below gifts.size(). With three gifts, for example, only
        // days one to three get an image, an icon and possibly a listener; the other rows keep
        // what the layout gives them.
        for (int i = 0; i < gifts.size(); i++) {
            bindDayItem(holder, i);
        }
        // The close icon is the way out from inside the dialog, because
        // setCanceledOnTouchOutside(false) below keeps outside touches from closing it.
        holder.ivDialogClose.setOnClickListener(this::onCloseClick);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        //曝光统计
        ArrayList<TopicBean> topicList = new ArrayList<>();
        KibanaUserInfo userInfo = new KibanaUserInfo();
        // Needs a current user, since getCurUser() is dereferenced without a check.
        userInfo.setGender(UserSpaceData.getInstance().getCurUser().getGender());
        // The exposure event is sent every time the dialog is built with its gifts. source is
        // passed through as given.
        KibanaUtil.reportTopicData("diversion_gift",topicList,"pop_exposure",source,null,userInfo);
        return dialog;
    }

    /**
     * Holds the dialog's views; it is static, so it keeps no reference to the fragment.
     */
    static class ViewHolder {
        @BindView(R.id.iv_dialog_close)
        ImageView ivDialogClose;
        @BindView(R.id.ll_one_to_three)
        LinearLayout llOneToThree;
        @BindView(R.id.rl_four_to_six)
        LinearLayout rlFourToSix;

        @BindView(R.id.iv_day_one_img)
        ImageView ivDayOneImg;
        @BindView(R.id.iv_day_one)
        ImageView ivDayOne;
        @BindView(R.id.iv_day_two_img)
        ImageView ivDayTwoImg;
        @BindView(R.id.iv_day_two)
        ImageView ivDayTwo;
        @BindView(R.id.iv_day_three_img)
        ImageView ivDayThreeImg;
        @BindView(R.id.iv_day_three)
        ImageView ivDayThree;
        @BindView(R.id.iv_day_four_img)
        ImageView ivDayFourImg;
        @BindView(R.id.iv_day_four)
        ImageView ivDayFour;
        @BindView(R.id.iv_day_five_img)
        ImageView ivDayFiveImg;
        @BindView(R.id.iv_day_five)
        ImageView ivDayFive;
        @BindView(R.id.iv_day_six_img)
        ImageView ivDaySixImg;
        @BindView(R.id.iv_day_six)
        ImageView ivDaySix;
        @BindView(R.id.iv_day_seven_img)
        ImageView ivDaySevenImg;
        @BindView(R.id.iv_day_seven)
        ImageView ivDaySeven;
        @BindView(R.id.rl_day_one)
        LinearLayout rlDayOne;
        @BindView(R.id.rl_day_two)
        LinearLayout rlDayTwo;
        @BindView(R.id.rl_day_three)
        LinearLayout rlDayThree;
        @BindView(R.id.rl_day_four)
        LinearLayout rlDayFour;
        @BindView(R.id.rl_day_five)
        LinearLayout rlDayFive;
        @BindView(R.id.rl_day_six)
        LinearLayout rlDaySix;
        @BindView(R.id.ll_day_seven)
        LinearLayout llDaySeven;

        ViewHolder(View view) {
            // Fills the annotated fields through the generated binding class named after this
            // holder, which throws if any id is missing from view.
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Bound by method reference to the close icon; it dismisses the fragment, not only the Dialog.
     */
    private void onCloseClick(View v) {
        dismiss();
    }

    /**
     * Selects the row by index: index 0 goes through the default branch to day one, and 1 to 6 go
     * to days two to seven. Each branch loads the gift image, then chooses the icon by status: "2"
     * adds the row's click listener and shows the unchecked button, "3" shows the checked button,
     * and any other status shows the lock. getStatus() must not return null, since equals is
     * called on it. For example, status "3" at index 4 marks day five checked and adds no
     * listener.
     */
    private void bindDayItem(ViewHolder holder, final int i) {
        switch (i) {
            default:
                ImageLoader.getInstance().load(gifts.get(i).getImg()).defaultOptions().mode(1).into(holder.ivDayOneImg);
                if (gifts.get(i).getStatus().equals("2")) {
                    // The lambda captures i, so each row later claims the gift at its own index.
                    holder.rlDayOne.setOnClickListener(v -> onDayOneClick(i, v));
                    holder.ivDayOne.setImageResource(R.drawable.game_uncheck_btn);
                } else if (gifts.get(i).getStatus().equals("3")) {
                    holder.ivDayOne.setImageResource(R.drawable.game_checked_btn);
                } else {
                    holder.ivDayOne.setImageResource(R.drawable.game_check_lock);
                }
                break;
            case 1:
                ImageLoader.getInstance().load(gifts.get(i).getImg()).defaultOptions().mode(1).into(holder.ivDayTwoImg);
                if (gifts.get(i).getStatus().equals("2")) {
                    holder.rlDayTwo.setOnClickListener(v -> onDayTwoClick(i, v));
                    holder.ivDayTwo.setImageResource(R.drawable.game_uncheck_btn);
                } else if (gifts.get(i).getStatus().equals("3")) {
                    holder.ivDayTwo.setImageResource(R.drawable.game_checked_btn);
                } else {
                    holder.ivDayTwo.setImageResource(R.drawable.game_check_lock);
                }
                break;
            case 2:
                ImageLoader.getInstance().load(gifts.get(i).getImg()).defaultOptions().mode(1).into(holder.ivDayThreeImg);
                if (gifts.get(i).getStatus().equals("2")) {
                    holder.rlDayThree.setOnClickListener(v -> onDayThreeClick(i, v));
                    holder.ivDayThree.setImageResource(R.drawable.game_uncheck_btn);
                } else if (gifts.get(i).getStatus().equals("3")) {
                    holder.ivDayThree.setImageResource(R.drawable.game_checked_btn);
                } else {
                    holder.ivDayThree.setImageResource(R.drawable.game_check_lock);
                }
                break;
            case 3:
                ImageLoader.getInstance().load(gifts.get(i).getImg()).defaultOptions().mode(1).into(holder.ivDayFourImg);
                if (gifts.get(i).getStatus().equals("2")) {
                    holder.rlDayFour.setOnClickListener(v -> onDayFourClick(i, v));
                    holder.ivDayFour.setImageResource(R.drawable.game_uncheck_btn);
                } else if (gifts.get(i).getStatus().equals("3")) {
                    holder.ivDayFour.setImageResource(R.drawable.game_checked_btn);
                } else {
                    holder.ivDayFour.setImageResource(R.drawable.game_check_lock);
                }
                break;
            case 4:
                ImageLoader.getInstance().load(gifts.get(i).getImg()).defaultOptions().mode(1).into(holder.ivDayFiveImg);
                if (gifts.get(i).getStatus().equals("2")) {
                    holder.rlDayFive.setOnClickListener(v -> onDayFiveClick(i, v));
                    holder.ivDayFive.setImageResource(R.drawable.game_uncheck_btn);
                } else if (gifts.get(i).getStatus().equals("3")) {
                    holder.ivDayFive.setImageResource(R.drawable.game_checked_btn);
                } else {
                    holder.ivDayFive.setImageResource(R.drawable.game_check_lock);
                }
                break;
            case 5:
                ImageLoader.getInstance().load(gifts.get(i).getImg()).defaultOptions().mode(1).into(holder.ivDaySixImg);
                if (gifts.get(i).getStatus().equals("2")) {
                    holder.rlDaySix.setOnClickListener(v -> onDaySixClick(i, v));
                    holder.ivDaySix.setImageResource(R.drawable.game_uncheck_btn);
                } else if (gifts.get(i).getStatus().equals("3")) {
                    holder.ivDaySix.setImageResource(R.drawable.game_checked_btn);
                } else {
                    holder.ivDaySix.setImageResource(R.drawable.game_check_lock);
                }
                break;
            case 6:
                ImageLoader.getInstance().load(gifts.get(i).getImg()).mode(1).into(holder.ivDaySevenImg);
                if (gifts.get(i).getStatus().equals("2")) {
                    holder.llDaySeven.setOnClickListener(v -> onDaySevenClick(i, v));
                    holder.ivDaySeven.setImageResource(R.drawable.game_uncheck_btn);
                } else if (gifts.get(i).getStatus().equals("3")) {
                    holder.ivDaySeven.setImageResource(R.drawable.game_checked_btn);
                } else {
                    holder.ivDaySeven.setImageResource(R.drawable.game_check_lock);
                }
                break;
        }
    }

    /**
     * Each per-row handler drops a click that the fast-click check rejects for the clicked view's
     * id; only accepted clicks reach receiveGift.
     */
    private void onDayOneClick(int index, View view) {
        if (FastClickUtil.notFastClick(view.getId())) {
            receiveGift(index);
        }
    }

    private void onDayTwoClick(int index, View view) {
        if (FastClickUtil.notFastClick(view.getId())) {
            receiveGift(index);
        }
    }

    private void onDayThreeClick(int index, View view) {
        if (FastClickUtil.notFastClick(view.getId())) {
            receiveGift(index);
        }
    }

    private void onDayFourClick(int index, View view) {
        if (FastClickUtil.notFastClick(view.getId())) {
            receiveGift(index);
        }
    }

    private void onDayFiveClick(int index, View view) {
        if (FastClickUtil.notFastClick(view.getId())) {
            receiveGift(index);
        }
    }

    private void onDaySixClick(int index, View view) {
        if (FastClickUtil.notFastClick(view.getId())) {
            receiveGift(index);
        }
    }

    private void onDaySevenClick(int index, View view) {
        if (FastClickUtil.notFastClick(view.getId())) {
            receiveGift(index);
        }
    }

    /**
     * Reports a get_gift event, then submits the claim request. The subscriber handles the
     * outcome: onNext passes the result to the confirmation step, and onError shows the server
     * message.
     */
    private void receiveGift(int index) {
        //领取礼物点击事件
        ArrayList<TopicBean> topicList = new ArrayList<>();
        KibanaUserInfo userInfo = new KibanaUserInfo();
        userInfo.setGender(UserSpaceData.getInstance().getCurUser().getGender());
        // The report labels the gift by its day number, index + 1, so a tap on the first row
        // (index 0) is sent as "1".
        KibanaUtil.reportTopicData("diversion_gift",topicList,"get_gift",String.valueOf(index+1),null,userInfo);
        //直接领取奖品
        QQGiftGetReq req = new QQGiftGetReq(new ApiSubscriber() {
            @Override
            public void onNext(Object o) {
                // The response object is cast to QQGiftGetResult, so the request must deliver that
                // type on success.
                showConfirmDialog((QQGiftGetResult) o);
            }

            public void showConfirmDialog(QQGiftGetResult result) {
                // The confirm dialog is shown before this one is dismissed, using this fragment's
                // manager. If the fragment is already detached, getFragmentManager() can return
                // null, so nothing is shown then.
                if (!QQGiftGetDialog.this.isAdded() || QQGiftGetDialog.this.getFragmentManager() == null) {
                    return;
                }
                // The confirmation dialog is shown through the same manager before dismiss runs,
                // so it is already in place when this dialog closes.
                new QQGiftConfirmDialog(QQGiftGetDialog.this.activity,result).showDialog(QQGiftGetDialog.this.getFragmentManager());
                QQGiftGetDialog.this.dismiss();
            }

            @Override
            public void onError(Throwable e) {
                // super.onError runs first for the subscriber's shared handling; only an
                // ApiException2 adds a visible message, and other errors show nothing here.
                super.onError(e);
                if (e instanceof ApiException2) {
                    ResourceUtil.showMsg(((ApiException2) e).getMessage());
                }
            }
        }, AppContextHolder.getInstance().getContext());
        // index is the row index captured when the row was bound, so gifts must still be the list
        // the rows were built from.
        req.setGift_id(gifts.get(index).getGift_id());
        RequestExecutor.getInstance().submit(req);
    }

    /**
     * Public way to show the dialog; it uses TAG, so the fragment can be found in manager under
     * that tag.
     */
    public void showDialog(FragmentManager manager){
        super.show(manager,TAG);
    }

}
