/*
 * Adds pull-to-refresh to a list or scroll view placed inside this layout. A downward drag at the
 * top of the content moves a header down, and an upward drag at the bottom pushes the content up
 * to reveal a footer. onInterceptTouchEvent watches each drag and asks canPull whether to take it
 * over, which also fixes pullDirection. onTouchEvent then feeds damped movement to pullDown or
 * pullUp, and on release it either resets or starts a refresh. All movement is kept as one offset
 * in the header object, which the footer logic also reads; negative values mean the content is
 * pushed up. Callers end a refresh with onHeaderRefreshComplete or onFooterRefreshComplete.
 */
package com.talvotro.welove.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.talvotro.welove.R;
import com.talvotro.welove.views.refresh.PullToRefreshFooter;
import com.talvotro.welove.views.refresh.PullToRefreshHeader;

public class PullToRefreshView extends LinearLayout {

    /**
     * Values of pullDirection; the field starts at 0, so before any pull is detected it reads as
     * PULL_UP_STATE.
     */
    private static final int PULL_UP_STATE = 0;
    private static final int PULL_DOWN_STATE = 1;
    // state reported by header and footer while they are refreshing
    private static final int STATUS_REFRESHING = 4;

    /**
     * Local coordinates of the last ACTION_DOWN; downY is the base for the 10-pixel drag threshold
     * in onInterceptTouchEvent.
     */
    private float downX;
    private float downY;
    /**
     * Raw screen Y of the last handled event; ACTION_DOWN sets it and each move in onTouchEvent
     * advances it, so deltaY is the movement since the previous event.
     */
    private int lastTouchY;
    /**
     * While true, onTouchEvent consumes every event without moving anything.
     */
    private boolean touchLocked;

    /**
     * Read only when the header and footer are created; at that point they hold the int default 0,
     * which equals View.VISIBLE.
     */
    private int headerVisibility;
    private PullToRefreshHeader headerView;
    private int footerVisibility;
    private PullToRefreshFooter footerView;

    /**
     * Set by canPull when it lets a drag through; onTouchEvent uses it for the rest of the
     * gesture, including the release decision.
     */
    private int pullDirection;
    /**
     * Whichever of these findScrollChild found drives the edge tests in canPull; either may be
     * null, and both are checked.
     */
    private AdapterView<?> adapterView;
    private ScrollView scrollView;
    /**
     * Read from the refresh_time_tag attribute in the XML constructor; stays null when the view is
     * built in code.
     */
    protected String timeRefreshTag;

    public String getTimeRefreshTag() {
        return timeRefreshTag;
    }

    private OnHeaderPrepareRefreshListener headerPrepareRefreshListener;
    private OnHeaderRefreshListener headerRefreshListener;
    private OnHeaderCompleteRefreshListener headerCompleteRefreshListener;
    private OnFooterRefreshListener footerRefreshListener;

    /**
     * XML constructor; the footer is not made here but in onFinishInflate, so footerView is null
     * until inflation completes.
     */
    public PullToRefreshView(Context context, AttributeSet attr) {
        super(context, attr);
        TypedArray a = context.obtainStyledAttributes(attr, R.styleable.LifePullToRefreshView);
        timeRefreshTag = a.getString(R.styleable.LifePullToRefreshView_refresh_time_tag);
        a.recycle();

        init();
    }

    /**
     * Code constructor: header and footer are both created at once. findScrollChild does not run
     * on this path, so with no content view found canPull returns false.
     */
    public PullToRefreshView(Context context) {
        super(context);
        init();
        initFooter();
    }

    private void init() {
        initHeader();
    }

    private void initHeader() {
        headerView = createHeaderView();
        headerView.setViewVisibility(headerVisibility);
    }

    private void initFooter() {
        footerView = createFooterView();
        footerView.setViewVisibility(footerVisibility);
    }

    /**
     * Override this method to change default look of header view
     */
    protected PullToRefreshHeader createHeaderView() {
        return new PullToRefreshHeader(this, R.layout.refresh_header);
    }

