/*
 * Lets the user fill, replace or clear up to three timeline cover photos shown in a grid, with
 * each slot handled by a PhotoSlotListener. A picked image returns through onActivityResult and is
 * compressed with CompressCallback as listener. The slot is then shown with a loading flag and
 * uploaded by starting TimelineHeadPhotoService. While resumed, the activity binds to that service
 * and registers itself as its PhotoOperationListener, so results arrive through the update and
 * delete callbacks; results that finish while it is paused are picked up by refreshCoverData.
 * setCover keeps the adapter and, when asked, TimelineCoverStore in step.
 */
package com.talvotro.welove.timeline.headphoto;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvotro.qqsweet.R;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.timeline.TimelineCoverStore;
import com.talvotro.welove.timeline.service.TimelineHeadPhotoService;
import com.talvotro.welove.tools.ImageCompressor;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.permission.PermissionManager;
import com.zhihu.matisse.Matisse;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

public class TimelineHeadPhotoActivity extends ScreenLockBaseActivity implements TimelineHeadPhotoService.PhotoOperationListener {
    /**
     * True between onResume and onPause; a service connection arriving while it is false is
     * ignored.
     */
    private boolean resumed;

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(com.zhihu.matisse.R.id.rl_back)
    RelativeLayout rlBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(com.talvotro.welove.R.id.toolbar)
    Toolbar toolbar;
    @BindView(com.talvotro.welove.R.id.toolbar_layout)
    RelativeLayout toolbarLayout;
    @BindView(com.talvotro.welove.R.id.photos_grid)
    GridView photosGrid;
    @BindView(com.talvotro.welove.R.id.tip_1)
    TextView tip1;
    @BindView(com.talvotro.welove.R.id.tip_2)
    TextView tip2;

    private TimelineHeadPhotoAdapter adapter;

    /**
     * Request codes per slot, produced by getImageRequestCode and matched in onActivityResult.
     */
    public static final int REQUEST_CODE_TIMELINE_HEAD_0 = 100;
    public static final int REQUEST_CODE_TIMELINE_HEAD_1 = 101;
    public static final int REQUEST_CODE_TIMELINE_HEAD_2 = 102;

    /**
     * Holds the activity weakly, so a compression that finishes after the activity is gone just
     * drops its result.
     */
    static class CompressCallback implements ImageCompressor.CompressListener {

        private WeakReference<TimelineHeadPhotoActivity> activityRef;

