/*
 * Shows the partner's check-in cards and lets the user send a reminder for a single card. One
 * PeerCheckinGetUserCardsReq fills checkinResult. If that result holds cards, initRecyclerView
 * turns it into items and attaches a CheckInAdapter; otherwise an empty message naming the partner
 * by gender is shown. Tapping urge on a row stores that row's card in selectedCard, shows a
 * progress dialog and submits a CheckRemindReq. The reply then marks the card and redraws the
 * list. Refresh and load-more are turned off, so the list is rebuilt only when the cards are
 * loaded again.
 */
package com.talvotro.welove.checkin.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.talvotro.welove.R;
import com.talvotro.welove.checkin.adapter.CheckInAdapter;
import com.talvotro.welove.checkin.adapter.CheckInCardItem;
import com.talvotro.welove.rxapi.checkin.model.UserCheckCard;
import com.talvotro.welove.rxapi.checkin.request.CheckRemindReq;
import com.talvotro.welove.rxapi.checkin.request.PeerCheckinGetUserCardsReq;
import com.talvotro.welove.rxapi.checkin.response.CheckinResult;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.base.error2.AccountErrorHandler;
import com.talvotro.welove.rxnetwork.base.error2.ErrorDispatcher;
import com.talvotro.welove.rxnetwork.base.error2.ToastErrorHandler;
import com.talvotro.welove.rxnetwork.base.request.RequestExecutor;
import com.talvotro.welove.rxnetwork.model.JsonModel;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.user.UserSpaceData;
import com.talvotro.welove.views.loading.SimpleProgressDialog;
import com.talvotro.welove.views.loading.WeloveLoadingView;
import com.talvotro.welove.views.xrecyclerview.WeloveXRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 *	@ClassName: com.talvotro.welove.checkin.fragment.PeerCheckInFragment.java
 * 	@Description: 对方打卡数据页
 */
public class PeerCheckInFragment extends Fragment implements WeloveLoadingView.LoadingViewListener{

    private WeloveXRecyclerView recyclerView;
    private WeloveLoadingView loadingView;

    /**
     * Last card response. buildItems and addCardItems read the card sum, the punched count and the
     * card list from it.
     */
    private CheckinResult checkinResult;
    private CheckInAdapter adapter;
    /**
     * Rows handed to the adapter. buildItems clears and refills this same list.
     */
    private ArrayList<CheckInCardItem> items  = new ArrayList<CheckInCardItem>();

    private SimpleProgressDialog progressDialog;

    /**
     * The card from the most recent urge tap. It is read when the reminder reply arrives, so a
     * second tap before that reply replaces it.
     */
    private UserCheckCard selectedCard;

    ApiSubscriber cardsCallback = new ApiSubscriber() {
        @Override
        public void onNext(Object response) {
            handleCards((CheckinResult) response);
        }

        // Keeps the response, then builds the list only when the card list is non-null and
        // non-empty.
        public void handleCards(CheckinResult response){
            loadingView.hideLoading();
            checkinResult = response;
            List<UserCheckCard> cards = response.getUserCards();
            if(cards != null && cards.size() > 0){
                initRecyclerView();

            }else{
                showNoCardView();
            }
        }

        // Hands the error to an ErrorDispatcher that passes it on to AccountErrorHandler and then
        // to ToastErrorHandler.
        @Override
        public void onError(Throwable e) {
            super.onError(e);

            ErrorDispatcher error = new ErrorDispatcher();
            AccountErrorHandler accountErrorHandler = new AccountErrorHandler(getActivity());
            ToastErrorHandler toastErrorHandler = new ToastErrorHandler(ResourceUtil.getStr(R.string.get_data_failed));
            error.setNextHandler(accountErrorHandler);
            accountErrorHandler.setNextHandler(toastErrorHandler);
            error.handleError(e);
        }
    };

    ApiSubscriber remindCallback = new ApiSubscriber() {
        @Override
        public void onNext(Object response) {
            handleRemind((JsonModel) response);
        }

        // Sets the remind flag to 1 on the tapped card and redraws the list. The progress dialog
        // opened by the tap is closed on success here and on failure below.
        public void handleRemind(JsonModel response){

            selectedCard.setIsRemind(1);
            adapter.notifyDataSetChanged();
            dismissProgressDialog();
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            dismissProgressDialog();
            ErrorDispatcher error = new ErrorDispatcher();
            AccountErrorHandler accountErrorHandler = new AccountErrorHandler(getActivity());
            ToastErrorHandler toastErrorHandler = new ToastErrorHandler(ResourceUtil.getStr(R.string.get_data_failed));
            error.setNextHandler(accountErrorHandler);
            accountErrorHandler.setNextHandler(toastErrorHandler);
            error.handleError(e);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ab_peer_checkin_layout, container, false);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        recyclerView = (WeloveXRecyclerView)getView().findViewById(R.id.ab_peer_checkin_recycler_view);
        loadingView = (WeloveLoadingView)getView().findViewById(R.id.welove_loading_view);
        loadingView.setListener(this);
        loadCards();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(loadingView  != null){
            loadingView.stopTimer();
            loadingView.setListener(null);
        }
    }

