/*
 * Binds each LifeTalentRank to a row inflated from ab_life_talent_item_v4_layout and reuses rows
 * through a ViewHolder stored as the view's tag. The users list is kept as given and read by
 * position on every call, so the caller changes it and then notifies the adapter. Attaching a
 * RankItemListener calls showContent at once. After that, getView drives the listener's top-100
 * note according to which position is being drawn.
 */
package com.talvotro.welove.life.v3.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvotro.qqsweet.R;
import com.talvotro.welove.life.v3.LifeTalentUserActivity;
import com.talvotro.welove.life.v3.api.model.LifeTalentRank;
import com.talvotro.welove.life.v3.helper.TalentLevelHelper;
import com.talvotro.welove.tools.ProxyServerUtils;
import com.talvotro.welove.tools.imageloaders.base.ImageLoaderManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the life talent ranking (LifeTalentRankActivity's list): rank, avatar with the rank's
 * hat and the level badge, gender, name, title and score. Ranks 1 - 3 get the gold, silver and
 * bronze art, the others their number. A row opens the talent's page.
 *
 * The list holds at most the top 100: once its last row is shown and it is full, the host shows
 * its "top 100 only" note (RankItemListener.showTop100Layout), and hides it again when an earlier
 * row is drawn.
 */
public class RankUserAdapter extends BaseAdapter {

    /** The ranking only ever lists this many talents. */
    public static final int MAX_RANK_COUNT = 100;

    /** Callbacks to the ranking screen. */
    public interface RankItemListener {
        void showTop100Layout();

        void hideTop100Layout();

        void showContent();
    }

    private final Context context;
    /**
     * This value is only returned by getRankType and does not change what getView draws.
     */
    private final int rankType;
    private final List<LifeTalentRank> users;
    private RankItemListener rankItemListener;

    public RankUserAdapter(Context context, int rankType, List<LifeTalentRank> users) {
        this.context = context;
        this.rankType = rankType;
        // A null list becomes an empty one, so getCount and getView never need a null check.
        this.users = users != null ? users : new ArrayList<LifeTalentRank>();
    }

    /**
     * Setting a listener is what tells the screen to show its content. Passing null clears the
     * listener and calls nothing.
     */
    public void setRankItemListener(RankItemListener rankItemListener) {
        this.rankItemListener = rankItemListener;
        if (rankItemListener != null) {
            rankItemListener.showContent();
        }
    }

    public int getRankType() {
        return rankType;
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The user id serves as the row id, so the id follows the data and not the position.
        return users.get(position).getUserId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated only when there is nothing to recycle; otherwise the holder comes
        // from the tag. Every view below is therefore set on each bind, so nothing is left over
        // from an earlier user.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.ab_life_talent_item_v4_layout, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final LifeTalentRank user = users.get(position);

        // A rank of 0 or less falls back to the one-based list position. For example, position 4
        // with no rank shows 5.
        int rank = user.getRank() > 0 ? user.getRank() : position + 1;
        // Both branches set the visibility of all three views, because a recycled row may still
        // carry the other state.
        if (rank <= 3) {
            holder.rankText.setVisibility(View.GONE);
            holder.rankImage.setVisibility(View.VISIBLE);
            holder.headHat.setVisibility(View.VISIBLE);
            if (rank == 1) {
                holder.rankImage.setImageResource(R.drawable.ab_life_talent_rank_1);
                holder.headHat.setImageResource(R.drawable.ab_life_talent_rank_user_gold);
            } else if (rank == 2) {
                holder.rankImage.setImageResource(R.drawable.ab_life_talent_rank_2);
                holder.headHat.setImageResource(R.drawable.ab_life_talent_rank_user_silvery);
            } else {
                holder.rankImage.setImageResource(R.drawable.ab_life_talent_rank_3);
                holder.headHat.setImageResource(R.drawable.ab_life_talent_rank_user_bronze);
            }
        } else {
            holder.rankText.setVisibility(View.VISIBLE);
            holder.rankText.setText(String.valueOf(rank));
            holder.rankImage.setVisibility(View.GONE);
            holder.headHat.setVisibility(View.GONE);
        }

        // The placeholder treats gender 0 as female. The gender icon below tests gender 1 for male
        // instead, so each check uses a different value.
        int placeholder = user.getGender() == 0 ? R.drawable.female_head_loading : R.drawable.male_head_loading;
        if (user.getHeadurl() != null && user.getHeadurl().length() > 0) {
            // Only the first of the URLs returned by getImageUrls is loaded.
            ImageLoaderManager.get().displayCircleImage(ProxyServerUtils.getImageUrls(user.getHeadurl()).get(0),
                    holder.head, placeholder, placeholder, 1, R.color.white);
        } else {
            // Without a head URL the placeholder is set directly, which also replaces any avatar
            // left on a recycled row.
            holder.head.setImageResource(placeholder);
        }
        holder.headLevel.setImageDrawable(TalentLevelHelper.getInstance().getLevelDrawable(user.getLevel()));
        holder.gender.setImageResource(user.getGender() == 1 ? R.drawable.ab_life_talent_item_male
                : R.drawable.ab_life_talent_item_female);
        holder.userName.setText(user.getUserName());
        holder.userLevel.setText(user.getTitle());
        holder.score.setText(String.valueOf(user.getScore()));

        // A new listener is set on every bind, so the click opens this position's user and not one
        // from an earlier bind of the same row.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, LifeTalentUserActivity.class);
                intent.putExtra("USER_ID", user.getUserId());
                context.startActivity(intent);
            }
        });

        // With 100 users, drawing position 99 shows the note and drawing any of positions 0 to 98
        // hides it. With 60 users, drawing the last row does nothing, so the note keeps its
        // earlier state. Only the list size decides this, not the ranks sent.
        if (rankItemListener != null) {
            if (position == users.size() - 1 && users.size() >= MAX_RANK_COUNT) {
                rankItemListener.showTop100Layout();
            } else if (position < users.size() - 1) {
                rankItemListener.hideTop100Layout();
            }
        }
        return convertView;
    }

    /**
     * Finds the row's views once per inflated row, so later binds skip findViewById.
     */
    private static class ViewHolder {
        final TextView rankText;
        final ImageView rankImage;
        final ImageView head;
        final ImageView headHat;
        final ImageView headLevel;
        final ImageView gender;
        final TextView userName;
        final TextView userLevel;
        final TextView score;

        ViewHolder(View view) {
            rankText = view.findViewById(R.id.ab_life_talent_item_rank_text);
            rankImage = view.findViewById(R.id.ab_life_talent_item_rank_image);
            head = view.findViewById(R.id.ab_life_talent_item_head);
            headHat = view.findViewById(R.id.ab_life_talent_item_head_hat);
            headLevel = view.findViewById(R.id.ab_life_talent_item_head_level);
            gender = view.findViewById(R.id.ab_life_talent_item_gender);
            userName = view.findViewById(R.id.ab_life_talent_item_user_name);
            userLevel = view.findViewById(R.id.ab_life_talent_item_user_level);
            score = view.findViewById(R.id.ab_life_talent_item_score);
        }
    }
}