        public CompressCallback(TimelineHeadPhotoActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onCompressStart() {
        }

        @Override
        public void onCompressEnd(ImageCompressor.CompressResult compressResult, Object cookie) {
            String resultPath = compressResult.getSrcPath();
            // Status 0 uses the compressed file; any other status falls back to the original path.
            if (compressResult.getStatus() == 0) {
                resultPath = compressResult.getOutPath();
            }

            TimelineHeadPhotoActivity activity = activityRef.get();
            if (activity != null) {
                // The cookie is the slot index that compressPhoto attached.
                Integer position = (Integer) cookie;
                HeadPhotoItem item = TimelineCoverStore.getInstance().getHeadPhoto(position);
                if (item != null) {
                    item.setLocalPath(resultPath);
                    item.setPhotoUrl(null);
                    item.setThumbUrl(null);
                    item.setLoading(true);
                    // Passing false leaves TimelineCoverStore's entry unreplaced until the upload
                    // reports success.
                    activity.setCover(item, position, false);

                    // startUpload reads the local path back from the adapter slot that setCover
                    // just filled.
                    activity.startUpload(position);
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch(requestCode){
            // 4 is the code PhotoSlotListener uses when requesting camera and storage permission;
            // a denial shows a dialog, and the picker is not reopened either way.
            case 4:
                if(!PermissionManager.hasAllPermissionsGranted(grantResults)) {
                    // not all permissions granted
                    PermissionManager.showMissingPermissionDialog(permissions, this);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.talvotro.welove.R.layout.timeline_add_head_photo);
        ButterKnife.bind(this);
        setupToolbar();
        setupPhotosGrid();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detaches the listener before unbinding so service callbacks stop reaching a paused
        // activity; their results wait for refreshCoverData.
        if (service != null){
            service.setListener(null);
            service = null;
        }

        this.unbindService(serviceConnection);
        resumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        // Applies results that completed while paused, before the service connects again.
        refreshCoverData();
        Intent serviceIntent = new Intent(this, TimelineHeadPhotoService.class);
        this.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    private ServiceConnection serviceConnection;

    private TimelineHeadPhotoService service;

    {
        // Created in an instance initializer, so the same connection object is used for every bind
        // and unbind.
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder binder) {
                // The bind can complete after onPause; attaching the listener then would leave it
                // set on a paused activity.
                if (!resumed) {
                    return;
                }
                try {
                    TimelineHeadPhotoService.LocalBinder localBinder = (TimelineHeadPhotoService.LocalBinder) binder;
                    service = localBinder.getService();
                    service.setListener(TimelineHeadPhotoActivity.this);
                    refreshCoverData(); //refresh cover data in gridview after update service listener
                } catch (Exception e) {
                    Log.e("TLHeadPhotoActivity", "", e);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
                if (service != null) {
                    service.setListener(null);
                    service = null;
                }
            }
        };
    }

    @Override
    public void onBackPressed() {
        // Reports RESULT_OK to the caller whether or not any cover changed.
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            // The toolbar home button also returns RESULT_OK before finishing.
            case android.R.id.home:
                setResult(RESULT_OK);
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void setupToolbar(){
        if(toolbar != null) {
            tvTitle.setText(com.talvotro.welove.R.string.ab_timeline_upload_head_photo_bar_title);

            // Routes the custom back view through onBackPressed so it sets the same result.
            rlBack.setOnClickListener(view -> onBackClicked(view));
        }
    }

    private void onBackClicked(View view) {
        onBackPressed();
    }

    private void setupPhotosGrid(){
        photosGrid.setFastScrollEnabled(true);
        adapter = new TimelineHeadPhotoAdapter(this);

        // Slots start from the covers cached in TimelineCoverStore.
        adapter.setCovers(TimelineCoverStore.getInstance().getHeadPhotos());
        photosGrid.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    private void compressPhoto(String path, int index){
        // A null path means nothing was selected and is ignored; the compression result comes back
        // to CompressCallback with the index as cookie.
        if (path != null) {
            ImageCompressor.getInstance(this.getApplicationContext()).withListener(new TimelineHeadPhotoActivity.CompressCallback(this)).withCookie(index).starCompress(path, 1080, 1920, 120);
        }
    }

    private void startUpload(int index) {
        HeadPhotoItem item = adapter.getCover(index);
        Intent uploadIntent = new Intent(this, TimelineHeadPhotoService.class);

        // Only an existing server photo adds replace_photo_id; a new cover sends just the position
        // and the local path.
        if (item.getPhotoId() > 0) {
            uploadIntent.putExtra("replace_photo_id", item.getPhotoId());
        }
        uploadIntent.setAction("com.talvotro.welove.timeline.service.headphoto.upload");
        uploadIntent.putExtra("photo_position", index);
        uploadIntent.putExtra("upload_photo_path", item.getLocalPath());

        this.startService(uploadIntent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_TIMELINE_HEAD_0) {
            if(resultCode == RESULT_OK) {
                // The picker allows one item, so only the first path is used, and the slot follows
                // the request code, e.g. 101 gives slot 1.
                List<String> mSelected = Matisse.obtainPathResult(data);
                compressPhoto(mSelected != null ? mSelected.get(0): null, 0);
            }
        } else if (requestCode == REQUEST_CODE_TIMELINE_HEAD_1) {
            if(resultCode == RESULT_OK) {
                List<String> mSelected = Matisse.obtainPathResult(data);
                compressPhoto(mSelected != null ? mSelected.get(0): null, 1);
            }
        } else if (requestCode == REQUEST_CODE_TIMELINE_HEAD_2) {
            if(resultCode == RESULT_OK) {
                List<String> mSelected = Matisse.obtainPathResult(data);
                compressPhoto(mSelected != null ? mSelected.get(0): null, 2);
            }
        }
    }

    static public final int INDEX_0 = 0;
    static public final int INDEX_1 = 1;
    static public final int INDEX_2 = 2;

    @Override
    public void onUpdatePhotoSuccess(int index, HeadPhotoItem item) {
        // Success stores the returned item in both the adapter and the cache.
        setCover(item, index, true);
        ResourceUtil.showMsg(com.talvotro.welove.R.string.str_timeline_change_cover_succeed);
    }

    @Override
    public void onUpdatePhotoFailed(int index)  {
        // Failure restores the slot from the cached copy, dropping the pending local image from
        // the grid.
        setCover(TimelineCoverStore.getInstance().getHeadPhoto(index), index, false);
        ResourceUtil.showMsg(com.talvotro.welove.R.string.str_timeline_change_cover_failed);
    }

    @Override
    public void onDeletePhotoSuccess(int index) {
        // Deletion leaves an empty item in the slot, cached as well.
        setCover(new HeadPhotoItem(), index, true);
        ResourceUtil.showMsg(com.talvotro.welove.R.string.str_timeline_change_cover_succeed);
    }

    @Override
    public void onDeletePhotoFailed(int index) {
        // The item itself stays; only its loading flag is cleared.
        adapter.getCover(index).setLoading(false);
        adapter.notifyDataSetChanged();
        ResourceUtil.showMsg(com.talvotro.welove.R.string.str_timeline_change_cover_failed);
    }

    public TimelineHeadPhotoAdapter getTimelineHeadPhotoAdapter() {
        return adapter;
    }

    /**
     * Writes the slot in the adapter and redraws. updateLocalCache also copies the item into
     * TimelineCoverStore, which callers do only for confirmed or local-only changes.
     */
    public void setCover(HeadPhotoItem item, int index, boolean updateLocalCache) {
        adapter.setCover(index, item);
        adapter.notifyDataSetChanged();

        if (updateLocalCache) {
            TimelineCoverStore.getInstance().setHeadPhoto(index, item);
        }
    }

    public void refreshCoverData() {
        // Pending results map slot index to the outcome the service kept while no listener was
        // set; successes are cached, failures revert the slot to the cached cover without touching
        // the cache.
        for (Map.Entry<Integer, TimelineHeadPhotoService.PendingPhotoResult> entry : TimelineHeadPhotoService.getPendingResults().entrySet()) {
            int entryKey = entry.getKey();
            TimelineHeadPhotoService.PendingPhotoResult result = entry.getValue();
            if (result != null) {
                if (result.isSuccess()) {
                    setCover(result.getPhoto(), entryKey, true);
                } else {
                    adapter.setCover(entryKey, TimelineCoverStore.getInstance().getHeadPhoto(entryKey));
                    adapter.notifyDataSetChanged();
                }
            }
        }

        // Cleared after applying so the same results are not applied again on the next resume.
        TimelineHeadPhotoService.clearPendingResults();
    }

    /**
     * Maps slots 0, 1 and 2 to 100, 101 and 102; any other index gives 0, which none of the codes
     * in onActivityResult match.
     */
    public static int getImageRequestCode(int index) {
        if (index == 0) {
            return REQUEST_CODE_TIMELINE_HEAD_0;
        } else if (index == 1) {
            return REQUEST_CODE_TIMELINE_HEAD_1;
        } else if (index == 2) {
            return REQUEST_CODE_TIMELINE_HEAD_2;
        }

        return 0;
    }
}
