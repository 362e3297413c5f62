/*
 * A RecyclerView adapter that shows game entrance items with a name, a new flag, a notify badge, a
 * pulsing sign badge and a logo. Binding fills a recycled holder from one EntranceItem and wires a
 * click to the listener, with a one-second debounce. Each pulse is a task on one shared
 * java.util.Timer, and that task posts the animation to the main thread. The task is stored as a
 * tag on the image view, so rebinding the view cancels it. The owner calls stopTimer to end every
 * pulse at once, and a later sign bind then starts a new timer.
 */
package com.talvotro.welove.games;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvotro.lib.imageloader.ImageLoader;
import com.talvotro.welove.R;
import com.talvotro.welove.app.AppContextHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ABGameItemAdapter extends RecyclerView.Adapter {

    /**
     * This is the adapter's own list: the constructor and setItems copy the caller's elements, so
     * later changes to the caller's list are not seen. setItems leaves notifying the RecyclerView
     * to the caller.
     */
    private List<EntranceItem> items = new ArrayList<>();
    private OnItemClickListener listener;

    private Animation signAnimation;
    private Timer timer;
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The debounce is shared by all rows. A tap on one item and a tap on another item 400 ms later
     * drop the second tap.
     */
    private long lastClickTime = 0;

    public ABGameItemAdapter(List<EntranceItem> items) {

        this.items.addAll(items);
        // The animation is loaded once and shared by every sign image.
        signAnimation = AnimationUtils.loadAnimation(AppContextHolder.getInstance().getContext(), R.anim.game_sign_scale_animation);
    }


    public void bindItemViewHolder(final GameItemViewHolder holder, int position) {

        final EntranceItem item = items.get(position);

        if (item == null) {
            return;
        }

        holder.itemName.setText(item.getName());
        setViewVisible(holder.itemFlag, item.isNewFlag());
        setViewVisible(holder.itemNotify, item.getNotifyCount() > 0);

        // Both values are used directly as drawable resource ids for the sign backgrounds.
        holder.itemSignLayout.setBackgroundResource(item.getPriority());
        holder.itemSignImage.setBackgroundResource(item.getSortOrder());
        setViewVisible(holder.itemSignLayout, item.isSignFlag());

        // The holder may come from an item whose pulse task is still scheduled. Without this
        // cancel, the old task would keep animating this view and tasks would pile up on the
        // timer.
        cancelSignAnimation(holder.itemSignImage);
        if (item.isSignFlag()) {
            // The create time is the first delay in milliseconds and the update time is the
            // period. With 2000 and 5000, the first pulse comes at 2 s and then one every 5 s.
            // Timer rejects a negative delay or a period that is not positive.
            startSignAnimation(holder.itemSignImage, item.getCreateTime(), item.getUpdateTime(), item.getModuleId());
            // This overrides the earlier notify setting: a signed item never shows the count
            // badge.
            setViewVisible(holder.itemNotify, false);
        }

        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Ignore clicks that come within a second of the previous one
                if ((SystemClock.elapsedRealtime() - lastClickTime) < 1000L) {
                    return;
                }
                // Only accepted taps move the time. With taps at 0, 500 and 1000 ms, the one at
                // 500 is dropped and the one at 1000 passes, because 1000 is not below the limit.
                lastClickTime = SystemClock.elapsedRealtime();
                if (listener != null) {
                    listener.onItemClick(holder.itemLayout, item);
                }
            }
        });

        if (item != null) {
            // The placeholder shows while the logo loads. If the load fails, the module id picks a
            // local icon through getIconRes.
            ImageLoader.with(AppContextHolder.getInstance().getContext())
                    .load(item.getLogoUrl()).placeholder(R.drawable.entrance_default_icon)
                    .error(getIconRes(item.getModuleId()))
                    .into(holder.itemIcon);
        }
    }

    /**
     * Each call adds another repeating task to the shared timer and records it on the view, so
     * rebinding the view can cancel the earlier task.
     */
    private void startSignAnimation(final ImageView imageView, long delay, long period, final int feature) {
        if (timer == null) {
            timer = new Timer();
        }
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // The task runs on the Timer's own thread, but views may only be touched on the
                // main thread, so the animation start is posted to the main looper.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        imageView.startAnimation(signAnimation);
                    }
                });
            }
        };
        // The view's own id is reused as the tag key, and cancelSignAnimation looks up the same
        // key.
        imageView.setTag(R.id.ab_game_item_sign_image, task);
        timer.scheduleAtFixedRate(task, delay, period);
    }

    private void cancelSignAnimation(ImageView imageView) {
        Object task = imageView.getTag(R.id.ab_game_item_sign_image);
        if (task instanceof TimerTask) {
            ((TimerTask) task).cancel();
            if (timer != null) {
                // Purging drops cancelled tasks from the timer's queue, so frequent rebinding does
                // not grow it.
                timer.purge();
            }
        }
        imageView.setTag(R.id.ab_game_item_sign_image, null);
        // Stops a pulse that is already running on screen, not just future ones.
        imageView.clearAnimation();
    }

    /**
     * A cancelled Timer cannot schedule again. Nulling the field makes the next startSignAnimation
     * create a fresh one.
     */
    public void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    public void setItems(List<EntranceItem> items) {
        if (this.items != null) {
            this.items.clear();
            this.items.addAll(items);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createItemViewHolder is the only source of holders and there is a
        // single view type.
        bindItemViewHolder((GameItemViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    private void setViewVisible(View view, boolean show) {
        // GONE also frees the view's layout space, unlike INVISIBLE.
        view.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public GameItemViewHolder createItemViewHolder(final ViewGroup parent, final int viewType) {
        // The parent supplies layout params, but attaching is left to the RecyclerView.
        return new GameItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.ab_game_fragment_item_layout, parent, false));
    }

    public void setOnItemClickListener(final OnItemClickListener listener) {
        this.listener = listener;
    }


    public interface OnItemClickListener {
        void onItemClick(View view, EntranceItem item);
    }


    /**
     * This is a non-static inner class, so every holder keeps a reference to its adapter.
     */
    public class GameItemViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.ab_game_item_layout)
        RelativeLayout itemLayout;
        @BindView(R.id.ab_game_item_name)
        TextView itemName;
        @BindView(R.id.ab_game_item_icon)
        ImageView itemIcon;
        @BindView(R.id.ab_game_item_notify)
        ImageView itemNotify;
        @BindView(R.id.ab_game_item_flag)
        ImageView itemFlag;
        @BindView(R.id.ab_game_item_sign_layout)
        RelativeLayout itemSignLayout;
        @BindView(R.id.ab_game_item_sign_image)
        ImageView itemSignImage;

        public GameItemViewHolder(View view) {
            super(view);
            // Fills the annotated fields through the matching ViewBinding class, and fails if any
            // view is missing.
            ButterKnife.bind(this, view);
        }

    }

    /**
     * Maps a module id to a bundled fallback icon. Ids 5, 7, 9, 10 and any id not listed get the
     * default entrance icon.
     */
    private int getIconRes(int entranceType) {
        if (entranceType == 1) {
            return R.drawable.ab_game_icon_tree;
        } else if (entranceType == 2) {
            return R.drawable.ab_game_icon_house;
        } else if (entranceType == 3) {
            return R.drawable.ab_game_icon_kiss;
        } else if (entranceType == 4) {
            return R.drawable.ab_game_icon_sugar;
        } else if (entranceType == 6) {
            return R.drawable.ab_game_icon_shop;
        } else if (entranceType == 8) {
            return R.drawable.ab_game_icon_pet;
        } else if (entranceType == 11) {
            return R.drawable.ab_game_icon_buy_yellow_diamond;
        } else if (entranceType == 12) {
            return R.drawable.ab_game_icon_farm;
        }
        return R.drawable.entrance_default_icon;
    }
}
