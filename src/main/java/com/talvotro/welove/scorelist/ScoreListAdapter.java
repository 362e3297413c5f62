/*
 * Shows a ranking list where each row is a pair of users with a rank, a score and two avatars,
 * backed by a `Ranklist` array taken from a `ScoreListResult`. `RecyclerView` calls
 * `onCreateViewHolder`, which inflates one row and caches its child views in a `ScoreViewHolder`.
 * It then calls `onBindViewHolder`, which fills that holder from `ranklists[position]` through
 * `bindRankItem`. The constructor and `updateData` both replace the whole array, and a null array
 * counts as an empty list.
 */
package com.talvotro.welove.scorelist;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvotro.welove.R;
import com.talvotro.welove.component.image.loader.ImageLoader;
import com.talvotro.welove.rxapi.score.modle.Ranklist;
import com.talvotro.welove.rxapi.score.response.ScoreListResult;

public class ScoreListAdapter extends RecyclerView.Adapter {

    /**
     * Replaced wholesale by the constructor and `updateData`; may be null, which `getItemCount`
     * reports as zero rows.
     */
    private Ranklist[] ranklists;

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        // The cast holds because `onCreateViewHolder` only ever creates `ScoreViewHolder`
        // instances.
        bindRankItem((ScoreViewHolder)viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public ScoreListAdapter(ScoreListResult result) {
        ranklists = result.getRankingList();
    }

    /**
     * Inflates with `attachToRoot` false because `RecyclerView` adds the row to its parent itself;
     * `viewType` is not used, so every row has the same layout.
     */
    public ScoreViewHolder inflateViewHolder(final ViewGroup parent, final int viewType) {
        final View itemView = LayoutInflater.from(parent.getContext())
                                            .inflate(R.layout.lovescore_feed_layout, parent, false);
        return new ScoreViewHolder(itemView);
    }

    public void bindRankItem(final ScoreViewHolder viewHolder, final int pos) {
        final Ranklist ranklist = ranklists[pos];
        // The decoration is hidden on the entry whose ranking equals the array length, which is
        // the last row when rankings run from 1 to n; with 10 entries, rank 10 hides it.
        if (ranklist.getRanking() == ranklists.length) {
            viewHolder.decorationView.setVisibility(View.GONE);
        } else {
            viewHolder.decorationView.setVisibility(View.VISIBLE);
        }
        // Ranks 1 to 3 show a medal image and hide the text; every other rank shows its number as
        // text, e.g. rank 4 shows "4".
        if (ranklist.getRanking() <= 3) {
            viewHolder.rankIcon.setVisibility(View.VISIBLE);
            viewHolder.rankText.setVisibility(View.GONE);
            switch (ranklist.getRanking()) {
                case 1:viewHolder.rankIcon.setImageResource(R.drawable.lovescore_one);
                    break;
                case 2:viewHolder.rankIcon.setImageResource(R.drawable.lovescore_two);
                    break;
                case 3:viewHolder.rankIcon.setImageResource(R.drawable.lovescore_three);break;
            }
        } else {
            viewHolder.rankText.setVisibility(View.VISIBLE);
            viewHolder.rankIcon.setVisibility(View.GONE);
            viewHolder.rankText.setText(String.valueOf(ranklist.getRanking()));
        }
        // Both nicknames are joined with " & ", e.g. "A & B".
        StringBuilder builder = new StringBuilder();
        builder.append(ranklist.getUserNick()).append(" & ").append(ranklist.getCpUserNick());
        viewHolder.friendNamesText.setText(builder);
        viewHolder.loveScoreText.setText(String.valueOf(ranklist.getScore()));

        // An empty avatar URL skips the load and clears the image left by the recycled view's
        // previous row.
        if(!TextUtils.isEmpty(ranklist.getUserHeadPic())) {
            ImageLoader.getInstance().load(ranklist.getUserHeadPic()).into(viewHolder.friendHeadImage);
        } else {
            viewHolder.friendHeadImage.setImageDrawable(null);
        }

        if(!TextUtils.isEmpty(ranklist.getCpUserHeadPic())) {
            ImageLoader.getInstance().load(ranklist.getCpUserHeadPic()).into(viewHolder.friendCpHeadImage);
        } else {
            viewHolder.friendCpHeadImage.setImageDrawable(null);
        }

    }

    public void updateData(ScoreListResult result) {
        ranklists = result.getRankingList();

    }

    @Override
    public int getItemCount() {
        // A null array gives zero rows, so no bind runs before data arrives.
        return ranklists == null ? 0 : ranklists.length;
    }

    /**
     * Looks up each child view once per inflated row, so rebinding a recycled row needs no
     * `findViewById` calls.
     */
    public class ScoreViewHolder extends RecyclerView.ViewHolder {
        public ImageView rankIcon;
        public TextView rankText;
        public ImageView friendHeadImage;
        public ImageView friendCpHeadImage;
        public TextView friendNamesText;
        public TextView loveScoreText;
        public View decorationView;

        public ScoreViewHolder(View itemView) {
            super(itemView);
            rankIcon = (ImageView)itemView.findViewById(R.id.iv_places);
            rankText = (TextView)itemView.findViewById(R.id.tv_places);
            friendHeadImage = (ImageView)itemView.findViewById(R.id.iv_friend_head);
            friendCpHeadImage = (ImageView)itemView.findViewById(R.id.iv_friendcp_head);
            friendNamesText = (TextView)itemView.findViewById(R.id.tv_friend_name);
            loveScoreText = (TextView)itemView.findViewById(R.id.tv_love_score);
            decorationView = itemView.findViewById(R.id.view_decoration);
        }
    }
}
