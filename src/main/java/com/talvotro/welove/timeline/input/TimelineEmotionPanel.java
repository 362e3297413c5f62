/*
 * Builds a three-page emoji keyboard as a FrameLayout: each construction inflates the panel
 * layout, creates three page views and hands them to a DotPagerView. Every smiley view on those
 * pages is tagged with its running index as a String, from "0" to "58". Every smiley and delete
 * key is wired to one of three shared listener objects. Those listeners forward each event to the
 * single EmotionPanelListener registered through setQqListener, so the panel itself never edits
 * text; the listener decides what a smiley or delete press does.
 */
package com.talvotro.welove.timeline.input;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.talvotro.welove.R;
import com.talvotro.welove.tools.DensityUtil;
import com.talvotro.welove.views.home.DotPagerView;

import java.util.ArrayList;
import java.util.List;

public class TimelineEmotionPanel extends FrameLayout {

    /**
     * Shared by all three inner listener classes; it stays null until setQqListener is called, and
     * while null every smiley click, delete click and delete touch is silently dropped.
     */
    private EmotionPanelListener emotionListener;

    /**
     * Each constructor calls setupViews only after the superclass constructor returns, so the
     * pager and its pages already exist when construction finishes.
     */
    public TimelineEmotionPanel(Context context) {
        super(context);
        setupViews(context);
    }

