/*
 * Shows the user's check-in cards and a set of recommended cards as one list, loads them with a
 * server request, and keeps the list in step with local changes. The CheckinResult received by
 * dataCallback is the model for everything shown. buildCardList flattens it into cardList rows for
 * CheckInAdapter, and each later change (a punch, a detail-screen result, a card added from a
 * recommendation) edits that model and rebuilds the rows. A punch marks the card before the
 * request is sent and is undone if the request fails. Some streak counts open a share dialog whose
 * image buildShareImage composes.
 */
package com.talvotro.welove.checkin.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.talvotro.welove.R;
import com.talvotro.welove.checkin.CheckInDetailActivity;
import com.talvotro.welove.checkin.CheckInHomeActivity;
import com.talvotro.welove.checkin.CheckInRecommendActivity;
import com.talvotro.welove.checkin.CheckInSurveyActivity;
import com.talvotro.welove.checkin.adapter.CheckInAdapter;
import com.talvotro.welove.checkin.adapter.CheckInCardItem;
import com.talvotro.welove.dialog.SharePlatformDialog;
import com.talvotro.welove.rxapi.checkin.model.RecommendCard;
import com.talvotro.welove.rxapi.checkin.model.UserCheckCard;
import com.talvotro.welove.rxapi.checkin.request.CheckPunchCreateReq;
import com.talvotro.welove.rxapi.checkin.request.CheckPunchReq;
import com.talvotro.welove.rxapi.checkin.request.CheckinGetDataReq;
import com.talvotro.welove.rxapi.checkin.response.CheckPunchCreateResult;
import com.talvotro.welove.rxapi.checkin.response.CheckinResult;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.base.error2.AccountErrorHandler;
import com.talvotro.welove.rxnetwork.base.error2.ErrorDispatcher;
import com.talvotro.welove.rxnetwork.base.error2.ToastErrorHandler;
import com.talvotro.welove.rxnetwork.base.request.RequestExecutor;
import com.talvotro.welove.rxnetwork.model.JsonModel;
import com.talvotro.welove.shareV2.ShareConfig;
import com.talvotro.welove.shareV2.ShareManager;
import com.talvotro.welove.tools.BitmapUtil;
import com.talvotro.welove.tools.DensityUtil;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.ScreenShotUtil;
import com.talvotro.welove.user.UserLocalSettings;
import com.talvotro.welove.views.loading.SimpleProgressDialog;
import com.talvotro.welove.views.loading.WeloveLoadingView;
import com.talvotro.welove.views.xrecyclerview.WeloveXRecyclerView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Also acts as the loading view's listener, so the loading view's reload and content callbacks
 * arrive here.
 */
public class MyCheckInFragment extends Fragment implements WeloveLoadingView.LoadingViewListener{

    private WeloveXRecyclerView recyclerView;
    private CheckInAdapter adapter;
    private WeloveLoadingView loadingView;
    /**
     * The model that all rows are built from. It stays null until the first load succeeds, and
     * every list-building method reads it without a null check.
     */
    private CheckinResult checkinResult;
    /**
     * refreshList clears and refills this list in place and then notifies the adapter. The adapter
     * is given this list when it is first created.
     */
    private ArrayList<CheckInCardItem> cardList = new ArrayList<CheckInCardItem>();
    /**
     * Set when a card's punch button is clicked. It is read again inside that request's callbacks.
     */
    private UserCheckCard selectedUserCard;
    /**
     * Set when a recommended card is clicked. punchCreateCallback later turns it into a user card.
     */
    private RecommendCard selectedRecommendCard;
    private SimpleProgressDialog progressDialog;
    /**
     * Set by buildShareImage from the template bitmap. The share-platform callbacks read it
     * afterwards to size the image they send.
     */
    private int shareImageWidth;
    private int shareImageHeight;

    /**
     * Stays null when the host activity does not implement PeerStatusListener. In that case the
     * peer status refresh after loading is skipped.
     */
    private PeerStatusListener peerStatusListener;

