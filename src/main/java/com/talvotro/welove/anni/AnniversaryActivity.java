/*
 * Shows anniversaries as a pull-to-refresh list with one TextView row per entry, filled from
 * AnniversaryListReq. The anniversaries list is the only shared state: loadAnniversaries replaces
 * it and notifies the adapter, the adapter reads it to build rows, and openAdd and openSort read
 * it to decide which page to open and what to hand over. Every page started here is started for a
 * result, and any result that is not a cancel triggers a reload without the progress indicator, so
 * changes made on those pages show up in the list.
 */
package com.talvotro.welove.anni;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.talvotro.welove.R;
import com.talvotro.welove.cover2.UserCachePrefs;
import com.talvotro.welove.rxapi.anniversary.model.Anniversary;
import com.talvotro.welove.rxapi.anniversary.request.AnniversaryListReq;
import com.talvotro.welove.rxapi.anniversary.response.AnniversaryListResult;
import com.talvotro.welove.rxnetwork.base.request.RequestExecutor;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.tools.DensityUtil;
import com.talvotro.welove.views.xrecyclerview.WeloveXRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 纪念日列表：拉取后按服务端顺序列出，下拉刷新；点一项打开纪念日详情。
 * 标题栏的添加：还没有"在一起"纪念日时先进入背景引导（由它打开编辑页），否则直接添加自定义纪念日；
 * 排序把列表交给排序页。添加、排序、详情返回结果后重新拉取列表
 */
public class AnniversaryActivity extends ScreenLockBaseActivity {

    Toolbar toolbar;
    WeloveXRecyclerView anniversaryRecyclerView;
    ImageView ivBack;
    RelativeLayout rlBack;
    TextView tvTitle;

    /**
     * The click listener treats every id other than MENU_ADD as sort, so a new menu item needs its
     * own branch.
     */
    private static final int MENU_ADD = Menu.FIRST;
    private static final int MENU_SORT = Menu.FIRST + 1;
    /**
     * onActivityResult does not look at these codes, so all three pages lead to the same reload.
     */
    private static final int REQUEST_CODE_ADD = 1;
    private static final int REQUEST_CODE_SORT = 2;
    private static final int REQUEST_CODE_DETAIL = 3;
    /**
     * Used both to pick the row icon and to decide whether adding must go through the guide page
     * first.
     */
    private static final int SUB_TYPE_TOGETHER = 20006;

    /**
     * The adapter reads this list directly; it is cleared and refilled on every successful load
     * and stays empty until the first response arrives.
     */
    private final List<Anniversary> anniversaries = new ArrayList<>();
    private final AnniversaryAdapter adapter = new AnniversaryAdapter();

