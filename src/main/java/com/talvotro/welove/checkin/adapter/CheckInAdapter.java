/*
 * Renders the check-in screen as a flat list of rows: each CheckInCardItem's type picks the
 * holder, and onBindViewHolder fills it from the item's text, UserCheckCard or RecommendCard. Own
 * check cards carry a LikeButton. While a card is unpunched, the adapter registers itself as that
 * button's listener. onLiked then recovers the row's position and holder from tags set during
 * binding, reports the tap through onUrgeClick and reveals the punch count. Partner cards show an
 * urge button or the punch count instead. All taps go to the two listener interfaces set through
 * the setters, and a tap does nothing while its listener is null.
 */
package com.talvotro.welove.checkin.adapter;

import android.animation.AnimatorSet;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvotro.welove.R;
import com.talvotro.welove.checkin.CheckInIconResolver;
import com.talvotro.welove.rxapi.checkin.model.RecommendCard;
import com.talvotro.welove.rxapi.checkin.model.UserCheckCard;
import com.talvotro.welove.tools.DensityUtil;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.views.likebutton.LikeButton;
import com.talvotro.welove.views.likebutton.LikeButtonListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements LikeButtonListener so that one adapter instance handles like events from every bound
 * check button. The card that fired is recovered from the button's tags, not from the callback
 * arguments.
 */
public class CheckInAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements LikeButtonListener {

    private List<AnimatorSet> animatorSets = new ArrayList<>();

    /**
     * Receives taps with the adapter position captured when the row was bound. onCheckClick comes
     * from an own card's body. onUrgeClick comes from the own card's button being liked and from
     * the partner card's urge button.
     */
    public interface CheckInClickListener {
        void onCheckClick(int position);

        void onUrgeClick(int position);
    }

    /**
     * Receives taps on a recommendation card's body, with the position captured at bind time.
     */
    public interface RecommendClickListener {
        void onRecommendClick(int position);
    }

    private Context context;
    /**
     * Rows in display order. The adapter keeps the caller's list reference, so edits to it show
     * only after the caller notifies the adapter.
     */
    private ArrayList<CheckInCardItem> items;
    /**
     * Null until setCheckInListener is called. Every click path checks it before calling.
     */
    private CheckInClickListener checkInListener;
    private RecommendClickListener recommendListener;

    private Animation timesAnimation;


    public CheckInAdapter(Context context, ArrayList<CheckInCardItem> items) {
        this.context = context;
        this.items = items;
        timesAnimation = AnimationUtils.loadAnimation(context, R.anim.checkin_times_anim);
        timesAnimation.setFillAfter(true);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Maps the type from getItemViewType to a row kind: 0 title, 1 divider, 2 own check card,
        // 3 short line, 4 no-data text, 5 recommendation card, 6 spacer, 8 partner check card.
        switch (viewType) {
            case 0:
                return createTitleViewHolder(parent);

            case 1:
                return createDividerViewHolder();

            case 2:
                return createCheckCardViewHolder(parent);

            case 3:
                return createShortLineViewHolder(parent);

            case 4:
                return createNoDataViewHolder(parent);

            case 5:
                return createRecommendCardViewHolder(parent);

            case 6:
                return createSpacerViewHolder();

            case 8:
                return createTaCheckCardViewHolder(parent);

            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Dispatches on the holder class rather than the view type. Each branch reads only the
        // item fields that row kind uses, so a check card item must carry a non-null UserCheckCard
        // and a recommendation item a non-null RecommendCard.
        final CheckInCardItem item = items.get(position);
        if (holder instanceof TitleViewHolder) {
            ((TitleViewHolder) holder).titleTv.setText(item.getText());

        } else if (holder instanceof NoDataViewHolder) {
            ((NoDataViewHolder) holder).noDataTv.setText(item.getText());

        } else if (holder instanceof CheckCardViewHolder) {
            CheckCardViewHolder checkCardViewHolder = (CheckCardViewHolder) holder;

            final UserCheckCard userCheckCard = item.getCheckCard();

            // The listener is replaced on every bind, so a recycled holder reports the position
            // captured in this bind rather than one from an earlier row.
            checkCardViewHolder.checkLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (checkInListener != null) {
                        checkInListener.onCheckClick(position);
                    }
                }
            });

            // Any nonzero isRemind shows the urged marker. Both branches set visibility because
            // holders are recycled and would otherwise keep the previous card's state.
            if (userCheckCard.getIsRemind() == 0) {
                checkCardViewHolder.checkUrged.setVisibility(View.GONE);
            } else {
                checkCardViewHolder.checkUrged.setVisibility(View.VISIBLE);
            }

            // An unpunched card hides the count and shows an enabled, unliked button with the
            // adapter passed as both listener arguments. A punched card shows the count and a
            // liked, disabled button, with null as the second argument. Liked and enabled are set
            // in both branches to undo a recycled holder's state.
            if (userCheckCard.getIsPunched() == 0) {
                checkCardViewHolder.checkTimesLayout.setVisibility(View.GONE);

                checkCardViewHolder.checkButton.setListeners(this, this);
                checkCardViewHolder.checkButton.setLiked(false);
                checkCardViewHolder.checkButton.setEnabled(true);
            } else {
                checkCardViewHolder.checkTimesLayout.setVisibility(View.VISIBLE);

                checkCardViewHolder.checkButton.setListeners(this, null);
                checkCardViewHolder.checkButton.setLiked(true);
                checkCardViewHolder.checkButton.setEnabled(false);
            }