    public CheckinResult getCheckinResult() {
        return checkinResult;
    }

    public void setCheckinResult(CheckinResult checkinResult) {
        this.checkinResult = checkinResult;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (activity instanceof PeerStatusListener) {
            peerStatusListener = (PeerStatusListener)activity;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ab_my_checkin_layout, container, false);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The views are looked up here rather than in onCreateView, so getView() already returns
        // the inflated layout.
        recyclerView = (WeloveXRecyclerView)(getView().findViewById(R.id.ab_my_checkin_recycler_view));

        loadingView = (WeloveLoadingView) getView().findViewById(R.id.welove_loading_view);
        loadingView.setListener(this);
        // The request is sent only after the loading view's listener is set, because showLoading
        // inside requestData uses loadingView.
        requestData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        
        // Clearing the listener means the loading view no longer calls back into this fragment
        // once it is destroyed.
        if (null != loadingView) {
            loadingView.stopTimer();
            loadingView.setListener(null);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 700 is the one onCheckClick uses to start CheckInDetailActivity. Results
        // with other codes are ignored.
        if (requestCode == 700) {
            if (resultCode == 101) {
                // Missing extras fall back to 0 or false. An id of 0 therefore updates only a card
                // whose id is 0.
                long userCardId = data.getLongExtra("CHECK_CARD_ID", 0);
                boolean isStatusChange = data.getBooleanExtra("CHECK_CARD_STATUS_CHANGE", false);
                int userIconId = data.getIntExtra("CHECK_CARD_ICON_ID", 0);
                int shared = data.getIntExtra("CHECK_CARD_SHARED", 0);
                for (UserCheckCard card : checkinResult.getUserCards()) {
                    if (card.getUserCardId() == userCardId) {
                        // Only a status change raises the total punched count and the card's
                        // streak and sum. The icon and shared flag are copied in every case.
                        if (isStatusChange) {
                            checkinResult.setPunched(checkinResult.getPunched() + 1);
                            card.setIsPunched(1);
                            card.setDurationNum(card.getDurationNum() + 1);
                            card.setPunchSum(card.getPunchSum() + 1);
                        }
                        card.setIconFlag(userIconId);
                        card.setShared(shared);
                        break;
                    }
                }

                refreshList();
            } else if (resultCode == 100) {
                long userCardId = data.getLongExtra("CHECK_CARD_ID", 0);
                boolean isStatusChange = data.getBooleanExtra("CHECK_CARD_STATUS_CHANGE", false);
                // The total card count drops as soon as this result arrives, even before the
                // matching card is found.
                checkinResult.setCardSum(checkinResult.getCardSum() - 1);
                List<UserCheckCard> cards = checkinResult.getUserCards();
                for (UserCheckCard card : cards) {
                    if (card.getUserCardId() == userCardId) {
                        // When the card was punched and its status did not change in the detail
                        // screen, the total punched count is lowered to match its removal.
                        if (!isStatusChange) {
                            if (card.getIsPunched() == 1) {
                                checkinResult.setPunched(checkinResult.getPunched() - 1);
                            }
                        }
                        // The loop breaks straight after removing the card, so the for-each
                        // iterator is never advanced over the changed list.
                        cards.remove(card);
                        break;
                    }
                }

                refreshList();
            }

        }
    }

    private void requestData() {
        showLoading();
        // The cast requires the host activity to be an RxAppCompatActivity. The response arrives
        // in dataCallback.
        CheckinGetDataReq checkinGetDataReq = new CheckinGetDataReq(dataCallback, (RxAppCompatActivity)getActivity());
        RequestExecutor.getInstance().submit(checkinGetDataReq);
    }

    private void setupRecyclerView() {
        // The adapter is created here, only after data has arrived. refreshList and the punch
        // callbacks depend on it, so they must not run before the first successful load.
        final LinearLayoutManager layoutManager = new LinearLayoutManager(recyclerView.getContext(), OrientationHelper.VERTICAL, false);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setPullRefreshEnabled(false);

        // Rows are appended to cardList, which refreshList clears before its own rebuilds.
        buildCardList();
        adapter = new CheckInAdapter(getActivity(), cardList);
        recyclerView.setAdapter(adapter);

        adapter.setCheckInListener(new CheckInAdapter.CheckInClickListener() {
            @Override
            public void onUrgeClick(final int position) {
                // Position indexes cardList, so this must be a row that wraps a user card.
                selectedUserCard = cardList.get(position).getCheckCard();
                markCardPunched(selectedUserCard, position);
                // This local reference keeps the card for this request. onError then rolls back
                // the same card even if selectedUserCard is changed by a later click.
                final UserCheckCard punchedCard = selectedUserCard;
                CheckPunchReq checkPunchReq = new CheckPunchReq(new ApiSubscriber(){
                    @Override
                    public void onNext(Object o) {
                        JsonModel resut = (JsonModel) o;
                        handlePunchResponse(resut);
                    }

                    private void handlePunchResponse(JsonModel resut) {
                        // Only the total is raised here. markCardPunched has already raised the
                        // card's own counters.
                        checkinResult.setPunched(checkinResult.getPunched() + 1);
                        cardList.clear();
                        buildCardList();
                        adapter.notifyDataSetChanged();

                        // The streak checked here already includes this punch. For example, a
                        // streak of 29 becomes 30 in markCardPunched, 30 is in the lucky list, and
                        // the share dialog opens.
                        if (isLuckyPunchCount(selectedUserCard.getDurationNum())) {
                            shareCheckInStreak(25005, selectedUserCard.getText(), selectedUserCard.getDurationNum());
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // The card was already marked punched locally. That mark and the raised
                        // counters are undone before the rebuild redraws the list.
                        super.onError(throwable);
                        punchedCard.setIsPunched(0);
                        punchedCard.setDurationNum(punchedCard.getDurationNum() - 1);
                        punchedCard.setPunchSum(punchedCard.getPunchSum() - 1);
                        //打卡失败刷新列表
                        refreshList();
                        // Errors go to the account handler first, and the toast handler is its
                        // fallback.
                        ErrorDispatcher errorDispatcher = new ErrorDispatcher();
                        AccountErrorHandler accountErrorHandler = new AccountErrorHandler(getActivity());
                        ToastErrorHandler toastErrorHandler = new ToastErrorHandler(ResourceUtil.getStr(R.string.get_data_failed));
                        errorDispatcher.addHandler(accountErrorHandler);
                        accountErrorHandler.setFallbackHandler(toastErrorHandler);
                        errorDispatcher.dispatch(throwable);
                    }
                }, (RxAppCompatActivity)getActivity());
                // The request is submitted after the card has been marked locally. The server
                // response only confirms or rolls back that mark.
                checkPunchReq.setUserCardId(selectedUserCard.getUserCardId());
                RequestExecutor.getInstance().submit(checkPunchReq);
            }
            @Override
            public void onCheckClick(final int position) {
                UserCheckCard userCard = cardList.get(position).getCheckCard();
                Intent intent = new Intent(getActivity(), CheckInDetailActivity.class);
                Bundle data = new Bundle();
                data.putSerializable("CHECK_CARD", userCard);
                intent.putExtras(data);
                // Its result comes back through onActivityResult with request code 700.
                startActivityForResult(intent, 700);
            }
        });
        adapter.setRecommendListener(new CheckInAdapter.RecommendClickListener() {
            @Override
            public void onRecommendClick(final int position) {
                // The progress dialog stays up until punchCreateCallback hides it.
                showProgressDialog();
                selectedRecommendCard = cardList.get(position).getRecommendCard();
                CheckPunchCreateReq req = new CheckPunchCreateReq(punchCreateCallback, (RxAppCompatActivity)getActivity());
                req.setAddOrCreate(0);
                // The recommendation's base id is sent as a string.
                req.setBaseId(String.valueOf(selectedRecommendCard.getBaseId()));
                RequestExecutor.getInstance().submit(req);
            }
        });
    }
    /**
     * Handles the data request from requestData. Depending on the result, it either builds the
     * list or replaces the host activity with another screen.
     */
    ApiSubscriber dataCallback = new ApiSubscriber() {
        @Override
        public void onNext(Object o) {
            CheckinResult result = (CheckinResult)o;
            handleCheckinResult(result);
        }

        private void handleCheckinResult(CheckinResult result) {
            loadingView.hideLoading();
            checkinResult = result;
            if (result.getCardSum() > 0) {
                // A static flag on CheckInHomeActivity. invalidateOptionsMenu makes the host
                // rebuild its menu so the flag takes effect.
                CheckInHomeActivity.sortMenuVisible = true;
                if (null != getActivity()) {
                    getActivity().invalidateOptionsMenu();
                }
            }
            // A status of 0 sends the user to CheckInSurveyActivity and finishes the host.
            if (result.getDisStatus() != 0) {
                // With no cards, and with the local show-recommend setting off,
                // CheckInRecommendActivity replaces the host. In every other nonzero-status case
                // the list is built.
                if (!UserLocalSettings.getInstance().isCheckinShowRecommend() && result.getCardSum() <= 0) {
                    if (null != getActivity()) {
                        getActivity().startActivity(new Intent(getActivity(), CheckInRecommendActivity.class));
                        getActivity().finish();
                    }
                } else {
                    setupRecyclerView();
                    if (null != peerStatusListener) {
                        // The partner's punched count and card count are passed to the host.
                        peerStatusListener.refreshPeerStatus(result.getLoverPunched(), result.getLoverCardSum());
                    }
                }
            } else {
                if (null != getActivity()) {
                    getActivity().startActivity(new Intent(getActivity(), CheckInSurveyActivity.class));
                    getActivity().finish();
                }
            }
        }

        @Override
        public void onError(Throwable throwable) {
            super.onError(throwable);
            ErrorDispatcher errorDispatcher = new ErrorDispatcher();
            AccountErrorHandler accountErrorHandler = new AccountErrorHandler(getActivity());
            ToastErrorHandler toastErrorHandler = new ToastErrorHandler(ResourceUtil.getStr(R.string.get_data_failed));
            errorDispatcher.addHandler(accountErrorHandler);
            accountErrorHandler.setFallbackHandler(toastErrorHandler);
            errorDispatcher.dispatch(throwable);
        }
    };
    /**
     * Handles the request that creates a user card from a recommended card.
     */
    ApiSubscriber punchCreateCallback = new ApiSubscriber() {
        @Override
        public void onNext(Object o) {
            CheckPunchCreateResult result = (CheckPunchCreateResult)o;
            handlePunchCreateResult(result);
        }

        private void handlePunchCreateResult(CheckPunchCreateResult result) {
            hideProgressDialog();
            // Only the first returned id is used. The list is read as having at least one entry.
            long userCardId = result.getUserCardIds().get(0);
            // selectedRecommendCard is the card clicked when this request was made.
            addCardFromRecommend(selectedRecommendCard,userCardId);
        }
    };

    /**
     * A streak counts as lucky when it is a multiple of 100 or is one of the listed values. For
     * example, 200 and 520 return true and 55 returns false. A streak of 0 also returns true,
     * because 0 % 100 is 0.
     */
    private boolean isLuckyPunchCount(int durationNum) {

        if (durationNum%100 == 0) {
            return true;
        } else {
            int[] luckList = {10, 30, 520, 555, 666, 777, 888, 1314};
            for (int n : luckList) {
                if (n == durationNum) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Opens CheckinShareDialog with a share message built from the card text and streak. When the
     * user confirms, it composes the share image and opens a platform chooser that sends that
     * image.
     */
    public void shareCheckInStreak(int actionCode, String text, int punchCount) {
        String punchStr;
        // Action code 25004 uses one pair of count strings and any other code uses the second
        // pair. This fragment itself calls the method with 25005.
        if (actionCode == 25004) {
            punchStr = ResourceUtil.getStr(R.string.checkin_lasting_punch1) + punchCount + ResourceUtil.getStr(R.string.checkin_lasting_punch_times);
        } else {
            punchStr = ResourceUtil.getStr(R.string.checkin_lasting_punch2) + punchCount + ResourceUtil.getStr(R.string.checkin_lasting_punch_time);
        }
        // The message joins the opening string, the card text, the count phrase and the Weibo wap
        // URL from ShareConfig, in that order.
        String shareName = ResourceUtil.getStr(R.string.checkin_weibo_share_begin) + text
                + punchStr + ShareConfig.getWeiboWapUrl();
        CheckinShareDialog dailog = new CheckinShareDialog();
        dailog.setActionCode(actionCode);
        dailog.setText(text);
        dailog.setPunchCount(punchCount);
        dailog.setShareName(shareName);
        dailog.setListener(new CheckinShareDialog.ShareListener() {
            @Override
            public void onShare(Bitmap bitmap, String shareMsg) {
                // fileName is null when buildShareImage could not get a storage file. It is passed
                // on to the share calls as it is.
                final String fileName = buildShareImage(bitmap);
                final String text = shareMsg;
                SharePlatformDialog dialog = new SharePlatformDialog();
                dialog.setShareType(8);
                dialog.setListener(new SharePlatformDialog.ShareDialogListener(){
                    @Override
                    public void onShareDialogItem(int resId, Object tag) {
                        // The chooser reports items 1, 2 and 3. Any other value shares nothing.
                        switch (resId) {
                            case 1:
                                // The width and height passed are half of the template size stored
                                // by buildShareImage.
                                ShareManager.getInstance().shareImageToWechat(fileName,
                                        shareImageWidth / 2, shareImageHeight / 2,
                                        "200", 18,
                                        Bitmap.CompressFormat.JPEG);
                                break;
                            case 2:
                                ShareManager.getInstance().shareImageToWechatFriend(fileName,
                                        shareImageWidth/2, shareImageWidth/2,
                                        "201", 18,
                                        Bitmap.CompressFormat.JPEG);
                                break;
                            case 3:
                                String newText = text;
                                ShareManager.getInstance().shareTextToWeibo(getActivity(), newText, fileName,
                                        "202", 18);
                                break;
                        }
                    }
                });
                dialog.showDialog(getFragmentManager());
            }
        });
        dailog.showIn(getFragmentManager());
    }

    /**
     * Draws the given bitmap onto a copy of the share template, writes the result as a JPEG file,
     * and returns that file's path.
     */
    public String buildShareImage(Bitmap bitmap) {
        // The decoded resource is copied as a mutable ARGB_8888 bitmap, because a Canvas can only
        // draw into a mutable bitmap.
        Bitmap sharedPic = BitmapFactory.decodeResource(getResources(), R.drawable.ab_checkin_share_pic).copy(Bitmap.Config.ARGB_8888, true);
        shareImageWidth = sharedPic.getWidth();
        shareImageHeight = sharedPic.getHeight();
        Canvas canvas = new Canvas(sharedPic);
        Bitmap modified = BitmapUtil.scaleBitmap(bitmap, 0.7f, 0.7f);
        // The picture is scaled to 70% and centred horizontally, 35dp from the top. For example,
        // with a 1080px template and a 700px scaled image, x is (1080 - 700) / 2 = 190.
        canvas.drawBitmap(modified, (shareImageWidth - modified.getWidth())/2, DensityUtil.dip2px(35), new Paint());
        File imgFile = ScreenShotUtil.getImageFileStoreDir(getContext(), "checkin_lasting_share.jpg");
        if (null != imgFile) {
            try {
                // Written at JPEG quality 100. If the file cannot be opened, the error is only
                // logged.
                sharedPic.compress(Bitmap.CompressFormat.JPEG, 100, new FileOutputStream(imgFile));
            } catch (FileNotFoundException e) {
                Log.e("MyCheckInFragment", "", e);
            }
        }

        // The path is returned whenever a file was obtained, even if writing to it failed.
        return null != imgFile ? imgFile.getAbsolutePath() : null;
    }


    /**
     * Builds the rows in order: a header or an empty-state row, the user cards, then the
     * recommendations if there are any, and finally one tail row. For example, two user cards and
     * one recommendation give 0,1,2,3,2,1,0,1,5,1,6.
     */
    private ArrayList<CheckInCardItem> buildCardList() {
        int cardSum = checkinResult.getCardSum();
        // With no cards, a single type 4 row carrying the empty text takes the place of the user
        // section.
        if (cardSum == 0) {
            CheckInCardItem emptyItem = new CheckInCardItem();
            emptyItem.setType(4);
            emptyItem.setText(ResourceUtil.getStr(R.string.checkin_no_check_card_str));
            cardList.add(emptyItem);
        } else {
            CheckInCardItem meItem = new CheckInCardItem();
            // The header shows punched over total. For example, 2 punched out of 5 cards reads
            // "(2/5)" after the label.
            meItem.setText(ResourceUtil.getStr(R.string.checkin_me_str) + "(" + checkinResult.getPunched() + "/" + cardSum + ")");
            meItem.setType(0);
            cardList.add(meItem);
            addMeCards(cardList);
        }

        List<RecommendCard> recommendCards = checkinResult.getRecommendCards();
        if (null != recommendCards && recommendCards.size() > 0) {
            CheckInCardItem recommendItem = new CheckInCardItem();
            recommendItem.setText(ResourceUtil.getStr(R.string.checkin_recommend_title));
            recommendItem.setType(0);
            cardList.add(recommendItem);
            addRecommendCards(cardList);
        }


        // The type 6 row is added in every case, so the list is never empty.
        CheckInCardItem tailItem = new CheckInCardItem();
        tailItem.setType(6);
        cardList.add(tailItem);

        // Returns cardList itself. The callers in this class ignore the return value.
        return cardList;
    }

    /**
     * Adds a type 1 row, then each user card as a type 2 row followed by a type 3 row.
     */
    private void addMeCards(ArrayList<CheckInCardItem> cardList) {
        CheckInCardItem divider1Item = new CheckInCardItem();
        divider1Item.setType(1);
        cardList.add(divider1Item);
        for (UserCheckCard card : checkinResult.getUserCards()) {
            CheckInCardItem item = new CheckInCardItem();
            item.setType(2);
            item.setCheckCard(card);
            cardList.add(item);

            CheckInCardItem divider2Item = new CheckInCardItem();
            divider2Item.setType(3);
            cardList.add(divider2Item);
        }
        // The final type 3 row becomes type 1, so each section ends as it begins. For example,
        // [1,2,3,2,3] becomes [1,2,3,2,1]. With no cards, the last row is the opening type 1 row
        // and is unchanged.
        cardList.get(cardList.size() - 1).setType(1);
    }

    /**
     * Same pattern as addMeCards, but each recommended card becomes a type 5 row.
     */
    private void addRecommendCards(ArrayList<CheckInCardItem> cardList) {
        CheckInCardItem divider1Item = new CheckInCardItem();
        divider1Item.setType(1);
        cardList.add(divider1Item);
        for (RecommendCard card : checkinResult.getRecommendCards()) {
            CheckInCardItem item = new CheckInCardItem();
            item.setType(5);
            item.setRecommendCard(card);
            cardList.add(item);

            CheckInCardItem divider2Item = new CheckInCardItem();
            divider2Item.setType(3);
            cardList.add(divider2Item);
        }
        cardList.get(cardList.size() - 1).setType(1);
    }

    /**
     * Turns a recommended card into a user card with the new server id, icon and text, and sets
     * its shared flag to 1.
     */
    private void addCardFromRecommend(RecommendCard selectedRecommendCard, long userCardId) {
        UserCheckCard card = new UserCheckCard();
        card.setUserCardId(userCardId);
        card.setIconFlag(selectedRecommendCard.getIconFlag());
        card.setText(selectedRecommendCard.getText());
        card.setShared(1);

        // Creates the user card list when the model has none. Otherwise the new card goes first.
        if (checkinResult.getUserCards() == null) {
            List<UserCheckCard> userCards = new ArrayList<UserCheckCard>();
            userCards.add(card);
            checkinResult.setUserCards(userCards);
        } else {
            checkinResult.getUserCards().add(0, card);
        }
        // The recommendation is removed by equality, so its row disappears after the refresh
        // below.
        checkinResult.getRecommendCards().remove(selectedRecommendCard);
        checkinResult.setCardSum(checkinResult.getCardSum() + 1);
        refreshList();
    }

    /**
     * 即时标记已打卡
     * @param selectedCard
     * @param position
     */
    private void markCardPunched(UserCheckCard selectedCard, int position) {
        // lastIndexOf finds the card by equality. It is removed and put back at the same index, so
        // the card order does not change.
        int loc = checkinResult.getUserCards().lastIndexOf(selectedCard);
        checkinResult.getUserCards().remove(loc);
        // The card is marked punched and its counters raised before the request is sent, so the
        // row updates at once. If the request fails, onError undoes these changes and rebuilds
        // the list.
        selectedCard.setIsPunched(1);
        selectedCard.setDurationNum(selectedCard.getDurationNum() + 1);
        selectedCard.setPunchSum(selectedCard.getPunchSum() + 1);
        checkinResult.getUserCards().add(loc, selectedCard);
    }

    /**
     * Puts a card supplied by the caller at the top of the list and raises the card total by one.
     */
    public void addUserCard(UserCheckCard newCard) {
        if (checkinResult.getUserCards() == null) {
            List<UserCheckCard> userCards = new ArrayList<UserCheckCard>();
            userCards.add(0, newCard);
            checkinResult.setUserCards(userCards);
        } else {
            checkinResult.getUserCards().add(0, newCard);
        }

        checkinResult.setCardSum(checkinResult.getCardSum() + 1);
        refreshList();
    }

    /**
     * Requires setupRecyclerView to have run, since that is where the adapter is created.
     */
    public void refreshList() {
        cardList.clear();
        buildCardList();
        adapter.notifyDataSetChanged();
    }

    /**
     * loadingView must already be found. recyclerView may still be null and is then skipped.
     */
    public void showLoading() {
        if (null != recyclerView) {
            recyclerView.setVisibility(View.GONE);
        }
        loadingView.showLoading();
        loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * Called by the loading view through LoadingViewListener. It only shows the list again.
     */
    @Override
    public void showContent() {
        if (null != recyclerView) {
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * showLoading runs here and again inside requestData.
     */
    @Override
    public void onClickReload() {
        showLoading();
        requestData();
    }

    @Override
    public void onClickPublish() {

    }


    /**
     * Implemented by the host activity to receive the partner's punched count and card count after
     * each successful load.
     */
    public interface PeerStatusListener {
        void refreshPeerStatus(int loverPunched, int loverCardSum);
    }

    /**
     * The dialog can be cancelled by the user. It is built once and then reused.
     */
    private void createProgressDialog() {
        SimpleProgressDialog.SimpleProgressDialogBuilder builder = new SimpleProgressDialog.SimpleProgressDialogBuilder(getActivity());
        builder.setMessage(ResourceUtil.getStr(R.string.str_loading));
        builder.setCancelable(true);
        progressDialog = builder.build();
    }

    /**
     * The dialog is created on first use and reused for every later recommendation click.
     */
    private void showProgressDialog() {
        if(progressDialog == null) {
            createProgressDialog();
        }
        progressDialog.show();
    }

    /**
     * Does nothing when the dialog was never created.
     */
    private void hideProgressDialog() {
        if(null != progressDialog) {
            progressDialog.dismiss();
        }

    }
}
