/*
 * Shows chat photos in a three-column grid centred on the timestamp passed in the intent, and
 * pages through more photos in both directions. The first page is read on the main thread from
 * ChatFeedDao. Pulling down fetches records before the first item's send time, and loading more
 * fetches records after the last item's send time. Each of these queries runs through the
 * scheduler keyed by the database name, and its result is applied in onCompletedOnMainThread.
 * lastOldTime and lastNewTime remember the previous anchors, so a repeated anchor switches that
 * direction off.
 */
package com.talvotro.welove.pair;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.talvotro.welove.R;
import com.talvotro.welove.pair.chat.ChatFeedDao;
import com.talvotro.welove.pair.feed.ChatMessage;
import com.talvotro.welove.pair.feed.FeedItemConverter;
import com.talvotro.welove.pair.feed.PairOrder;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.tools.DensityUtil;
import com.talvotro.welove.tools.log.WeloveLog;
import com.talvotro.welove.tools.scheduler.AsyncSerialSchedulerManager;
import com.talvotro.welove.tools.scheduler.SerialSchedulerTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChatImageListActivity extends ScreenLockBaseActivity {

	public static final String KEY_TIMESTAMP = "timestamp";
	private ChatFeedDao chatDao;
	private ChatAlbumAdapter adapter;
	private int initialPosition; // 0 标识最顶部, n >= 1
	private long timestamp;
	/**
	 * Send time of the last item at the previous load-more; it is 0 until the first load.
	 */
	private long lastNewTime;
	/**
	 * The same for the first item at the previous pull-down.
	 */
	private long lastOldTime;


	@BindView(com.talvotro.qqsweet.R.id.iv_back) ImageView ivBack;
	@BindView(com.zhihu.matisse.R.id.rl_back) RelativeLayout rlBack;
	@BindView(com.talvotro.qqsweet.R.id.tv_title) TextView tvTitle;
	@BindView(R.id.toolbar) Toolbar toolbar;
	@BindView(R.id.chat_image_recycler_view) XRecyclerView chatImageRecyclerView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_image_list_layout);

		ButterKnife.bind(this);

		// Without the extra, the anchor is 0 and both first queries run from time 0.
		timestamp = getIntent().getLongExtra(KEY_TIMESTAMP, 0);
		chatDao = new ChatFeedDao();

		setupToolbar();
		initComponent();
	}

	private void setupToolbar() {
		if (toolbar != null) {
			tvTitle.setText(R.string.chat_image_list_title);
			rlBack.setOnClickListener(view -> onBackClicked(view));
		}
	}

	private void onBackClicked(View view) {
		onBackPressed();
	}


	public void initComponent() {
		chatImageRecyclerView.setRefreshModeAutoLoad(true);
		chatImageRecyclerView.setPullRefreshEnabled(true);
		chatImageRecyclerView.setLoadingMoreEnabled(true);

		// Builds the first page synchronously. loadChatRecords also sets initialPosition, which
		// the scroll below relies on.
		List<ChatMessage.LifeShareMessage> records = convertToItems(loadChatRecords(timestamp));
		GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
		chatImageRecyclerView.setLayoutManager(layoutManager);
		chatImageRecyclerView.addItemDecoration(new ItemOffsetDecoration(DensityUtil.dip2px(1)));
		adapter = new ChatAlbumAdapter(this, records);
		chatImageRecyclerView.setAdapter(adapter);
		// Stays at 0, the top, when no newer records were found.
		chatImageRecyclerView.smoothScrollToPosition(initialPosition);

		chatImageRecyclerView.setRefreshProgressStyle(23);
		chatImageRecyclerView.setLoadingMoreProgressStyle(7);
		chatImageRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
			@Override
			public void onRefresh() {
				loadOlderFeeds();
			}

			@Override
			public void onLoadMore() {
				loadNewerFeeds();
			}
		});

	}

	/**
	 * load images.
	 */
	private List<PairOrder> loadChatRecords (long fromTime) {
		List<PairOrder> orders = new ArrayList<>();
		List<PairOrder> olderPairOrders = chatDao.getChatFeedsBeforeTime(8, fromTime, 30);
		// The before-time batch is reversed so it joins the after-time batch in one running order;
		// applyOlderRecords reverses its pages the same way.
		if (olderPairOrders != null && olderPairOrders.size() != 0) {
			Collections.reverse(olderPairOrders);
		}

		List<PairOrder> newerOrders = chatDao.getChatFeedsFromTime(8, fromTime, 30, true);
		// null is returned only when both queries return null; empty lists give an empty result.
		if (olderPairOrders != null || newerOrders != null) {
			if (olderPairOrders != null && olderPairOrders.size() != 0) {
				orders.addAll(olderPairOrders);
			}

			if (newerOrders != null && newerOrders.size() != 0) {
				// The position is the newer count offset by 30, capped at 42. With 5 newer records
				// it is 35; with 20 it is 42.
				if (newerOrders.size() < 12) {
					initialPosition = newerOrders.size() + 30;
				}
				else {
					initialPosition = 42;
				}
				orders.addAll(newerOrders);
			}
		}
		else {
			return null;
		}
		return orders;
	}


	/**
	 * transform image items.
	 */
	private List<ChatMessage.LifeShareMessage> convertToItems (List<PairOrder> orders) {
		if (orders == null || orders.size() == 0) {
			return null;
		}

		List<ChatMessage.LifeShareMessage> images = new ArrayList<>();

		for (PairOrder order : orders) {
			ChatMessage.LifeShareMessage image = FeedItemConverter.createPhotoItem(order);
			images.add(image);
		}

		return images;
	}

	private void loadNewerFeeds() {
		if (WeloveLog.isLogEnabled()) {
			WeloveLog.d("getNewFeedList");
		}

		List<ChatMessage.LifeShareMessage> items = adapter.getItems();

		long time = 0;
		// The anchor is the send time of the last item. An empty or null list leaves it 0, and
		// nothing is queried.
		if (items != null && items.size() > 0) {
			ChatMessage.LifeShareMessage info = items.get(items.size() - 1);
			if (info != null) {
				time = info.getSendTime().getTime();
			}
		}
		if (time == 0) {
			return;
		}

		// An anchor equal to the previous one means the last request did not move the end of the
		// list, so load-more is switched off instead of repeating the query.
		if (time == lastNewTime) {
			chatImageRecyclerView.setLoadingMoreEnabled(false);
			return;
		}
		lastNewTime = time;

		// Copied into a final local so the anonymous task can capture it.
		final long anchorTime = time;
		AsyncSerialSchedulerManager.getInstance().execute("welove_userid.db", new SerialSchedulerTask() {
			@Override
			protected Object doAsync() {
				return queryNewerRecords();
			}

			@Override
			protected void onCompletedOnMainThread(Object data) {
				@SuppressWarnings("unchecked")
				List<PairOrder> orders = (List<PairOrder>) data;
				applyNewerRecords(orders);
			}

			protected List<PairOrder> queryNewerRecords() {
				return chatDao.getChatFeedsFromTime(8, anchorTime, 30, false);
			}

			protected void applyNewerRecords(List<PairOrder> orders) {
				// An empty result turns load-more off. Either way, the footer is completed and the
				// list is nudged down 100 pixels to reveal the new rows.
				if (orders != null && orders.size() > 0) {
					List<ChatMessage.LifeShareMessage> items = convertToItems(orders);
					adapter.appendItems(items);
				} else {
					chatImageRecyclerView.setLoadingMoreEnabled(false);
				}
				adapter.notifyDataSetChanged();
				chatImageRecyclerView.loadMoreComplete();
				chatImageRecyclerView.smoothScrollBy(0, 100);
			}

		});

	}

	private void loadOlderFeeds() {
		if (WeloveLog.isLogEnabled()) {
			WeloveLog.d("getOldFeedList");
		}
		List<ChatMessage.LifeShareMessage> items = adapter.getItems();
		long time = 0;
		if (items != null && items.size() > 0) {
			ChatMessage.LifeShareMessage info = items.get(0);
			if (info != null)
				time = info.getSendTime().getTime();
		}
		// With no anchor, refreshComplete still stops the pull-down indicator.
		if (time == 0) {
			chatImageRecyclerView.refreshComplete();
			return;
		}

		if (time == lastOldTime) {
			chatImageRecyclerView.setPullRefreshEnabled(false);
			return;
		}
		lastOldTime = time;
		final long beforeTime = time;

		AsyncSerialSchedulerManager.getInstance().execute("welove_userid.db", new SerialSchedulerTask() {
			@Override
			protected Object doAsync() {
				return queryOlderRecords();
			}

			@Override
			protected void onCompletedOnMainThread(Object data) {
				@SuppressWarnings("unchecked")
				List<PairOrder> orders = (List<PairOrder>) data;
				applyOlderRecords(orders);
			}

			protected List<PairOrder> queryOlderRecords() {
				return chatDao.getChatFeedsBeforeTime(8, beforeTime, 30);
			}

			protected void applyOlderRecords(List<PairOrder> orders) {

				chatImageRecyclerView.refreshComplete();
				if (orders != null && orders.size() > 0) {
					List<ChatMessage.LifeShareMessage> items = convertToItems(orders);
					// Reversed before prepending so the new rows join the head in the same order
					// as the first page; only the range inserted at 0 is notified.
					Collections.reverse(items);
					adapter.prependItems(items);
					adapter.notifyItemRangeInserted(0, items.size());
				} else {
					// No older rows came back, so pull-down is switched off.
					chatImageRecyclerView.setPullRefreshEnabled(false);
				}
			}
		});

	}

	/**
	 * Adds a gap only below each cell, the 1 dp passed in initComponent, so rows are separated
	 * while columns touch.
	 */
	public class ItemOffsetDecoration extends RecyclerView.ItemDecoration {
		private int offset = 0;

		public ItemOffsetDecoration(int offset) {
			this.offset = offset;
		}

		@Override
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
			outRect.left = 0;
			outRect.right = 0;
			outRect.top = 0;
			outRect.bottom = offset;
		}
	}
}
