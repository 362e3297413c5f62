/*
 * Shows a paged, horizontal list of daily wake-up records and a ring view for the selected day.
 * onCreate wires up the list, loads both avatars and requests records starting from today's date.
 * Each response appends its days, skipping the one that repeats the last held day, and updates
 * hasMore. The first response also fills in the wake-up counts and selects position 0. Scrolling
 * to the far end of the reversed list requests the next page from the oldest loaded date, and
 * selecting a day turns each partner's sleep time into a fraction of 12 hours for the ring.
 */
package com.talvotro.welove.alarm;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvotro.welove.R;
import com.talvotro.welove.model.receive.alarm.AlarmRecord;
import com.talvotro.welove.model.receive.alarm.AlarmRecordListReceive;
import com.talvotro.welove.model.receive.alarm.RecordInfo;
import com.talvotro.welove.rxapi.alarm.request.AlarmRecordReq;
import com.talvotro.welove.rxnetwork.base.error2.AccountErrorHandler;
import com.talvotro.welove.rxnetwork.base.error2.ErrorDispatcher;
import com.talvotro.welove.rxnetwork.base.error2.ToastErrorHandler;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.base.request.RequestExecutor;
import com.talvotro.welove.screenlock.appcompat.ScreenLockFullActivity;
import com.talvotro.welove.tools.BitmapUtil;
import com.talvotro.welove.tools.DensityUtil;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.network.NetworkClient;
import com.talvotro.welove.user.UserSpaceData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Description: 起床记录页，按天的柱状图，选中一天后圆环显示两人当天睡眠占 12 小时的比例。
 */
public class AlarmRecordActivity extends ScreenLockFullActivity implements RecordRecyclerAdapter.OnItemClickListener {

    /**
     * Sleep time that fills a whole ring: 12 hours, which is 43,200,000 ms.
     */
    private static final long FULL_RING_MILLS = 12 * 60 * 60 * 1000L;

