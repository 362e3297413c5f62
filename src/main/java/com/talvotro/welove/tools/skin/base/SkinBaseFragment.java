/*
 * Each call looks up the activity anew rather than caching it, so it follows the fragment across
 * detach and reattach; while detached, getActivity returns null and the call does nothing.
 */
package com.talvotro.welove.tools.skin.base;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.talvotro.welove.tools.skin.IDynamicNewView;
import com.talvotro.welove.tools.skin.attr.base.DynamicAttr;

import java.util.List;

/**
 * A fragment whose run-time views follow the skin: it registers them with its activity, which
 * must be an IDynamicNewView (the app's base activities are); elsewhere they stay unskinned.
 */
public class SkinBaseFragment extends Fragment implements IDynamicNewView {

    private IDynamicNewView dynamicNewView() {
        // instanceof is false for null, so a detached fragment gives null here instead of
        // throwing.
        return getActivity() instanceof IDynamicNewView ? (IDynamicNewView) getActivity() : null;
    }

    @Override
    public void dynamicAddView(View view, List<DynamicAttr> pDAttrs) {
        IDynamicNewView host = dynamicNewView();
        // Without such a host the view keeps its inflated values and never changes with the skin.
        if (host != null) {
            host.dynamicAddView(view, pDAttrs);
        }
    }

    @Override
    public void dynamicAddView(View view, String attrName, int attrValueResId) {
        IDynamicNewView host = dynamicNewView();
        if (host != null) {
            host.dynamicAddView(view, attrName, attrValueResId);
        }
    }

    @Override
    public void dynamicAddFontView(TextView textView) {
        IDynamicNewView host = dynamicNewView();
        if (host != null) {
            host.dynamicAddFontView(textView);
        }
    }
}
