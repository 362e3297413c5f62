/*
 * Shows the user's own check-in records as a list grouped by calendar day, fetched page by page.
 * The first load, pull-to-refresh and load-more each submit a CheckPunchRecordReq with their own
 * ApiSubscriber. Each success callback writes into the shared records list, regroups it by day
 * into groupedRecords, and flattens the groups into items, which the adapter draws. The refresh
 * and load-more listeners are set only in initRecyclerView, which runs after the first non-empty
 * load has created the adapter. The loading view stands in for the list while loading, on failure,
 * and when no records come back.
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
import com.talvotro.welove.checkin.adapter.PunchRecordAdapter;
import com.talvotro.welove.checkin.adapter.PunchRecordItem;
import com.talvotro.welove.rxapi.checkin.model.CheckInRecord;
import com.talvotro.welove.rxapi.checkin.request.CheckPunchRecordReq;
import com.talvotro.welove.rxapi.checkin.response.CheckPunchRecordResult;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.base.error2.AccountErrorHandler;
import com.talvotro.welove.rxnetwork.base.error2.ErrorDispatcher;
import com.talvotro.welove.rxnetwork.base.error2.ToastErrorHandler;
import com.talvotro.welove.rxnetwork.base.request.RequestExecutor;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.views.loading.WeloveLoadingView;
import com.talvotro.welove.views.xrecyclerview.WeloveXRecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 *	@ClassName: com.talvotro.welove.checkin.fragment.CheckInRecordFragment.java
 * 	@Description: 记录数据页
 */
public class CheckInRecordFragment extends Fragment implements WeloveLoadingView.LoadingViewListener{

    private WeloveXRecyclerView recyclerView;
    private WeloveLoadingView loadingView;

    private PunchRecordAdapter adapter;
    /**
     * Rows handed to the adapter. The same list object is cleared and refilled on every rebuild,
     * so notifyDataSetChanged is enough to show new content.
     */
    private ArrayList<PunchRecordItem> items = new ArrayList<PunchRecordItem>();

    /**
     * Every record loaded so far, across pages, in the order the server sent them. Its last
     * element's timestamp is the cursor for the next load-more request.
     */
    private ArrayList<CheckInRecord> records = new ArrayList<CheckInRecord>();
    /**
     * Day string to that day's records. Insertion order is kept, so the day groups appear in the
     * same order as the records.
     */
    private LinkedHashMap<String,ArrayList<CheckInRecord>> groupedRecords = new LinkedHashMap<String, ArrayList<CheckInRecord>>();


    /**
     * Formats a record timestamp as yyyy-MM-dd in the device's default time zone. That string is
     * the day key for grouping and the text of each day row. It is created in onActivityCreated.
     */
    private SimpleDateFormat dateFormat;

    /**
     * Handles the first page. Records and items are replaced only when the page is non-empty, and
     * then the whole list view is set up.
     */
    ApiSubscriber loadCallback = new ApiSubscriber() {
        @Override
        public void onNext(Object response) {
            handleLoad((CheckPunchRecordResult) response);
        }

        public void handleLoad(CheckPunchRecordResult response){
            loadingView.hideLoading();

            List<CheckInRecord> tempRecords = response.getDailyRecords();
            if(tempRecords == null || tempRecords.size() == 0){
                showNoRecordView();
            }
            else{
                records.clear();
                items.clear();
                records.addAll(tempRecords);
                initRecyclerView();
            }
        }

        // Builds a chain ErrorDispatcher, then AccountErrorHandler, then ToastErrorHandler, and
        // hands the error to its head. After that the failure view replaces the list.
        @Override
        public void onError(Throwable e) {
            super.onError(e);
            ErrorDispatcher error = new ErrorDispatcher();
            AccountErrorHandler accountErrorHandler = new AccountErrorHandler(getActivity());
            ToastErrorHandler toastErrorHandler = new ToastErrorHandler(ResourceUtil.getStr(R.string.get_data_failed));
            error.setNextHandler(accountErrorHandler);
            accountErrorHandler.setNextHandler(toastErrorHandler);
            error.handleError(e);

            showLoadFailedView(true);
        }
    };

