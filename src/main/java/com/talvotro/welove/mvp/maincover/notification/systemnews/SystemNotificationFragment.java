/*
 * Shows the current user's system notifications in a scrolling list. The list is fetched whenever
 * the fragment becomes visible, when reload is tapped, and after any read or delete request
 * succeeds. Each list response is filtered in place and copied into the list the adapter shares,
 * and its unread count is stored per user in local settings. Tapping a row marks it read and
 * routes by op_type, and for games by game_type, to a feed, a web page, a game or another screen.
 * The row's expand icon opens a delete popup that dims the window until it closes. The loading
 * view moves between loading, content, empty and error states, and its reload button runs the same
 * fetch.
 */
package com.talvotro.welove.mvp.maincover.notification.systemnews;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.core.widget.PopupWindowCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.talvotro.qqsweet.R;
import com.talvotro.welove.alarm.AlarmActivity;
import com.talvotro.welove.album.AlbumLocalImageUploadActivity;
import com.talvotro.welove.app.AppContextHolder;
import com.talvotro.welove.checkin.CheckInHomeActivity;
import com.talvotro.welove.dialog.SimpleConfirmDialogFragment;
import com.talvotro.welove.dialog.SimplePromptDialogFragment;
import com.talvotro.welove.games.farm.FarmGameLoadingActivity;
import com.talvotro.welove.games.house.HouseGameLoadingActivity;
import com.talvotro.welove.games.kissXkiss.KissGameActivity;
import com.talvotro.welove.games.sugar.SugarGameLoadingActivity;
import com.talvotro.welove.games.tree.TreeActivity;
import com.talvotro.welove.user.UserLocalSettings;
import com.talvotro.welove.user.UserSpaceData;
import com.talvotro.welove.rxapi.systemnews.request.SystemNewsDeleteReq;
import com.talvotro.welove.rxapi.systemnews.request.SystemNewsListReq;
import com.talvotro.welove.rxapi.systemnews.request.SystemNewsReadReq;
import com.talvotro.welove.rxapi.systemnews.response.SystemNewsListResult;
import com.talvotro.welove.rxnetwork.model.BaseResponse;
import com.talvotro.welove.rxnetwork.base.request.RequestExecutor;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.shop.ShopHomeActivity;
import com.talvotro.welove.tools.DateTimeUtils;
import com.talvotro.welove.tools.DensityUtil;
import com.talvotro.welove.tools.DiskUtil;
import com.talvotro.welove.tools.NetworkUtil;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.imageloaders.base.ImageLoaderManager;
import com.talvotro.welove.tools.log.WeloveLog;
import com.talvotro.welove.tools.statistic.mta.MTAReportUtil;
import com.talvotro.welove.views.activity.CommonWebviewActivity;
import com.talvotro.welove.views.loading.WeloveLoadingView;
import com.talvotro.welove.views.xrecyclerview.DividerItemDecoration2;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import org.json.JSONException;
import org.json.JSONObject;

public class SystemNotificationFragment extends Fragment implements WeloveLoadingView.LoadingViewListener {

