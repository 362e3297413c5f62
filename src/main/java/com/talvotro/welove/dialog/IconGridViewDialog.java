/*
 * Shows a titled grid of icons in a dialog, marks the currently selected one and reports the
 * user's pick. Callers fill the fields through the setters before calling showIconDialog.
 * onCreateDialog inflates the layout and hands the grid to setupGridView, which builds a
 * SimpleAdapter with one row per entry of icons. A tap moves selectedIcon and redraws the grid so
 * the highlight follows. After a 200 ms delay it passes the tapped entry to the listener and
 * dismisses.
 */
package com.talvotro.welove.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.talvotro.welove.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IconGridViewDialog extends DialogFragment {
    private final String TAG = "IconGridViewDialog";

    private CharSequence title;
    private List<Integer> icons;
    private IconParser iconParser;
    private IconChooseListener chooseListener;
    /**
     * Compared against the raw entries of icons, not against the parser's output, so it must hold
     * one of those entries for any cell to be highlighted.
     */
    private int selectedIcon;

    private int gridSpacing;

    public void setTitle(CharSequence title) {
        this.title = title;
    }

    public void setIcons(List<Integer> icons) {
        this.icons = icons;
    }

    public void setIconParser(IconParser parser) {
        this.iconParser = parser;
    }

    public void setChooseListener(IconChooseListener chooseListener) {
        this.chooseListener = chooseListener;
    }

    public void setSelectedIcon(int selectedIcon) {
        this.selectedIcon = selectedIcon;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dlg = new Dialog(getActivity(), R.style.DialogStyle);

        View root = LayoutInflater.from(getActivity()).inflate(R.layout.icon_gridview_dialog_layout, null);
        TextView titleTv = (TextView) root.findViewById(R.id.icon_gridview_dialog_title);
        titleTv.setText(title);

        GridView gridView = (GridView) root.findViewById(R.id.icon_dialog_gridview);
        setupGridView(gridView);

        dlg.setContentView(root);
        dlg.setCanceledOnTouchOutside(true);

        return dlg;
    }

    private void setupGridView(GridView gridView) {
        // Zero keeps whatever vertical spacing the layout already defines.
        if (this.gridSpacing != 0) {
            gridView.setVerticalSpacing(this.gridSpacing);
        }

        // Without a parser the dialog closes before any adapter is set; once a parser is present,
        // icons must be non-null because size() is called on it.
        if (iconParser == null) {
            dismiss();
            return;
        }

        List<HashMap<String, Object>> datas = new ArrayList<HashMap<String, Object>>();
        for (int i = 0; i < icons.size(); i++) {
            Map<String, Object> map = new HashMap<String, Object>();

            // The parser turns each entry into the value bound to the item image view. Adapter
            // position i always corresponds to icons.get(i), which the highlight and click code
            // rely on.
            map.put("image", iconParser.parseIcon(icons.get(i)));
            datas.add((HashMap<String, Object>) map);
        }

        final SimpleAdapter adapter = new SimpleAdapter(getActivity(), datas, R.layout.icon_gridview_dialog_item, new String[] {"image"}, new int[] {R.id.icon_gridview_item_iv}) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);

                // highlight the currently selected icon
                RelativeLayout iconFrameView = (RelativeLayout) view.findViewById(R.id.icon_frame);
                // Runs for every cell that is bound, so after notifyDataSetChanged the old cell
                // loses the highlight and the new one gains it.
                if (selectedIcon == icons.get(position)) {
                    iconFrameView.setBackgroundResource(R.drawable.checkin_icon_chooser_item_selected);
                } else {
                    iconFrameView.setBackgroundResource(R.drawable.checkin_icon_chooser_item_bg);
                }
                return view;
            }
        };
        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Without a listener, taps change nothing, not even the highlight.
                if (chooseListener != null) {
                    selectedIcon = icons.get(position);
                    adapter.notifyDataSetChanged();
                    // The listener call and dismiss wait 200 ms on this thread's looper, so the
                    // moved highlight is visible before the dialog closes.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            chooseListener.onChooseIcon(icons.get(position));
                            dismiss();
                        }
                    }, 200);
                }
            }
        });
    }

    /**
     * Uses the class's fixed TAG as the fragment tag.
     */
    public void showIconDialog(FragmentManager fm) {
        super.show(fm, TAG);
    }

    public interface IconChooseListener {
        void onChooseIcon(int res);
    }

    public interface IconParser {
        /**
         * The returned int is what SimpleAdapter binds to the item ImageView, so it is used there
         * as an image resource id.
         */
        int parseIcon(int res);
    }
}