    /**
     * Override point for the footer, like createHeaderView; it receives this layout.
     */
    protected PullToRefreshFooter createFooterView() {
        return new PullToRefreshFooter(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs once children are inflated, which findScrollChild needs; the footer is created
        // first so it exists before any touch reaches canPull.
        initFooter();
        findScrollChild();
    }

    private void findScrollChild() {
        int count = getChildCount();
        // At least three children are required, and the last child is left out of the scan below,
        // so the content view must come before it.
        if (count < 3) {
            throw new IllegalArgumentException("this layout must contain 3 child views,and " +
                    "AdapterView or ScrollView must in the second position!");
        }

        // If several children match, the last match before the final child wins; an AdapterView
        // and a ScrollView may both be kept.
        for (int i = 0; i < count - 1; i++) {
            View view = getChildAt(i);
            if (view instanceof AdapterView<?>) {
                adapterView = (AdapterView<?>) view;
            }
            if (view instanceof ScrollView) {
                scrollView = (ScrollView) view;
            }
        }
        if (adapterView == null && scrollView == null) {
            throw new IllegalArgumentException("must contain a AdapterView or ScrollView in this layout!");
        }
    }

    /**
     * Measures a view with no parent constraint so its measured size can be read afterwards.
     */
    public static void measureView(View child) {
        ViewGroup.LayoutParams p = child.getLayoutParams();
        // No params means full width (-1, MATCH_PARENT) and wrap-content height (-2).
        if (p == null) {
            p = new ViewGroup.LayoutParams(-1, -2);
        }
        // The parent spec 0 means size 0 with mode UNSPECIFIED, so only a fixed positive width
        // becomes an exact width.
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0 + 0, p.width);

        int lpHeight = p.height;
        int childHeightSpec;

        // Only a positive fixed height is exact; 0, MATCH_PARENT and WRAP_CONTENT all measure
        // unspecified, letting the child take its natural height.
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }

