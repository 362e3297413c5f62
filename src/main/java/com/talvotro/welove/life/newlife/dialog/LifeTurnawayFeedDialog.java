/*
 * Shows a dialog that moves a feed post to another tab: the caller first passes the tab list and
 * the current tab and post ids to prepareTabs, then shows the dialog. onCreateDialog inflates the
 * layout, lays the remaining tabs out in a two-column grid through the inner adapter, and wires
 * the buttons. The adapter tracks which tab the user tapped, and the OK button reads that choice
 * to send a move request; a reply delivered to onNext closes the dialog.
 */
package com.talvotro.welove.life.newlife.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.talvotro.welove.R;
import com.talvotro.welove.rxapi.newLife.model.LifeTabModel;
import com.talvotro.welove.rxapi.newLife.request.LifeActionAdminReq;
import com.talvotro.welove.rxapi.newLife.response.LifeTabListResult;
import com.talvotro.welove.rxnetwork.base.request.RequestExecutor;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.model.JsonModel;
import com.talvotro.welove.tools.ResourceUtil;

import java.util.List;

public class LifeTurnawayFeedDialog extends DialogFragment {

    /**
     * Destination tabs, already without the current one; set by prepareTabs and read once in
     * onCreateDialog, so prepareTabs must run before the dialog is built.
     */
    private List<LifeTabModel> tabs;
    private long feedId;
    private int tabId;
    private static final String TAG = LifeTurnawayFeedDialog.class.getSimpleName();
    private LifeTabAdapter adapter;

    @Nullable
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getActivity(), R.style.DialogStyle);
        @SuppressLint("InflateParams") View view = LayoutInflater.from(getActivity()).inflate(R.layout.life_feed_turn_away_dialog_layout, null);

        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        viewHolder.tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The subscriber closes the dialog on any reply passed to onNext, while on error
                // it only defers to the base handling, so the dialog stays open for another try.
                // The host activity must be an RxAppCompatActivity, or the cast fails when OK is
                // tapped.
                final LifeActionAdminReq req = new LifeActionAdminReq(new ApiSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        dismissAfterRequest((JsonModel) o);
                    }

                    public void dismissAfterRequest(JsonModel result) {
                        LifeTurnawayFeedDialog.this.dismiss();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                    }
                }, (RxAppCompatActivity) getActivity());
                req.setFeedId(feedId);
                req.setTabId(tabId);
                req.setAction(LifeActionAdminReq.FEED_MOVE);
                // A selected id of -1 means no tab has been tapped yet, so nothing is sent and a
                // prompt is shown instead; otherwise the chosen id goes out as a string, e.g. 8
                // becomes "8".
                if (adapter.getSelectedTabId() > -1) {
                    req.setToTabId(String.valueOf(adapter.getSelectedTabId()));
                    RequestExecutor.getInstance().submit(req);
                } else {
                    ResourceUtil.showMsg("需要选择一个小组");
                }
            }
        });

        GridLayoutManager gridLayoutManager = new GridLayoutManager(viewHolder.rvLifeTabs.getContext(), 2);
        viewHolder.rvLifeTabs.setLayoutManager(gridLayoutManager);
        adapter = new LifeTabAdapter(this.tabs);
        viewHolder.rvLifeTabs.setAdapter(adapter);

        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Stores what the dialog needs and drops the current tab from the choices: the loop remembers
     * the last index whose id equals currTabId and removes only that entry from the list getTabs
     * returned. For ids [3, 5, 8] and currTabId 5, pos becomes 1 and the tabs become [3, 8]; with
     * no match pos stays -1 and nothing is removed.
     */
    public void prepareTabs(final LifeTabListResult result, int currTabId, long currFeedId) {
        List<LifeTabModel> data = result.getTabs();
        int pos = -1;
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getTabId() == currTabId) {
                pos = i;
            }
        }
        if (pos > -1) {
            data.remove(pos);
        }
        this.tabs = data;
        this.tabId = currTabId;
        this.feedId = currFeedId;
    }

    public void showDialog(final FragmentManager fm) {
        super.show(fm, TAG);
    }

    static class ViewHolder {
        @BindView(R.id.tv_dialog_title)
        TextView tvDialogTitle;
        @BindView(R.id.rv_life_tabs)
        RecyclerView rvLifeTabs;
        @BindView(R.id.tv_cancel)
        TextView tvCancel;
        @BindView(R.id.tv_ok)
        TextView tvOk;
        @BindView(R.id.rl_dialog_bg)
        RelativeLayout rlDialogBg;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    /**
     * Renders each tab as a grid cell and keeps one selection: selectedPos marks the highlighted
     * row, previousPos the row to repaint when the choice moves, and selectedTabId the id the OK
     * button sends; all start at -1, meaning nothing is chosen.
     */
    public class LifeTabAdapter extends RecyclerView.Adapter {

        private List<LifeTabModel> tabs;
        private int selectedPos = -1;
        private int previousPos = -1;
        private int selectedTabId = -1;

        public LifeTabAdapter(List<LifeTabModel> tabs) {
            super();
            this.tabs = tabs;
        }

        public int getSelectedTabId() {
            return selectedTabId;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_life_turnaway_item_layout, parent, false);
            return new TabHolder(view);
        }

        @Override
        public void onBindViewHolder(final @NonNull RecyclerView.ViewHolder holder, final int position) {
            final TabHolder tabHolder = (TabHolder) holder;
            tabHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tapped cell is painted as selected directly, and the earlier one is
                    // rebound through notifyItemChanged; since selectedPos no longer matches it,
                    // the branch below paints it normal. Tapping row 2 after row 0 repaints row 0
                    // and sets previousPos to 2.
                    selectedPos = position;
                    tabHolder.tvTab.setTextColor(ResourceUtil.getColor(R.color.white));
                    if (previousPos != -1) {
                        notifyItemChanged(previousPos);
                    }
                    previousPos = position;
                    selectedTabId = tabs.get(position).getTabId();
                    tabHolder.rlTabLayout.setBackgroundResource(R.drawable.shape_tab_selected);
                }
            });
            // Both branches set the color and the background because holders are reused, so a
            // recycled cell would otherwise keep another row's selected look.
            if (position == selectedPos) {
                tabHolder.tvTab.setTextColor(ResourceUtil.getColor(R.color.white));
                tabHolder.rlTabLayout.setBackgroundResource(R.drawable.shape_tab_selected);
            } else {
                tabHolder.tvTab.setTextColor(ResourceUtil.getColor(R.color.text_color_dialog_88898E));
                tabHolder.rlTabLayout.setBackgroundResource(R.drawable.shape_tab_normal);
            }
            tabHolder.tvTab.setText(tabs.get(position).getName());
        }

        @Override
        public int getItemCount() {
            // A null list, as when prepareTabs was never called, gives an empty grid.
            return tabs == null ? 0 : tabs.size();
        }

        class TabHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.tv_tab)
            TextView tvTab;
            @BindView(R.id.rl_tab_layout)
            RelativeLayout rlTabLayout;

            TabHolder(View view) {
                super(view);
                ButterKnife.bind(this, view);
            }
        }
    }
}
