/*
 * Drives the main album page: loadPhotos starts a photo scan and listens on RxBus, and each
 * DefaultPickFilter event sizes the folder picker, shows the "All Photos" paths through one shared
 * MainAlbumRVAdapter and queues a background pass over those photos. The pass reads EXIF data from
 * JPEG paths and stores each photo that has a non-zero GPS position and is not yet in the photo
 * table as a RecommendPhoto row. The PhotoDataManager singleton holds the folder-to-paths map that
 * both the event handler and selectFolder read.
 */
package com.talvotro.welove.mvp.maincover.album;

import android.media.ExifInterface;
import android.text.TextUtils;
import android.view.View;

import com.talvotro.welove.album.recommend.dao.PhotoDaoContext;
import com.talvotro.welove.album.recommend.dao.RecommendPhoto;
import com.talvotro.welove.album.recommend.dao.RecommendPhotoDao;
import com.talvotro.welove.app.AppContextHolder;
import com.talvotro.welove.mvp.maincover.album.AlbumContract.AlbumPresenterContract;
import com.talvotro.welove.mvp.maincover.album.AlbumContract.AlbumView;
import com.talvotro.welove.tools.DateUtil;
import com.talvotro.welove.tools.DensityUtil;
import com.talvotro.welove.tools.TimeZoneUtil;
import com.talvotro.welove.views.imagePicker.helper.PhotoDataManager;
import com.talvotro.welove.views.imagePicker.helper.PhotoScanner;
import com.talvotro.welove.views.imagePicker.helper.RxBus;
import com.talvotro.welove.views.imagePicker.filter.DefaultPickFilter;
import com.talvotro.welove.views.imagePicker.model.DirPhotoMap;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import rx.Subscription;
import rx.functions.Action1;

public class AlbumPresenter  implements AlbumPresenterContract {

    private static final String TAG = AlbumPresenter.class.getSimpleName();
    /**
     * View the presenter reports to; calls made on it after construction check it for null, and
     * the scan handler keeps only a weak reference to it.
     */
    private AlbumView view;
    /**
     * PhotoDataManager singleton, assigned only in loadPhotos; selectFolder and the scan handler
     * read its folder map.
     */
    private PhotoDataManager imagePicker;
    /**
     * Created on the first showPhotos call and reused afterwards, so the view is given one
     * adapter.
     */
    private MainAlbumRVAdapter adapter;
    /**
     * Paths of the folder last chosen through selectFolder.
     */
    private List<String> currentFolderPaths;
    /**
     * Passed to each PhotoScanner that loadPhotos creates.
     */
    private boolean includeGifs = false;
    /**
     * Current bus subscription; null before loadPhotos and after release.
     */
    private Subscription scanSubscription;

    /**
     * Runs the EXIF pass; a cached pool starts a new thread when none is idle, so batches from
     * successive scan events can run at the same time.
     */
    private ExecutorService executor = Executors.newCachedThreadPool();

    public AlbumPresenter(AlbumView view) {
        this.view = view;
        // Registers this presenter with the view so the view can call back into it.
        this.view.setPresenter(this);
    }

    public static AlbumPresenter create(AlbumView view) {
        return new AlbumPresenter(view);
    }

    /**
     * Scans with the app context, selects the "All Photos" folder, then subscribes to
     * DefaultPickFilter events, which PhotoScanAction turns into the page's contents.
     */
    public void loadPhotos() {
        imagePicker = PhotoDataManager.getInstance(AppContextHolder.getInstance().getContext());
        new PhotoScanner(AppContextHolder.getInstance().getContext(), includeGifs).scanImages();
        imagePicker.selectFolder("All Photos");

        if(view!=null){
            // The previous subscription is released before a new one is added, so only one
            // handler sees each later scan event.
            release();
            scanSubscription = RxBus.getInstance().observe(DefaultPickFilter.class).subscribe(new PhotoScanAction(view));
        }
    }

    /**
     * Releases the scan subscription when the page is left, so the bus no longer holds this
     * presenter.
     */
    public void release() {
        // Setting the field to null makes a second release call do nothing.
        if (scanSubscription != null) {
            scanSubscription.unsubscribe();
            scanSubscription = null;
        }
    }


