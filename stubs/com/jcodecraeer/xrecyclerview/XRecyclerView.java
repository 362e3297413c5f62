// Replacement for XRecyclerView (com.jcodecraeer.xrecyclerview, not served by the registry).
// A RecyclerView with a pull-to-refresh header at position 0 and a load-more footer after the items:
// pulling the header down past its height and letting go calls LoadingListener.onRefresh, reaching
// the last item calls onLoadMore; refreshComplete and loadMoreComplete end each, setNoMore stops
// further loading, reset ends both and allows loading again. With refresh mode "auto load" the
// refresh runs on reaching the first item, without a pull. Added header views follow the refresh
// header. The app's adapter is wrapped, so its positions are shifted by one for the refresh header,
// plus one per added header view.
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class XRecyclerView extends RecyclerView {

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    private static final int TYPE_REFRESH_HEADER = Integer.MIN_VALUE;
    private static final int TYPE_FOOTER = Integer.MIN_VALUE + 1;
    private static final int TYPE_HEADER_BASE = Integer.MIN_VALUE + 2;
    private static final float DRAG_RATE = 2f;

    private final LinearLayout header;
    private final LinearLayout footer;
    private final TextView headerText;
    private final TextView footerText;
    private final ProgressBar footerProgress;
    private final int headerFullHeight;
    private final List<View> headerViews = new ArrayList<>();

    private WrapAdapter wrapAdapter;
    private LoadingListener loadingListener;
    private boolean pullRefreshEnabled = true;
    private boolean loadingMoreEnabled = true;
    private boolean refreshModeAutoLoad;
    private boolean refreshing;
    private boolean loadingData;
    private boolean noMore;
    private int refreshProgressStyle;
    private int loadingMoreProgressStyle;
    private float lastY = -1;

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        headerFullHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56,
                context.getResources().getDisplayMetrics());

        header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER);
        headerText = new TextView(context);
        headerText.setText("下拉刷新");
        header.addView(headerText);
        header.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));

        footer = new LinearLayout(context);
        footer.setGravity(Gravity.CENTER);
        footerProgress = new ProgressBar(context);
        footerText = new TextView(context);
        footerText.setText("正在加载...");
        footer.addView(footerProgress);
        footer.addView(footerText);
        footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        footer.setVisibility(View.GONE);
    }

    /** Adds a view shown above the items, below the refresh header. */
    public void addHeaderView(View view) {
        headerViews.add(view);
        if (wrapAdapter != null) {
            wrapAdapter.notifyDataSetChanged();
        }
    }

    public void setLoadingListener(LoadingListener listener) {
        this.loadingListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        this.pullRefreshEnabled = enabled;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        this.loadingMoreEnabled = enabled;
        if (!enabled) {
            footer.setVisibility(View.GONE);
        }
    }

    /** With auto load, reaching the first item runs the refresh without a pull. */
    public void setRefreshModeAutoLoad(boolean autoLoad) {
        this.refreshModeAutoLoad = autoLoad;
    }

    /** Style code of the refresh indicator (one plain progress indicator is drawn for every code). */
    public void setRefreshProgressStyle(int style) {
        this.refreshProgressStyle = style;
    }

    /** Style code of the load-more indicator (one plain progress indicator is drawn for every code). */
    public void setLoadingMoreProgressStyle(int style) {
        this.loadingMoreProgressStyle = style;
    }

    public void setNoMore(boolean noMore) {
        this.noMore = noMore;
        loadingData = false;
        if (noMore) {
            footerProgress.setVisibility(View.GONE);
            footerText.setText("没有更多了");
            footer.setVisibility(View.VISIBLE);
        } else {
            footer.setVisibility(View.GONE);
        }
    }

    /** Shows (or hides) the load-more footer in its loading state, without asking the listener. */
    public void showLoadingMore(boolean show) {
        if (show && loadingMoreEnabled && !noMore) {
            footerProgress.setVisibility(View.VISIBLE);
            footerText.setText("正在加载...");
            footer.setVisibility(View.VISIBLE);
        } else if (!show && !noMore) {
            footer.setVisibility(View.GONE);
        }
    }

    public void refreshComplete() {
        refreshing = false;
        // The header closes at once here, while the library's header first shows a finished state
        // and closes after a short delay.
        setHeaderHeight(0);
        headerText.setText("下拉刷新");
        setNoMore(false);
    }

    public void loadMoreComplete() {
        loadingData = false;
        if (!noMore) {
            footer.setVisibility(View.GONE);
        }
    }

    /** Ends both refreshing and loading more, and allows loading more again. */
    public void reset() {
        setNoMore(false);
        loadMoreComplete();
        refreshComplete();
    }

    private void startRefresh() {
        refreshing = true;
        setHeaderHeight(headerFullHeight);
        headerText.setText("正在刷新...");
        loadingListener.onRefresh();
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams params = header.getLayoutParams();
        params.height = Math.max(0, height);
        header.setLayoutParams(params);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        wrapAdapter = adapter == null ? null : new WrapAdapter(adapter);
        super.setAdapter(wrapAdapter);
    }

    /** The app's own adapter (not the wrapper). */
    @Override
    public Adapter getAdapter() {
        return wrapAdapter == null ? null : wrapAdapter.adapter;
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        if (wrapAdapter != null && layout instanceof GridLayoutManager) {
            wrapAdapter.fullSpanHeaderAndFooter((GridLayoutManager) layout);
        }
    }

    private int lastVisiblePosition(LayoutManager layoutManager) {
        if (layoutManager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        }
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            int[] last = ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null);
            int max = -1;
            for (int position : last) {
                max = Math.max(max, position);
            }
            return max;
        }
        return -1;
    }

    private int firstVisiblePosition(LayoutManager layoutManager) {
        if (layoutManager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
        }
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            int[] first = ((StaggeredGridLayoutManager) layoutManager).findFirstVisibleItemPositions(null);
            int min = Integer.MAX_VALUE;
            for (int position : first) {
                min = Math.min(min, position);
            }
            return min;
        }
        return -1;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        LayoutManager layoutManager = getLayoutManager();
        if (state != SCROLL_STATE_IDLE || loadingListener == null || layoutManager == null || wrapAdapter == null) {
            return;
        }
        if (refreshModeAutoLoad && pullRefreshEnabled && !refreshing && firstVisiblePosition(layoutManager) <= 1) {
            startRefresh();
            return;
        }
        // positions of the wrapped list: the app's last item sits just before the footer
        int itemCount = wrapAdapter.getItemCount();
        if (loadingMoreEnabled && !loadingData && !noMore && !refreshing
                && itemCount > wrapAdapter.offset() + 1 && lastVisiblePosition(layoutManager) >= itemCount - 2) {
            loadingData = true;
            footerProgress.setVisibility(View.VISIBLE);
            footerText.setText("正在加载...");
            footer.setVisibility(View.VISIBLE);
            loadingListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (lastY == -1) {
            lastY = e.getRawY();
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = e.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = e.getRawY() - lastY;
                lastY = e.getRawY();
                if (pullRefreshEnabled && !refreshing && loadingListener != null && header.getParent() != null
                        && !canScrollVertically(-1)) {
                    int height = header.getLayoutParams().height + (int) (deltaY / DRAG_RATE);
                    if (height > 0 || header.getLayoutParams().height > 0) {
                        setHeaderHeight(height);
                        headerText.setText(height > headerFullHeight ? "释放立即刷新" : "下拉刷新");
                        return true;
                    }
                }
                break;
            default:
                lastY = -1;
                if (pullRefreshEnabled && !refreshing && header.getLayoutParams().height > 0) {
                    if (header.getLayoutParams().height > headerFullHeight && loadingListener != null) {
                        startRefresh();
                    } else {
                        // The header snaps back to zero height at once here, while the library's
                        // header animates back.
                        setHeaderHeight(0);
                    }
                }
                break;
        }
        return super.onTouchEvent(e);
    }

    /** Holds the header and footer views. */
    private static class FixedViewHolder extends ViewHolder {
        FixedViewHolder(View itemView) {
            super(itemView);
        }
    }

    /** The app's adapter with the refresh header before its items and the footer after them. */
    private class WrapAdapter extends Adapter<ViewHolder> {
        final Adapter adapter;

        WrapAdapter(Adapter adapter) {
            this.adapter = adapter;
            adapter.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    notifyItemRangeChanged(positionStart + offset(), itemCount);
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                    notifyItemRangeChanged(positionStart + offset(), itemCount, payload);
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    notifyItemRangeInserted(positionStart + offset(), itemCount);
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyItemRangeRemoved(positionStart + offset(), itemCount);
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    notifyItemMoved(fromPosition + offset(), toPosition + offset());
                }
            });
        }

        /** Positions before the app's items: the refresh header and the added headers. */
        int offset() {
            return 1 + headerViews.size();
        }

        boolean isFixed(int position) {
            return position < offset() || position == getItemCount() - 1;
        }

        void fullSpanHeaderAndFooter(final GridLayoutManager grid) {
            final GridLayoutManager.SpanSizeLookup appLookup = grid.getSpanSizeLookup();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return isFixed(position) ? grid.getSpanCount() : appLookup.getSpanSize(position - offset());
                }
            });
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
            if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                fullSpanHeaderAndFooter((GridLayoutManager) recyclerView.getLayoutManager());
            }
            adapter.onAttachedToRecyclerView(recyclerView);
        }

        @Override
        public int getItemCount() {
            return adapter.getItemCount() + offset() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_REFRESH_HEADER;
            }
            if (position < offset()) {
                return TYPE_HEADER_BASE + position - 1;
            }
            if (position == getItemCount() - 1) {
                return TYPE_FOOTER;
            }
            return adapter.getItemViewType(position - offset());
        }

        @Override
        public long getItemId(int position) {
            return isFixed(position) ? NO_ID : adapter.getItemId(position - offset());
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_REFRESH_HEADER) {
                detach(header);
                return new FixedViewHolder(header);
            }
            if (viewType == TYPE_FOOTER) {
                detach(footer);
                return new FixedViewHolder(footer);
            }
            if (viewType >= TYPE_HEADER_BASE && viewType < TYPE_HEADER_BASE + headerViews.size()) {
                View headerView = headerViews.get(viewType - TYPE_HEADER_BASE);
                detach(headerView);
                if (!(headerView.getLayoutParams() instanceof RecyclerView.LayoutParams)) {
                    headerView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            headerView.getLayoutParams() != null ? headerView.getLayoutParams().height
                                    : ViewGroup.LayoutParams.WRAP_CONTENT));
                }
                return new FixedViewHolder(headerView);
            }
            return adapter.onCreateViewHolder(parent, viewType);
        }

        private void detach(View view) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (!isFixed(position)) {
                adapter.onBindViewHolder(holder, position - offset());
            }
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
            if (!isFixed(position)) {
                adapter.onBindViewHolder(holder, position - offset(), payloads);
            }
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onViewAttachedToWindow(ViewHolder holder) {
            if (holder instanceof FixedViewHolder) {
                ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
                if (params instanceof StaggeredGridLayoutManager.LayoutParams) {
                    ((StaggeredGridLayoutManager.LayoutParams) params).setFullSpan(true);
                }
            } else {
                adapter.onViewAttachedToWindow(holder);
            }
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onViewDetachedFromWindow(ViewHolder holder) {
            if (!(holder instanceof FixedViewHolder)) {
                adapter.onViewDetachedFromWindow(holder);
            }
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onViewRecycled(ViewHolder holder) {
            if (!(holder instanceof FixedViewHolder)) {
                adapter.onViewRecycled(holder);
            }
        }
    }
}
