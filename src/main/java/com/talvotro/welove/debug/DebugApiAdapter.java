/*
 * Shows the server environments of a DebugApiResult as a sectioned list in which each section
 * header has a checkbox and only the selected section is expanded to list its URLs. setData must
 * run first, since it creates expandedStates and picks the section whose id matches the stored
 * debug API id. Selecting a section stores its id in UserLocalSettings. applyUrls then copies its
 * URLs into UserLocalSettings, SettingsPrefs, ApiUrls.baseUrl and HttpApi.baseUrl and resets
 * Retrofit.
 */
package com.talvotro.welove.debug;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvotro.welove.R;
import com.talvotro.welove.cover2.SettingsPrefs;
import com.talvotro.welove.network.HttpApi;
import com.talvotro.welove.rxapi.settings.response.DebugApiResult;
import com.talvotro.welove.rxnetwork.base.request.ApiUrls;
import com.talvotro.welove.rxnetwork.base.request.RetrofitFactory;
import com.talvotro.welove.user.UserLocalSettings;
import com.talvotro.welove.views.image.GifImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DebugApiAdapter extends com.truizlop.sectionedrecyclerview.SectionedRecyclerViewAdapter {

    /**
     * Null until setData runs; getSections treats null as an empty list, so every count is then
     * zero.
     */
    private DebugApiResult apiResult;
    // section index -> 1 when selected, 0 otherwise
    Map<Integer, Integer> expandedStates;

    /**
     * Example: with section ids [5, 7, 9] and stored id 7, the loop selects section 1 at i = 1.
     * With stored id 4 nothing matches, so the fallback runs at i = 2, and selectSection(1) then
     * overwrites the stored 2 with section 1's id, 7. With one section, selectSection(1) matches
     * no index and every section stays unselected. With no sections the loop never runs and
     * expandedStates stays empty.
     */
    public void setData(DebugApiResult apiResult) {
        this.apiResult = apiResult;
        expandedStates = new HashMap<>();
        for (int i = 0; i < getSections().size(); i++) {
            if (getSections().get(i).getId() == UserLocalSettings.getInstance().getDebugApiId()) {
                selectSection(i);
                break;
            }
            if (i == getSections().size() - 1) {
                if (getSections().get(i).getId() == UserLocalSettings.getInstance().getDebugApiId()) {
                    selectSection(i);
                    break;
                } else {
                    // stored id not found: fall back to the default environment
                    UserLocalSettings.getInstance().setDebugApiId(2);
                    selectSection(1);
                }
            }
        }
        notifyDataSetChanged();
    }


    public List<DebugApiResult.Data> getSections() {
        if (apiResult != null) {
            return apiResult.getSweet();
        } else {
            return new ArrayList<>();
        }
    }

    @Override
    protected int getSectionCount() {
        return getSections().size();
    }

    @Override
    protected int getItemCountForSection(int section) {
        // Only a section marked 1 reports its URL count. While expandedStates is null or empty,
        // every section has no items and only headers show.
        if(expandedStates != null && expandedStates.size() >0 && expandedStates.get(section) == 1){
            return getSections().get(section).getUrls().size();
        }
        return 0;
    }

    @Override
    protected boolean hasFooterInSection(int section) {
        return false;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateSectionHeaderViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.debug_item_head, viewGroup, false);
        return new HeadViewHolder(view);
    }


    @Override
    protected RecyclerView.ViewHolder onCreateSectionFooterViewHolder(ViewGroup viewGroup, int headerType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.debug_item_layout, viewGroup, false);
        return new AlbumViewHolder(view);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup viewGroup, int headerType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.debug_item_layout, viewGroup, false);
        return new ItemViewHolder(view);
    }

    @Override
    protected void onBindSectionHeaderViewHolder(RecyclerView.ViewHolder holder, int section) {
        if (holder instanceof HeadViewHolder) {
            HeadViewHolder headViewHolder = (HeadViewHolder) holder;
            // The checkbox shows whether this section is the selected one.
            headViewHolder.tvHeadName.setText(getSections().get(section).getName());
            if (expandedStates != null && expandedStates.size() > 0) {
                headViewHolder.cbIsSelected.setChecked(expandedStates.get(section) == 1);
                // An unchecked header stays clickable. A click marks the section before
                // notifyDataSetChanged so the rebind sees the new state, then applies its URLs.
                // The checked header is not clickable and re-applies its URLs on each bind, which
                // is how the section picked in setData takes effect.
                if (expandedStates.get(section) == 0) {

                    headViewHolder.cbIsSelected.setClickable(true);
                    headViewHolder.cbIsSelected.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            selectSection(section);
                            RetrofitFactory.resetRetrofit();
                            notifyDataSetChanged();
                            applyUrls(section);
                        }
                    });
                } else {
                    headViewHolder.cbIsSelected.setClickable(false);
                    applyUrls(section);
                }

            }
        }
    }

    /**
     * Each URL named farm, web, hero, house, tree, push or fcm is saved to its matching debug
     * setting, and other names are skipped. The section's first URL then becomes the general HTTP
     * base URL, so the list must hold at least one entry. Retrofit is reset only after all base
     * URLs are written.
     */
    private void applyUrls(int section) {
        List<DebugApiResult.Urls> urls = getSections().get(section).getUrls();
        for(int i=0;i<urls.size();i++){
            DebugApiResult.Urls tempUrl = urls.get(i);
            switch (tempUrl.getName()){
                case "farm":
                    UserLocalSettings.getInstance().setDebugFarmUrl(tempUrl.getFullUrl());
                    break;
                case "web":
                    UserLocalSettings.getInstance().setDebugAppUrl(tempUrl.getFullUrl());
                    break;
                case "hero":
                    UserLocalSettings.getInstance().setDebugHeroUrl(tempUrl.getFullUrl());
                    break;
                case "house":
                    UserLocalSettings.getInstance().setDebugHouseUrl(tempUrl.getFullUrl());
                    break;
                case "tree":
                    UserLocalSettings.getInstance().setDebugTreeUrl(tempUrl.getFullUrl());
                    break;
                case "push":
                    UserLocalSettings.getInstance().setDebugPushUrl(tempUrl.getFullUrl());
                    break;
                case "fcm":
                    UserLocalSettings.getInstance().setDebugFcmUrl(tempUrl.getFullUrl());
                    break;
            }
        }
        SettingsPrefs.getInstance().setHttpApiUrl(getSections().get(section).getUrls().get(0).getFullUrl());
        ApiUrls.baseUrl = getSections().get(section).getUrls().get(0).getFullUrl();
        HttpApi.baseUrl = getSections().get(section).getUrls().get(0).getFullUrl();
        RetrofitFactory.resetRetrofit();
    }

    /**
     * Writes an entry for every section index, 1 for the chosen one and 0 for the rest, so the
     * count and header code find a value for each. expandedStates must already exist, and the
     * chosen section's id becomes the stored debug API id.
     */
    private void selectSection(int section) {
        for (int i = 0; i < getSections().size(); i++) {
            if (i == section) {
                UserLocalSettings.getInstance().setDebugApiId(getSections().get(section).getId());
                expandedStates.put(i, 1);
            } else {

                expandedStates.put(i, 0);
            }
        }
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int section, int position) {

        if (holder instanceof ItemViewHolder) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            // Each item row shows one URL's description and its full address.
            itemViewHolder.tvName.setText(getSections().get(section).getUrls().get(position).getDesc());
            itemViewHolder.tvValue.setText(getSections().get(section).getUrls().get(position).getFullUrl());
        }


    }

    @Override
    protected void onBindSectionFooterViewHolder(RecyclerView.ViewHolder viewHolder, int section) {
    }

    /**
     * Header row holder with the section name and its selection checkbox, bound by ButterKnife.
     */
    static class HeadViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_head_name)
        TextView tvHeadName;
        @BindView(R.id.cb_is_selected)
        CheckBox cbIsSelected;

        HeadViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_maohao)
        TextView tvMaohao;
        @BindView(R.id.tv_value)
        TextView tvValue;

        ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }
    }

    /**
     * Footer holder; it looks up its image view directly instead of through binding annotations.
     */
    static class AlbumViewHolder extends RecyclerView.ViewHolder {

        GifImageView albumImage;

        AlbumViewHolder(View itemView) {
            super(itemView);
            albumImage = itemView.findViewById(R.id.iv_album_image);
        }
    }
}
