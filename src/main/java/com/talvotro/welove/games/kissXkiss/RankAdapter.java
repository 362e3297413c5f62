/*
 * Supplies the rows of the ranking list. The activity sets the items and then calls
 * notifyDataSetChanged. getView reuses a recycled row view when one is given, then binds it: a
 * medal icon for the first three positions, the user name, and the score. The score uses the same
 * points or seconds format as the activity's header, chosen by the activity's game type. A null
 * list counts as zero rows.
 */
package com.talvotro.welove.games.kissXkiss;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvotro.welove.R;
import com.talvotro.welove.model.receive.game.ball.RankItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RankAdapter extends BaseAdapter {

    private List<RankItem> rankItems = null;

    private LayoutInflater inflater;

    /**
     * This maps a 0-based row position to its icon resource for the first three rows.
     */
    private Map<Integer, Integer> rankIconMap;

    private KissGameRankActivity activity;

    public void setRankItems(List<RankItem> rankScoreItems) {
        this.rankItems = rankScoreItems;
    }

    public RankAdapter(KissGameRankActivity activity) {

        super();

        this.activity = activity;

        inflater = LayoutInflater.from(activity);

        this.rankIconMap = new HashMap<Integer, Integer>();
        rankIconMap.put(0, R.drawable.game_rank_icon_0);
        rankIconMap.put(1, R.drawable.game_rank_icon_1);
        rankIconMap.put(2, R.drawable.game_rank_icon_2);

    }

    @Override
    public int getCount() {
        return null == this.rankItems ? 0 : this.rankItems.size();
    }

    @Override
    public Object getItem(int position) {
        return null == this.rankItems ? null : this.rankItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they change whenever the list is replaced.
        return position;
    }

    private View createItemView() {

        // Inflating with a null parent means the layout_ attributes of the item's root element are
        // not applied.
        return inflater.inflate(R.layout.game_ball_rank_item, null);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View rankView = convertView;

        // A recycled view is reused as is, so bindItemData must overwrite every field it sets.
        if (null == rankView) {
            rankView = createItemView();
        }

        bindItemData(rankView, position);

        return rankView;

    }

    private void bindItemData(View rankView, final int position) {

        RankItem item = this.rankItems.get(position);

        ImageView rankIcon = (ImageView)rankView.findViewById(R.id.rank_icon);

        TextView userName = (TextView)rankView.findViewById(R.id.rank_user_name);

        TextView scoreLable = (TextView)rankView.findViewById(R.id.rank_score);

        // Icons exist only for positions 0 to 2. Later positions show no icon.
        Integer iconRes = rankIconMap.get(position);
        if (null != iconRes) {
            rankIcon.setImageResource(iconRes);
        } else {
            // The drawable is cleared because a recycled view may still show a medal from a
            // top-three row.
            rankIcon.setImageDrawable(null);
        }

        userName.setText(item.getUserName());

        if(activity.getGameType()==1){
            scoreLable.setText(String.valueOf(item.getScore()));
        }else{
            // In time mode, 9050 ms is shown as 9"05.
            scoreLable.setText(String.valueOf(item.getScore()/1000)+"\""+String.format(java.util.Locale.US, "%02d", (item.getScore()%1000)/10));
        }

    }

}
