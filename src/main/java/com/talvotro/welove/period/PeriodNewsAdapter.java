package com.talvotro.welove.period;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvotro.welove.rxapi.period.response.PeriodHomeInfoResult;
import com.talvotro.welove.tools.DensityUtil;
import com.talvotro.welove.views.activity.CommonWebviewActivity;

import java.util.List;

/**
 * 经期首页推荐的文章：标题和摘要，点开文章链接
 */
public class PeriodNewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Activity activity;
    private List<PeriodHomeInfoResult.Recommends> recommends;

    public PeriodNewsAdapter(Activity activity, List<PeriodHomeInfoResult.Recommends> recommends) {
        this.activity = activity;
        this.recommends = recommends;
    }

    public void setRecommends(List<PeriodHomeInfoResult.Recommends> recommends) {
        this.recommends = recommends;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return recommends == null ? 0 : recommends.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout layout = new LinearLayout(parent.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = DensityUtil.dip2px(12);
        layout.setPadding(padding, padding, padding, padding);
        layout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView title = new TextView(parent.getContext());
        title.setTextSize(16);
        layout.addView(title);
        layout.addView(new TextView(parent.getContext()));
        return new RecyclerView.ViewHolder(layout) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PeriodHomeInfoResult.Recommends recommend = recommends.get(position);
        LinearLayout layout = (LinearLayout) holder.itemView;
        ((TextView) layout.getChildAt(0)).setText(recommend.getTitle());
        ((TextView) layout.getChildAt(1)).setText(recommend.getShortContent());
        layout.setOnClickListener(v -> {
            Intent intent = new Intent(activity, CommonWebviewActivity.class);
            intent.putExtra("WEB_TYPE", CommonWebviewActivity.WEB_TYPE_SHOP);
            intent.putExtra("WEB_URL", recommend.getLink());
            activity.startActivity(intent);
        });
    }
}