    public TimelineEmotionPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupViews(context);
    }

    public TimelineEmotionPanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupViews(context);
    }

    protected void setupViews(Context context) {
        // The layout is inflated with a null root and then added as the only child, and this must
        // happen before initEmojiPager, whose findViewById searches this panel's attached children
        // for the pager.
        addView(View.inflate(context, R.layout.timeline_emotion_panel_layout, null));
        initEmojiPager(context);
    }

    /**
     * Replaces any earlier listener rather than adding one; passing null stops all forwarding.
     */
    public void setQqListener(EmotionPanelListener qqListener) {
        this.emotionListener = qqListener;
    }

    /**
     * Inflates the three page layouts, binds their listeners, then configures and starts the pager
     * that is already inside the inflated panel layout.
     */
    private void initEmojiPager(Context mContext) {
        List<View> views = new ArrayList<View>();
        View view1 = View.inflate(mContext, R.layout.chat_emoji_layout_1, null);
        View view2 = View.inflate(mContext, R.layout.chat_emoji_layout_2, null);
        View view3 = View.inflate(mContext, R.layout.chat_emoji_layout_3, null);

        // Binding happens on the detached page views; each lookup searches only its own page's
        // tree, so a smiley id need only exist in the page it is looked up on.
        bindSmileyListeners(view1, view2, view3);

        // Insertion order is page order, which matches the tag ranges: page one holds "0".."19",
        // page two "20".."39", page three "40".."58".
        views.add(view1);
        views.add(view2);
        views.add(view3);

        // The cast requires the view with this id in the panel layout to be a DotPagerView; if the
        // id is absent the lookup yields null and the next call throws.
        DotPagerView dotPagerView = (DotPagerView) findViewById(R.id.timeline_emotion_qq);
        dotPagerView.setVisibility(View.VISIBLE);
        // Both calls receive the same value 100.
        dotPagerView.setFirstGroupId(100);
        dotPagerView.setPageViews(views, 100);

        // Every pager dimension goes through DensityUtil.dip2px before being handed over, rather
        // than being passed as a raw number.
        dotPagerView.setViewPagerHeight(DensityUtil.dip2px(160));
        dotPagerView.setPageControlWidth(DensityUtil.dip2px(100));
        dotPagerView.setViewPagerMarginTop(DensityUtil.dip2px(48));
        dotPagerView.setPageControlMarginTop(DensityUtil.dip2px(25));

        // Called last, after the page list and all four sizes have been set on the pager.
        dotPagerView.initPager(mContext);
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        // GONE removes the panel from layout, so the input bar around it shrinks instead of
        // leaving an empty gap.
        setVisibility(View.GONE);
    }

    public boolean isPanelVisible() {
        // Only VISIBLE counts; a panel made INVISIBLE elsewhere also reports false here.
        return getVisibility() == View.VISIBLE;
    }

    /**
     * Uses one shared instance of each listener for all 59 smileys and all three delete keys.
     * Which smiley was pressed is carried only by the view's tag: chat_smiley_N is tagged
     * String.valueOf(N - 1), e.g. chat_smiley_23 gets "22". Any id missing from its page makes
     * findViewById return null and the following call throws.
     */
    public void bindSmileyListeners(View view1, View view2, View view3) {
        SmileyClickListener smileyClickListener = new SmileyClickListener();
        DeleteClickListener deleteClickListener = new DeleteClickListener();
        DeleteTouchListener deleteTouchListener = new DeleteTouchListener();

        /* first page 20, plus delete key */
        View view1a = view1.findViewById(R.id.chat_smiley_1);
        view1a.setOnClickListener(smileyClickListener);
        // The tag must stay a String because onSmileyClick in the input bar casts getTag() to
        // String before using it as the emoticon code.
        view1a.setTag(String.valueOf(0));
        View view1b = view1.findViewById(R.id.chat_smiley_2);
        view1b.setOnClickListener(smileyClickListener);
        view1b.setTag(String.valueOf(1));
        View view1c = view1.findViewById(R.id.chat_smiley_3);
        view1c.setOnClickListener(smileyClickListener);
        view1c.setTag(String.valueOf(2));
        View view1d = view1.findViewById(R.id.chat_smiley_4);
        view1d.setOnClickListener(smileyClickListener);
        view1d.setTag(String.valueOf(3));
        View view1e = view1.findViewById(R.id.chat_smiley_5);
        view1e.setOnClickListener(smileyClickListener);
        view1e.setTag(String.valueOf(4));
        View view1f = view1.findViewById(R.id.chat_smiley_6);
        view1f.setOnClickListener(smileyClickListener);
        view1f.setTag(String.valueOf(5));
        View view1g = view1.findViewById(R.id.chat_smiley_7);
        view1g.setOnClickListener(smileyClickListener);
        view1g.setTag(String.valueOf(6));
        View view1h = view1.findViewById(R.id.chat_smiley_8);
        view1h.setOnClickListener(smileyClickListener);
        view1h.setTag(String.valueOf(7));
        View view1i = view1.findViewById(R.id.chat_smiley_9);
        view1i.setOnClickListener(smileyClickListener);
        view1i.setTag(String.valueOf(8));
        View view1j = view1.findViewById(R.id.chat_smiley_10);
        view1j.setOnClickListener(smileyClickListener);
        view1j.setTag(String.valueOf(9));
        View view1k = view1.findViewById(R.id.chat_smiley_11);
        view1k.setOnClickListener(smileyClickListener);
        view1k.setTag(String.valueOf(10));
        View view1l = view1.findViewById(R.id.chat_smiley_12);
        view1l.setOnClickListener(smileyClickListener);
        view1l.setTag(String.valueOf(11));
        View view1m = view1.findViewById(R.id.chat_smiley_13);
        view1m.setOnClickListener(smileyClickListener);
        view1m.setTag(String.valueOf(12));
        View view1n = view1.findViewById(R.id.chat_smiley_14);
        view1n.setOnClickListener(smileyClickListener);
        view1n.setTag(String.valueOf(13));
        View view1p = view1.findViewById(R.id.chat_smiley_15);
        view1p.setOnClickListener(smileyClickListener);
        view1p.setTag(String.valueOf(14));
        View view1q = view1.findViewById(R.id.chat_smiley_16);
        view1q.setOnClickListener(smileyClickListener);
        view1q.setTag(String.valueOf(15));
        View view1r = view1.findViewById(R.id.chat_smiley_17);
        view1r.setOnClickListener(smileyClickListener);
        view1r.setTag(String.valueOf(16));
        View view1s = view1.findViewById(R.id.chat_smiley_18);
        view1s.setOnClickListener(smileyClickListener);
        view1s.setTag(String.valueOf(17));
        View view1t = view1.findViewById(R.id.chat_smiley_19);
        view1t.setOnClickListener(smileyClickListener);
        view1t.setTag(String.valueOf(18));
        View view1u = view1.findViewById(R.id.chat_smiley_20);
        view1u.setOnClickListener(smileyClickListener);
        view1u.setTag(String.valueOf(19));

        /* second page 20 */
        View view2a = view2.findViewById(R.id.chat_smiley_21);
        // Page two continues the running index, so chat_smiley_21 carries "20" and chat_smiley_40
        // carries "39".
        view2a.setOnClickListener(smileyClickListener);
        view2a.setTag(String.valueOf(20));
        View view2b = view2.findViewById(R.id.chat_smiley_22);
        view2b.setOnClickListener(smileyClickListener);
        view2b.setTag(String.valueOf(21));
        View view2c = view2.findViewById(R.id.chat_smiley_23);
        view2c.setOnClickListener(smileyClickListener);
        view2c.setTag(String.valueOf(22));
        View view2d = view2.findViewById(R.id.chat_smiley_24);
        view2d.setOnClickListener(smileyClickListener);
        view2d.setTag(String.valueOf(23));
        View view2e = view2.findViewById(R.id.chat_smiley_25);
        view2e.setOnClickListener(smileyClickListener);
        view2e.setTag(String.valueOf(24));
        View view2f = view2.findViewById(R.id.chat_smiley_26);
        view2f.setOnClickListener(smileyClickListener);
        view2f.setTag(String.valueOf(25));
        View view2g = view2.findViewById(R.id.chat_smiley_27);
        view2g.setOnClickListener(smileyClickListener);
        view2g.setTag(String.valueOf(26));
        View view2h = view2.findViewById(R.id.chat_smiley_28);
        view2h.setOnClickListener(smileyClickListener);
        view2h.setTag(String.valueOf(27));
        View view2i = view2.findViewById(R.id.chat_smiley_29);
        view2i.setOnClickListener(smileyClickListener);
        view2i.setTag(String.valueOf(28));
        View view2j = view2.findViewById(R.id.chat_smiley_30);
        view2j.setOnClickListener(smileyClickListener);
        view2j.setTag(String.valueOf(29));
        View view2k = view2.findViewById(R.id.chat_smiley_31);
        view2k.setOnClickListener(smileyClickListener);
        view2k.setTag(String.valueOf(30));
        View view2l = view2.findViewById(R.id.chat_smiley_32);
        view2l.setOnClickListener(smileyClickListener);
        view2l.setTag(String.valueOf(31));
        View view2m = view2.findViewById(R.id.chat_smiley_33);
        view2m.setOnClickListener(smileyClickListener);
        view2m.setTag(String.valueOf(32));
        View view2n = view2.findViewById(R.id.chat_smiley_34);
        view2n.setOnClickListener(smileyClickListener);
        view2n.setTag(String.valueOf(33));
        View view2p = view2.findViewById(R.id.chat_smiley_35);
        view2p.setOnClickListener(smileyClickListener);
        view2p.setTag(String.valueOf(34));
        View view2q = view2.findViewById(R.id.chat_smiley_36);
        view2q.setOnClickListener(smileyClickListener);
        view2q.setTag(String.valueOf(35));
        View view2r = view2.findViewById(R.id.chat_smiley_37);
        view2r.setOnClickListener(smileyClickListener);
        view2r.setTag(String.valueOf(36));
        View view2s = view2.findViewById(R.id.chat_smiley_38);
        view2s.setOnClickListener(smileyClickListener);
        view2s.setTag(String.valueOf(37));
        View view2t = view2.findViewById(R.id.chat_smiley_39);
        view2t.setOnClickListener(smileyClickListener);
        view2t.setTag(String.valueOf(38));
        View view2u = view2.findViewById(R.id.chat_smiley_40);
        view2u.setOnClickListener(smileyClickListener);
        view2u.setTag(String.valueOf(39));

        /* third page 19, plus delete key */
        View view3a = view3.findViewById(R.id.chat_smiley_41);
        // Page three holds chat_smiley_41 to chat_smiley_59, tagged "40" to "58", which is 19
        // smileys.
        view3a.setOnClickListener(smileyClickListener);
        view3a.setTag(String.valueOf(40));
        View view3b = view3.findViewById(R.id.chat_smiley_42);
        // Here the tag is set before the listener, the reverse of most entries; the order does not
        // matter because the tag is read only when a click arrives.
        view3b.setTag(String.valueOf(41));
        view3b.setOnClickListener(smileyClickListener);
        View view3c = view3.findViewById(R.id.chat_smiley_43);
        view3c.setOnClickListener(smileyClickListener);
        view3c.setTag(String.valueOf(42));
        View view3d = view3.findViewById(R.id.chat_smiley_44);
        view3d.setOnClickListener(smileyClickListener);
        view3d.setTag(String.valueOf(43));
        View view3e = view3.findViewById(R.id.chat_smiley_45);
        view3e.setOnClickListener(smileyClickListener);
        view3e.setTag(String.valueOf(44));
        View view3f = view3.findViewById(R.id.chat_smiley_46);
        view3f.setOnClickListener(smileyClickListener);
        view3f.setTag(String.valueOf(45));
        View view3g = view3.findViewById(R.id.chat_smiley_47);
        view3g.setOnClickListener(smileyClickListener);
        view3g.setTag(String.valueOf(46));
        View view3h = view3.findViewById(R.id.chat_smiley_48);
        view3h.setOnClickListener(smileyClickListener);
        view3h.setTag(String.valueOf(47));
        View view3i = view3.findViewById(R.id.chat_smiley_49);
        view3i.setOnClickListener(smileyClickListener);
        view3i.setTag(String.valueOf(48));
        View view3j = view3.findViewById(R.id.chat_smiley_50);
        view3j.setOnClickListener(smileyClickListener);
        view3j.setTag(String.valueOf(49));
        View view3k = view3.findViewById(R.id.chat_smiley_51);
        view3k.setOnClickListener(smileyClickListener);
        view3k.setTag(String.valueOf(50));
        View view3l = view3.findViewById(R.id.chat_smiley_52);
        view3l.setTag(String.valueOf(51));
        view3l.setOnClickListener(smileyClickListener);
        View view3m = view3.findViewById(R.id.chat_smiley_53);
        view3m.setTag(String.valueOf(52));
        view3m.setOnClickListener(smileyClickListener);
        View view3n = view3.findViewById(R.id.chat_smiley_54);
        view3n.setTag(String.valueOf(53));
        view3n.setOnClickListener(smileyClickListener);
        View view3p = view3.findViewById(R.id.chat_smiley_55);
        view3p.setTag(String.valueOf(54));
        view3p.setOnClickListener(smileyClickListener);
        View view3q = view3.findViewById(R.id.chat_smiley_56);
        view3q.setTag(String.valueOf(55));
        view3q.setOnClickListener(smileyClickListener);
        View view3r = view3.findViewById(R.id.chat_smiley_57);
        view3r.setTag(String.valueOf(56));
        view3r.setOnClickListener(smileyClickListener);
        View view3s = view3.findViewById(R.id.chat_smiley_58);
        view3s.setTag(String.valueOf(57));
        view3s.setOnClickListener(smileyClickListener);
        View view3t = view3.findViewById(R.id.chat_smiley_59);
        view3t.setTag(String.valueOf(58));
        view3t.setOnClickListener(smileyClickListener);

        // delete key
        View delete1 = view1.findViewById(R.id.chat_emoji_delete_btn_1);
        // All three pages share the same delete click and touch listener instances, so the
        // receiver cannot tell from the listener alone which page's delete key was pressed; it
        // gets the pressed view.
        delete1.setOnClickListener(deleteClickListener);
        // The touch listener returns false, so the touch is not consumed and the standard click
        // handling still fires the click listener set just above.
        delete1.setOnTouchListener(deleteTouchListener);
        View delete2 = view2.findViewById(R.id.chat_emoji_delete_btn_2);
        delete2.setOnClickListener(deleteClickListener);
        delete2.setOnTouchListener(deleteTouchListener);
        View delete3 = view3.findViewById(R.id.chat_emoji_delete_btn_3);
        delete3.setOnClickListener(deleteClickListener);
        delete3.setOnTouchListener(deleteTouchListener);
    }

    /**
     * Forwards the pressed smiley view itself so the receiver can read its index tag.
     */
    protected class SmileyClickListener implements View.OnClickListener {
        public SmileyClickListener() {
        }

        @Override
        public void onClick(View v) {
            if (emotionListener != null) {
                emotionListener.onSmileyClick(v);
            }
        }
    }

    protected class DeleteClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (emotionListener != null) {
                emotionListener.onDeleteClick(v);
            }
        }
    }

    /**
     * Lets the receiver react to press and release, for example by swapping the key image, without
     * taking over click handling.
     */
    protected class DeleteTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (emotionListener != null) {
                emotionListener.onDeleteTouch(v, event);
            }
            // Returning false leaves the event unconsumed so the view still turns the press into a
            // click for DeleteClickListener.
            return false;
        }
    }

    /**
     * Implemented by the input bar; every callback receives the touched view, and onDeleteTouch
     * may arrive several times per press, once for each motion event.
     */
    public interface EmotionPanelListener {
        void onSmileyClick(View v);

        void onDeleteTouch(View v, MotionEvent event);

        void onDeleteClick(View v);
    }

}
