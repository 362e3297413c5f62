/*
 * Feeds a RecyclerView with discovery entrances held in an EntrancesReceive. Each row shows a
 * logo, name, info text, a new marker and a badge dot, and reports clicks to an optional listener.
 * setEntrances replaces the whole data set and redraws. For some module ids the badge dot comes
 * from summing cached push counts over a fixed id range, gated by a BadgeDisplayManager switch.
 * One module uses a local preference flag instead.
 */
package com.talvotro.welove.mvp.maindiscovery;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvotro.lib.imageloader.ImageLoader;
import com.talvotro.welove.R;
import com.talvotro.welove.common.callback.ResultCallback;
import com.talvotro.welove.cover2.UserCachePrefs;
import com.talvotro.welove.model.receive.game.Entrance;
import com.talvotro.welove.push.badgenumber2.PushCache;
import com.talvotro.welove.push.badgedisplay.BadgeDisplayManager;
import com.talvotro.welove.rxapi.cover.model.EntrancesReceive;

import java.util.ArrayList;
import java.util.List;

public class DiscoveryRVAdapter extends RecyclerView.Adapter {

    /**
     * Read when a click happens, so setting it after rows are bound still takes effect. While it
     * is null, clicks do nothing.
     */
    private OnItemClickListener itemClickListener;
    /**
     * Single source of rows. A null object or a null list gives a count of zero.
     */
    private EntrancesReceive entrancesReceive;