        child.measure(childWidthSpec, childHeightSpec);

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int y = (int) ev.getRawY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = y;
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                int deltaY = y - lastTouchY;
                float currentY = ev.getY();
                // Moves within 10 pixels of the down point stay with the child, so taps and small
                // jitters still reach the list.
                if (!(Math.abs(currentY - downY) > 10)) {
                    break;
                }
                // Returning true takes the gesture, so later events go to onTouchEvent; lastTouchY
                // is not advanced here, so the first delta there spans the drag since ACTION_DOWN.
                if (canPull(deltaY)) {
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (touchLocked) {
            return true;
        }

        int y = (int) ev.getRawY();

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                int deltaY = y - lastTouchY;

                // Each move shifts the offset by the delta since the previous event, then stores
                // the new position.
                if (pullDirection == PULL_DOWN_STATE) {
                    Log.i(PullToRefreshView.class.getSimpleName(), " pull down!parent view move!");
                    pullDown(deltaY);
                } else if (pullDirection == PULL_UP_STATE) {
                    Log.i(PullToRefreshView.class.getSimpleName(), "pull up!parent view move!");
                    pullUp(deltaY);
                }
                lastTouchY = y;
                return super.onTouchEvent(ev);
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // On release or cancel the header offset alone decides. Pull-down: a negative
                // offset snaps back, zero or more starts the header refresh. Pull-up: with header
                // 100 and footer 60, an offset of -150 is under 160 and snaps back, while -170
                // starts loading.
                int offset = headerView.getOffset();
                if (pullDirection == PULL_DOWN_STATE) {
                    if (offset < 0) {
                        headerView.reset();
                    } else {
                        triggerHeaderRefresh();
                    }
                } else if (pullDirection == PULL_UP_STATE) {
                    if (Math.abs(offset) < headerView.getViewHeight() +
                                    footerView.getViewHeight()) {
                        headerView.reset();
                    } else {
                        triggerFooterRefresh();
                    }
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Decides whether a drag should move the header or footer instead of the content, and sets
     * pullDirection when it does; a deltaY of zero returns false.
     */
    private boolean canPull(int deltaY) {
        // No new pull can start while either end is refreshing.
        if (headerView.getState() == STATUS_REFRESHING || footerView.getState() == STATUS_REFRESHING) {
            return false;
        }
        if (adapterView != null) {
            if (deltaY > 0) {
                View child = adapterView.getChildAt(0);
                // An empty list has no child, so it cannot be pulled either way.
                if (child == null) {
                    return false;
                }
                if (adapterView.getFirstVisiblePosition() == 0 && child.getTop() == 0) {
                    pullDirection = PULL_DOWN_STATE;
                    return true;
                }
                // Second test allows top padding: with paddingTop 20, a first child at top 14
                // differs by 6, within the 8-pixel tolerance.
                int top = child.getTop();
                int padding = adapterView.getPaddingTop();
                if ((adapterView.getFirstVisiblePosition() == 0 && Math.abs(top - padding) <= 8)) {
                    pullDirection = PULL_DOWN_STATE;
                    return true;
                }
            } else if (deltaY < 0) {
                View lastChild = adapterView.getChildAt(adapterView.getChildCount() - 1);
                if (lastChild == null) {
                    return false;
                }
                // Pull-up needs the last adapter item visible and its bottom inside this layout's
                // height.
                if ((lastChild.getBottom() <= getHeight() &&
                        adapterView.getLastVisiblePosition() == adapterView.getCount() - 1) ) {
                    pullDirection = PULL_UP_STATE;
                    return true;
                }
            }
        }

        if (scrollView != null) {
            View child = scrollView.getChildAt(0);
            if (deltaY > 0 && scrollView.getScrollY() == 0) {
                pullDirection = PULL_DOWN_STATE;
                return true;
            } else if (deltaY < 0 && child.getMeasuredHeight() <= getHeight() + scrollView.getScrollY()) {
                pullDirection = PULL_UP_STATE;
                return true;
            }
        }
        return false;
    }

    protected void pullDown(int deltaY) {
        // The damped offset goes to the header, while the prepare listener gets the raw finger
        // delta.
        int newValue = applyHeaderOffset(deltaY);
        if (headerPrepareRefreshListener != null) {
            headerPrepareRefreshListener.onHeaderPrepare(deltaY);
        }
        headerView.onPull(newValue);
    }

    protected void pullUp(int deltaY) {
        int newValue = applyHeaderOffset(deltaY);
        // The footer gets how far the pull goes past the header height: with header 100, an offset
        // of -130 passes 30.
        footerView.onPull(Math.abs(newValue) - headerView.getViewHeight());
    }

    /**
     * Moves the shared offset by 30% of the finger delta, e.g. a 50-pixel drag changes it by 15;
     * when a guard below applies, the offset is neither changed nor stored.
     */
    private int applyHeaderOffset(int deltaY) {
        int offset = headerView.getOffset();
        int header_height = headerView.getViewHeight();
        int newValue = (int) (offset + deltaY * 0.3f);
        // Pulling up, a downward move is ignored while the offset is still within the header
        // height; pulling down, an upward move is ignored once the offset has reached the header
        // height.
        if (deltaY > 0 && pullDirection == PULL_UP_STATE
                && Math.abs(offset) <= header_height) {
            return offset;
        }
        if (deltaY < 0 && pullDirection == PULL_DOWN_STATE
                && Math.abs(offset) >= header_height) {
            return offset;
        }
        headerView.setOffset(newValue);
        return newValue;
    }

    private void triggerHeaderRefresh() {
        headerView.startRefreshing();
        if (headerRefreshListener != null) {
            headerRefreshListener.onHeaderRefresh(this);
        }
    }

    private void triggerFooterRefresh() {
        int header_height = headerView.getViewHeight();
        int footer_height = footerView.getViewHeight();
        int sum = header_height + footer_height;
        // Holds the offset at -(header + footer), e.g. -160 for 100 and 60, so the footer stays in
        // view while loading.
        headerView.setOffset(-sum);
        footerView.startRefreshing();
        if (footerRefreshListener != null) {
            footerRefreshListener.onFooterRefresh(this);
        }
    }

    /**
     * The header refresh has finished: the header closes again.
     */
    public void onHeaderRefreshComplete() {
        headerView.reset();
    }

    /**
     * The footer load has finished: the list moves back down and the footer returns to idle.
     */
    public void onFooterRefreshComplete() {
        // Both reset, because the footer's position lives in the header offset.
        headerView.reset();
        footerView.reset();
    }

    public void setLastUpdated(CharSequence lastUpdated) {
        this.headerView.setLastUpdated(lastUpdated);
    }

    public void setOnHeaderPrepareRefreshListner(OnHeaderPrepareRefreshListener listener) {
        this.headerPrepareRefreshListener = listener;
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
        this.headerRefreshListener = listener;
    }

    public void setOnHeaderCompleteRefreshListener(OnHeaderCompleteRefreshListener listener) {
        this.headerCompleteRefreshListener = listener;
    }

    public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
        this.footerRefreshListener = listener;
    }

    /**
     * indicate headerview visibility
     *
     * @param visibility
     */
    public void setHeaderViewVisibility(int visibility) {
        this.headerView.setViewVisibility(visibility);
    }

    /**
     * indicate footerview visibility
     *
     * @param visibility
     */
    public void setFooterViewVisibility(int visibility) {
        // footerView is null before onFinishInflate when this view is inflated from XML.
        this.footerView.setViewVisibility(visibility);
    }

    /**
     * Called once a pull-down release starts the header refresh.
     */
    public interface OnHeaderRefreshListener {
        public void onHeaderRefresh(PullToRefreshView view);
    }

    /**
     * Receives the raw move delta on every pull-down move.
     */
    public interface OnHeaderPrepareRefreshListener {
        public void onHeaderPrepare(int offSet);
    }

    public interface OnHeaderCompleteRefreshListener {
    }

    /**
     * Called when a pull-up release starts the footer load.
     */
    public interface OnFooterRefreshListener {
        public void onFooterRefresh(PullToRefreshView view);
    }
}
