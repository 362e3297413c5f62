/*
 * Lists recommendation tips passed in the intent, one text row each, and hands the tapped one to
 * AlbumRecommendListActivity. launchActivity puts the list under INTENT_TIPS; onCreate filters it
 * back into tips, which the adapter reads for its row count and rows.
 */
package com.talvotro.welove.album;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.talvotro.welove.R;
import com.talvotro.welove.album.recommend.RecommendState;
import com.talvotro.welove.album.recommend.dao.RecommendPhoto;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.tools.DensityUtil;
import com.talvotro.welove.tools.ResourceUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The album's upload tips: one row per recommendation (a set of local photos not uploaded yet,
 * for an album or a day), with its title and photo count. A row opens that recommendation in
 * AlbumRecommendListActivity. The tips come as an ArrayList of RecommendState under
 * {@link #INTENT_TIPS}; see {@link #launchActivity(Context, ArrayList)}.
 */
public class AlbumTipListActivity extends ScreenLockBaseActivity {

    public static final String INTENT_TIPS = "album_tip_list";

    // Bound by AlbumTipListActivity_ViewBinding.
    Toolbar toolbar;
    RecyclerView recyclerAlbumTipList;

    private final List<RecommendState> tips = new ArrayList<>();

    public static void launchActivity(Context context, ArrayList<RecommendState> tips) {
        Intent intent = new Intent(context, AlbumTipListActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets a context that is not an activity start this screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(INTENT_TIPS, tips);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_tip_list);
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.album_choose_title);
            actionBar.setHomeAsUpIndicator(R.drawable.icon_main_nav_back);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Only RecommendState elements are kept; a missing or wrongly typed extra gives an empty
        // list, not a crash.
        Serializable extra = getIntent().getSerializableExtra(INTENT_TIPS);
        if (extra instanceof List) {
            for (Object o : (List<?>) extra) {
                if (o instanceof RecommendState) {
                    tips.add((RecommendState) o);
                }
            }
        }
        recyclerAlbumTipList.setLayoutManager(new LinearLayoutManager(this));
        recyclerAlbumTipList.setAdapter(new TipAdapter());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow just closes the screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sums the sizes of all photo groups and skips null ones: groups of 3 and 5 photos give 8, and
     * a null group list gives 0.
     */
    private static int photoCount(RecommendState state) {
        int count = 0;
        if (state.getGroups() != null) {
            for (List<RecommendPhoto> group : state.getGroups()) {
                if (group != null) {
                    count += group.size();
                }
            }
        }
        return count;
    }

    private class TipAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Rows are plain TextViews built in code with no layout file, so their styling lives
            // here: 16dp side padding, 14dp vertical padding and 15sp text.
            TextView row = new TextView(parent.getContext());
            int h = DensityUtil.dip2px(16);
            int v = DensityUtil.dip2px(14);
            row.setPadding(h, v, h, v);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            row.setTextColor(ResourceUtil.getColor(R.color.text_primary));
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // An empty anonymous subclass is needed because RecyclerView.ViewHolder is abstract.
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            final RecommendState state = tips.get(position);
            // A missing title falls back to the screen title, and the row reads, for example,
            // "title (8)".
            String title = state.getTitle() != null ? state.getTitle() : ResourceUtil.getStr(R.string.album_choose_title);
            ((TextView) holder.itemView).setText(title + " (" + photoCount(state) + ")");
            // The listener is reset on every bind, so a reused row always opens the state it
            // currently shows.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlbumRecommendListActivity.launchActivity(AlbumTipListActivity.this, state);
                }
            });
        }

        @Override
        public int getItemCount() {
            return tips.size();
        }
    }
}
