/*
 * Fetches ad configuration for a position from the server, makes each ad image available as a
 * local file, picks which stored ad to show, and opens what a tapped ad points to. pullAdInfo
 * sends the request, then reuses or downloads every image and reports each ready file through
 * DownloadAdImgListener, which must be set before the response arrives. getAd4Display applies a
 * per-position cooldown kept in AdLocalSettings, filters the stored ads by their show counts and
 * picks one at random. openAdTarget maps an ad's type and target codes to an activity or a web
 * page.
 */
package com.talvotro.welove.ad;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.talvotro.welove.R;
import com.talvotro.welove.alarm.AlarmActivity;
import com.talvotro.welove.checkin.CheckInHomeActivity;
import com.talvotro.welove.core.ActivityHolder;
import com.talvotro.welove.dialog.SimpleConfirmDialogFragment;
import com.talvotro.welove.games.farm.FarmGameLoadingActivity;
import com.talvotro.welove.games.house.HouseGameLoadingActivity;
import com.talvotro.welove.games.kissXkiss.KissGameActivity;
import com.talvotro.welove.games.sugar.SugarGameLoadingActivity;
import com.talvotro.welove.games.tree.TreeActivity;
import com.talvotro.welove.life.newlife.NewLifeFeedActivity;
import com.talvotro.welove.model.receive.ad.AdItem;
import com.talvotro.welove.model.receive.ad.AdReceive;
import com.talvotro.welove.model.send.AdSend;
import com.talvotro.welove.network.NetworkClient;
import com.talvotro.welove.request.BaseReceive;
import com.talvotro.welove.request.RequestInfo;
import com.talvotro.welove.tools.DensityUtil;
import com.talvotro.welove.tools.DiskUtil;
import com.talvotro.welove.tools.MD5Utils;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.WeloveStringUtil;
import com.talvotro.welove.tools.log.WeloveLog;
import com.talvotro.welove.tools.resdownloader.ResDownloader;
import com.talvotro.welove.tools.resdownloader.ResInfo;
import com.talvotro.welove.views.activity.CommonWebviewActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class AdManager {
    /**
     * Used for the request, the screen type and the data directory; openAdTarget takes its own
     * context parameter, which shadows this field.
     */
    private Context context;
    /**
     * Replaced by a new downloader on each non-empty response; its listener captures that
     * request's type and pos.
     */
    private ResDownloader downloader;

    /**
     * Receives every ready image from pullAdInfo; if it is null when an image becomes ready, that
     * image is only logged and never delivered.
     */
    private DownloadAdImgListener downloadListener;



    public void setDownloadListener(AdManager.DownloadAdImgListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    public AdManager(Context context) {
        this.context = context;
    }

    /**
     * 从服务端拉取最新的广告配置数据
     */
    public void pullAdInfo(final int type, final int pos) {
        // The request carries type, pos and the device's ad screen type; the response is handled
        // asynchronously in the callback below, where type and pos are passed back to the
        // listener.
        AdSend send = new AdSend("/v5/ad/list");
        send.setType(type);
        send.setPos(pos);
        send.setScreenType(DensityUtil.getAdScreenType(context));

        NetworkClient.getInstance(context).sendRequest(send, AdReceive.class, new NetworkClient.HttpCallback() {
            @Override
            public void onHttpRequestSuccess(BaseReceive response) {
                if (response != null) {
                    WeloveLog.d("AndroidAd", "AdManager - pullAdInfo : position is " + pos + " ad list response...." + response.toJson());

                    final AdReceive adReceive = (AdReceive)response;
                    // Only a non-null empty list clears the stored ads for this position; a null
                    // list skips the clearing and reaches the error log further down.
                    if (adReceive.getAds() != null && adReceive.getAds().size() == 0) {
                        AdLocalSettings.getInstance().clearLocalAdInfo(pos);
                        return;
                    }

                    // A new downloader is made per response, and its listener is attached before
                    // startDownload is called in the loop below.
                    downloader = new ResDownloader();
                    ResDownloader.DownloadOptions options = new ResDownloader.DownloadOptions();
                    options.setNeedMd5Validation(false);
                    options.setNeedSizeValidation(false);

                    downloader.setListener(new ResDownloader.ResDownloaderListener() {
                        @Override
                        public void resDownloadProgress(ResInfo resInfo, long totalBytes, long curBytes, Object data) {}

                        @Override
                        public void resDownloadSuccess(ResInfo resInfo, Object data) {
                            // data is the AdReceive passed to startDownload, so the listener
                            // receives the whole response, not only the item whose image finished.
                            WeloveLog.d("AndroidAd", "AdManager - pullAdInfo : position is " + pos + " download ad url success, localPath is " + resInfo.getLocalPath());
                            if (downloadListener != null) {
                                downloadListener.onAdImgDownloaded(data, resInfo.getLocalPath(), type, pos);
                                WeloveLog.d("AndroidAd", "AdManager - pullAdInfo : position is " + pos + " call DownloadAdImgListener succeed");
                            } else {
                                Log.e("AndroidAd", "AdManager - pullAdInfo : position is " + pos + " DownloadAdImgListener is null");
                            }
                        }

                        @Override
                        public void resDownloadFailed(ResInfo resInfo, int errorCode, String errorMessage, Object data) {
                            Log.e("AndroidAd", "AdManager - pullAdInfo : position is " + pos + " download ad url failed, errorMessage is " + errorMessage + ", errorCode is " + errorCode);
                        }
                    });

                    // Images are kept in the app's disk data directory; if it cannot be obtained,
                    // nothing is downloaded or reported for this response.
                    File picDir = DiskUtil.getDiskDataDir(context);
                    if(null != picDir) {
                        if (adReceive.getAds() != null && adReceive.getAds().size() > 0) {
                            WeloveLog.d("AndroidAd", "AdManager - pullAdInfo : position is " + pos + " the size of adReceive.getAds() is " + adReceive.getAds().size());
                            for (AdItem adItem : adReceive.getAds()) {
                                ResInfo resInfo = new ResInfo();
                                List<String> urls = new ArrayList<>();
                                // A null or empty URL leaves the url list empty, but the resource
                                // id and the local path are still derived from that raw value.
                                if (adItem.getAdUrl() != null && !"".equals(adItem.getAdUrl())) {
                                    urls.add(adItem.getAdUrl());
                                }
                                WeloveLog.d("AndroidAd", "AdManager - pullAdInfo : position is " + pos + " url in adReceive is " + adItem.getAdUrl()
                                                + ", id is " + adItem.getId()
                                                + ", text is " + adItem.getAdText());
                                resInfo.setResId(adItem.getAdUrl());
                                resInfo.setUrls(urls);
                                // The file name is the MD5 digest of the image URL, so the same
                                // URL maps to the same file on every pull and across positions,
                                // which lets an existing file be reused instead of downloaded
                                // again.
                                String localPath = picDir.getAbsolutePath() + "/" + MD5Utils.digest(adItem.getAdUrl());

                                resInfo.setLocalPath(localPath);

                                File cacheFile = new File(localPath);
                                // A cached image is reported at once with the same arguments a
                                // finished download would give (the AdReceive, the local path,
                                // type and pos), so the listener cannot tell the two cases apart.
                                // The listener fires once per ad, so three ads give three calls.
                                if(cacheFile.exists()){
                                    WeloveLog.d("AndroidAd", "AdManager - pullAdInfo : download image localPath:" + localPath+" and it is exist!");
                                    if (downloadListener != null) {
                                        downloadListener.onAdImgDownloaded(adReceive, resInfo.getLocalPath(), type, pos);
                                        WeloveLog.d("AndroidAd", "AdManager - pullAdInfo : position is " + pos + " image is exist, don't need download again");
                                    } else {
                                        Log.e("AndroidAd", "AdManager - pullAdInfo : position is " + pos + " DownloadAdImgListener is null");
                                    }
                                } else {
                                    WeloveLog.d("AndroidAd", "AdManager - pullAdInfo : download image localPath:" + localPath+" it not exist ,begin download!");
                                    downloader.startDownload(resInfo, options, adReceive);
                                }
                            } // end for
                        } else {
                            Log.e("AndroidAd", "AdManager - pullAdInfo : position is " + pos + " adReceive.getAds() is null");
                        }
                    } else {
                        Log.e("AndroidAd", "AdManager - pullAdInfo : position is " + pos + " create picDir failed");
                    }
                } else {
                    Log.e("AndroidAd", "AdManager - pullAdInfo : position is " + pos + " can not get ad list response");
                }
            }

            @Override
            public void onHttpRequestFailed(RequestInfo result) {
            }
        });
    }

    /**
     * 判断当前广告是否在展示cd时间内
     */
    public boolean isInDisplayCooldown(int pos) {
        // A stored time of 0 means the position has never been stamped. The current time is saved,
        // but the check below still uses the 0 read here, so the first call compares now against
        // 0.
        long lastShowTime = AdLocalSettings.getInstance().getAdDisplayTime(pos);
        if (lastShowTime == 0) {
            AdLocalSettings.getInstance().setAdDisplayTime(pos, System.currentTimeMillis());
        }

        return AdTimeUtil.isWithinCooldown(System.currentTimeMillis(), lastShowTime);
    }


    /**
     * 返回当前的应该展示的广告
     * @return null表示不展示广告
     */
    public AdLocalItem getAd4Display(int pos) {
        // isInDisplayCooldown may already write the display time, and the else branch writes it
        // again. Both writes happen before any ad is looked up, so a call that ends up returning
        // null still restarts the cooldown.
        if (isInDisplayCooldown(pos)) {
            WeloveLog.d("AndroidAd", "AdManager - getAd4Display : position is " + pos + " ad display time less than 6 hours");
            return null;
        } else {
            WeloveLog.d("AndroidAd", "AdManager - getAd4Display : position is " + pos + " ad display time more than 6 hours, update new display time");
            AdLocalSettings.getInstance().setAdDisplayTime(pos, System.currentTimeMillis());
        }

        AdLocalItem result = null;
        List<AdLocalItem> qualifiedAds = new ArrayList<AdLocalItem>();
        List<AdLocalItem> displayAds = AdLocalSettings.getInstance().getLocalAdInfo(pos);


        // With no stored ads, the display records for this position are cleared as well before
        // null is returned.
        if (displayAds == null || displayAds.size() <= 0) {
            Log.e("AndroidAd", "AdManager - getAd4Display : position is " + pos + " AdLocalSettings.get().getLocalAdInfo is null or the size is 0");
            AdLocalSettings.getInstance().clearAdDisplayInfo(pos);
            return null;
        }
        WeloveLog.d("AndroidAd", "AdManager - getAd4Display : position is " + pos + " the size of AdLocalSettings.get().getLocalAdInfo is " + displayAds.size());

        // A single stored ad is always the candidate, without consulting show counts.
        if (displayAds.size() == 1) {
            qualifiedAds.add(displayAds.get(0));
        } else {
            // The stored string has the form min@max, for example 2@5. A value without '@' or with
            // non-numeric parts throws from the array index or from parseInt.
            String counts = AdLocalSettings.getInstance().getMinAndMaxAdDisplayCount(pos);
            if (counts != null) {
                String[] cs = counts.split("@");
                int minCount = Integer.parseInt(cs[0]);
                int maxCount = Integer.parseInt(cs[1]);

                // When min equals max, every stored ad is a candidate.
                if (minCount == maxCount) {
                    qualifiedAds.addAll(displayAds);
                } else if (minCount < maxCount ) {
                    AdDisplayInfo adDisplayInfo;
                    for (AdLocalItem adLocalItem : displayAds) {
                        adDisplayInfo = AdLocalSettings.getInstance().getAdDisplayInfoById(pos,adLocalItem.getId());
                        if (adDisplayInfo != null) {
                            if (adDisplayInfo.getShowCount() == minCount) {
                                WeloveLog.d("AndroidAd", "AdManager - getAd4Display : position is " + pos + " ad add to display list, id is "+ adLocalItem.getId() + ", ad text is " + adLocalItem.getAdText());
                                qualifiedAds.add(adLocalItem);
                            } else {
                                WeloveLog.d("AndroidAd", "AdManager - getAd4Display : position is " + pos + " ad don't need to add to display list, id is "+ adLocalItem.getId() + ", ad text is " + adLocalItem.getAdText());
                            }
                        } else {
                            Log.e("AndroidAd", "AdManager - getAd4Display : position is " + pos + " adDisplayInfo is null, ad id is "+ adLocalItem.getId() + ", ad text is " + adLocalItem.getAdText());
                        }
                    }
                } else {
                    // When min exceeds max, no ad is added, so the method returns null.
                    Log.e("AndroidAd", "AdManager - getAd4Display : position is " + pos + " ad minCount > maxCount, minCount:"+minCount+" maxCount:"+maxCount);
                }
            } else {
                Log.e("AndroidAd", "AdManager - getAd4Display : position is " + pos + " ad display infos is null");
            }

        }

        // Zero candidates, which can come from a null count string, a min above max or missing
        // records, lead to a null result after the cooldown has already been restarted.
        int qSize = qualifiedAds.size();
        if (qSize == 1) {
            result = qualifiedAds.get(0);
            recordDisplayTime(pos, result);
            WeloveLog.d("AndroidAd", "AdManager - getAd4Display : position is " + pos + " the size of qualifiedAds is 1, the id of result ad is " + result.getId() + ", text is " + result.getAdText());
        } else if (qSize > 1){
            Random r = new Random();
            // With three candidates, nextInt(3) yields 0, 1 or 2 with equal chance.
            int index = r.nextInt(qSize);
            result = qualifiedAds.get(index);
            recordDisplayTime(pos, result);
            WeloveLog.d("AndroidAd", "AdManager - getAd4Display : position is " + pos + " the radom position is " + index + " the id of result ad is " + result.getId() + ", text is " + result.getAdText());
        } else {
            Log.e("AndroidAd", "AdManager - getAd4Display : position is " + pos + " the size of qualifiedAds is 0");
        }


        return result;
    }

    /**
     * 记录最终被展示的广告的展示时间
     */
    private void recordDisplayTime(int pos, AdLocalItem item) {

        // Stamps the position, not the individual ad, with the current time, overwriting the
        // slightly earlier value written at the start of getAd4Display.
        AdLocalSettings.getInstance().setAdDisplayTime(pos, System.currentTimeMillis());
    }


    /**
     * 打开广告对应的目标位置
     */
    public void openAdTarget(final Context context,final int type,final int target, final long feedId, final String adUrl, final String adText) {

        // Type 1 chooses a built-in screen by target. Types 2 and 5 both open the feed item
        // feedId. Types 3 and 4 open adUrl in the ad web view. A type or target not listed here
        // does nothing.
        if (type == 1) {
            switch (target) {
                case 1://打开果树游戏
                    if (DiskUtil.isExternalStorageAvailable()) {
                        // For target 1 the cast requires context to be a FragmentActivity. The
                        // tree game is launched only from onConfirm.
                        AdTimeUtil.showConfirmDialog((FragmentActivity) context, new SimpleConfirmDialogFragment.ConfirmListener() {
                            @Override
                            public void onConfirm(Object data, int id) {
                                TreeActivity.launchActivity(context);
                            }
                            @Override
                            public void onCancel(Object data, int id) {
                            }
                        });
                    } else {
                        ResourceUtil.showMsg(R.string.sdcard_not_exist_unable_tree_game);
                    }
                    break;
                case 2://打开房间游戏
                    HouseGameLoadingActivity.launchActivity(context, 1);
                    break;
                case 3:
                    KissGameActivity.launchActivity(context);
                    break;
                case 4://甜蜜糖果
                    SugarGameLoadingActivity.launchActivity(context);
                    break;
                case 5:
                    AlarmActivity.launchActivity(context);
                    break;
                case 8://打开房间游戏
                    HouseGameLoadingActivity.launchActivity(context, 5);
                    break;
                case 9://打开打卡
                    CheckInHomeActivity.launchActivity(context);
                    break;
                case 12://开心农场
                    // This target launches from ActivityHolder's current activity rather than from
                    // the context argument.
                    FarmGameLoadingActivity.launchActivity(ActivityHolder.getInstance().getCurrentActivity());
                    break;
                case 13://H5页面
                    // Unlike type 3, this page uses the shop web type; an empty URL opens nothing.
                    if (!WeloveStringUtil.isEmpty(adUrl)) {
                        Intent intent = new Intent(context, CommonWebviewActivity.class);
                        intent.putExtra("TITLE", adText);
                        intent.putExtra(CommonWebviewActivity.WEB_TYPE, CommonWebviewActivity.WEB_TYPE_SHOP);
                        intent.putExtra("WEB_URL", adUrl);
                        context.startActivity(intent);
                    }
                    break;
            }
        } else if (type == 2) {//新生活Feed
            Intent intent = new Intent(context, NewLifeFeedActivity.class);
            intent.putExtra(NewLifeFeedActivity.INTENT_FEED_ID,feedId);
            context.startActivity(intent);
        } else if(type == 5){

            Intent intent = new Intent(context, NewLifeFeedActivity.class);
            intent.putExtra(NewLifeFeedActivity.INTENT_FEED_ID,feedId);
            context.startActivity(intent);
        }
        else if(type == 3){

            if (!WeloveStringUtil.isEmpty(adUrl)) {
                Intent intent = new Intent(context, CommonWebviewActivity.class);
                intent.putExtra(CommonWebviewActivity.WEB_TYPE, CommonWebviewActivity.WEB_TYPE_AD);
                intent.putExtra("TITLE", adText);
                intent.putExtra("WEB_URL", adUrl);
                context.startActivity(intent);
            }

        } else if(type == 4) {
            // Type 4 has no empty-URL check, unlike type 3, so the web view opens even when adUrl
            // is empty.
            Intent intent = new Intent(context, CommonWebviewActivity.class);
            intent.putExtra(CommonWebviewActivity.WEB_TYPE, CommonWebviewActivity.WEB_TYPE_AD);
            intent.putExtra("TITLE", adText);
            intent.putExtra("WEB_URL", adUrl);
            context.startActivity(intent);
        }
    }

    /**
     * 广告图片可用（已下载或本地已存在）时回调该接口
     */
    public interface DownloadAdImgListener {
        /**
         * data is the whole AdReceive, resUrl is the local file path rather than the remote URL,
         * and type and pos repeat the arguments given to pullAdInfo.
         */
        public void onAdImgDownloaded(Object data, String resUrl, int type, int pos);
    }

}
