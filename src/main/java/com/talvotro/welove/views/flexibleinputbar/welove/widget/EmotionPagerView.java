/*
 * Hosts an emoticon pager and its page indicator, both inflated from one layout, and forwards the
 * pager's page-change callbacks to the indicator so the two stay in step. The constructor inflates
 * the layout before calling init, which looks up both children and registers this view as the
 * pager's listener. Pages are supplied through setAdapter and handled entirely by the pager.
 */
package com.talvotro.welove.views.flexibleinputbar.welove.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.talvotro.welove.R;
import com.talvotro.welove.views.flexibleinputbar.adapter.PageSetAdapter;
import com.talvotro.welove.views.flexibleinputbar.data.PageSetEntity;
import com.talvotro.welove.views.flexibleinputbar.widget.EmoticonsFuncView;
import com.talvotro.welove.views.flexibleinputbar.widget.EmoticonsIndicatorView;

public class EmotionPagerView extends RelativeLayout implements EmoticonsFuncView.OnEmoticonsPageViewListener {

    protected View view;
    protected EmoticonsFuncView mEmoticonsFuncView;
    protected EmoticonsIndicatorView mEmoticonsIndicatorView;

    public EmotionPagerView(Context context) {
        this(context,null);
    }

    public EmotionPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Because a root is passed, the inflated layout is attached to this RelativeLayout and
        // inflate returns that root, so view is this object itself.
        this.view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.input_bar_view_pagers, this);
        init();
    }

    protected void init() {
        // Both lookups need the inflated layout, so init must only run after the inflate call in
        // the constructor.
        mEmoticonsFuncView = (EmoticonsFuncView) view.findViewById(R.id.view_epv);
        mEmoticonsIndicatorView = (EmoticonsIndicatorView) view.findViewById(R.id.view_eiv);
        //绑定两个 view
        mEmoticonsFuncView.setOnIndicatorListener(this);
    }

    public void setAdapter(PageSetAdapter pageSetAdapter) {
        mEmoticonsFuncView.setAdapter(pageSetAdapter);
    }

    /**
     * A change of emoticon set is ignored here; the indicator is updated only through playTo and
     * playBy.
     */
    @Override
    public void emoticonSetChanged(PageSetEntity pageSetEntity) {
    }

    @Override
    public void playTo(int position, PageSetEntity pageSetEntity) {
        // Jumps the indicator straight to a page of the given set, as the pager reports it.
        mEmoticonsIndicatorView.playTo(position, pageSetEntity);
    }

    @Override
    public void playBy(int oldPosition, int newPosition, PageSetEntity pageSetEntity) {
        // Passes on a move between two pages so the indicator can change from the old position to
        // the new one.
        mEmoticonsIndicatorView.playBy(oldPosition, newPosition, pageSetEntity);
    }
}