    @Override
    public int getItemViewType(int position) {
        // Every position reports type 0, so bindItem always routes to bindEntrance and
        // isSpecialPosition always returns false.
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates this adapter's ViewHolder.
        bindItem((ViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself. The parent is passed so
        // the row root's layout params are resolved.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_discovery, parent, false);
        return new ViewHolder(view);
    }

    public void bindItem(ViewHolder viewHolder, int position) {
        int viewType = getItemViewType(position);
        if (viewType == 0) {
            bindEntrance(viewHolder, position);
        }
    }

    private void bindEntrance(ViewHolder viewHolder, int position) {
        // On missing data it returns without touching the views, so a recycled row keeps what it
        // last showed.
        if (viewHolder == null || entrancesReceive == null || entrancesReceive.getEntrances() == null || entrancesReceive.getEntrances().size() <= 0) {
            return;
        }
        // position indexes the same list that getItemCount measures, so it stays in range while
        // the list only changes through setEntrances.
        final Entrance entrance = entrancesReceive.getEntrances().get(position);
        if (entrance == null) return;

        // The default entrance icon shows while the logo loads and also replaces it when loading
        // fails.
        ImageLoader.getInstance()
            .load(entrance.getLogo_url())
            .placeholder(R.drawable.entrance_default_icon)
            .error(R.drawable.entrance_default_icon)
            .into(viewHolder.ivDiscoveryItem);

        // Any non-zero is_new shows the marker. GONE rather than INVISIBLE lets the layout close
        // the gap.
        if (entrance.getIs_new() != 0) {
            viewHolder.ivDiscoveryNew.setVisibility(View.VISIBLE);
        } else {
            viewHolder.ivDiscoveryNew.setVisibility(View.GONE);
        }

        // A new listener on each bind captures this row's entrance, so a recycled holder reports
        // the entrance it shows now.
        viewHolder.rlDiscoveryItem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, entrance);
                }
            }
        });

        // The title and info views are null-checked before use, while the image and badge views
        // are used without a check.
        if (viewHolder.tvDiscoveryItemTitle != null) {
            viewHolder.tvDiscoveryItemTitle.setText(entrance.getName());
        }

        if (viewHolder.tvDiscoveryItemInfo != null) {
            viewHolder.tvDiscoveryItemInfo.setText(entrance.getInfo());
        }

        bindModuleBadge(viewHolder, entrance);
    }

    private void bindModuleBadge(ViewHolder viewHolder, Entrance entrance) {
        int moduleId = entrance.getModule_id();
        // The method names do not follow the module ids: 15 uses the 12001 to 12003 range and 14
        // uses 21006 to 21007. Any module id not listed leaves the badge dot as it was.
        switch (moduleId) {
            case 5:
                refreshBadgeByPush5(viewHolder);
                break;
            case 15:
                refreshBadgeByPush12(viewHolder);
                break;
            case 14:
                refreshBadgeByPush21(viewHolder);
                break;
            // Module 17 uses only the local visitor dot check.
            case 17:
                refreshBadgeByLocal17(viewHolder);
                break;
            case 20:
                refreshBadgeByPush28(viewHolder);
                break;
            default:
                break;
        }

    }

    @Override
    public int getItemCount() {
        if (entrancesReceive != null && entrancesReceive.getEntrances() != null) {
            return entrancesReceive.getEntrances().size();
        }
        return 0;
    }

    public void setEntrances(EntrancesReceive entrancesReceive) {
        this.entrancesReceive = entrancesReceive;

        // Redraws every visible row, which also reruns each badge lookup.
        notifyDataSetChanged();
    }

    public void setItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Inner class so the bind helpers can reach its fields. ButterKnife fills them from the row
     * view in the constructor.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_discovery_item_title)
        TextView tvDiscoveryItemTitle;
        @BindView(R.id.tv_discovery_item_info)
        TextView tvDiscoveryItemInfo;
        @BindView(R.id.iv_discovery_item_badge_dot)
        ImageView ivDiscoveryItemBadgeDot;

        @BindView(R.id.iv_discovery_item)
        ImageView ivDiscoveryItem;
        @BindView(R.id.iv_discovery_new)
        ImageView ivDiscoveryNew;
        @BindView(R.id.rl_discovery_item)
        RelativeLayout rlDiscoveryItem;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    public boolean isSpecialPosition(int position) {
        // True only for position 0 when it has type 1.
        return position < 1 && getItemViewType(position) == 1;
    }

    /**
     * Receives the clicked row view together with the entrance bound to it.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, Entrance entrance);
    }

    public void refreshBadgeByPush5(final ViewHolder viewHolder) {

        // With the alarm badge switch off, the dot is hidden without querying the push cache.
        if (BadgeDisplayManager.getInstance().isAlarmBadge()) {
            // One query covering source 1, push ids 24001 to 24004, which PushCache sums into a
            // single PushCount.
            List<PushCache.PushQuery> query = new ArrayList<>(1);
            PushCache.PushQuery pushQuery = new PushCache.PushQuery();
            pushQuery.setSourceId(1);
            pushQuery.setStartId(24001);
            pushQuery.setEndId(24004);
            query.add(pushQuery);
            PushCache.getInstance().sumCounts(query, new ResultCallback() {
                @Override
                public void returnResult(Object object) {
                    PushCache.PushCount pushCount = (PushCache.PushCount) object;
                    handlePushCount(pushCount);
                }

                public void handlePushCount(PushCache.PushCount pushCount) {
                    // The dot shows when the count is above zero and the type is 1 or 0. Otherwise
                    // it is hidden. For example, type 0 with count 3 shows it, while type 2 with
                    // count 3, or type 1 with count 0, hides it.
                    if (pushCount.getType() == 1 && pushCount.getCount() > 0) {
                        showBadgeDot(viewHolder);
                    } else if (pushCount.getType() == 0 && pushCount.getCount() > 0) {
                        showBadgeDot(viewHolder);
                    } else {
                        hideBadgeDot(viewHolder);
                    }
                }
            });
        } else {
            hideBadgeDot(viewHolder);
        }
    }

    public void refreshBadgeByPush12(final ViewHolder viewHolder) {

        // Gated by the wish badge switch. Off means the dot is hidden directly.
        if (BadgeDisplayManager.getInstance().isWishBadge()) {
            List<PushCache.PushQuery> query = new ArrayList<>(1);
            PushCache.PushQuery pushQuery = new PushCache.PushQuery();
            pushQuery.setSourceId(1);
            // Push ids 12001 to 12003 from source 1, summed the same way as for module 5.
            pushQuery.setStartId(12001);
            pushQuery.setEndId(12003);
            query.add(pushQuery);
            PushCache.getInstance().sumCounts(query, new ResultCallback() {

                @Override
                public void returnResult(Object object) {
                    PushCache.PushCount pushCount = (PushCache.PushCount) object;
                    handlePushCount(pushCount);
                }

                public void handlePushCount(PushCache.PushCount pushCount) {
                    if (pushCount.getType() == 1 && pushCount.getCount() > 0) {
                        showBadgeDot(viewHolder);
                    } else if (pushCount.getType() == 0 && pushCount.getCount() > 0) {
                        showBadgeDot(viewHolder);
                    } else {
                        hideBadgeDot(viewHolder);
                    }
                }
            });
        } else {
            hideBadgeDot(viewHolder);
        }
    }

    private void refreshBadgeByPush21(final ViewHolder viewHolder) {
        // Gated by the new-life notify switch.
        if (BadgeDisplayManager.getInstance().isNewLifeNotify()) {
            List<PushCache.PushQuery> query = new ArrayList<>(1);
            PushCache.PushQuery pushQuery = new PushCache.PushQuery();
            pushQuery.setSourceId(1);
            // Push ids 21006 to 21007 from source 1.
            pushQuery.setStartId(21006);
            pushQuery.setEndId(21007);
            query.add(pushQuery);
            PushCache.getInstance().sumCounts(query, new ResultCallback() {
                @Override
                public void returnResult(Object object) {
                    PushCache.PushCount pushCount = (PushCache.PushCount) object;
                    handlePushCount(pushCount);
                }

                public void handlePushCount(PushCache.PushCount pushCount) {
                    if (pushCount.getType() == 1 && pushCount.getCount() > 0) {
                        showBadgeDot(viewHolder);
                    } else if (pushCount.getType() == 0 && pushCount.getCount() > 0) {
                        showBadgeDot(viewHolder);
                    } else {
                        hideBadgeDot(viewHolder);
                    }
                }
            });
        } else {
            hideBadgeDot(viewHolder);
        }
    }

    public void refreshBadgeByLocal17(ViewHolder viewHolder) {
        // No push lookup here. The dot follows only the stored visitor-dot flag and is set
        // straight away.
        if (UserCachePrefs.getInstance().hasEntrancesVisitorDot()) {
            showBadgeDot(viewHolder);
        } else {
            hideBadgeDot(viewHolder);
        }
    }

    private void refreshBadgeByPush28(final ViewHolder viewHolder) {
        // Gated by the period notify switch.
        if (BadgeDisplayManager.getInstance().isPeriodNotify()) {
            List<PushCache.PushQuery> query = new ArrayList<>(1);
            PushCache.PushQuery pushQuery = new PushCache.PushQuery();
            pushQuery.setSourceId(1);
            // Start and end are both 28000, so the sum covers a single push id.
            pushQuery.setStartId(28000);
            pushQuery.setEndId(28000);
            query.add(pushQuery);
            PushCache.getInstance().sumCounts(query, new ResultCallback() {
                @Override
                public void returnResult(Object object) {
                    PushCache.PushCount pushCount = (PushCache.PushCount) object;
                    handlePushCount(pushCount);
                }

                public void handlePushCount(PushCache.PushCount pushCount) {
                    if (pushCount.getType() == 1 && pushCount.getCount() > 0) {
                        showBadgeDot(viewHolder);
                    } else if (pushCount.getType() == 0 && pushCount.getCount() > 0) {
                        showBadgeDot(viewHolder);
                    } else {
                        hideBadgeDot(viewHolder);
                    }
                }
            });
        } else {
            hideBadgeDot(viewHolder);
        }
    }

    /**
     * VISIBLE and GONE are set explicitly each time, because recycled holders carry over the
     * previous row's dot state.
     */
    private void showBadgeDot(ViewHolder viewHolder) {
        viewHolder.ivDiscoveryItemBadgeDot.setVisibility(View.VISIBLE);
    }

    private void hideBadgeDot(ViewHolder viewHolder) {
        viewHolder.ivDiscoveryItemBadgeDot.setVisibility(View.GONE);
    }
}