    /**
     * Handles pull-to-refresh. Both lists are cleared before the result is checked, so an empty
     * refresh also empties the adapter's rows.
     */
    ApiSubscriber refreshCallback = new ApiSubscriber() {
        @Override
        public void onNext(Object response) {
            handleRefresh((CheckPunchRecordResult) response);
        }

        public void handleRefresh(CheckPunchRecordResult response){
            records.clear();
            items.clear();
            List<CheckInRecord> tempRecords = response.getDailyRecords();
            if(tempRecords == null || tempRecords.size() == 0){
                // The adapter is notified of the now-empty items, and the refresh indicator is
                // stopped, before the no-record view is shown.
                adapter.notifyDataSetChanged();
                recyclerView.refreshComplete();
                showNoRecordView();
                return;
            }
            records.addAll(tempRecords);

            // groupRecordsByDay clears groupedRecords itself, so groups from the old data do not
            // leak into the new list.
            groupRecordsByDay();

            buildItems();

            adapter.notifyDataSetChanged();
            recyclerView.refreshComplete();
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            ErrorDispatcher error = new ErrorDispatcher();
            AccountErrorHandler accountErrorHandler = new AccountErrorHandler(getActivity());
            ToastErrorHandler toastErrorHandler = new ToastErrorHandler(ResourceUtil.getStr(R.string.get_data_failed));
            error.setNextHandler(accountErrorHandler);
            accountErrorHandler.setNextHandler(toastErrorHandler);
            error.handleError(e);

            showLoadFailedView(true);
            // The refresh indicator is stopped on failure as well.
            recyclerView.refreshComplete();
        }
    };

    /**
     * Handles load-more by appending the new page and rebuilding every row from the full records
     * list.
     */
    ApiSubscriber loadMoreCallback = new ApiSubscriber() {
        @Override
        public void onNext(Object response) {
            handleLoadMore((CheckPunchRecordResult) response);
        }

        public void handleLoadMore(CheckPunchRecordResult response){
            // A null page adds nothing, but the rows are still rebuilt and the load-more indicator
            // is still stopped.
            if(response.getDailyRecords() != null){
                records.addAll(response.getDailyRecords());
            }
            items.clear();
            // Regrouping the whole list, not just the new page, merges a day that spans a page
            // boundary. If page 1 ends with two records on day D and page 2 starts with one more
            // on day D, all three end up under one D row.
            groupRecordsByDay();
            buildItems();
            adapter.notifyDataSetChanged();
            recyclerView.loadMoreComplete();
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            ErrorDispatcher error = new ErrorDispatcher();
            AccountErrorHandler accountErrorHandler = new AccountErrorHandler(getActivity());
            ToastErrorHandler toastErrorHandler = new ToastErrorHandler(ResourceUtil.getStr(R.string.get_data_failed));
            error.setNextHandler(accountErrorHandler);
            accountErrorHandler.setNextHandler(toastErrorHandler);
            error.handleError(e);

            showLoadFailedView(true);
            // The load-more indicator is stopped on failure as well.
            recyclerView.loadMoreComplete();
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ab_record_checkin_layout, container, false);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        recyclerView = (WeloveXRecyclerView)getView().findViewById(R.id.ab_record_checkin_recycler_view);
        loadingView = (WeloveLoadingView)getView().findViewById(R.id.welove_loading_view);
        loadingView.setListener(this);
        // The request runs asynchronously, so its callback fires after dateFormat below has been
        // set.
        loadRecords();
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(loadingView != null){
            loadingView.stopTimer();
            loadingView.setListener(null);
        }
    }

    private void loadRecords() {
        showLoadingView();
        CheckPunchRecordReq req = new CheckPunchRecordReq(loadCallback, (RxAppCompatActivity) getActivity());
        // The first load and refresh both send -1 as the end time, while load-more sends the last
        // loaded record's timestamp.
        req.setEndTime(-1L);
        RequestExecutor.getInstance().submit(req);
    }


    private void initRecyclerView(){

        LinearLayoutManager layoutManager = new LinearLayoutManager(recyclerView.getContext(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadingMoreProgressStyle(7);

        // Rows must exist before the adapter is created from items.
        groupRecordsByDay();

        buildItems();

        adapter = new PunchRecordAdapter(getActivity(), items);
        recyclerView.setAdapter(adapter);

        recyclerView.setLoadingListener(new WeloveXRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                CheckPunchRecordReq req = new CheckPunchRecordReq(refreshCallback, (RxAppCompatActivity) getActivity());
                req.setEndTime(-1L);
                RequestExecutor.getInstance().submit(req);

            }

            @Override
            public void onLoadMore() {
                CheckPunchRecordReq req = new CheckPunchRecordReq(loadMoreCallback, (RxAppCompatActivity) getActivity());
                // The next page is requested relative to the timestamp of the oldest record loaded
                // so far, that is, the last one in records.
                req.setEndTime(records.get(records.size() - 1).getOptTimestamp());
                RequestExecutor.getInstance().submit(req);
            }
        });
    }

