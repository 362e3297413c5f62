/*
 * Shows a dialog built from a per-day sign string for the user or their partner, marks the most
 * recent run of missed days ('0' characters), and lets the user restore one chosen day. The
 * restore is either direct, using a paid chance, or follows a WeChat payment. The constructor
 * takes the detail result; onCreateDialog inflates the layout, derives fields through refreshData,
 * asks for paid chances and sets up the horizontal day list, whose adapter reports taps through
 * onValueSelected. A successful restore refetches the detail and redraws. isSelf picks which
 * string activeData holds, and every date is counted back from nowTime using its length.
 */
package com.talvotro.welove.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.mars.xlog.Log;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.talvotro.welove.R;
import com.talvotro.welove.app.AppContextHolder;
import com.talvotro.welove.component.image.loader.ImageLoader;
import com.talvotro.welove.miss.MissYouActivity;
import com.talvotro.welove.model.pay.QueryOrderCookie;
import com.talvotro.welove.model.receive.pay.PayOrderQueryReceive;
import com.talvotro.welove.model.receive.pay.weixin.WeixinPayOrderSignReceive;
import com.talvotro.welove.model.send.pay.weixin.WXPayOrderSignSend;
import com.talvotro.welove.network.NetworkClient;
import com.talvotro.welove.request.ApiClient;
import com.talvotro.welove.request.BaseReceive;
import com.talvotro.welove.request.RequestCallback;
import com.talvotro.welove.request.RequestInfo;
import com.talvotro.welove.rxapi.miss.request.MissDetailthirtyReq;
import com.talvotro.welove.rxapi.miss.request.MissRestoreChanceReq;
import com.talvotro.welove.rxapi.miss.request.MissRestoreReq;
import com.talvotro.welove.rxapi.miss.response.MissYouDetailThirtyResult;
import com.talvotro.welove.rxapi.miss.response.MissYouRestoreChanceResult;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.base.request.RequestExecutor;
import com.talvotro.welove.rxnetwork.model.JsonModel;
import com.talvotro.welove.tokenManager.TPTokenStore;
import com.talvotro.welove.tools.DateUtil;
import com.talvotro.welove.tools.FastClickUtil;
import com.talvotro.welove.tools.KibanaMissYouModel;
import com.talvotro.welove.tools.KibanaUtil;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.TimeZoneUtil;
import com.talvotro.welove.tools.alipay.PayOrderGenerator;
import com.talvotro.welove.user.UserLocalSettings;
import com.talvotro.welove.user.UserSpaceData;
import com.talvotro.welove.version.VersionUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MissYouDialog extends DialogFragment implements ValueSelectListener {
    private static final String TAG = MissYouDialog.class.getSimpleName();
    /**
     * Server time taken from the detail result. Position p in activeData maps to nowTime -
     * dayMillis * (length - p - 1), so the last character is dated nowTime itself.
     */
    private long nowTime;
    private String userData;
    private String loverData;
    /**
     * Holds userData or loverData depending on isSelf. It must be reassigned whenever either of
     * those changes, as refreshData and onToggleClick do, because scrolling, dating and the
     * adapter all read it.
     */
    private String activeData;
    /**
     * true shows and restores the user's own days, false the partner's. Restore requests send it
     * as setToPartner 0 or 1.
     */
    private boolean isSelf = true;
    UserSpaceData.SpaceUser peerUser;
    UserSpaceData.SpaceUser myUser;
    private Activity activity;
    boolean loverMissed;
    /**
     * Set only by selectDate. It is read when the restore button is clicked and again when a paid
     * order is confirmed, so it must still hold the chosen day when the payment result is
     * processed.
     */
    long selectedTime;
    private MissYouDetailThirtyResult detailResult;
    /**
     * Filled by the async restore-chance reply. A value above 0 makes the restore button restore
     * directly; otherwise the button starts a payment. It stays 0 until that reply arrives.
     */
    private int paidChance;

    /**
     * The system builds the dialog again (a turn of the screen, a restored process) with this
     * constructor, which leaves the days and the activity unset; such a dialog closes itself. The
     * cover's miss-you picture opens the days and their restore on the miss-you page.
     */
    public MissYouDialog() {
    }

    public MissYouDialog(Activity activity, MissYouDetailThirtyResult result, boolean loverMissed) {
        this.activity = activity;
        this.detailResult = result;
        this.loverMissed = loverMissed;
        nowTime = result.getNowTime();
        userData = result.getUserData();
        loverData = result.getLoverData();
        // activeData is assigned before buildSignHistory runs, because that method reads the field
        // rather than its argument's strings; here isSelf is still true, so the report uses the
        // user's own string.
        activeData = isSelf ? userData : loverData;
        final String missHistory = buildSignHistory(result);
        // setFullSign reports true whenever the trimmed history is non-empty, and setMissBqDay
        // reports that history's length.
        KibanaUtil.reportMissYouData(KibanaMissYouModel.build()
                .setMissYouBn("exposure")
                .setEl("resign_alert")
                .setLoverId(String.valueOf(UserSpaceData.getInstance().getPeerUserId()))
                .setFullSign(String.valueOf(missHistory.length() > 0))
                .setMissDay(String.valueOf(result.getLastingDays()))
                .setMissBqDay(String.valueOf(missHistory.length()))
        );
    }

    private ViewHolder viewHolder;
    private MissYouDAdapter adapter;
    private LinearLayoutManager layoutManager;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Both users are read before the null check because initHeader and refreshUi read their
        // gender.
        peerUser = UserSpaceData.getInstance().getPeerUser();
        myUser = UserSpaceData.getInstance().getCurUser();
        Dialog dialog = new Dialog(getActivity(), R.style.DialogStyle);
        // A dialog rebuilt by the system has no detail result, so it is dismissed and an empty
        // Dialog is returned without inflating anything.
        if (detailResult == null) {
            dismiss();
            return dialog;
        }
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.miss_you_dialog_layout, null);
        viewHolder = new ViewHolder(view);
        // refreshData must come after the ViewHolder exists, since refreshUi writes to its views;
        // it never touches the adapter, which setupRecycler creates only afterwards.
        refreshData();
        // Async: its reply later sets paidChance and tv3's label, which may land after the user
        // has already tapped a day.
        requestRestoreChance();

        setupRecycler();
        initHeader();
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    private void requestRestoreChance() {
        MissRestoreChanceReq restoreChanceReq = new MissRestoreChanceReq(new ApiSubscriber() {
            @Override
            public void onNext(Object o) {
                handleRestoreChance((MissYouRestoreChanceResult) o);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            // A positive paidChance selects one label and zero or less selects the other, matching
            // the branch that the restore click takes.
            public void handleRestoreChance(MissYouRestoreChanceResult result) {
                paidChance = result.getPaidChance();
                if (paidChance > 0) {
                    viewHolder.tv3.setText("立即补签");
                } else {
                    viewHolder.tv3.setText("3元补签");
                }
            }
        }, activity);
        restoreChanceReq.setUserRestoreData(1);
        restoreChanceReq.setLoverRestoreData(1);
        RequestExecutor.getInstance().submitAsync(restoreChanceReq);
    }

    /**
     * Called after each successful restore. The reply replaces detailResult, refreshData rederives
     * the strings and redraws, and the adapter gets the new active string with the current isSelf.
     * Restore chances are fetched again so paidChance and its label reflect any chance just used.
     */
    private void requestDetail() {
        MissDetailthirtyReq detailthirtyReq = new MissDetailthirtyReq(new ApiSubscriber() {
            @Override
            public void onNext(Object o) {
                handleDetail((MissYouDetailThirtyResult) o);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            public void handleDetail(MissYouDetailThirtyResult result) {
                detailResult = result;
                refreshData();
                adapter.setData(activeData, isSelf, result);
            }
        }, getActivity());
        RequestExecutor.getInstance().submitAsync(detailthirtyReq);
        requestRestoreChance();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A payment result stored in user slot 2501 under WXPAY_RESULT is checked on every resume;
        // handlePayResult removes it, so each stored result is acted on once.
        String payResult = UserLocalSettings.getInstance().getUserString(2501, "WXPAY_RESULT");
        if (payResult != null) {
            handlePayResult(payResult, "WXPAY_RESULT", null);
        }
    }


    private void handlePayResult(String result, String prefKey, String context) {
        QueryOrderCookie orderCookie;

        // result supplies the parsed fields; resultString is read again only to confirm that the
        // key is still present. The key is removed before any parsing, so a later resume cannot
        // replay it even if parsing throws.
        String resultString = UserLocalSettings.getInstance().getUserString(2501, prefKey);
        if (null != resultString) {
            UserLocalSettings.getInstance().removeUserString(2501, prefKey);

            final int resultStatus = PayOrderGenerator.parseResultStatus(result);
            String order_id = PayOrderGenerator.parseValueFromPayResult(result, "out_trade_no");
            int orderId = -1;
            if (order_id != null) {
                // Integer.valueOf throws NumberFormatException when out_trade_no is not a plain
                // integer. When the field is absent, the order query uses -1.
                orderId = Integer.valueOf(order_id);
            }

            String contextParam = PayOrderGenerator.parseValueFromPayResult(result, "context");
            if (contextParam != null) {
                // A context field inside the result overrides the context argument, which onResume
                // passes as null.
                context = contextParam;
            }

            String subjectParam = PayOrderGenerator.parseValueFromPayResult(result, "subject");

            // Only status 9000 leads to an order query. Any other status ends here with the stored
            // key already removed, so nothing is retried.
            if (resultStatus == 9000) {
                ApiClient apiClient = new ApiClient();
                RequestCallback queryOrderCallback = new RequestCallback() {
                    @Override
                    public void onRequestSucceed(BaseReceive baseReceive, final int requestCode, Object requestInfo) {
                        // dateInt holds year, month and day at indexes 0, 1 and 2, as the setters
                        // below use. It is derived from selectedTime when the query returns, not
                        // when the payment was started.
                        final int[] dateInt = DateUtil.getDateInt(selectedTime);
                        PayOrderQueryReceive queryReceive = (PayOrderQueryReceive) baseReceive;
                        final int status = queryReceive.getStatus();
                        // Only order status 2 triggers the restore. onRequestFailed and
                        // onNetworkUnavailable are empty, so a failed query leaves the day
                        // unrestored and shows no message.
                        if (status == 2) {
                            final MissRestoreReq req = new MissRestoreReq(new ApiSubscriber() {
                                @Override
                                public void onNext(Object o) {
                                    handleRestoreResult((JsonModel) o);
                                }

                                public void handleRestoreResult(JsonModel model) {
                                    ResourceUtil.showMsg("补签成功");
                                    requestDetail();
                                }

                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);
                                    ResourceUtil.showMsg("补签失败");
                                }
                            }, activity);
                            req.setOpenId(TPTokenStore.getInstance().getOpenId());
                            req.setYear(dateInt[0]);
                            req.setMonth(dateInt[1]);
                            req.setDate(dateInt[2]);
                            // Built the same way as the paid-chance request in selectDate: 0
                            // restores the user's day and 1 the partner's, and the platform is 1
                            // when the current platform equals "qq", otherwise 7.
                            req.setToPartner(isSelf ? 0 : 1);
                            req.setIsVipChance(0);
                            req.setPlatform("qq".equals(TPTokenStore.getInstance().getCurrentPlatform()) ? 1 : 7);
                            RequestExecutor.getInstance().submitAsync(req);

                        }
                    }

                    @Override
                    public void onRequestFailed(BaseReceive baseReceive, int requestCode, Object requestInfo) {

                    }

                    @Override
                    public void onNetworkUnavailable(int requestCode, int terror, Object requestInfo) {

                    }
                };
                apiClient.setListener(queryOrderCallback);
                orderCookie = new QueryOrderCookie();
                orderCookie.setResultStatus(resultStatus);
                orderCookie.setSubject(subjectParam);
                orderCookie.setContext(context);
                orderCookie.setPayPlatformId(1);
                apiClient.setRequestTag(orderCookie);
                apiClient.queryPayOrder(orderId);
            }
        }
    }

    private void initHeader() {
        // Gender 1 picks one toggle label and any other value picks the other; onToggleClick makes
        // the same choice when switching back to self.
        viewHolder.tvChange.setText(peerUser.getGender() == 1 ? "帮他补签" : "帮她补签");
        ImageLoader.getInstance().getMyAvatar().display(viewHolder.ivMyAvatar);
        ImageLoader.getInstance().getPeerAvatar().display(viewHolder.ivPeerAvatar);
        viewHolder.tvChange.setText(peerUser.getGender() == 1 ? "帮他补签" : "帮她补签");
        // Method references route the four clicks. History and reload-all behave identically: both
        // open MissYouActivity and close the dialog.
        viewHolder.tvChange.setOnClickListener(this::onToggleClick);
        viewHolder.ivClose.setOnClickListener(this::onCloseClick);
        viewHolder.llMissHistory.setOnClickListener(this::onHistoryClick);
        viewHolder.llReloadAll.setOnClickListener(this::onReloadAllClick);
    }


    private void onToggleClick(View v) {
        // FastClickUtil.notFastClick filters rapid repeat taps, keyed by view id.
        if (FastClickUtil.notFastClick(v.getId())) {
            isSelf = !isSelf;
            if (isSelf) {
                viewHolder.tvChange.setText(peerUser.getGender() == 1 ? "帮他补签" : "帮她补签");
                // activeData is swapped before adapter.setData and refreshUi because both read it.
                // The adapter keeps the same detailResult; only the string and the flag change.
                activeData = userData;
                adapter.setData(activeData, isSelf, detailResult);
            } else {
                activeData = loverData;
                viewHolder.tvChange.setText("自己补签");
                adapter.setData(activeData, isSelf, detailResult);
            }
            refreshUi();
        }
    }

    private void onCloseClick(View v) {
        dismiss();
    }

    private void onHistoryClick(View v) {
        Intent intent = new Intent(activity, MissYouActivity.class);
        // Passes loverMissed on to MissYouActivity and then closes the dialog.
        intent.putExtra("lover_missed", loverMissed);
        startActivity(intent);
        dismiss();
    }

    private void onReloadAllClick(View v) {
        Intent intent = new Intent(activity, MissYouActivity.class);
        intent.putExtra("lover_missed", loverMissed);
        startActivity(intent);
        dismiss();
    }

    private void refreshData() {
        // Rederives all strings from detailResult but keeps the current isSelf, so a refetch made
        // while viewing the partner keeps showing the partner.
        nowTime = detailResult.getNowTime();
        userData = detailResult.getUserData();
        loverData = detailResult.getLoverData();
        activeData = isSelf ? userData : loverData;
        Log.e("dev", "data1" + userData);
        Log.e("dev", "data2" + loverData);
        refreshUi();
    }


    private void setupRecycler() {
        layoutManager = new LinearLayoutManager(viewHolder.rvReloadDate.getContext(), LinearLayoutManager.HORIZONTAL, false);
        viewHolder.rvReloadDate.setLayoutManager(layoutManager);
        adapter = new MissYouDAdapter();
        adapter.setListener(this);
        // The adapter starts with isSelf true, matching the field's initial value. Tapping a day
        // calls back into onValueSelected, which arms the restore button.
        adapter.setData(activeData, true, detailResult);
        // The first scroll is posted with a 500 ms delay on the current thread's Handler, so it
        // runs only after setAdapter below has executed.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollToLatest();
            }
        }, 500);
        viewHolder.rvReloadDate.setAdapter(adapter);
        viewHolder.rvReloadDate.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int position = layoutManager.findFirstVisibleItemPosition();
                // Maps the first visible position to its date, only to show that month. This local
                // selectedTime hides the field, so scrolling never changes the day to restore.
                // Example: length 30 and position 25 give nowTime - 4 dayMillis.
                long selectedTime = nowTime - MissYouDAdapter.dayMillis * (activeData.length() - position - 1);
                viewHolder.tvMonth.setText(String.format(ResourceUtil.getStr(R.string.str_how_many_month), DateUtil.getDateMouth(selectedTime)));

            }
        });

    }

    private void scrollToLatest() {
        // Scrolls three items past the last '0' so the most recent miss is in view; if that would
        // pass the end, or there is no '0', it scrolls to the length. Example: length 30 with the
        // last '0' at 10 scrolls to 13; at 28, 31 exceeds 30, so it scrolls to 30.
        int index = activeData.lastIndexOf("0");
        if (index >= 0 && index + 3 <= activeData.length()) {
            viewHolder.rvReloadDate.smoothScrollToPosition(index + 3);
        } else {
            viewHolder.rvReloadDate.smoothScrollToPosition(activeData.length());
        }
    }

    private void refreshUi() {
        scrollToLatest();
        // missHistory runs newest first, so list holds reversed indexes of the most recent run of
        // misses, ordered from newest to oldest.
        final String missHistory = buildSignHistory(detailResult);
        final List<Integer> list = findMissedIndexes(missHistory);
        final StringBuilder sb = new StringBuilder();
        viewHolder.tvMissMeCount.setText(String.valueOf(detailResult.getLastingDays()));

        // Both counts and colours are set whatever isSelf is. Gender 1 takes color_3391fa and any
        // other gender takes color_f74869.
        viewHolder.tvMissMeCount.setTextColor(ResourceUtil.getColor(myUser.getGender() == 1 ? R.color.color_3391fa : R.color.color_f74869));

        viewHolder.tvMissPeerCount.setText(String.valueOf(detailResult.getLoverLastingDays()));
        viewHolder.tvMissPeerCount.setTextColor(ResourceUtil.getColor(peerUser.getGender() == 1 ? R.color.color_3391fa : R.color.color_f74869));


        if (list.size() > 0) {
            sb.append("断签");
            // Converts reversed indexes back to positions in activeData, so the last list entry
            // gives the oldest day. Example: length 30 and list [1, 2] give start 27 and end 28,
            // dated nowTime - 2 and nowTime - 1 dayMillis.
            int start = (activeData.length() - 1) - list.get(list.size() - 1);
            int end = (activeData.length() - 1) - list.get(0);
            String startTime = DateUtil.formatTime(new Date(nowTime - MissYouDAdapter.dayMillis * (activeData.length() - start - 1)), 3, TimeZoneUtil.getClientTimeZone());
            String endTime = DateUtil.formatTime(new Date(nowTime - MissYouDAdapter.dayMillis * (activeData.length() - end - 1)), 3, TimeZoneUtil.getClientTimeZone());
            // A single missed day prints one date; a longer run prints start-end.
            if (start == end) {
                sb.append(startTime);
            } else {
                sb.append(startTime + "-" + endTime);
            }
            viewHolder.cvReloadBtn.setCardBackgroundColor(ResourceUtil.getColor(R.color.color_ffd345));
            viewHolder.rlReload.setVisibility(View.VISIBLE);
            viewHolder.tvIKnow.setVisibility(View.GONE);
            viewHolder.ivIsBreak.setImageResource(R.drawable.miss_you_break);
            viewHolder.llReloadAll.setVisibility(View.VISIBLE);
            viewHolder.llMissHistory.setVisibility(View.GONE);
            // The day count comes from userRestoreAll or loverRestoreAll, matching whose string is
            // shown.
            viewHolder.tvCanReloadDay.setText(String.format(ResourceUtil.getStr(R.string.str_how_many_day), isSelf ? detailResult.getUserRestoreAll() : detailResult.getLoverRestoreAll()));
        } else {
            sb.append("恭喜你,暂无断签");
            viewHolder.cvReloadBtn.setCardBackgroundColor(ResourceUtil.getColor(R.color.color_f74869));
            viewHolder.rlReload.setVisibility(View.GONE);
            viewHolder.tvIKnow.setVisibility(View.VISIBLE);
            // The listener is attached only on this branch, where tvIKnow is visible.
            viewHolder.tvIKnow.setOnClickListener(this::onKnowClick);
            viewHolder.ivIsBreak.setImageResource(R.drawable.miss_you_ok);
            viewHolder.llReloadAll.setVisibility(View.GONE);
            viewHolder.llMissHistory.setVisibility(View.VISIBLE);
        }
        viewHolder.tvCanReload.setText(sb.toString());
        // Default date for the restore label: the last '0' in activeData, stepped back one when it
        // is the final day. Example: length 30 with the last '0' at 29 gives 28, dated nowTime - 1
        // dayMillis. With no '0' the index stays -1, which dates it nowTime - 30 dayMillis.
        int index = activeData.lastIndexOf("0");
        if (index == activeData.length() - 1) {
            index = index - 1;
        }
        viewHolder.tvReloadDate.setText(DateUtil.formatTime(new Date(nowTime - MissYouDAdapter.dayMillis * (activeData.length() - index - 1)), 3, TimeZoneUtil.getClientTimeZone()));


    }


    private void onKnowClick(View v) {
        dismiss();
    }

    /**
     * The dates in the string run from oldest to newest; the returned string runs newest first.
     * For accounts younger than 30 days it keeps lastingDays-1 characters, so 10 days gives 9
     * characters (none on the pairing day, day 0).
     */
    private String buildSignHistory(MissYouDetailThirtyResult result) {
        long registerDate = DateUtil.parseTime(result.getCreateDate(), "yyyy-MM-dd", TimeZoneUtil.getServerTimeZone()).getTime();
        long lastingDays = (result.getNowTime() - registerDate) / (VersionUtil.checkInterval);
        String missHistory = TextUtils.getReverse(activeData, 0, activeData.length()).toString();
        if (lastingDays < 30) {
            missHistory = missHistory.substring(0, Math.max(0, (int) lastingDays - 1));
        }
        return missHistory;
    }

    /**
     * Returns the indexes of the first run of consecutive '0's, scanning left to right; a gap of
     * more than one stops the scan. Trace for "1001011": indexes 1 and 2 are added, then the '0'
     * at 4 is more than one past 2, so [1, 2] is returned. An empty string or one without '0'
     * gives an empty list.
     */
    public static List<Integer> findMissedIndexes(String missHistory) {
        List<Integer> list = new ArrayList<Integer>();
        int startIndex = 0;
        while (missHistory.indexOf("0") != -1) {
            final int targetIndex = missHistory.indexOf("0") + 1;
            String sub = missHistory.substring(0, targetIndex);
            // startIndex counts the characters consumed so far, so startIndex - 1 is the '0'
            // position in the caller's string even though missHistory is shortened on each pass.
            startIndex = startIndex + sub.length();
            if (list.size() > 0 && (startIndex - 1) - list.get(list.size() - 1) > 1) {
                return list;
            } else {
                list.add(startIndex - 1);
            }
            missHistory = missHistory.substring(targetIndex);
        }

        return list;
    }


    public void showDialog(FragmentManager manager) {
        super.show(manager, TAG);

    }


    @Override
    public void onValueSelected(int position) {
        selectDate(position);
    }

    private void selectDate(final int position) {
        // Negative positions are ignored. Each call replaces rlReload's click listener, so the
        // button always acts on the latest selection; until a day is tapped, this class sets no
        // listener on rlReload.
        if (position >= 0) {
            selectedTime = nowTime - MissYouDAdapter.dayMillis * (activeData.length() - position - 1);
            viewHolder.tvReloadDate.setText(DateUtil.formatTime(new Date(selectedTime), 3, TimeZoneUtil.getClientTimeZone()));
            viewHolder.rlReload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    KibanaUtil.reportMissYouData(KibanaMissYouModel.build()
                            .setMissYouBn("click")
                            .setEl("buy_resign_btn")
                            .setIsOwn(String.valueOf(isSelf))
                    );
                    final int[] dateInt = DateUtil.getDateInt(selectedTime);
                    // Decided at click time from the last restore-chance reply. If that reply has
                    // not arrived, paidChance is 0 and the payment branch is taken.
                    if (paidChance > 0) {
                        final MissRestoreReq req = new MissRestoreReq(new ApiSubscriber() {
                            @Override
                            public void onNext(Object o) {
                                handleRestoreResult((JsonModel) o);
                            }

                            public void handleRestoreResult(JsonModel model) {
                                ResourceUtil.showMsg("补签成功");
                                requestDetail();
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                ResourceUtil.showMsg("补签失败");
                            }
                        }, activity);
                        req.setOpenId(TPTokenStore.getInstance().getOpenId());
                        req.setYear(dateInt[0]);
                        req.setMonth(dateInt[1]);
                        req.setDate(dateInt[2]);
                        req.setToPartner(isSelf ? 0 : 1);
                        req.setIsVipChance(0);
                        req.setPlatform("qq".equals(TPTokenStore.getInstance().getCurrentPlatform()) ? 1 : 7);
                        RequestExecutor.getInstance().submitAsync(req);
                    } else {
                        // Asks the server to sign an order for goods 2501, then opens the payment
                        // through the WeChat SDK with the signed fields. Nothing here waits for
                        // the outcome; the dialog reacts only to a result stored under
                        // WXPAY_RESULT when it resumes.
                        WXPayOrderSignSend wxSignSend = new WXPayOrderSignSend();
                        wxSignSend.setGoodsId(2501);
                        wxSignSend.setWxAppId("YOUR_WECHAT_APP_ID");

                        NetworkClient networkClient = NetworkClient.getInstance(AppContextHolder.getInstance().getContext());
                        networkClient.sendRequest(wxSignSend, WeixinPayOrderSignReceive.class, new NetworkClient.HttpCallback() {
                            @Override
                            public void onHttpRequestSuccess(BaseReceive baseReceive) {
                                WeixinPayOrderSignReceive receive = (WeixinPayOrderSignReceive) baseReceive;
                                IWXAPI msgApi = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID");
                                PayReq req = new PayReq();

                                req.appId = "YOUR_WECHAT_APP_ID";
                                req.partnerId = receive.getPartnerid();
                                req.prepayId = receive.getPrepayid();
                                req.nonceStr = receive.getNoncestr();
                                req.timeStamp = String.valueOf(receive.getTimestamp());
                                req.packageValue = receive.getSignPackage();
                                req.sign = receive.getSign();

                                // extData packs the order id, context 2501 and the goods name into
                                // one quoted string sent with the pay request.
                                req.extData = "result={order_id=\"" + receive.getOrderId()
                                        + "\"&context=\"" + 2501
                                        + "\"&subject=\"" + receive.getGoodsName() + "\"}";
                                msgApi.sendReq(req);
                            }

                            @Override
                            public void onHttpRequestFailed(RequestInfo requestInfo) {
                                // On failure, the request's tag is shown as the message.
                                ResourceUtil.showMsg(requestInfo.getTag());
                            }
                        });
                    }

                }
            });
        }
    }


    /**
     * Filled by ButterKnife.bind from the inflated layout. Every annotated id must exist there
     * with a matching view type, or binding throws before the dialog can show.
     */
    static class ViewHolder {
        @BindView(R.id.iv_my_avatar)
        ImageView ivMyAvatar;
        @BindView(R.id.tv_miss_peer)
        TextView tvMissPeer;
        @BindView(R.id.tv_miss_me_count)
        TextView tvMissMeCount;
        @BindView(R.id.ll_me)
        LinearLayout llMe;
        @BindView(R.id.iv_peer_avatar)
        ImageView ivPeerAvatar;
        @BindView(R.id.tv_miss_me)
        TextView tvMissMe;
        @BindView(R.id.tv_miss_peer_count)
        TextView tvMissPeerCount;
        @BindView(R.id.ll_peer)
        LinearLayout llPeer;
        @BindView(R.id.tv_change)
        TextView tvChange;
        @BindView(R.id.cv_avatar)
        CardView cvAvatar;
        @BindView(R.id.iv_is_break)
        ImageView ivIsBreak;
        @BindView(R.id.tv_can_reload)
        TextView tvCanReload;
        @BindView(R.id.rl_title)
        RelativeLayout rlTitle;
        @BindView(R.id.tv_month)
        TextView tvMonth;
        @BindView(R.id.rv_reload_date)
        RecyclerView rvReloadDate;
        @BindView(R.id.tv_3)
        TextView tv3;
        @BindView(R.id.tv_reload_date)
        TextView tvReloadDate;
        @BindView(R.id.rl_reload)
        RelativeLayout rlReload;
        @BindView(R.id.tv_i_know)
        TextView tvIKnow;
        @BindView(R.id.cv_reload_btn)
        CardView cvReloadBtn;
        @BindView(R.id.tv_can_reload_day)
        TextView tvCanReloadDay;
        @BindView(R.id.ll_reload_all)
        LinearLayout llReloadAll;
        @BindView(R.id.ll_miss_history)
        LinearLayout llMissHistory;
        @BindView(R.id.cv_miss_you)
        CardView cvMissYou;
        @BindView(R.id.iv_close)
        ImageView ivClose;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