    private void loadCards(){
        showLoadingView();
        PeerCheckinGetUserCardsReq req = new PeerCheckinGetUserCardsReq(cardsCallback, (RxAppCompatActivity) getActivity());
        RequestExecutor.getInstance().submit(req);
    }


    private void initRecyclerView(){

        LinearLayoutManager layoutManager = new LinearLayoutManager(recyclerView.getContext(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // The list is shown all at once, with no pull-to-refresh and no paging.
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setPullRefreshEnabled(false);

        buildItems();

        adapter = new CheckInAdapter(getActivity(), items);
        adapter.setCheckInListener(new CheckInAdapter.CheckInClickListener() {
            @Override
            public void onUrgeClick(int position) {
                showProgressDialog();
                selectedCard = items.get(position).getCheckCard();
                CheckRemindReq req = new CheckRemindReq(remindCallback, (RxAppCompatActivity) getActivity());
                req.setUserCardId(selectedCard.getUserCardId());
                RequestExecutor.getInstance().submit(req);
            }

            @Override
            public void onCheckClick(int position) {

            }
        });

        recyclerView.setAdapter(adapter);

    }


    /**
     * Rebuilds items from checkinResult and returns that same list. The header text is the partner
     * prefix, the is-checked string and, when the card sum is non-zero, "(punched/sum)". For
     * example, 2 punched out of 5 cards gives "(2/5)".
     */
    private ArrayList<CheckInCardItem> buildItems(){
        int cardNum = checkinResult.getCardSum();
        items.clear();
        CheckInCardItem header = new CheckInCardItem();
        // A peer gender of 0 selects the she name string; any other value selects the he name
        // string.
        String prefix = ResourceUtil.getStr(UserSpaceData.getInstance().getPeerUser().getGender() == 0?R.string.str_default_username_she:R.string.str_default_username_he);
        header.setText(prefix+ResourceUtil.getStr(R.string.checkin_is_check_str)+(cardNum == 0?"":"("+checkinResult.getPunched()+"/"+cardNum+")"));
        header.setType(0);
        items.add(header);

        // This branches on getCardSum, not on the size of the card list that handleCards checked.
        // A zero sum gives a single type 4 row with the no-card text.
        if(cardNum == 0){
            CheckInCardItem emptyItem = new CheckInCardItem();
            emptyItem.setType(4);
            emptyItem.setText(prefix + ResourceUtil.getStr(R.string.checkin_no_check_card_str2));

            items.add(emptyItem);
        }
        else {
            addCardItems(items);
        }

        return items;
    }


    /**
     * Appends one type 1 row, then a type 8 row holding each card followed by a type 3 row. Two
     * cards give 1,8,3,8,3, which becomes 1,8,3,8,1 after the last step.
     */
    private void addCardItems(ArrayList<CheckInCardItem> cardItems){
        CheckInCardItem space = new CheckInCardItem();
        space.setType(1);
        cardItems.add(space);
        for(UserCheckCard card:checkinResult.getUserCards()){
            CheckInCardItem cardItem = new CheckInCardItem();
            cardItem.setType(8);
            cardItem.setCheckCard(card);
            cardItems.add(cardItem);

            CheckInCardItem space2 = new CheckInCardItem();
            space2.setType(3);
            cardItems.add(space2);
        }

        // the trailing spacer becomes the closing common spacer
        cardItems.get(cardItems.size() - 1).setType(1);
    }

    /**
     * Uses the same gender-based prefix as buildItems, followed by the no-card text, shown in the
     * loading view's custom empty state.
     */
    private void showNoCardView() {

        String messsage = ResourceUtil.getStr(UserSpaceData.getInstance().getPeerUser().getGender() == 0 ? R.string.str_default_username_she : R.string.str_default_username_he) +
                ResourceUtil.getStr(R.string.checkin_no_check_card_str2);
        if(recyclerView != null){
            recyclerView.setVisibility(View.GONE);
        }
        loadingView.setVisibility(View.VISIBLE);
        loadingView.showCustomEmpty(messsage, View.GONE, null);
    }

    public void showLoadingView() {
        if(recyclerView != null){
            recyclerView.setVisibility(View.GONE);
        }
        loadingView.showLoading();
        loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * The dialog can be cancelled by the user, which closes it without cancelling the reminder
     * request.
     */
    private void createProgressDialog(){
        progressDialog = new SimpleProgressDialog.SimpleProgressDialogBuilder(getActivity())
                .setMessage(ResourceUtil.getStr(R.string.doing))
                .setCancelable(true)
                .build();
    }

    private void showProgressDialog() {
        // The dialog is created on first use and reused afterwards.
        if(progressDialog == null){
            createProgressDialog();
        }
        progressDialog.show();
    }

    private void dismissProgressDialog(){
        // This is a no-op when no dialog has been created yet.
        if(progressDialog != null){
            progressDialog.dismiss();
        }
    }


    @Override
    public void showContent() {
        if (recyclerView != null) {
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClickReload() {
        showLoadingView();
        loadCards();
    }

    @Override
    public void onClickPublish() {

    }
}
