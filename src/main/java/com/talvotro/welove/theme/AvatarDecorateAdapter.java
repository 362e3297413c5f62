/*
 * Shows the hat decorations supplied for an AvatarListActivity as list rows, marking the row whose
 * id matches the activity's current hat. setItems must be called before any rows appear; until
 * then the count is zero. Tapping a row does several things in turn: it stores that row's id as
 * the current hat through the activity's hat manager, redraws the list, has the activity reload
 * its hats, shows a success message and closes the activity. The request callback methods have
 * empty bodies.
 */
package com.talvotro.welove.theme;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvotro.welove.R;
import com.talvotro.welove.request.BaseReceive;
import com.talvotro.welove.request.RequestCallback;
import com.talvotro.welove.tools.ResourceUtil;

import java.util.List;

public class AvatarDecorateAdapter extends BaseAdapter implements RequestCallback {
    /**
     * Used for its hat manager, for reloading hats and for finishing it after a pick; the inflater
     * also comes from it.
     */
    private AvatarListActivity activity;
    private LayoutInflater inflater;
    private List<AvatarDecorateItem> items;

    @Override
    public void onNetworkUnavailable(int requestId, int statusCode, Object extra) {
    }

    public AvatarDecorateAdapter(AvatarListActivity activity) {
        this.inflater = activity.getLayoutInflater();
        this.activity = activity;
    }

    public void setItems(List<AvatarDecorateItem> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        List<AvatarDecorateItem> list = this.items;
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int i) {
        List<AvatarDecorateItem> list = this.items;
        return list == null ? null : list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0L;
    }

    @Override
    public View getView(final int index, View view, ViewGroup viewGroup) {
        List<AvatarDecorateItem> list = this.items;
        if (list == null) {
            return null;
        }
        // A recycled row is reused as it is, so the text, image, flag and listener below are all
        // set again to drop whatever its previous item left behind.
        if (view == null) {
            view = this.inflater.inflate(R.layout.avatar_decorate_item_layout, null);
        }
        AvatarDecorateItem item = list.get(index);
        ((TextView) view.findViewById(R.id.avatar_decorate_name)).setText(item.getDesc());
        ((ImageView) view.findViewById(R.id.avatar_decorate_thumbnail)).setImageResource(item.getPreviewRes());
        ImageView usingFlag = (ImageView) view.findViewById(R.id.using_flag);
        // Both branches set visibility because a recycled row may still show the flag of the item
        // it held before.
        if (this.activity.getHatInfoManager().getCurrentHat().getId() == item.getId()) {
            usingFlag.setVisibility(View.VISIBLE);
        } else {
            usingFlag.setVisibility(View.GONE);
        }
        ((RelativeLayout) view.findViewById(R.id.avatar_decorate_item)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // The index is fixed when this listener is attached, and getView attaches a fresh
                // one on every call, so a recycled row always points at its current item.
                AvatarDecorateItem tappedItem = AvatarDecorateAdapter.this.items.get(index);
                AvatarDecorateAdapter.this.activity.getHatInfoManager().setCurrentHat(tappedItem.getId());
                AvatarDecorateAdapter.this.notifyDataSetChanged();
                AvatarDecorateAdapter.this.activity.loadHats();
                ResourceUtil.showMsg(R.string.modify_hat_success);
                AvatarDecorateAdapter.this.activity.finish();
            }
        });
        return view;
    }

    @Override
    public void onRequestFailed(BaseReceive response, int requestId, Object extra) {
    }

    @Override
    public void onRequestSucceed(BaseReceive response, int requestId, Object extra) {
    }
}