    /**
     * Turns an EXIF date-time text in the yyyy:MM:dd HH:mm:ss form into the text
     * DateUtil.formatTime builds for the client time zone; returns an empty string for null or
     * empty input and when parsing fails, since the ParseException is only printed. A fresh
     * SimpleDateFormat per call means the executor threads calling this never share one, which
     * matters because that class keeps parse state in the instance.
     */
    public static String parseExifDate(String srcStr){

        SimpleDateFormat format = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");
        String dateStr = "";
        try {
            if(!TextUtils.isEmpty(srcStr)) {
                dateStr = DateUtil.formatTime(format.parse(srcStr), 6, TimeZoneUtil.getClientTimeZone());
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return dateStr;
    }


    /**
     * The first call builds the adapter and hands it to the view; later calls only refresh the
     * same adapter with the new paths.
     */
    public void showPhotos(List<String> photoPaths) {
        if (adapter == null) {
            adapter = new MainAlbumRVAdapter(photoPaths);
            // Stable ids are set before the adapter is attached, because RecyclerView rejects this
            // change once the adapter has observers.
            adapter.setHasStableIds(true);
            adapter.setOnItemClickListener((itemView, position, photoPath) -> onItemClicked(itemView,position, photoPath));
            if(view!=null){
                view.setAdapter(adapter);
            }
        } else {
            adapter.refreshPhotos(photoPaths);
        }

    }

    /**
     * Forwards an item tap to the view if it is still set.
     */
    private void onItemClicked(View itemView,int position, String photoPath) {
        if(view!=null){
            view.onItemClicked(itemView,position, photoPath);
        }
    }

    public MainAlbumRVAdapter getAdapter() {
        return adapter;
    }

    /**
     * Needs loadPhotos to have set imagePicker and showPhotos to have built the adapter, since
     * both are used without a null check. The folder name is the key into dirPhotos, and an
     * unknown name yields null paths.
     */
    public void selectFolder(String folderName) {
        imagePicker.selectFolder(folderName);
        currentFolderPaths = imagePicker.getDirPhotoMap().dirPhotos.get(folderName);
        adapter.showFolderPhotos(currentFolderPaths);
    }


    /**
     * Handles each DefaultPickFilter event: sizes the folder picker, shows the "All Photos" paths
     * and queues the EXIF pass. An event that arrives after the weakly held view is gone does
     * nothing.
     */
    class PhotoScanAction implements Action1<DefaultPickFilter> {

        private WeakReference<AlbumView> viewRef;

        public PhotoScanAction(AlbumView albumView) {
            viewRef = new WeakReference<>(albumView);
        }

        @Override
        public void call(DefaultPickFilter event) {
            AlbumView albumView = viewRef.get();
            if (albumView != null) {
                DirPhotoMap dirMap = imagePicker.getDirPhotoMap();
                // The folder count is 0 when the map or its folder table is missing. Example: 2
                // folders give a picker height of 2 × dip2px(90); 7 folders give 4 × dip2px(90),
                // the same as 4 folders.
                int count = (dirMap == null || dirMap.dirPhotos == null) ? 0 : dirMap.dirPhotos.size();
                // at most four folder rows of 90dp each
                albumView.showDirPicker(count >= 4 ? DensityUtil.dip2px(90)*4 : count * DensityUtil.dip2px(90));
                PhotoDataManager pickerManager = PhotoDataManager.getInstance(AppContextHolder.getInstance().getContext());
                DirPhotoMap photoData = pickerManager.getDirPhotoMap();
                // With no folders the picker is still sized, but no photos are shown and no EXIF
                // pass starts.
                if (photoData == null || photoData.dirPhotos == null || photoData.dirPhotos.size() <= 0) {
                    return;
                }
                // The list handed to the adapter is the same list the background pass walks.
                List<String> photoPaths = photoData.dirPhotos.get("All Photos");
                showPhotos(photoPaths);

                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Each path is handled on its own; an exception inside is printed and the
                        // loop goes on with the next photo.
                        for(int i  = 0;i<photoPaths.size();i++){

                            String photoPath = photoPaths.get(i);

                            try {
                                ExifInterface exifInterface = null;
                                try {
                                    // Only paths whose lower-cased text contains "jpeg" or "jpg"
                                    // anywhere are opened; other paths, and files ExifInterface
                                    // cannot read, leave exifInterface null and are skipped.
                                    if(photoPath.toLowerCase().contains("jpeg") || photoPath.toLowerCase().contains("jpg")){
                                        exifInterface = new ExifInterface(photoPath);
                                    }

                                } catch (IOException e) {
                                    e.printStackTrace();
                                }

                                if(exifInterface==null){
                                    continue;
                                }

                                float[] latlongs = new float[2];
                                // getLatLong leaves the array untouched when the file has no GPS
                                // tags, so such photos keep 0,0 and are dropped below.
                                exifInterface.getLatLong(latlongs);
                                RecommendPhoto recommendPhoto = new RecommendPhoto();

                                File photoFile = new File(photoPath);
                                // Name and date are filled in only for files that exist; the path
                                // and position are set either way.
                                if(photoFile.exists()){
                                    recommendPhoto.setPhotoName(photoFile.getName());
                                    recommendPhoto.setPhotoDate(parseExifDate(exifInterface.getAttribute(ExifInterface.TAG_DATETIME)));
                                }

                                recommendPhoto.setPhotoPath(photoPath);
                                // Going through the float's text keeps its short decimal form:
                                // 31.2f becomes 31.2, not the 31.200000762939453 that a direct
                                // widening gives.
                                recommendPhoto.setLatitude(Double.parseDouble(latlongs[0] + ""));
                                recommendPhoto.setLongitude(Double.parseDouble(latlongs[1] + ""));
                                // A position of exactly 0,0 counts as no location, so the photo is
                                // not stored.
                                if(recommendPhoto.getLatitude()==0 && recommendPhoto.getLongitude() == 0){
                                    continue;
                                }

                                // Without a DAO nothing can be stored, so each photo is skipped.
                                if(PhotoDaoContext.get().getPhotoDao() == null){
                                    continue;
                                }

                                // A photo is known by its path: one stored by an earlier scan keeps
                                // its row (group, place, upload state); a new one gets the next id.
                                // Look-up and insert are one step for batches running side by side.
                                synchronized (AlbumPresenter.class) {
                                    if(PhotoDaoContext.get().getPhotoDao().queryBuilder().where(RecommendPhotoDao.Properties.PhotoPath.eq(photoPath)).count() > 0){
                                        continue;
                                    }

                                    // Insert failures are ignored so the loop moves on to the next
                                    // photo.
                                    try {
                                        PhotoDaoContext.get().getPhotoDao().insert(recommendPhoto);
                                    }catch (Exception e){

                                    }
                                }


                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    }
                });


            }

        }



    }

}