    /**
     * Both views are bound in onCreateView and nulled again by unbind in onDestroyView, so code
     * running after that must not reach them unchecked.
     */
    @BindView(R.id.rv_main_system_news)
    XRecyclerView rvMainSystemNews;
    @BindView(R.id.welove_loading_view)
    WeloveLoadingView weloveLoadingView;
    /**
     * systemNewsList is the same list object the adapter holds. Rows change only by clearing and
     * refilling it, then calling notifyDataSetChanged.
     */
    private SysNewsRVAdapter adapter;
    private List<SystemNewsListResult.MsgListBean> systemNewsList;
    /**
     * Created in onCreateView and released in onDestroyView.
     */
    Unbinder unbinder;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_main_system_news, container, false);
        // Binding must come before initRecyclerView, because that method reads both bound views.
        unbinder = ButterKnife.bind(this, view);
        initRecyclerView();
        return view;
    }

    private void initRecyclerView() {
        // Each view creation makes a new list and a new adapter. The callbacks always read the
        // current pair through these fields.
        systemNewsList = new ArrayList<>();
        adapter = new SysNewsRVAdapter(systemNewsList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(rvMainSystemNews.getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvMainSystemNews.setLayoutManager(layoutManager);
        // Draws a divider 0.25 dp thick, converted to pixels, between rows, in the secondary
        // divider color.
        rvMainSystemNews.addItemDecoration(new DividerItemDecoration2(getContext(), 0, DensityUtil.dip2px(0.25f), ResourceUtil.getColor(R.color.divider_secondary)));
        rvMainSystemNews.setAdapter(adapter);
        // The loading state stays up until the first response hides it or swaps it for the empty
        // or error state.
        weloveLoadingView.showLoading();
        weloveLoadingView.setListener(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser){
            loadSystemNews();
        }
    }

    public void loadSystemNews() {
        // When rows are already on screen, the loading view is hidden so a refresh does not cover
        // them. On the first load it stays visible.
        if (systemNewsList != null && systemNewsList.size() > 0) {
            weloveLoadingView.setVisibility(View.GONE);
        }
        // Every fetch passes the shared systemNewsListCallback, so each response, whoever started
        // it, ends up in handleSystemNews.
        SystemNewsListReq systemNewsReq = new SystemNewsListReq(systemNewsListCallback, getActivity());
        RequestExecutor.getInstance().submit(systemNewsReq);
    }

    /**
     * One subscriber object serves the first load, reloads and the refetches after read or delete.
     * It reaches the views and the adapter through the fragment's fields.
     */
    ApiSubscriber<SystemNewsListResult> systemNewsListCallback = new ApiSubscriber<SystemNewsListResult>() {
        @Override
        public void onNext(SystemNewsListResult systemNewsListResult) {
            handleSystemNews(systemNewsListResult);
        }

        public void handleSystemNews(SystemNewsListResult systemNewsListResult){
            if (systemNewsListResult != null) {
                List<SystemNewsListResult.MsgListBean> systemNewsListResultList = systemNewsListResult.getMsg_list();
                // A null result changes nothing. A null or empty msg_list goes to the else branch,
                // which clears the rows, stores an unread count of 0 and shows the empty state.
                if (systemNewsListResultList != null && systemNewsListResultList.size() > 0) {
                    if (systemNewsListResultList.size() > 0) {

                        int unreadNewsCount = 0;
                        // The loop walks backwards, so remove(i) shifts only items already
                        // visited. Walking forwards would skip the item after each removed one.
                        for (int i = systemNewsListResultList.size() - 1; i >= 0; i--) {
                            SystemNewsListResult.MsgListBean systemNewsListResultBean = systemNewsListResultList.get(i);
                            if (systemNewsListResultBean != null) {
                                // show_type 2 carries a version rule (a_v version, a_r h/l/e); messages not meant for version 42 are dropped
                                if (systemNewsListResultBean.getShow_type() == 2) {
                                    String extension = systemNewsListResultBean.getExtension();
                                    try {
                                        JSONObject extensionJson = new JSONObject(extension);
                                        String verCompareStr = extensionJson.optString("a_v");
                                        String verCondi = extensionJson.optString("a_r");
                                        // A missing or non-numeric a_v makes parseInt throw
                                        // NumberFormatException, which the catch below handles.
                                        int verStr = Integer.parseInt(verCompareStr);
                                        // With a_r "h", a_v 40 keeps the message (42 <= 40 is
                                        // false) and a_v 45 removes it. With "l", a_v 45 keeps it
                                        // and 40 removes it. With "e", only a_v 42 keeps it. Any
                                        // other a_r value, including an absent one, keeps the
                                        // message once a_v parses.
                                        if ("h".equals(verCondi)) {
                                            if (42 <= verStr) {
                                                systemNewsListResultList.remove(i);
                                            }
                                        } else if ("l".equals(verCondi)) {
                                            if (42 >= verStr) {
                                                systemNewsListResultList.remove(i);
                                            }
                                        } else if ("e".equals(verCondi)) {

                                            if (42 != verStr) {
                                                systemNewsListResultList.remove(i);
                                            }
                                        }
                                    } catch (JSONException | NumberFormatException e) {
                                        e.printStackTrace();
                                        // An extension that is not valid JSON, or has no numeric
                                        // a_v, drops the message.
                                        systemNewsListResultList.remove(i);
                                    }
                                }
                                // An is_read of exactly 0 counts as unread here. The total is
                                // stored for the current user after the loop, and null entries are
                                // never counted.
                                if (systemNewsListResultBean.getIs_read() == 0) {
                                    unreadNewsCount++;
                                }
                            }
                        }

                        // Null-checked because a response can arrive after onDestroyView has
                        // unbound the views.
                        if (weloveLoadingView != null) {
                            weloveLoadingView.setVisibility(View.GONE);
                        }
                        // Clear and addAll keep the adapter's list reference. Assigning a new list
                        // to systemNewsList would leave the adapter showing the old one.
                        systemNewsList.clear();
                        systemNewsList.addAll(systemNewsListResultList);
                        adapter.notifyDataSetChanged();
                        UserLocalSettings.getInstance().setSystemNewsUnreadCount(UserSpaceData.getInstance().getCurUserId(), unreadNewsCount);
                    }
                } else {
                    systemNewsList.clear();
                    UserLocalSettings.getInstance().setSystemNewsUnreadCount(UserSpaceData.getInstance().getCurUserId(), 0);
                    adapter.notifyDataSetChanged();
                    if (weloveLoadingView != null) {
                        weloveLoadingView.showCustomEmpty(ResourceUtil.getStr(R.string.life_loading_blank_desc), View.GONE, "");
                    }
                }
            }
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            // The error state replaces the screen only when no rows are shown yet. A failed
            // refresh leaves existing rows as they are.
            if (systemNewsList == null || systemNewsList.size() <= 0) {
                if (weloveLoadingView != null) {
                    weloveLoadingView.setVisibility(View.VISIBLE);
                    weloveLoadingView.showError(true, R.string.common_loading_failed);
                }
            }
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After unbind the bound views are null; the network callbacks refresh through the
        // adapter field, which stays set if a response arrives later.
        unbinder.unbind();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void showContent() {

    }

    @Override
    public void onClickReload() {
        // Reload runs the same fetch. Its response or error then sets the loading view's state
        // again.
        loadSystemNews();
    }

    @Override
    public void onClickPublish() {

    }

    /**
     * A non-static inner class, so rows can start activities, show dialogs and send requests
     * through the enclosing fragment.
     */
    public class SysNewsRVAdapter extends RecyclerView.Adapter<SysNewsRVAdapter.ViewHolder> {

        private List<SystemNewsListResult.MsgListBean> items;

        public SysNewsRVAdapter(List<SystemNewsListResult.MsgListBean> items) {
            this.items = items;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // viewType is ignored, so every op_type uses the same row layout. Inflating with a
            // null parent means the XML root's layout_ attributes are not applied, and
            // RecyclerView gives the row default layout params.
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_system_news, null));
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int position) {
            // Null entries are skipped, so nothing is bound for them.
            final SystemNewsListResult.MsgListBean item = items.get(position);
            if (item != null) {
                populateItem(viewHolder, item);
            }
        }

        private void populateItem(final ViewHolder holder, final SystemNewsListResult.MsgListBean item) {
            // Loads the message icon as a circle, with the default system-news avatar drawable as
            // its fallback.
            ImageLoaderManager.get().displayCircleImage(item.getIcon(), holder.ivAvatar,
                    R.drawable.ic_sysnews_default_avatar, R.drawable.ic_sysnews_default_avatar,
                    0, R.color.white);

            holder.tvSysnewsNickname.setText(item.getTitle());
            holder.tvSysnewsDescription.setText(item.getContent());
            // The dot shows while is_read is 0 or less. It turns INVISIBLE, keeping its space,
            // once is_read is positive.
            holder.ivSysNewsItemBadgeDot.setVisibility(item.getIs_read() > 0 ? View.INVISIBLE : View.VISIBLE);
            // msg_time is read as epoch milliseconds, and String.valueOf never gives an empty
            // string, so only msg_time > 0 decides. For example, 1000 formats as 1970-01-01
            // 00:00:01 in a UTC default time zone. For 0 or a negative value, the date text is not
            // set in this bind.
            if (item.getMsg_time()>0&&!TextUtils.isEmpty(String.valueOf(item.getMsg_time()))){
                Date date = new Date(item.getMsg_time());
                String dateString = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
                holder.tvSysnewsDate.setText(dateString);
            }

            // A non-empty pic_url shows the picture with all corners rounded. Otherwise the view
            // is GONE and takes no space.
            if (!TextUtils.isEmpty(item.getPic_url())) {
                holder.ivSysnewsPicture.setVisibility(View.VISIBLE);
                ImageLoaderManager.get().displayRoundCornerImage(item.getPic_url(), holder.ivSysnewsPicture,
                        10, 0, RoundedCornersTransformation.CornerType.ALL, null);
            } else {
                holder.ivSysnewsPicture.setVisibility(View.GONE);
            }

            // Each bind installs a new listener that captures this bind's item, so a recycled
            // holder always acts on its current message.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.getIs_read() <= 0) {
                    }
                    onItemClicked(item);

                }
            });

            holder.ivSysnewsExpand.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new 134 by 51 dp popup, converted to pixels, is built on every tap of the
                    // expand icon.
                    final PopupWindow window = new PopupWindow(DensityUtil.dip2px(134f), DensityUtil.dip2px(51f));
                    View popView = LayoutInflater.from(getContext()).inflate(R.layout.layout_popup_delete, null);
                    TextView deleteText = (TextView) popView.findViewById(R.id.tv_popup_delete);
                    deleteText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The delete request uses the shared deleteCallback. On success it
                            // refetches the whole list instead of removing the row locally.
                            SystemNewsDeleteReq deleteReq = new SystemNewsDeleteReq(deleteCallback, getActivity());
                            deleteReq.setMsgId(item.getMsg_id());
                            RequestExecutor.getInstance().submit(deleteReq);
                            window.dismiss();
                        }
                    });
                    window.setContentView(popView);
                    // Focusable and outside-touchable, with a transparent background drawable, so
                    // a touch outside the popup closes it.
                    window.setFocusable(true);
                    window.setOutsideTouchable(true);
                    window.setBackgroundDrawable(new ColorDrawable(0x00000000));
                    // Every dismissal, whether from the delete tap or an outside touch, restores
                    // full opacity after the 0.5 dimming set just below.
                    window.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            setWindowAlpha(1.0f);
                        }
                    });
                    PopupWindowCompat.showAsDropDown(window, v, 0, 0, 5);
                    setWindowAlpha(0.5f);
                    Properties properties = new Properties();
                    properties.setProperty("param_item_view_deleted_by_id_clicked", "system news deleted clicked by id");
                    MTAReportUtil.getInstance().reportKVEvent("main_notification_page", properties);
                }
            });
        }

        /**
         * An unread item first gets a read request. Its success refetches the list, so the badge
         * clears only after the server answers.
         */
        private void onItemClicked(final SystemNewsListResult.MsgListBean item) {
            if (item.getIs_read()==0){
                markAsRead(item);
            }
            // op_type 1 routes by game_type. Types 2 and 4 both open the feed for feed_id, but
            // only 2 reports its own event. Type 3 opens link in the web view. Type 0 and any
            // other value open nothing.
            if (item.getOp_type() != 0) {
                if (item.getOp_type() == 1) {
                    handleOpType(item.getGame_type(), item.getExtension());
                    Properties properties = new Properties();
                    properties.setProperty("param_item_view_by_type_clicked", "system news clicked by game type : " + item.getGame_type());
                    MTAReportUtil.getInstance().reportKVEvent("main_notification_page", properties);
                } else if (item.getOp_type() == 2) {
                    Intent intent = new Intent(getActivity(), com.talvotro.welove.life.newlife.NewLifeFeedActivity.class);
                    intent.putExtra(com.talvotro.welove.life.newlife.NewLifeFeedActivity.INTENT_FEED_ID, item.getFeed_id());
                    // The intent is built either way, but startActivity runs only while the
                    // fragment is attached to an activity.
                    if (getActivity() != null) {
                        startActivity(intent);
                    }
                    Properties properties = new Properties();
                    properties.setProperty("param_item_view_by_id_clicked", "system news clicked by id : " + item.getFeed_id());
                    MTAReportUtil.getInstance().reportKVEvent("main_notification_page", properties);
                } else if (item.getOp_type() == 3) {
                    Intent intent = new Intent(getActivity(), CommonWebviewActivity.class);
                    intent.putExtra("WEB_TYPE", CommonWebviewActivity.WEB_TYPE_RED_TOOBAR);
                    intent.putExtra("WEB_URL", item.getLink());
                    if (getActivity() != null) {
                        startActivity(intent);
                    }
                }else if (item.getOp_type() == 4){
                    Intent intent = new Intent(getActivity(), com.talvotro.welove.life.newlife.NewLifeFeedActivity.class);
                    intent.putExtra(com.talvotro.welove.life.newlife.NewLifeFeedActivity.INTENT_FEED_ID, item.getFeed_id());
                    if (getActivity() != null) {
                        startActivity(intent);
                    }
                }
            }
            // This detail event is reported for every click, on top of any per-type event above.
            Properties properties = new Properties();
            properties.setProperty("param_item_view_clicked_detail", "system news msg_id : " + item.getMsg_id() + ", game_type : " + item.getGame_type() + ", op_type : " + item.getOp_type());
            MTAReportUtil.getInstance().reportKVEvent("main_notification_page", properties);
        }

        /**
         * Only the listed game_type values act; others, such as 7, do nothing. extension is read
         * only for 26005.
         */
        private void handleOpType(int gameType, String extension) {
            switch (gameType) {
                case 1:
                    // The tree game needs external storage. Without it a message is shown and the
                    // tree notice flag is left unchanged.
                    if (DiskUtil.isExternalStorageAvailable()) {
                        openTreeGame();
                        UserLocalSettings.getInstance().setTreeGameNotice(false);
                    } else {
                        ResourceUtil.showMsg(R.string.sdcard_not_exist_unable_tree_game);
                    }
                    break;
                case 2:
                    HouseGameLoadingActivity.launchActivity(AppContextHolder.getInstance().getContext(), 1);
                    UserLocalSettings.getInstance().setHouseGameNotice(false);
                    break;
                case 3:
                    KissGameActivity.launchActivity(AppContextHolder.getInstance().getContext());
                    break;
                case 4:
                    SugarGameLoadingActivity.launchActivity(AppContextHolder.getInstance().getContext());
                    break;
                case 5:
                    Intent intentOfAlarm = new Intent(getActivity(), AlarmActivity.class);
                    startActivity(intentOfAlarm);
                    break;
                case 6:
                    ShopHomeActivity.launchActivity(AppContextHolder.getInstance().getContext());
                    break;
                case 8:
                    HouseGameLoadingActivity.launchActivity(AppContextHolder.getInstance().getContext(), 5);
                    break;
                case 9:
                    Intent intentOfCheckin = new Intent(getActivity(), CheckInHomeActivity.class);
                    startActivity(intentOfCheckin);
                    break;
                case 12:
                    FarmGameLoadingActivity.launchActivity(AppContextHolder.getInstance().getContext());
                    break;
                case 26005:
                    // These defaults stay when extension is not valid JSON: id 0, an empty name
                    // and an empty title. For {"album_id":7,"album_name":"X"} the id is 7 and the
                    // name is X. A missing or non-positive album_id uses the choose-album string
                    // as the name.
                    long albumId = 0l;
                    String albumTitle = "";
                    String albumName = "";
                    // The upload time is the current formatted time from DateTimeUtils, not the
                    // message's own time.
                    String albumTime = DateTimeUtils.getFormatTime();
                    try {
                        JSONObject jsonObject = new JSONObject(extension);
                        albumId = jsonObject.optLong("album_id");
                        albumName = albumId > 0l ? jsonObject.optString("album_name") : ResourceUtil.getStr(R.string.album_choose_title);
                        albumTitle = jsonObject.optString("title");
                    } catch (JSONException e) {
                        WeloveLog.e(", e");
                    }
                    Intent intentOfAlbumUpload = new Intent(getActivity(), AlbumLocalImageUploadActivity.class);
                    intentOfAlbumUpload.putExtra("album_id", albumId);
                    intentOfAlbumUpload.putExtra("album_name", albumName);
                    intentOfAlbumUpload.putExtra("album_topic", albumTitle);
                    intentOfAlbumUpload.putExtra("album_time", albumTime);
                    startActivity(intentOfAlbumUpload);
                    break;
            }
        }

        /**
         * Looks in the tree directory for either "love-tree" with a ".pack" suffix or
         * "love-tree_pack" with no suffix. If either exists, the tree screen launches at once.
         * Otherwise, with no connection a prompt is shown, on a connection without Wi-Fi the user
         * is asked to confirm, and on Wi-Fi the screen launches.
         */
        private void openTreeGame() {
            boolean isTreeResExist = false;
            isTreeResExist = DiskUtil.isDataFileExists(AppContextHolder.getInstance().getContext(), File.separator + "tree", "love-tree", ".pack") || DiskUtil.isDataFileExists(AppContextHolder.getInstance().getContext(), File.separator + "tree", "love-tree_pack", "");
            if (!isTreeResExist) {
                if (!NetworkUtil.isConnectionAvailable()) {
                    showNoNetAndNoResDialog();
                    return;
                } else {
                    // When connected without Wi-Fi, the tree screen opens only after the user
                    // confirms in the dialog.
                    if (NetworkUtil.isConnectionAvailable() && !NetworkUtil.isWifiAvailable(AppContextHolder.getInstance().getContext())) {
                        showDownloadConfirmDialog();
                        return;
                    } else {
                        TreeActivity.launchActivity(AppContextHolder.getInstance().getContext());
                    }
                }
            } else {
                TreeActivity.launchActivity(AppContextHolder.getInstance().getContext());
            }
        }

        public void showNoNetAndNoResDialog() {
            SimplePromptDialogFragment dialogFragment = new SimplePromptDialogFragment();
            dialogFragment.setContext(getResources().getString(R.string.str_game_tree_no_net_and_no_res));
            dialogFragment.show(getFragmentManager(), "noNetAndNoResDialog");
        }

        public void showDownloadConfirmDialog() {
            SimpleConfirmDialogFragment dialogFragment = new SimpleConfirmDialogFragment();
            dialogFragment.setOkText(getResources().getString(R.string.str_confirm_download));
            dialogFragment.setCancelText(getResources().getString(R.string.str_cancel));
            // The regex strips format placeholders before the text is shown, because no arguments
            // are supplied. For example, "%1$s" and "%d" both match and are removed.
            dialogFragment.setContext(ResourceUtil.getStr(R.string.game_res_error_tips_nowifi).replaceAll("%[$\\da-z]+", ""));
            dialogFragment.setListener(new SimpleConfirmDialogFragment.ConfirmListener() {
                @Override
                public void onConfirm(Object data, int requestCode) {
                    // Confirm launches the tree screen. Cancel does nothing.
                    TreeActivity.launchActivity(AppContextHolder.getInstance().getContext());
                }

                @Override
                public void onCancel(Object data, int requestCode) {

                }
            });
            dialogFragment.show(getFragmentManager(), "downloadResConfirmDialog");
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero rows.
            return items != null ? items.size() : 0;
        }

        @Override
        public int getItemViewType(int position) {
            // The view type is op_type, which keeps recycled holders pooled separately per
            // op_type, even though onCreateViewHolder builds them all the same way.
            return items.get(position).getOp_type();
        }

        /**
         * Its fields are filled by ButterKnife.bind in the constructor and are never unbound by
         * this adapter.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.iv_avatar)
            ImageView ivAvatar;
            @BindView(R.id.tv_sysnews_nickname)
            TextView tvSysnewsNickname;
            @BindView(R.id.tv_sysnews_description)
            TextView tvSysnewsDescription;
            @BindView(R.id.tv_sysnews_date)
            TextView tvSysnewsDate;
            @BindView(R.id.iv_sysnews_expand)
            ImageView ivSysnewsExpand;
            @BindView(R.id.iv_sysnews_picture)
            ImageView ivSysnewsPicture;
            @BindView(R.id.iv_sysnews_item_badge_dot)
            ImageView ivSysNewsItemBadgeDot;

            ViewHolder(View view) {
                super(view);
                ButterKnife.bind(this, view);
            }
        }
    }

    /**
     * Each call sends one read request for the item's msg_id. Success refetches the whole list,
     * and an error gets only the base subscriber's handling.
     */
    private void markAsRead(SystemNewsListResult.MsgListBean item){
        SystemNewsReadReq req = new SystemNewsReadReq(new ApiSubscriber<BaseResponse>() {
            @Override
            public void onNext(BaseResponse baseResult) {
                handleReadResult(baseResult);
            }

            public void handleReadResult(BaseResponse baseResult){
                loadSystemNews();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        },getActivity());
        req.setMsgId(item.getMsg_id());
        RequestExecutor.getInstance().submit(req);
    }

    /**
     * Shared by every delete popup. Each successful delete triggers one full refetch.
     */
    ApiSubscriber<BaseResponse> deleteCallback = new ApiSubscriber<BaseResponse>() {
        @Override
        public void onNext(BaseResponse baseResult) {
            handleDeleteResult(baseResult);
        }

        public void handleDeleteResult(BaseResponse baseResult){
            loadSystemNews();
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
        }
    };

    /**
     * Changes the host activity's whole window alpha, 0.5 to dim and 1.0 to restore. setAttributes
     * has to be called for the new value to take effect.
     */
    private void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = alpha;
        getActivity().getWindow().setAttributes(lp);
    }
}