    /**
     * The same list instance is handed to the adapter, so every change here must be followed by
     * notifyDataSetChanged. Index 0 is the newest day.
     */
    private final List<AlarmRecord> records = new ArrayList<>();
    private RecordRecyclerAdapter adapter;
    private RecordCircleView circleView;
    private TextView myCountText;
    private TextView peerCountText;
    /**
     * Set from the flag in each response; the scroll listener only asks for more while it is true.
     */
    private boolean hasMore;
    /**
     * Set while a request is in flight, so repeated scroll callbacks do not send duplicate page
     * requests.
     */
    private boolean loading;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alarm_record_activity_layout);

        circleView = (RecordCircleView) findViewById(R.id.alarm_record_circle);
        myCountText = (TextView) findViewById(R.id.alarm_record_my_count);
        peerCountText = (TextView) findViewById(R.id.alarm_record_peer_count);
        findViewById(R.id.alarm_record_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Newest day on the right, older pages loaded when scrolled to the left end.
        RecyclerView list = (RecyclerView) findViewById(R.id.alarm_record_list);
        // With reverseLayout set, index 0, the newest day, sits at the right end, and the oldest
        // loaded days sit at the left.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, true);
        list.setLayoutManager(layoutManager);
        adapter = new RecordRecyclerAdapter(records);
        adapter.setOnItemClickListener(this);
        list.setAdapter(adapter);
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // When the list can no longer scroll left, the next page is requested starting
                // from the date of the oldest loaded record, the last one in the list.
                if (hasMore && !loading && !recyclerView.canScrollHorizontally(-1)) {
                    requestRecords(records.get(records.size() - 1).getDate());
                }
            }
        });

        loadAvatars();
        // The first page is requested from today's date, formatted as yyyy-MM-dd in the default
        // locale.
        requestRecords(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
    }

    private void requestRecords(String date) {
        // Cleared again in both onNext and onError, so a failed page can be retried by scrolling.
        loading = true;
        ApiSubscriber apiSubscriber = new ApiSubscriber() {
            @Override
            public void onNext(Object o) {
                loading = false;
                showRecords((AlarmRecordListReceive) o);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                loading = false;
                // The error goes first to AccountErrorHandler, whose next handler is a
                // ToastErrorHandler carrying the request_error text.
                ErrorDispatcher dispatcher = new ErrorDispatcher();
                AccountErrorHandler accountErrorHandler = new AccountErrorHandler(AlarmRecordActivity.this);
                accountErrorHandler.setNextHandler(new ToastErrorHandler(ResourceUtil.getStr(R.string.request_error)));
                dispatcher.setHandler(accountErrorHandler);
                dispatcher.dispatch(e);
            }
        };
        AlarmRecordReq req = new AlarmRecordReq(apiSubscriber, this);
        req.setDate(date);
        RequestExecutor.getInstance().submit(req);
    }

    private void showRecords(AlarmRecordListReceive result) {
        boolean first = records.isEmpty();
        // Each page overwrites hasMore, so the last response decides whether the list keeps
        // paging.
        hasMore = result.getFlag() == AlarmRecordListReceive.FLAG_HAS_MORE;
        // The wake-up counts are taken only from the first page.
        if (first) {
            myCountText.setText(String.valueOf(result.getWakeCnt()));
            peerCountText.setText(String.valueOf(result.getLoverWakeCnt()));
        }
        if (result.getRecords() != null) {
            for (AlarmRecord record : result.getRecords()) {
                // A page starts at the date it was asked for, which the last page already holds.
                if (records.isEmpty() || !records.get(records.size() - 1).getDate().equals(record.getDate())) {
                    // Example: with 05-10 back to 05-01 held, a request for 05-01 returns 05-01 to
                    // 04-22, and its 05-01 entry is skipped. Only the last held record is
                    // compared, so only that repeat at the page's start is dropped.
                    records.add(record);
                }
            }
        }
        adapter.notifyDataSetChanged();
        // The first non-empty page selects the newest day, so the ring is filled as soon as data
        // arrives.
        if (first && !records.isEmpty()) {
            onItemClick(0);
        }
    }

    @Override
    public void onItemClick(int position) {
        // The adapter's selection is updated before the ring, and both partners' values are set
        // from the same record.
        adapter.setSelectedPosition(position);
        AlarmRecord record = records.get(position);
        circleView.setMySleepPercent(sleepPercent(record.getSelfRecord()));
        circleView.setPeerSleepPercent(sleepPercent(record.getOtherRecord()));
    }

    private static float sleepPercent(RecordInfo info) {
        // Example: 21,600,000 gives 0.5, and anything over 43,200,000 is capped at 1; a missing
        // record shows as 0.
        return info == null ? 0 : Math.min(1f, info.getTime() / (float) FULL_RING_MILLS);
    }

    private void loadAvatars() {
        UserSpaceData.SpaceUser me = UserSpaceData.getInstance().getCurUser();
        UserSpaceData.SpaceUser peer = UserSpaceData.getInstance().getPeerUser();
        // Sex flags are set right away, while the avatar images arrive later through the callbacks
        // below.
        circleView.setMySex(me.isMale());
        circleView.setPeerSex(peer.isMale());
        NetworkClient.getInstance(this).loadImage(me.getHeadUrl(), new NetworkClient.BitmapCallback() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                circleView.setMyBitmap(ovalAvatar(bitmap));
            }

            @Override
            public void onFailure() {
            }
        });
        NetworkClient.getInstance(this).loadImage(peer.getHeadUrl(), new NetworkClient.BitmapCallback() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                circleView.setPeerBitmap(ovalAvatar(bitmap));
            }

            @Override
            public void onFailure() {
            }
        });
    }

    private static Bitmap ovalAvatar(Bitmap bitmap) {
        // The avatar is scaled to a 50dp square before it is cut to an oval.
        return BitmapUtil.getOvalBitmap(AvatarBitmapUtil.scaleBitmap(bitmap, DensityUtil.dip2px(50f), DensityUtil.dip2px(50f)));
    }
}