            checkCardViewHolder.checkImage.setImageResource(CheckInIconResolver.getInstance().getIconRes(userCheckCard.getIconFlag()));
            checkCardViewHolder.checkText.setText(userCheckCard.getText());
            // Punch sum shown as plain decimal text, e.g. 12 becomes "12".
            checkCardViewHolder.checkedTimes.setText(String.valueOf(userCheckCard.getPunchSum()));

            // The button carries its holder and position as tags because onLiked receives only the
            // button. Both tags are overwritten on each bind, so they always match the row
            // currently shown.
            checkCardViewHolder.checkButton.setTag(R.id.checkin_click_viewholder_id, checkCardViewHolder);
            checkCardViewHolder.checkButton.setTag(R.id.checkin_click_position_id, position);

        } else if (holder instanceof RecommendCardViewHolder) {
            RecommendCardViewHolder rcViewHolder = (RecommendCardViewHolder) holder;

            RecommendCard recommendCard = item.getRecommendCard();
            rcViewHolder.recommendText.setText(recommendCard.getText());

            rcViewHolder.recommendLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (recommendListener != null) {
                        recommendListener.onRecommendClick(position);
                    }
                }
            });

            // The icon comes from the card's icon flag through the shared resolver, the same
            // lookup used for check cards.
            rcViewHolder.recommendImage.setImageResource(CheckInIconResolver.getInstance().getIconRes(recommendCard.getIconFlag()));

        } else if (holder instanceof TaCheckCardViewHolder) {
            TaCheckCardViewHolder taCheckCardViewHolder = (TaCheckCardViewHolder) holder;

            final UserCheckCard userCheckCard = item.getCheckCard();

            taCheckCardViewHolder.checkImage.setImageResource(CheckInIconResolver.getInstance().getIconRes(userCheckCard.getIconFlag()));
            taCheckCardViewHolder.checkText.setText(userCheckCard.getText());

            // A partner card has three states. Unpunched and not yet urged shows a green urge
            // button that calls onUrgeClick. Unpunched and already urged shows the gray urged
            // button with no click handler. Punched hides the button and shows the punch count
            // instead.
            if (userCheckCard.getIsPunched() == 0) {
                taCheckCardViewHolder.checkButtonLayout.setVisibility(View.VISIBLE);
                if (userCheckCard.getIsRemind() == 0) {
                    taCheckCardViewHolder.checkButton.setText(R.string.checkin_urge_str);
                    taCheckCardViewHolder.checkButton.setBackgroundResource(R.drawable.btn_checkin_green_style);
                    taCheckCardViewHolder.checkButtonLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(checkInListener != null){
                                checkInListener.onUrgeClick(position);
                            }
                        }
                    });
                } else {
                    taCheckCardViewHolder.checkButton.setText(R.string.checkin_urged_str);
                    taCheckCardViewHolder.checkButton.setBackgroundResource(R.drawable.btn_checkin_gray_shape);
                    // Clearing the listener matters for a recycled holder that last showed an
                    // urge-able card, which would otherwise still fire onUrgeClick.
                    taCheckCardViewHolder.checkButtonLayout.setOnClickListener(null);
                }
                taCheckCardViewHolder.checkedLayout.setVisibility(View.GONE);
            } else {
                taCheckCardViewHolder.checkButtonLayout.setVisibility(View.GONE);
                taCheckCardViewHolder.checkedLayout.setVisibility(View.VISIBLE);
                taCheckCardViewHolder.checkedTimes.setText(String.valueOf(userCheckCard.getPunchSum()));
            }

        }
    }

    @Override
    public void onLiked(LikeButton likeButton) {
        if (checkInListener != null) {
            Integer buttonPosition = (Integer) likeButton.getTag(R.id.checkin_click_position_id);
            checkInListener.onUrgeClick(buttonPosition);

            CheckCardViewHolder checkCardViewHolder = (CheckCardViewHolder) likeButton.getTag(R.id.checkin_click_viewholder_id);
            checkCardViewHolder.checkTimesLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Nothing to do on unlike; punched buttons are bound disabled.
     */
    @Override
    public void onUnliked(LikeButton likeButton) {
    }


    public void setCheckInListener(CheckInClickListener listener) {
        this.checkInListener = listener;
    }

    public void setRecommendListener(RecommendClickListener listener) {
        this.recommendListener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so getItemViewType and onBindViewHolder, which index the
        // list directly, are never reached for it.
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The item's own type drives onCreateViewHolder, and RecyclerView reuses holders only
        // among rows of the same type.
        return items.get(position).getType();
    }


    private TitleViewHolder createTitleViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.ab_checkin_adapter_title_layout, parent, false);
        return new TitleViewHolder(view);
    }

    private DividerViewHolder createDividerViewHolder() {
        View view = new View(context);
        LinearLayoutCompat.LayoutParams lp = new LinearLayoutCompat.LayoutParams(
                LinearLayoutCompat.LayoutParams.MATCH_PARENT,
                DensityUtil.dip2px(0.25f));
        view.setBackgroundColor(ResourceUtil.getColor(R.color.divider_secondary));
        view.setLayoutParams(lp);
        return new DividerViewHolder(view);

    }

    private CheckCardViewHolder createCheckCardViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.ab_checkin_adapter_check_card_layout, parent, false);
        return new CheckCardViewHolder(view);
    }

    private ShortLineViewHolder createShortLineViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.ab_checkin_adapter_short_line_layout, parent, false);
        return new ShortLineViewHolder(view);
    }

    private NoDataViewHolder createNoDataViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.ab_checkin_adapter_no_data_card_layout, parent, false);
        return new NoDataViewHolder(view);
    }

    private RecommendCardViewHolder createRecommendCardViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.ab_checkin_adapter_recommend_card_layout, parent, false);
        return new RecommendCardViewHolder(view);
    }

    /**
     * An empty full-width view 20dp high that only adds vertical space.
     */
    private SpacerViewHolder createSpacerViewHolder() {
        View view = new View(context);
        LinearLayoutCompat.LayoutParams lp = new LinearLayoutCompat.LayoutParams(
                LinearLayoutCompat.LayoutParams.MATCH_PARENT,
                DensityUtil.dip2px(20.0f));
        view.setLayoutParams(lp);
        return new SpacerViewHolder(view);
    }

    private TaCheckCardViewHolder createTaCheckCardViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.ab_checkin_adapter_ta_check_card_layout, parent, false);
        return new TaCheckCardViewHolder(view);
    }


    class TitleViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.ab_checkin_adapter_title)
        TextView titleTv;

        public TitleViewHolder(View itemView) {
            super(itemView);
            // ButterKnife fills the annotated field from the inflated view, so the id must exist
            // in the title layout.
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Holder for own check cards. onLiked reaches checkTimesLayout through the holder tag set in
     * onBindViewHolder.
     */
    class CheckCardViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ab_checkin_check_card_checked_times_layout)
        LinearLayout checkTimesLayout;
        @BindView(R.id.ab_checkin_check_card_image)
        ImageView checkImage;
        @BindView(R.id.ab_checkin_check_card_text)
        TextView checkText;
        @BindView(R.id.ab_checkin_check_card_urged)
        ImageView checkUrged;
        @BindView(R.id.checkin_card_check_button)
        LikeButton checkButton;
        @BindView(R.id.ab_checkin_check_card_checked_times)
        TextView checkedTimes;
        @BindView(R.id.ab_checkin_check_card_checked_layout)
        RelativeLayout checkClickLayout;
        @BindView(R.id.ab_checkin_check_card_layout)
        RelativeLayout checkLayout;

        public CheckCardViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Holds the inflated short-line layout; nothing is bound into it.
     */
    class ShortLineViewHolder extends RecyclerView.ViewHolder {
        public ShortLineViewHolder(View itemView) {
            super(itemView);
        }
    }

    class DividerViewHolder extends RecyclerView.ViewHolder {
        public DividerViewHolder(View itemView) {
            super(itemView);
        }
    }

    class NoDataViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.ab_checkin_adapter_check_card_no_data_text)
        TextView noDataTv;

        public NoDataViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    class RecommendCardViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ab_checkin_check_recommend_text)
        TextView recommendText;
        @BindView(R.id.ab_checkin_check_recommend_image)
        ImageView recommendImage;
        @BindView(R.id.ab_checkin_check_card_recommend_button)
        TextView recommendButton;
        @BindView(R.id.ab_checkin_check_card_recommend_layout)
        RelativeLayout recommendLayout;

        public RecommendCardViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Partner card holder. Several ids match those in CheckCardViewHolder, but here they are
     * looked up in the partner card layout.
     */
    class TaCheckCardViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ab_checkin_check_card_text)
        TextView checkText;
        @BindView(R.id.ab_checkin_check_card_image)
        ImageView checkImage;
        @BindView(R.id.ab_checkin_check_card_check_button)
        TextView checkButton;
        @BindView(R.id.ab_checkin_check_card_checked_layout)
        RelativeLayout checkedLayout;
        @BindView(R.id.ab_checkin_check_card_checked_times)
        TextView checkedTimes;
        @BindView(R.id.ab_checkin_check_card_check_layout)
        RelativeLayout checkButtonLayout;

        public TaCheckCardViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    class SpacerViewHolder extends RecyclerView.ViewHolder {
        public SpacerViewHolder(View itemView) {
            super(itemView);
        }
    }

    class AddNewCardViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ab_checkin_add_new_card_layout)
        RelativeLayout addNewCardLayout;

        protected AddNewCardViewHolder() {
            super(null);
        }
    }

}