    /**
     * 打开纪念日列表；extras 为 null 时不带参数
     */
    public static void launchActivity(Context context, Bundle extras) {
        Intent intent = new Intent(context, AnniversaryActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        context.startActivity(intent);
    }

    /**
     * 纪念日类型对应的默认图标：在一起是节日图标，其余是纪念日图标
     */
    public static int getBlankImageIdBySubType(int subType) {
        return subType == SUB_TYPE_TOGETHER ? R.drawable.festival_anniversary : R.drawable.ab_timeline_anni_icon;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.anniversary_list_layout);
        ButterKnife.bind(this);

        tvTitle.setText("纪念日");
        rlBack.setOnClickListener(v -> onBackPressed());
        toolbar.getMenu().add(Menu.NONE, MENU_ADD, Menu.NONE, R.string.str_topbar_title_add_anniversary)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        toolbar.getMenu().add(Menu.NONE, MENU_SORT, Menu.NONE, R.string.sort)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        toolbar.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == MENU_ADD) {
                openAdd();
            } else {
                openSort();
            }
            return true;
        });

        anniversaryRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The request takes no page argument, so load-more is switched off and onLoadMore has
        // nothing to do.
        anniversaryRecyclerView.setLoadingMoreEnabled(false);
        anniversaryRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // A pull-down reloads without the progress indicator because the list header
                // already shows the refresh.
                loadAnniversaries(false);
            }

            @Override
            public void onLoadMore() {
            }
        });
        anniversaryRecyclerView.setAdapter(adapter);
        loadAnniversaries(true);
    }

    /**
     * showProgress is handed to the request together with this activity. refreshComplete runs on
     * both success and error so the pull header always stops, and on error the previous list stays
     * on screen.
     */
    private void loadAnniversaries(boolean showProgress) {
        AnniversaryListReq req = new AnniversaryListReq(new ApiSubscriber<AnniversaryListResult>() {
            @Override
            public void onNext(AnniversaryListResult result) {
                anniversaryRecyclerView.refreshComplete();
                // The fetch time is stored even when the result carries no list.
                UserCachePrefs.getInstance().setAnniversaryUpdateTime(System.currentTimeMillis());
                // Clearing and refilling keeps the same list instance the adapter reads; a null
                // result or null list leaves it empty, so the page shows no rows.
                anniversaries.clear();
                if (result != null && result.getAnniversaries() != null) {
                    anniversaries.addAll(result.getAnniversaries());
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                anniversaryRecyclerView.refreshComplete();
            }
        }, this, showProgress);
        RequestExecutor.getInstance().submit(req);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every request code gets the same handling below, e.g. result code 1 from the detail page
        // and result code 2 from the guide both reload.
        super.onActivityResult(requestCode, resultCode, data);
        // 引导或编辑页加好了（结果码 2）、排序完成（RESULT_OK）、详情里改过（结果码 1）
        if (resultCode != RESULT_CANCELED) {
            loadAnniversaries(false);
        }
    }

    /**
     * Before the first load finishes the list is empty, so tapping add then always opens the
     * guide.
     */
    private void openAdd() {
        boolean hasTogether = false;
        for (Anniversary anniversary : anniversaries) {
            // OR-accumulates over the whole list: one together entry anywhere sends the user
            // straight to the editor.
            hasTogether |= anniversary.getSubType() == SUB_TYPE_TOGETHER;
        }
        if (!hasTogether) {
            // Returns early so the custom-anniversary extras below are never sent to the guide.
            startActivityForResult(new Intent(this, AnniversaryBgGuideActivity.class), REQUEST_CODE_ADD);
            return;
        }
        // The editor gets a custom sub type, fixed colour and background styles, and the reminder
        // type AnniUtil gives for custom anniversaries.
        Intent intent = new Intent(this, AnniversaryEditActivity.class);
        Bundle extras = new Bundle();
        extras.putInt("sub_type", AnniUtil.SUB_TYPE_CUSTOM);
        extras.putInt("color_style", 2);
        extras.putInt("bg_style", 1);
        extras.putInt("remind_type", AnniUtil.getRemindType(AnniUtil.SUB_TYPE_CUSTOM));
        intent.putExtras(extras);
        startActivityForResult(intent, REQUEST_CODE_ADD);
    }

    private void openSort() {
        Intent intent = new Intent(this, AnniversarySortActivity.class);
        // Hands over a new ArrayList holding the current entries in list order as the sort page's
        // starting order.
        intent.putExtra(AnniversarySortActivity.KEY_ANNIVERSARY_LIST, new ArrayList<>(anniversaries));
        startActivityForResult(intent, REQUEST_CODE_SORT);
    }

    /**
     * Sends the entry as separate extras keyed by field name rather than as the object: the id is
     * a long, text, time and bg_image are strings, the rest are ints.
     */
    private void openDetail(Anniversary anniversary) {
        Intent intent = new Intent(this, AnniversaryDetailActivity.class);
        Bundle extras = new Bundle();
        extras.putLong("anniversary_id", anniversary.getAnniversaryId());
        extras.putInt("sub_type", anniversary.getSubType());
        extras.putString("title", anniversary.getText());
        extras.putString("time", anniversary.getTime());
        extras.putInt("year", anniversary.getYear());
        extras.putInt("month", anniversary.getMonth());
        extras.putInt("day", anniversary.getDay());
        extras.putInt("leap_month", anniversary.getLeapMonth());
        extras.putInt("date_type", anniversary.getDateType());
        extras.putInt("days_count", anniversary.getDaysCount());
        extras.putInt("color_style", anniversary.getColorStyle());
        extras.putInt("bg_style", anniversary.getBgStyle());
        extras.putString("bg_image", anniversary.getBgImg());
        extras.putInt("remind_type", anniversary.getRemindType());
        intent.putExtras(extras);
        startActivityForResult(intent, REQUEST_CODE_DETAIL);
    }

    private class AnniversaryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemCount() {
            return anniversaries.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Rows are built in code as full-width TextViews; the 16dp padding is also the gap
            // between the icon and the text.
            TextView textView = new TextView(parent.getContext());
            int padding = DensityUtil.dip2px(16);
            textView.setPadding(padding, padding, padding, padding);
            textView.setCompoundDrawablePadding(padding);
            textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(textView) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            Anniversary anniversary = anniversaries.get(position);
            TextView textView = (TextView) holder.itemView;
            textView.setCompoundDrawablesWithIntrinsicBounds(getBlankImageIdBySubType(anniversary.getSubType()), 0, 0, 0);
            // formatTitle gets the signed day count, but the number after it is the absolute
            // value, e.g. a count of -12 reads "… 12天".
            textView.setText(AnniUtil.formatTitle(anniversary.getText(), anniversary.getSubType(),
                    anniversary.getRemindType(), anniversary.getDaysCount()) + " " + Math.abs(anniversary.getDaysCount()) + "天");
            // Rebinding replaces the listener, so a recycled row always opens the entry currently
            // bound to it.
            textView.setOnClickListener(v -> openDetail(anniversary));
        }
    }
}