    // consecutive records with the same date string go into one group
    private void groupRecordsByDay(){

        ArrayList<CheckInRecord> dayRecords = new ArrayList<CheckInRecord>();
        groupedRecords.clear();
        // With no records the map is left empty, and nothing is added.
        if(records == null || records.size() <= 0){
            return ;
        }

        // The key is seeded from the first record, so the first loop pass always joins the open
        // group.
        long time = records.get(0).getOptTimestamp();
        Date date = new Date(time);
        String timeString = dateFormat.format(date);


        for(CheckInRecord record:records){
            long recordTime = record.getOptTimestamp();
            Date recordDate = new Date(recordTime);
            String recordDay = dateFormat.format(recordDate);
            if(timeString.equals(recordDay)){
                dayRecords.add(record);
            }
            else{
                groupedRecords.put(timeString, dayRecords);
                dayRecords = new ArrayList<CheckInRecord>();
                dayRecords.add(record);
                timeString = recordDay;
            }
        }

        // The loop stores a group only when the day changes, so the last open group is stored
        // here.
        groupedRecords.put(timeString, dayRecords);
    }

    /**
     * Appends to items without clearing it, so every caller clears items first. The output is one
     * type 4 row, then for each day a type 0 row carrying the day text, followed by that day's
     * record rows.
     */
    private void buildItems(){

        PunchRecordItem header = new PunchRecordItem();
        header.setType(4);
        items.add(header);

        Iterator<Map.Entry<String,ArrayList<CheckInRecord>>> iterator = groupedRecords.entrySet().iterator();
        while (iterator.hasNext()){
            Map.Entry<String,ArrayList<CheckInRecord>> entry = iterator.next();
            PunchRecordItem item = new PunchRecordItem();
            item.setType(0);
            item.setText(entry.getKey());
            item.setPunched(false);
            items.add(item);
            ArrayList<CheckInRecord> recordArrayList = entry.getValue();

            addRecordItems(recordArrayList);
        }

        // Index 0 is the type 4 row, so index 1 is the first day row, and only that row is marked
        // punched. This needs at least one day group.
        items.get(1).setPunched(true);
    }

    /**
     * Appends one type 1 row, then a type 3 row holding each record followed by a type 2 row. Two
     * records give 1,3,2,3,2, which becomes 1,3,2,3,1 after the last step.
     */
    private void addRecordItems(ArrayList<CheckInRecord> cards){
        PunchRecordItem space = new PunchRecordItem();
        space.setType(1);
        items.add(space);

        for(CheckInRecord record:cards){
            PunchRecordItem recordItem = new PunchRecordItem();
            recordItem.setType(3);
            recordItem.setRecord(record);
            items.add(recordItem);

            PunchRecordItem space2 = new PunchRecordItem();
            space2.setType(2);
            items.add(space2);
        }

        // the trailing spacer becomes the closing common spacer
        items.get(items.size() - 1).setType(1);
    }

    public void showLoadingView(){
        if (recyclerView != null) {
            recyclerView.setVisibility(View.GONE);
        }
        if (recyclerView != null) {
            recyclerView.setVisibility(View.GONE);
        }
        loadingView.showLoading();
        loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * The flag is passed straight through to the loading view's showError, together with the
     * common load-failed string.
     */
    public void showLoadFailedView(boolean isHide){
        if (recyclerView != null) {
            recyclerView.setVisibility(View.GONE);
        }
        loadingView.setVisibility(View.VISIBLE);
        loadingView.showError(isHide, R.string.common_loading_failed);
    }

    /**
     * Hides the list and shows the loading view's custom empty state with the no-record text. The
     * second argument is View.GONE.
     */
    private void showNoRecordView() {

        if(recyclerView != null){
            recyclerView.setVisibility(View.GONE);
        }
        loadingView.setVisibility(View.VISIBLE);
        loadingView.showCustomEmpty(ResourceUtil.getStr(R.string.checkin_check_no_record_str),View.GONE, null);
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
        loadRecords();
    }

    @Override
    public void onClickPublish() {

    }
}
