/*
 * Shows the queue of pending album photo uploads and mirrors their progress, success and failure
 * as ImageUploadService reports them. Rows are built once in onCreate from
 * ImageUploadService.pendingTasks. The activity binds to the service on every resume and unbinds
 * on pause. It registers itself as the upload listener only while running, and on connect it
 * replays results the service stored while no listener was attached. Each row's progress bar is
 * kept by cid in a static registry of weak references so progress callbacks can find it. The first
 * row can start a resend, and tapping any row offers to delete that upload.
 */
package com.talvotro.welove.album;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvotro.lib.imageloader.ImageLoader;
import com.talvotro.welove.R;
import com.talvotro.welove.dialog.SimpleConfirmDialogFragment;
import com.talvotro.welove.model.receive.album.Photo;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.timeline.upload.ImageUpload;
import com.talvotro.welove.timeline.upload.ImageUploadService;
import com.talvotro.welove.tools.DensityUtil;
import com.talvotro.welove.tools.NetworkUtil;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.log.WeloveLog;
import com.talvotro.welove.views.loading.CommonProgressBar;
import com.talvotro.welove.views.xrecyclerview.DividerItemDecoration2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlbumSendingListActivity extends ScreenLockBaseActivity implements ProgressBinder, ImageUploadService.UploadListener {

	/**
	 * Besides logging, TAG is the key under which this activity registers and unregisters itself
	 * as the service's upload listener.
	 */
	private static final String TAG = "AlbumSendingActivity";

	@BindView(R.id.iv_back)
	ImageView ivBack;
	@BindView(R.id.rl_back)
	RelativeLayout rlBack;
	@BindView(R.id.tv_title)
	TextView tvTitle;
	@BindView(R.id.toolbar)
	Toolbar toolbar;
	@BindView(R.id.tip_text)
	TextView tipText;
	@BindView(R.id.close_tip_btn)
	ImageView closeTipBtn;
	@BindView(R.id.tip_view)
	RelativeLayout tipView;
	@BindView(R.id.album_sending_list)
	RecyclerView albumSendingList;

	/**
	 * This is the same list instance the adapter holds, so each change here must be followed by a
	 * matching adapter notify call.
	 */
	private List<UploadItem> uploadItems = new ArrayList<>();

	private AlbumRecyclerAdapter adapter;

	/**
	 * Non-null only from a connection made while running until onPause or onServiceDisconnected
	 * clears it.
	 */
	private ImageUploadService uploadService;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.album_sending_list_layout);

		ButterKnife.bind(this);

		setupToolbar();
		setupRecyclerView();
	}

	/**
	 * Set in onResume and cleared in onPause; onServiceConnected checks it so a connection that
	 * completes after the pause does not register a listener.
	 */
	private boolean running;

	@Override
	protected void onResume() {
		super.onResume();
		running = true;

		Intent intent = new Intent(this, ImageUploadService.class);
		// Bound on each resume and unbound in onPause; BIND_AUTO_CREATE creates the service if it
		// is not already running.
		bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
	}

	@Override
	protected void onPause() {
		super.onPause();
		running = false;
		// The listener is removed before unbinding so the service no longer calls into a paused
		// activity.
		if (uploadService != null) {
			uploadService.unregisterUploadListener(TAG);
			uploadService = null;
		}
		unbindService(serviceConnection);
	}

	private ServiceConnection serviceConnection = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// Runs when the service goes away without an unbind; the reference is dropped so
			// nothing calls into a dead service.
			if (uploadService != null) {
				uploadService.unregisterUploadListener(TAG);
				uploadService = null;
			}
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			try {
				if (running) {
					ImageUploadService.LocalBinder binder = (ImageUploadService.LocalBinder) service;
					uploadService = binder.getService();
					uploadService.registerUploadListener(TAG, AlbumSendingListActivity.this);
					// Applies results the service collected while no listener was registered, so
					// rows reflect uploads that finished in the background.
					refreshUploadState();
				} else {
					WeloveLog.w("timeline feed upload service", "timelineFeedUploadService bound and connected, not running...");
				}
			} catch (Exception e) {
				Log.e(TAG, "", e);
			}
		}
	};

	@Override
	public void bindProgress(String cid, CommonProgressBar progressBar) {
		// Called by the adapter on every bind; a later bind for the same cid replaces the entry.
		// The weak reference keeps the static registry from holding views alive.
		ProgressBarRegistry.getInstance().putProgressBar(cid, new WeakReference<CommonProgressBar>(progressBar));
	}

	@Override
	public void onNewUploadTasksSent() {
		//do nothing of this case
	}

	private Handler handler = new Handler(Looper.getMainLooper());

	@Override
	public void onImageUploadSucceed(String cid, long albumId, Photo photo) {
		// A missing entry or a progress bar that has already been collected is skipped, and only
		// the row list is updated.
		WeakReference<CommonProgressBar> progressBarReference = ProgressBarRegistry.getInstance().getProgressBars().get(cid);
		if (progressBarReference != null) {
			CommonProgressBar progressBar = progressBarReference.get();
			if (progressBar != null) {
				progressBar.setProgress(100);
			}
		}
		WeloveLog.d(TAG, String.format("onImageUploadSucceed cid %s albumId %s", cid, albumId));

		// The first row is removed whatever cid succeeded. With 3 rows, 2 remain. With 1 row,
		// finish() is called and the row is still removed.
		if (uploadItems.size() > 0) {
			if (uploadItems.size() == 1) {
				this.finish();
			}
			uploadItems.remove(0);
			adapter.notifyItemRemoved(0);
			// A full rebind lets the new first row pick up the position-0 layout, with its resend
			// button and state text.
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onImageUploadFailure(String cid, long albumId, int errorCode) {
		WeloveLog.d(TAG, String.format("onImageUploadFailure cid %s albumId %s errorCode %s", cid, albumId, errorCode));

		// Code 2 shows the same tip that setup shows without a connection, and code 3 the tip
		// shown after 10 retries. Other codes leave the tip as it is.
		if (errorCode == 2) {
			tipView.setVisibility(View.VISIBLE);
			tipText.setText(R.string.album_continue_update_tip);
		} else if (errorCode == 3) {
			tipView.setVisibility(View.VISIBLE);
			tipText.setText(R.string.album_continue_update_manually);
		}

		// Rebinds the first row so its resend button matches the current uploadInProgress flag.
		adapter.notifyItemChanged(0);
	}

	/**
	 * Highest progress drawn so far per cid; entries are never removed.
	 */
	private Map<String, Integer> lastProgress = new HashMap<>();

	@Override
	public void onImageUploadProgress(String cid, double percent) {
		WeloveLog.d(TAG, "onImageUploadProgress cid " + cid + " percent " + percent);
		WeakReference<CommonProgressBar> progressBarReference = ProgressBarRegistry.getInstance().getProgressBars().get(cid);
		if (progressBarReference != null) {
			CommonProgressBar progressBar = progressBarReference.get();
			if (progressBar != null) {
				// percent is scaled from a fraction, so 0.42 becomes 42.
				int progress = (int) (percent * 100);
				// The first report for a cid is only stored, not drawn. A later report is drawn
				// only if it is not below the stored value. For example, 40 then 35 then 50 stores
				// 40, skips 35 and draws 50.
				if (lastProgress.get(cid) == null) {
					lastProgress.put(cid, progress);
				} else if (lastProgress.get(cid) <= progress) {
					progressBar.setProgress(progress);
					lastProgress.put(cid, progress);
				}
			}
		}
	}

	/**
	 * progress is never assigned, so it stays 0.0 and every row binds with an empty bar until
	 * callbacks arrive.
	 */
	private class UploadItem {
		private ImageUpload task;
		private double progress;

		public UploadItem(ImageUpload task) {
			this.task = task;

		}

		public ImageUpload getTask() {
			return task;
		}

		public double getProgress() {
			return progress;
		}
	}

	private void refreshUploadState() {
		// A status of 0 is replayed as a success; any other status is passed on as the error code
		// of a failure.
		List<ImageUploadService.UploadResult> uploadResultList = ImageUploadService.getFailedUploads();
		if (uploadResultList != null && uploadResultList.size() > 0) {
			for (ImageUploadService.UploadResult uploadResult : uploadResultList) {
				if (uploadResult.getStatus() == 0) {
					WeloveLog.d(TAG, "RefreshUploadServiceResult setSendStateSuccess, cid is " + uploadResult.getCid());
					this.onImageUploadSucceed(uploadResult.getCid(), uploadResult.getAlbumId(), uploadResult.getPhoto());
				} else {
					WeloveLog.d(TAG, "RefreshUploadServiceResult setSendStateFailure, cid is " + uploadResult.getCid());
					this.onImageUploadFailure(uploadResult.getCid(), uploadResult.getAlbumId(), uploadResult.getStatus());
				}
			}
		}
		// Cleared even when empty, so the same results are not replayed on the next connection.
		ImageUploadService.clearFailedUploads();
	}

	private void setupToolbar() {
		if (toolbar != null) {
			tvTitle.setText(R.string.album_update_photo);
			rlBack.setOnClickListener(this::onBackClicked);
		}
	}

	private void onBackClicked(View v) {
		onBackPressed();
	}


	private void setupRecyclerView() {

		LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
		albumSendingList.setLayoutManager(layoutManager);

		// Task references are copied into uploadItems once; later changes to pendingTasks are not
		// shown until the activity is created again.
		List<ImageUpload> tasks = ImageUploadService.pendingTasks;
		for (ImageUpload task : tasks) {
			uploadItems.add(new UploadItem(task));
		}
		adapter = new AlbumRecyclerAdapter(uploadItems);
		adapter.setProgressBinder(this);
		albumSendingList.setAdapter(adapter);
		albumSendingList.addItemDecoration(new DividerItemDecoration2(getApplicationContext(), 0, DensityUtil.dip2px(0.25f), ResourceUtil.getColor(R.color.divider_secondary)));

		closeTipBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tipView.setVisibility(View.GONE);
			}
		});

		// With no connection the continue tip is shown. With a connection, the manual tip is shown
		// only when the first task has been retried 10 or more times.
		if (NetworkUtil.isConnectionAvailable()){
			if (tasks.size()>0 && tasks.get(0).getRetryTimes() >= 10){
				tipView.setVisibility(View.VISIBLE);
				tipText.setText(R.string.album_continue_update_manually);
			}
		} else {
			tipView.setVisibility(View.VISIBLE);
			tipText.setText(R.string.album_continue_update_tip);
		}
	}

	public static class ProgressBarRegistry {

		/**
		 * Static and shared by every instance of the activity; entries are only ever added or
		 * overwritten.
		 */
		private static ProgressBarRegistry instance = new ProgressBarRegistry();

		private Map<String, WeakReference<CommonProgressBar>> progressBars = new HashMap<>();

		private ProgressBarRegistry() {

		}

		public static ProgressBarRegistry getInstance() {
			if (instance == null) {
				instance = new ProgressBarRegistry();
			}
			return instance;
		}

		public Map<String, WeakReference<CommonProgressBar>> getProgressBars() {
			return progressBars;
		}

		public void putProgressBar(String cid, WeakReference<CommonProgressBar> progressBar) {
			progressBars.put(cid, progressBar);
		}
	}

	/**
	 * An inner class so its click handlers can reach the activity's uploadItems, tipView and
	 * startService.
	 */
	public class AlbumRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

		private List<UploadItem> items = new ArrayList<>();

		private ProgressBinder progressBinder;

		public AlbumRecyclerAdapter(List<UploadItem> items) {
			this.items = items;
		}

		@NonNull
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			View itemView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.album_sending_list_item, null);
			return new AlbumViewHolder(itemView);
		}

		@Override
		public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
			AlbumViewHolder albumViewHolder = (AlbumViewHolder) holder;
			UploadItem item = items.get(position);
			ImageUpload task = item.getTask();
			albumViewHolder.name.setText(String.format(ResourceUtil.getStr(R.string.album_upload_to_album_name), String.valueOf(task.getAlbumName())));

			//the top item offers a manual resend while no upload is running
			if (position == 0) {
				// Holders are recycled, so each branch sets the background, both optional views
				// and the state text.
				if (!ImageUploadService.uploadInProgress) {
					albumViewHolder.itemView.setBackgroundColor(Color.parseColor("#28656565"));
					albumViewHolder.imageText.setVisibility(View.VISIBLE);
					albumViewHolder.albumRefreshUpload.setVisibility(View.VISIBLE);
					albumViewHolder.state.setText(R.string.album_upload_waiting);
					albumViewHolder.albumRefreshUpload.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent refreshUploadIntent = new Intent(AlbumSendingListActivity.this, ImageUploadService.class);
							refreshUploadIntent.setAction("com.talvotro.welove.timeline.upload.resend");
							startService(refreshUploadIntent);
							// The first row is rebound after the resend request so its state
							// follows the service flag, and the tip is dismissed.
							AlbumRecyclerAdapter.this.notifyItemChanged(0);
							tipView.setVisibility(View.GONE);
						}
					});
				} else {
					albumViewHolder.itemView.setBackgroundColor(Color.parseColor("#ffffff"));
					albumViewHolder.imageText.setVisibility(View.GONE);
					albumViewHolder.albumRefreshUpload.setVisibility(View.GONE);
					albumViewHolder.state.setText(R.string.album_upload_uploading);
				}

			} else {
				// Non-first rows reset every view the first-row branch may have changed on this
				// recycled holder.
				albumViewHolder.itemView.setBackgroundColor(Color.parseColor("#ffffff"));
				albumViewHolder.imageText.setVisibility(View.GONE);
				albumViewHolder.albumRefreshUpload.setVisibility(View.GONE);
				albumViewHolder.state.setText(R.string.album_upload_waiting);
			}

			// Registers this holder's bar under the row's cid, then resets it to the item's stored
			// progress, which is 0.
			progressBinder.bindProgress(item.getTask().getCid(), albumViewHolder.progressBar);
			albumViewHolder.progressBar.setProgress((int) (item.getProgress() * 100));

			ImageLoader.with(AlbumSendingListActivity.this)
					.load(task.getImagePath())
					.placeholder(R.color.imageloader_thumbnail_placeholder)
					.error(R.color.imageloader_thumbnail_placeholder)
					.into(albumViewHolder.image);

			//create img delete dialog
			albumViewHolder.itemView.setOnClickListener(itemClickListener);
			// The cid travels in the tag because one listener instance is shared by every row.
			albumViewHolder.itemView.setTag(task.getCid());
		}

		/**
		 * On confirm, asks the service to delete the upload by cid and then removes the matching
		 * row locally.
		 */
		private View.OnClickListener itemClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String cid = (String) v.getTag();
				SimpleConfirmDialogFragment simpleConfirmDialogFragment = new SimpleConfirmDialogFragment();
				simpleConfirmDialogFragment.setContext(getResources().getString(R.string.album_upload_delete_image));
				simpleConfirmDialogFragment.setListener(new SimpleConfirmDialogFragment.ConfirmListener() {
					@Override
					public void onConfirm(Object context, int who) {
						Intent intent = new Intent(AlbumSendingListActivity.this, ImageUploadService.class);
						intent.setAction("com.talvotro.welove.timeline.upload.delete");
						intent.putExtra("IMAGE_UPLOAD_CID", cid);
						startService(intent);

						// If several rows share the cid, the last match wins. The result stays -1
						// when the row is already gone, for example after a success callback
						// removed it while the dialog was open.
						int position = -1;
						for (int i = 0; i < uploadItems.size(); i++) {
							if (uploadItems.get(i).getTask().getCid().equals(cid)) {
								position = i;
							}
						}

						if (position != -1) {
							uploadItems.remove(position);
							adapter.notifyItemRemoved(position);
						}
					}

					@Override
					public void onCancel(Object context, int which) {

					}
				});
				simpleConfirmDialogFragment.showDialog(getSupportFragmentManager());
			}
		};

		public void setProgressBinder(ProgressBinder progressBinder) {
			this.progressBinder = progressBinder;
		}

		@Override
		public int getItemCount() {
			return items == null ? 0 : items.size();
		}

		public class AlbumViewHolder extends RecyclerView.ViewHolder {
			@BindView(R.id.item_view)
			RelativeLayout itemView;
			@BindView(R.id.image)
			ImageView image;
			@BindView(R.id.image_text)
			TextView imageText;
			@BindView(R.id.image_layout)
			RelativeLayout imageLayout;
			@BindView(R.id.name)
			TextView name;
			@BindView(R.id.state)
			TextView state;
			@BindView(R.id.progress_bar)
			CommonProgressBar progressBar;
			@BindView(R.id.album_refresh_upload)
			ImageView albumRefreshUpload;

			/**
			 * Fills the holder's annotated fields from the inflated item layout.
			 */
			public AlbumViewHolder(@NonNull View itemView) {
				super(itemView);
				ButterKnife.bind(this, itemView);
			}
		}
	}
}
