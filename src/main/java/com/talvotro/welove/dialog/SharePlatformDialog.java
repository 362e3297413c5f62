/*
 * Shows a bottom sheet of share targets laid out in a four-column grid. buildShareItems chooses
 * which numeric type codes appear, depending on shareType. ShareRVAdapter turns each code into an
 * icon and a label. A tap passes the code and payload to the ShareDialogListener, then dismisses
 * the sheet. shareType, showTitle and the listener are read while the dialog is built, so they
 * must be set before showing.
 */
package com.talvotro.welove.dialog;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvotro.welove.R;

import java.util.ArrayList;
import java.util.List;

public class SharePlatformDialog extends DialogFragment {

    /**
     * Looked up with findViewById in onCreateDialog rather than bound by annotation. rvShareDialog
     * is also assigned there by findViewById.
     */
    RelativeLayout titleLayout;
    @BindView(R.id.rv_share_dialog)
    RecyclerView rvShareDialog;

    /**
     * Defaults to true; setShowTitle(false) hides the title row.
     */
    private boolean showTitle = true;
    private ShareDialogListener listener;

    private ShareRVAdapter adapter;

    /**
     * Handed to the listener unchanged with each tap, alongside the chosen type code.
     */
    private Object payload;
    /**
     * The value 12 drops the two circle-style targets from the list; every other value shows all
     * four.
     */
    private int shareType;

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState){
        super.onCreateDialog(savedInstanceState);
        // Built again by the system (a turn of the screen, a restored process), the sheet has
        // lost the caller's share type and listener, so it closes.
        if (savedInstanceState != null && listener == null) {
            dismiss();
        }

        // Cancelable both by back and by an outside tap, unlike SelectPeriodBeginDialog.
        Dialog dialog = new Dialog(getActivity(), R.style.dialog_slide_from_bottom);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_share_bottom_drawer,null);
        dialog.setContentView(view);

        titleLayout = view.findViewById(R.id.share_dialog_title);
        rvShareDialog = view.findViewById(R.id.rv_share_dialog);

        // Asks for a full-width window anchored to the bottom of the screen.
        configureWindow(dialog);


        updateTitle();
        return dialog;
    }

    private void configureWindow(Dialog dialog){
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.BOTTOM;
    }

    /**
     * Besides hiding the title row, this is also where the grid gets built. Skipping this call
     * would leave the RecyclerView without an adapter.
     */
    private void updateTitle(){
        if (!showTitle) {
            titleLayout.setVisibility(View.GONE);
        }

        setupRecycler();
    }
    
    private void setupRecycler(){
        GridLayoutManager manager = new GridLayoutManager(getContext(),4, RecyclerView.VERTICAL,false);
        rvShareDialog.setLayoutManager(manager);
        
        ArrayList<ShareItem> items = buildShareItems();
        
        adapter = new ShareRVAdapter();
        adapter.setItems(items);
        adapter.setListener(new ShareRVAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int type, int position) {
                // With no listener, a tap still closes the sheet.
                if(listener!=null){
                    listener.onShareDialogItem(type, payload);
                }
                
                dismiss();
            }
        });
        rvShareDialog.setAdapter(adapter);
    }
    
    /**
     * Order here is display order. For example, shareType 12 gives codes 1 and 5 (wechat, qq). Any
     * other value gives 1, 2, 5, 4, which fills exactly one row of the four-column grid.
     */
    private ArrayList<ShareItem> buildShareItems(){
        ArrayList<ShareItem> items = new ArrayList<>();
        items.add(new ShareItem().setType(1).setLabel("wechat"));

        if (shareType != 12) {
            items.add(new ShareItem().setType(2).setLabel("wechat_circle"));
        }

        items.add(new ShareItem().setType(5).setLabel("qq"));

        if (shareType != 12) {
            items.add(new ShareItem().setType(4).setLabel("qzone"));
        }
        
        return items;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public void showDialog(FragmentManager fragmentManager){
        show(fragmentManager,"sharePlatformDialog");
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // Drop any earlier instance before showing; failures are only printed
            manager.beginTransaction().remove(this).commit();
            super.show(manager,tag);
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }

    public void setListener(ShareDialogListener listener) {
        this.listener = listener;
    }



    private static class ShareItem {
        private int type;
        private String label;

        public int getType() {
            return type;
        }

        public ShareItem setType(int type) {
            this.type = type;
            return this;
        }

        public ShareItem setLabel(String label) {
            this.label = label;
            return this;
        }
    }
    
    /**
     * Each item's view type is its share type code, which is how bindItem picks the icon and
     * label.
     */
    public static class ShareRVAdapter extends RecyclerView.Adapter{
    
        private List<ShareItem> items;
        private ItemClickListener listener;
    
        public ShareRVAdapter() {
            // Starts empty, so getItemCount is 0 until setItems is called. setItems keeps the
            // caller's list itself rather than a copy.
            items = new ArrayList<>();
        }
    
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }
    
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because createItemHolder is the only place holders come from.
            bindItem(((ViewHolder) holder),  position);
        }
    
        public void setItems(List<ShareItem> items) {
            this.items = items;
        }
    
        public void setListener(ItemClickListener listener) {
            this.listener = listener;
        }
    
        public ViewHolder createItemHolder(ViewGroup parent, int viewType) {
            // Inflated with no parent, so the item layout's root layout params are not applied
            // against the grid.
            View itemView = View.inflate(parent.getContext(), R.layout.layout_item_share_dialog, null);
            return new ViewHolder(itemView);
        }
    
        public void bindItem(ViewHolder holder, int position) {
             
            int type = this.getItemViewType(position);
            
            Drawable shareLogo = null;

            // A code with no case here leaves shareLogo null, so the item shows no icon and keeps
            // its layout's text.
            switch (type) {
                case 3:
                    shareLogo = holder.btnShareType.getContext().getResources()
                            .getDrawable(R.drawable.ic_share_weibo);
                    holder.btnShareType.setText(R.string.ab_str_share_weibo);
                    break;
                case 4:
                    shareLogo = holder.btnShareType.getContext().getResources()
                            .getDrawable(R.drawable.ic_share_qzone);
                    holder.btnShareType.setText(R.string.ab_str_share_qzone);
                    break;
                case 5:
                    shareLogo = holder.btnShareType.getContext().getResources()
                            .getDrawable(R.drawable.ic_share_qq);

                    holder.btnShareType.setText(R.string.str_qq);
                    break;
                case 2:
                    shareLogo = holder.btnShareType.getContext().getResources()
                            .getDrawable(R.drawable.ic_share_wechat_circle);
                    holder.btnShareType.setText(R.string.ab_str_share_weixinpy);
                    break;
                case 1:
                    shareLogo = holder.btnShareType.getContext().getResources()
                            .getDrawable(R.drawable.ic_share_wechat);
                    holder.btnShareType.setText(R.string.ab_str_share_weixin);
                    break;
            }

            // Puts the logo above the button text.
            holder.btnShareType.setCompoundDrawablesWithIntrinsicBounds(null, shareLogo, null, null);

            holder.btnShareType.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reports the position captured when the item was bound, and re-reads its type
                    // code.
                    listener.onItemClick(view, getItemViewType(position),position);
                }
            });
        }
    
        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }
    
        @Override
        public int getItemViewType(int position) {
            // Reads the type field directly, so a position beyond the list throws rather than
            // returning 0.
            return items != null ? items.get(position).type : 0;
        }
        
        @Override
        public long getItemId(int position) {
            return position;
        }
    
        public interface ItemClickListener {
            void onItemClick(View view , int viewType, int position);
        }
        
        /**
         * btnShareType is filled by ButterKnife when the holder is constructed.
         */
        public static class ViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.btn_share_type)
            Button btnShareType;
            ViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }
    }

    public interface ShareDialogListener {
        void onShareDialogItem(int type, Object payload);
    }
}
