/*
 * Runs a full-screen shop where the user buys, wears and takes off accessories for a tree, such as
 * trees, backgrounds and pendants, shown in a filterable grid. The item list comes from
 * TreeAccessoryManager, and each item's ownership state comes from GoodsStatusCache. Both are
 * filled first from season data in refreshAccessoryStates and then from the goods-list response.
 * Each user action sends an ApiClient request with a numeric request code. onRequestSucceed and
 * onRequestFailed branch on that code to update the cache, the gold count and the grid. The static
 * goodsFilter is shared by the activity, the adapter and the row listeners. myButtonClickable must
 * exist before GoodsAdapter is built. A push listener is bound only between onResume and onPause,
 * and it reloads the goods list when certain notification types arrive.
 */
package com.talvotro.welove.games.tree;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvotro.welove.R;
import com.talvotro.welove.request.ApiClient;
import com.talvotro.welove.request.BaseReceive;
import com.talvotro.welove.request.RequestCallback;
import com.talvotro.welove.games.tree.data.GoodsStatusCache;
import com.talvotro.welove.games.tree.data.TreeAccessoryManager;
import com.talvotro.welove.games.tree.model.ActivityInfo;
import com.talvotro.welove.games.tree.model.TreeAccessoryInfo;
import com.talvotro.welove.games.tree.model.TreePitInfo;
import com.talvotro.welove.games.tree.windows.CannotAffordDialog;
import com.talvotro.welove.games.tree.windows.Confirm2BuyDialog;
import com.talvotro.welove.games.tree.windows.LargePictureDialog;
import com.talvotro.welove.games.tree.windows.MagicGoldUsedDialog;
import com.talvotro.welove.push.badgenumber2.PushCache;
import com.talvotro.welove.push.connection.PushDownstreamManager;
import com.talvotro.welove.push.message.BasePacket;
import com.talvotro.welove.push.message.NotificationPacket;
import com.talvotro.welove.model.receive.game.tree.GameTreeMagicHouseGoodsListReceive;
import com.talvotro.welove.model.receive.game.tree.GoodsItem;
import com.talvotro.welove.push.service.PushService;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.tools.DensityUtil;
import com.talvotro.welove.tools.DiskUtil;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.user.UserLocalSettings;
import com.talvotro.welove.views.loading.SimpleProgressDialog;

import java.util.List;
import java.util.Map;

public class TreeMagicHouseActivity extends ScreenLockBaseActivity implements View.OnClickListener, RequestCallback, Confirm2BuyDialog.OnBuyConfirmListener, PushDownstreamManager.MessageListener {

    /**
     * Intent extra key for the tree id. When the extra is absent, treeId becomes 0. That id is the
     * fallback worn tree when the server reports none, and it is also the item the unuse button
     * refuses to take off.
     */
    public final static String DEFAULT_TREE_ID = "default_tree_id";

    /**
     * Intent extra key for the tree level. When absent it defaults to 6. The level is turned into
     * a season through TreeAccessoryManager.getSeasonForLevel.
     */
    public static final String LEVEL = "level";

    /**
     * Resource id used as a keyed view tag to hold the adapter position on row buttons. A keyed
     * tag keeps it apart from the GoodsViewHolder, which is stored as the row view's plain tag.
     */
    public static final int LOVE_TREE_MAGIC_ITEM_DATA_TAG = R.id.love_tree_magic_item_tag_key;

    /**
     * Category filter for the grid: 0 shows all items, 1 shows category 2, 2 shows category 1 and
     * 3 shows category 0. It is static and read by getCount, getView and every row listener at
     * click time, so all of them follow the tab selected most recently.
     */
    private static int goodsFilter;

    /**
     * Set to true after any successful buy, use or unuse and after relevant push messages. This
     * class never sets it back to false.
     */
    public static volatile boolean acceHasChanged = false;
    /**
     * Replaced on each onCreate. GoodsAdapter's constructor calls createStateListDrawable on it,
     * so it must be assigned before the adapter is built.
     */
    public static ButtonClickable myButtonClickable; // 静态的是否可以
    private RelativeLayout backgroundLayout;
    private ImageView titleView;
    private ImageButton backButton;
    private ImageButton historyButton;
    private ImageView goldIcon;
    private ImageView goldNumberView;
    private ImageView redPointView;

    private ImageButton allGoodsButton;
    private ImageButton treeGoodsButton;
    private ImageButton backgroundGoodsButton;
    private ImageButton pendantGoodsButton;
    private GridView goodsGridView;
    private GoodsAdapter goodsAdapter;

    private int treeId;
    private int level;

    /**
     * Non-null only while the service is bound and the activity is resumed. It is cleared in
     * onPause and in onServiceDisconnected.
     */
    private PushService pushService;

    /**
     * Created lazily by showLoading and reused for every request.
     */
    private SimpleProgressDialog loadingDialog;

    private String logTag = "TreeMagicHouseActivity";
    private int itemSizePx;
    /**
     * True between onResume and onPause. It stops a late service connection from registering a
     * listener after the activity has paused.
     */
    private boolean isResumed;

    /**
     * Local gold balance. It starts at 0 and is replaced by the server value when the goods list
     * loads. After a purchase it is lowered locally by the item price, and the buy button checks
     * it before opening the confirm dialog.
     */
    private int gold = 0;

    /**
     * Directory and suffix passed to DiskUtil to locate the image files used for backgrounds and
     * buttons.
     */
    private String resourceDir = "tree";
    private String imageSuffix = "_png";

    /**
     * Renders an integer as an image: toDigits splits the number, and toBitmap draws the digits.
     * Used for the gold count and item prices.
     */
    private Number2Pic numberBitmaps = new Number2Pic(TreeMagicHouseActivity.this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar so the shop artwork fills the whole screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.game_tree_magic_house_goods_list);

        // Without the extra, level is 6. That level decides which season counts as current in
        // refreshAccessoryStates and in the unuse check.
        level = getIntent().getIntExtra(LEVEL, 6);
        treeId = getIntent().getIntExtra(DEFAULT_TREE_ID, 0);


        // Shows the first-visit guide overlay only while the guide flag is unset. Tapping the
        // overlay sets the flag and hides all three guide views, so later visits skip the guide.
        if( !UserLocalSettings.getInstance().isGameTreeMagicHouseGuide() ){
             final FrameLayout backgroundFrame = (FrameLayout) findViewById(R.id.magichouse_framelayout_background);
             final ImageView goldsHint = (ImageView)findViewById(R.id.magichouse_golds_is_here);
             final ImageView pressHint = (ImageView)findViewById(R.id.magichouse_press_here_scale);
             backgroundFrame.setBackgroundDrawable(DiskUtil.getFileDrawable(TreeMagicHouseActivity.this,resourceDir,"magichouse_framelayout_background",imageSuffix));
             goldsHint.setBackgroundDrawable(DiskUtil.getFileDrawable(TreeMagicHouseActivity.this, resourceDir, "magichouse_golds_is_here", imageSuffix));
             pressHint.setBackgroundDrawable(DiskUtil.getFileDrawable(TreeMagicHouseActivity.this, resourceDir, "magichouse_press_here_scale", imageSuffix));

             backgroundFrame.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View view) {
                     UserLocalSettings.getInstance().setGameTreeMagicHouseGuide(true);
                     backgroundFrame.setVisibility(View.INVISIBLE);
                     goldsHint.setVisibility(View.INVISIBLE);
                     pressHint.setVisibility(View.INVISIBLE);
                 }
             });
        }

        myButtonClickable = new ButtonClickable(TreeMagicHouseActivity.this);
        backgroundLayout = (RelativeLayout) findViewById(R.id.magichouse_background);
        titleView = (ImageView) findViewById(R.id.magichouse_title);
        backButton = (ImageButton) findViewById(R.id.magichouse_back);
        historyButton = (ImageButton) findViewById(R.id.magichouse_histroy);
        goldIcon = (ImageView) findViewById(R.id.magichouse_gold);
        goldNumberView = (ImageView) findViewById(R.id.magichouse_gold_number);
        redPointView = (ImageView) findViewById(R.id.magichouse_redpoint);

        allGoodsButton = (ImageButton) findViewById(R.id.magichouse_goods_all);
        treeGoodsButton = (ImageButton) findViewById(R.id.magichouse_goods_trees);
        backgroundGoodsButton = (ImageButton) findViewById(R.id.magichouse_goods_backgrounds);
        pendantGoodsButton = (ImageButton) findViewById(R.id.magichouse_goods_pendants);
        goodsGridView = (GridView) findViewById(R.id.magichouse_goods_list_show);

        backgroundLayout.setBackgroundDrawable(DiskUtil.getFileDrawable(TreeMagicHouseActivity.this,resourceDir, "magichouse_background", imageSuffix));
        titleView.setBackgroundDrawable(DiskUtil.getFileDrawable(TreeMagicHouseActivity.this, resourceDir, "magichouse_title", imageSuffix));
        backButton.setBackgroundDrawable(myButtonClickable.createStateListDrawable("magichouse_back", "magichouse_back_press", "magichouse_back_press"));
        historyButton.setBackgroundDrawable(myButtonClickable.createStateListDrawable("magichouse_histroy", "magichouse_histroy_press", "magichouse_histroy_press"));
        goldIcon.setBackgroundDrawable(DiskUtil.getFileDrawable(TreeMagicHouseActivity.this, resourceDir, "magichouse_gold", imageSuffix));
        redPointView.setBackgroundDrawable(DiskUtil.getFileDrawable(TreeMagicHouseActivity.this, resourceDir, "magichouse_redpoint", imageSuffix));
        // Hidden by default and shown only when a new bill flag is set. The history button clears
        // that flag.
        redPointView.setVisibility(View.INVISIBLE);

        if(UserLocalSettings.getInstance().isTreeGoodsNewBill()){
            redPointView.setVisibility(View.VISIBLE);
        }

        // gold is still 0 here, so the counter shows 0 until the goods-list response replaces it.
        Bitmap tempbitmap = numberBitmaps.toBitmap(numberBitmaps.toDigits(gold));
        goldNumberView.setBackgroundDrawable(new BitmapDrawable(tempbitmap));
        // The "all" tab starts in its chosen image while the other tabs get pressable state
        // drawables, which matches goodsFilter = 0 below.
        allGoodsButton.setBackgroundDrawable(DiskUtil.getFileDrawable(TreeMagicHouseActivity.this, resourceDir, "magichouse_goods_all_choose", imageSuffix));
        treeGoodsButton.setBackgroundDrawable(myButtonClickable.createStateListDrawable("magichouse_goods_trees", "magichouse_goods_trees_pressdown", "magichouse_goods_trees_pressdown"));
        backgroundGoodsButton.setBackgroundDrawable(myButtonClickable.createStateListDrawable("magichouse_goods_backgrounds", "magichouse_goods_backgrounds_pressdown", "magichouse_goods_backgrounds_pressdown"));
        pendantGoodsButton.setBackgroundDrawable(myButtonClickable.createStateListDrawable("magichouse_goods_pendants", "magichouse_goods_pendants_pressdown", "magichouse_goods_pendants_pressdown"));

        // goodsFilter is static, so it is reset here to avoid keeping the tab chosen by an earlier
        // instance of this activity.
        goodsFilter = 0; // ALL Goods
        goodsAdapter = new GoodsAdapter(TreeMagicHouseActivity.this);
        goodsGridView.setAdapter(goodsAdapter);

        // A transparent selector removes the grid's default highlight on touch.
        goodsGridView.setSelector(new ColorDrawable(0));

        backButton.setOnClickListener(this);
        historyButton.setOnClickListener(this);
        allGoodsButton.setOnClickListener(this);
        treeGoodsButton.setOnClickListener(this);
        backgroundGoodsButton.setOnClickListener(this);
        pendantGoodsButton.setOnClickListener(this);

        // Seeds GoodsStatusCache with background states derived from the level's season, so the
        // grid has states before the network list arrives.
        refreshAccessoryStates();

        loadGoods();

    }

    /**
     * Starts the goods-list request with request code 1. onRequestSucceed handles the result,
     * hides the loading dialog and refreshes the grid. Also called again from messagesReceived.
     */
    private void loadGoods() {
        this.showLoading();
        ApiClient apiClient = new ApiClient();
        apiClient.setRequestCode(1);
        apiClient.setListener(this);
        apiClient.getMagicHouseGoods(1);

        itemSizePx = DensityUtil.dip2px(100.0f);
    }

    /**
     * Holds the child views of one grid cell so recycled cells skip findViewById. It is stored as
     * the cell's plain tag.
     */
    public static class GoodsViewHolder {
        public ImageView imageItem;
        public ImageView smallIcon;
        public ImageView newBadge;

        public ImageView smallView;
        public TextView nameView;
        public ImageButton buyButton;
        public ImageButton useButton;
        public ImageButton unuseButton;
        public ImageView worthView;
    }

    /**
     * Sets the state of each season accessory by comparing its season with the season for the
     * current level. For example, with current season 3, an item of season 2 gets status 1
     * (owned), an item of season 3 gets status 2 (in use), and an item of season 4 is removed from
     * both the full list and the category-1 list. Removed items no longer appear in the grid.
     */
    private void refreshAccessoryStates() {

        List<TreeAccessoryInfo> myAccessory = TreeAccessoryManager.getInstance().getSeasonItems();
        int seanson = TreeAccessoryManager.getInstance().getSeasonForLevel(level);

        for (TreeAccessoryInfo treeAccessoryInfo : myAccessory) {
            if (treeAccessoryInfo.getSeason() < seanson) {
                // Earlier seasons count as owned but not worn, in the background pit.
                GoodsStatusCache.getInstance().updateGoods(treeAccessoryInfo.getAccId(), 1, TreePitInfo.PIT_BACKGROUND);
            } else if (treeAccessoryInfo.getSeason() == seanson) {
                // The current season's item counts as the worn background.
                GoodsStatusCache.getInstance().updateGoods(treeAccessoryInfo.getAccId(), 2, TreePitInfo.PIT_BACKGROUND);
            } else {
                // Removing the item from both the full accessory list and the category-1 list
                // keeps the counts for "all" and "backgrounds" consistent.
                TreeAccessoryManager.getInstance().removeAccessory(treeAccessoryInfo.getAccId());
                TreeAccessoryManager.getInstance().removeCategory1(treeAccessoryInfo.getAccId());
            }
        }
    }

    /**
     * Handles the back, history and four category tab buttons. Each tab branch shows its own
     * "choose" image, gives the other three tabs their pressable drawables back, sets goodsFilter
     * and notifies the adapter, so getCount and getView run again under the new filter.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.magichouse_back:
                finish();
                break;

            case R.id.magichouse_goods_all:
                allGoodsButton.setBackgroundDrawable(DiskUtil.getFileDrawable(TreeMagicHouseActivity.this, resourceDir, "magichouse_goods_all_choose", imageSuffix));
                treeGoodsButton.setBackgroundDrawable(myButtonClickable.createStateListDrawable("magichouse_goods_trees", "magichouse_goods_trees_pressdown", "magichouse_goods_trees_pressdown"));
                backgroundGoodsButton.setBackgroundDrawable(myButtonClickable.createStateListDrawable("magichouse_goods_backgrounds", "magichouse_goods_backgrounds_pressdown", "magichouse_goods_backgrounds_pressdown"));
                pendantGoodsButton.setBackgroundDrawable(myButtonClickable.createStateListDrawable("magichouse_goods_pendants", "magichouse_goods_pendants_pressdown", "magichouse_goods_pendants_pressdown"));
                goodsFilter = 0;
                goodsAdapter.notifyDataSetChanged();
                break;

            case R.id.magichouse_goods_trees:
                treeGoodsButton.setBackgroundDrawable(DiskUtil.getFileDrawable(TreeMagicHouseActivity.this, resourceDir, "magichouse_goods_trees_choose", imageSuffix));
                allGoodsButton.setBackgroundDrawable(myButtonClickable.createStateListDrawable("magichouse_goods_all", "magichouse_goods_all_pressdown", "magichouse_goods_all_pressdown"));
                backgroundGoodsButton.setBackgroundDrawable(myButtonClickable.createStateListDrawable("magichouse_goods_backgrounds", "magichouse_goods_backgrounds_pressdown", "magichouse_goods_backgrounds_pressdown"));
                pendantGoodsButton.setBackgroundDrawable(myButtonClickable.createStateListDrawable("magichouse_goods_pendants", "magichouse_goods_pendants_pressdown", "magichouse_goods_pendants_pressdown"));
                // The tree tab maps to category 2, the same category getView marks with the tree
                // icon.
                goodsFilter = 1;
                goodsAdapter.notifyDataSetChanged();
                break;

            case R.id.magichouse_goods_backgrounds:
                backgroundGoodsButton.setBackgroundDrawable(DiskUtil.getFileDrawable(TreeMagicHouseActivity.this, resourceDir, "magichouse_goods_backgrounds_choose", imageSuffix));
                allGoodsButton.setBackgroundDrawable(myButtonClickable.createStateListDrawable("magichouse_goods_all", "magichouse_goods_all_pressdown", "magichouse_goods_all_pressdown"));
                treeGoodsButton.setBackgroundDrawable(myButtonClickable.createStateListDrawable("magichouse_goods_trees", "magichouse_goods_trees_pressdown", "magichouse_goods_trees_pressdown"));
                pendantGoodsButton.setBackgroundDrawable(myButtonClickable.createStateListDrawable("magichouse_goods_pendants", "magichouse_goods_pendants_pressdown", "magichouse_goods_pendants_pressdown"));
                // The background tab maps to category 1.
                goodsFilter = 2;
                goodsAdapter.notifyDataSetChanged();
                break;

            case R.id.magichouse_goods_pendants:
                pendantGoodsButton.setBackgroundDrawable(DiskUtil.getFileDrawable(TreeMagicHouseActivity.this, resourceDir, "magichouse_goods_pendants_choose", imageSuffix));
                allGoodsButton.setBackgroundDrawable(myButtonClickable.createStateListDrawable("magichouse_goods_all", "magichouse_goods_all_pressdown", "magichouse_goods_all_pressdown"));
                treeGoodsButton.setBackgroundDrawable(myButtonClickable.createStateListDrawable("magichouse_goods_trees", "magichouse_goods_trees_pressdown", "magichouse_goods_trees_pressdown"));
                backgroundGoodsButton.setBackgroundDrawable(myButtonClickable.createStateListDrawable("magichouse_goods_backgrounds", "magichouse_goods_backgrounds_pressdown", "magichouse_goods_backgrounds_pressdown"));
                // The pendant tab maps to category 0.
                goodsFilter = 3;
                goodsAdapter.notifyDataSetChanged();
                break;

            // Opens the gold usage history dialog. Clearing the new-bill flag keeps the red point
            // hidden the next time onCreate runs.
            case R.id.magichouse_histroy:
                redPointView.setVisibility(View.GONE);
                Dialog magicGoldUsedDialog = new MagicGoldUsedDialog(this, R.style.MagichouseDialog);
                magicGoldUsedDialog.setCanceledOnTouchOutside(false);
                magicGoldUsedDialog.show();
                if(UserLocalSettings.getInstance().isTreeGoodsNewBill()){
                    redPointView.setVisibility(View.INVISIBLE);
                    UserLocalSettings.getInstance().setTreeGoodsNewBill(false);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Supplies grid cells for the current goodsFilter. The items come from TreeAccessoryManager
     * lists, and the buy, use or unuse controls are chosen from each item's status in
     * GoodsStatusCache.
     */
    public class GoodsAdapter extends BaseAdapter {

        /**
         * Loaded once in the constructor from disk. A drawable is null when loadBitmapDrawable
         * finds no file path.
         */
        private BitmapDrawable newBadgeDrawable;
        private BitmapDrawable itemBackgroundDrawable;
        private BitmapDrawable backgroundSmallDrawable;
        private BitmapDrawable treeSmallDrawable;
        private BitmapDrawable pendantSmallDrawable;
        private Context context;
        /**
         * Reassigned at the start of each getView call and only valid for that bind. The click
         * listeners look items up again rather than reading this field.
         */
        private TreeAccessoryInfo currentItem;
        private LargePictureDialog largePicDialog;

        private String treeDir = "tree";
        private String pngSuffix = "_png";
        /**
         * Shared across getView calls and pointed at the holder of the cell being bound.
         */
        private GoodsViewHolder holder = null;

        private StateListDrawable buyStateDrawable;
        private StateListDrawable useStateDrawable;
        private StateListDrawable unuseStateDrawable;

        /**
         * Relies on myButtonClickable already being set by onCreate. It decodes all shared badge,
         * background and icon images up front so binds reuse them.
         */
        public GoodsAdapter(Context context) {
            this.context = context;
            newBadgeDrawable = this.loadBitmapDrawable(this.context, "tree", "magichouse_goods_new", "_png");
            itemBackgroundDrawable = this.loadBitmapDrawable(this.context, treeDir, "magichouse_goods_item", pngSuffix);
            pendantSmallDrawable = this.loadBitmapDrawable(this.context, treeDir, "magichouse_goods_pendants_small", pngSuffix);
            treeSmallDrawable = this.loadBitmapDrawable(this.context, treeDir, "magichouse_goods_trees_small", pngSuffix);
            backgroundSmallDrawable = this.loadBitmapDrawable(this.context, treeDir, "magichouse_goods_backgrounds_small", pngSuffix);

            buyStateDrawable = myButtonClickable.createStateListDrawable("magichouse_goods_buy", "magichouse_goods_buy_press", "magichouse_goods_buy_press");
            useStateDrawable = myButtonClickable.createStateListDrawable("magichouse_goods_use", "magichouse_goods_use_press", "magichouse_goods_use_press");
            unuseStateDrawable = myButtonClickable.createStateListDrawable("magichouse_goods_unuse", "magichouse_goods_unuse_press", "magichouse_goods_unuse_press");
        }

        /**
         * Count under the current filter. For example, goodsFilter 2 returns the number of
         * category-1 items, and any value outside 0 to 3 shows an empty grid.
         */
        @Override
        public int getCount() {

            switch (goodsFilter) {
                case 0:
                    return TreeAccessoryManager.getInstance().getAccessoryCount();
                case 1:
                    return TreeAccessoryManager.getInstance().getCountByCategory(2);
                case 2:
                    return TreeAccessoryManager.getInstance().getCountByCategory(1);
                case 3:
                    return TreeAccessoryManager.getInstance().getCountByCategory(0);
                default:
                    return 0;
            }
        }

        /**
         * Returns null, so adapter users cannot get items through it. Every lookup in this class
         * indexes TreeAccessoryManager by position directly.
         */
        @Override
        public Object getItem(int i) {
            return null;
        }

        /**
         * Uses the position as the id, so ids change whenever the filter changes.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Resolves the item at this position under the current filter. It then inflates a new cell
         * or reuses one, stores the position in keyed tags, and shows controls and images
         * according to the item's status.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            // The index methods must match getCount's mapping: filter 1 reads category 2, filter 2
            // reads category 1 and filter 3 reads category 0. Otherwise the positions would index
            // the wrong list.
            switch (goodsFilter) {
                case 0:
                    currentItem = TreeAccessoryManager.getInstance().getAccessoryAt(position);
                    break;
                case 1:
                    currentItem = TreeAccessoryManager.getInstance().getCategory2At(position);
                    break;
                case 2:
                    currentItem = TreeAccessoryManager.getInstance().getCategory1At(position);
                    break;
                case 3:
                    currentItem = TreeAccessoryManager.getInstance().getCategory0At(position);
                    break;
                default:
                    break;
            }

            // Click listeners are attached only when a row view is first inflated and stay with it
            // when the view is recycled. They must not capture position or currentItem. They read the row
            // position from the view tag, set below for every bind, and look the item up again
            // under the current filter.
            if (convertView == null) {
                // Inflated without a parent, so the grid supplies the layout parameters.
                convertView = LayoutInflater.from(context).inflate(R.layout.game_tree_magic_house_goods_item, null);
                holder = new GoodsViewHolder();
                holder.imageItem = (ImageView) convertView.findViewById(R.id.magichouse_goods_item);
                holder.smallIcon = (ImageView) convertView.findViewById(R.id.magichouse_goods_small);
                holder.newBadge = (ImageView) convertView.findViewById(R.id.magichouse_goods_new);
                holder.smallView = (ImageView) convertView.findViewById(R.id.magichouse_good_small_view);
                holder.nameView = (TextView) convertView.findViewById(R.id.magichouse_good_name);

                holder.buyButton = (ImageButton) convertView.findViewById(R.id.magichouse_goods_buy);
                holder.worthView = (ImageView)convertView.findViewById(R.id.magic_goods_worth);

                holder.useButton = (ImageButton) convertView.findViewById(R.id.magichouse_goods_use);
                holder.unuseButton = (ImageButton) convertView.findViewById(R.id.magichouse_goods_unuse);

                // Buy flow. A price of 0 sends the buy request (code 2) at once with no dialog. A
                // price above the local gold opens CannotAffordDialog. Any other price opens
                // Confirm2BuyDialog, whose OK calls confirm2BuyOk. For example, with gold 50, a
                // price of 80 shows cannot-afford and a price of 30 shows the confirm dialog.
                holder.buyButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Integer tagTemp = (Integer) v.getTag(TreeMagicHouseActivity.LOVE_TREE_MAGIC_ITEM_DATA_TAG);
                        TreeAccessoryInfo treeAccessoryInfo = null;
                        switch (goodsFilter) {
                            case 0:
                                treeAccessoryInfo = TreeAccessoryManager.getInstance().getAccessoryAt(tagTemp);
                                break;
                            case 1:
                                treeAccessoryInfo = TreeAccessoryManager.getInstance().getCategory2At(tagTemp);
                                break;
                            case 2:
                                treeAccessoryInfo = TreeAccessoryManager.getInstance().getCategory1At(tagTemp);
                                break;
                            case 3:
                                treeAccessoryInfo = TreeAccessoryManager.getInstance().getCategory0At(tagTemp);
                                break;
                            default:
                                break;
                        }
                        if( treeAccessoryInfo.getPrice() == 0 ){
                            TreeMagicHouseActivity.this.showLoading();
                            ApiClient apiClient = new ApiClient();
                            apiClient.setRequestCode(2);
                            apiClient.setListener(TreeMagicHouseActivity.this);
                            // The item is passed as the request tag so onRequestSucceed can get it
                            // back as requestObject and update its status and the gold.
                            apiClient.setRequestTag(treeAccessoryInfo);
                            apiClient.buyMagicHouseGoods(treeAccessoryInfo.getAccId(), treeAccessoryInfo.getDefaultPitId());
                        }
                        else{
                            // Compares against the local gold, which stays 0 until the goods-list
                            // response arrives.
                            if( gold < treeAccessoryInfo.getPrice() ){
                                CannotAffordDialog cannotAffordDialog = new CannotAffordDialog(context,R.style.MagichouseDialog);
                                cannotAffordDialog.setCanceledOnTouchOutside(true);
                                cannotAffordDialog.show();
                            }
                            else{
                                Confirm2BuyDialog confirm2BuyDialog = new Confirm2BuyDialog(context,R.style.MagichouseDialog,treeAccessoryInfo);
                                confirm2BuyDialog.setCanceledOnTouchOutside(false);
                                confirm2BuyDialog.setListener(TreeMagicHouseActivity.this);
                                confirm2BuyDialog.show();
                            }
                        }
                    }
                });

                // Wears an owned item in its default pit with request code 3. onRequestSucceed
                // then calls wearGoods on the cache.
                holder.useButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Integer tagTemp = (Integer) view.getTag(TreeMagicHouseActivity.LOVE_TREE_MAGIC_ITEM_DATA_TAG);
                        TreeAccessoryInfo treeAccessoryInfo = null;
                        switch (goodsFilter) {
                            case 0:
                                treeAccessoryInfo = TreeAccessoryManager.getInstance().getAccessoryAt(tagTemp);
                                break;
                            case 1:
                                treeAccessoryInfo = TreeAccessoryManager.getInstance().getCategory2At(tagTemp);
                                break;
                            case 2:
                                treeAccessoryInfo = TreeAccessoryManager.getInstance().getCategory1At(tagTemp);
                                break;
                            case 3:
                                treeAccessoryInfo = TreeAccessoryManager.getInstance().getCategory0At(tagTemp);
                                break;
                            default:
                                break;
                        }
                        TreeMagicHouseActivity.this.showLoading();
                        ApiClient apiClient = new ApiClient();
                        apiClient.setRequestCode(3);
                        apiClient.setListener(TreeMagicHouseActivity.this);
                        apiClient.setRequestTag(treeAccessoryInfo);
                        apiClient.decorateMagicHouseGoods(treeAccessoryInfo.getAccId(), treeAccessoryInfo.getDefaultPitId());
                    }
                });

                // Takes off a worn item with request code 4. It first refuses, with a message and
                // no request, for the tree id from the intent and for the accessory of the current
                // season. Those two stay worn.
                holder.unuseButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Integer tagTemp = (Integer) view.getTag(TreeMagicHouseActivity.LOVE_TREE_MAGIC_ITEM_DATA_TAG);
                        TreeAccessoryInfo treeAccessoryInfo = null;
                        switch (goodsFilter) {
                            case 0:
                                treeAccessoryInfo = TreeAccessoryManager.getInstance().getAccessoryAt(tagTemp);
                                break;
                            case 1:
                                treeAccessoryInfo = TreeAccessoryManager.getInstance().getCategory2At(tagTemp);
                                break;
                            case 2:
                                treeAccessoryInfo = TreeAccessoryManager.getInstance().getCategory1At(tagTemp);
                                break;
                            case 3:
                                treeAccessoryInfo = TreeAccessoryManager.getInstance().getCategory0At(tagTemp);
                                break;
                            default:
                                break;
                        }
                        // treeId is compared with accessory ids, so the intent's tree id is an
                        // accessory id.
                        if (treeId == treeAccessoryInfo.getAccId()) {
                            showMessage(R.string.game_love_tree_unuse_tree_faild);
                            return;
                        }

                        // Looks up the background accessory tied to the season of the current
                        // level, the same season refreshAccessoryStates marks as worn.
                        int currentSeasonTemp = TreeAccessoryManager.getInstance().getSeasonForLevel(level);
                        TreeAccessoryInfo currentAcc = TreeAccessoryManager.getInstance().getAccessoryBySeason(currentSeasonTemp);
                        if (treeAccessoryInfo.getAccId() == currentAcc.getAccId()) {
                            showMessage(R.string.game_love_tree_unuse_bg_faild);
                            return;
                        }

                        TreeMagicHouseActivity.this.showLoading();
                        ApiClient apiClient = new ApiClient();
                        apiClient.setRequestCode(4);
                        apiClient.setListener(TreeMagicHouseActivity.this);
                        apiClient.setRequestTag(treeAccessoryInfo);
                        apiClient.unuseMagicHouseGoods(treeAccessoryInfo.getAccId());
                    }
                });
                // Plain tag holding the holder. The position uses the keyed tag, so the two do not
                // overwrite each other.
                convertView.setTag(holder);

            } else {
                // Recycled cell: its listeners are already attached and read the position tags
                // refreshed below.
                holder = (GoodsViewHolder) convertView.getTag();
            }

            holder.imageItem.setBackgroundDrawable(itemBackgroundDrawable);
            // Rewritten on every bind so a recycled cell's listeners act on the row it now shows,
            // not the row it was inflated for.
            holder.buyButton.setTag(LOVE_TREE_MAGIC_ITEM_DATA_TAG, position);
            holder.useButton.setTag(LOVE_TREE_MAGIC_ITEM_DATA_TAG, position);
            holder.unuseButton.setTag(LOVE_TREE_MAGIC_ITEM_DATA_TAG, position);
            holder.smallView.setTag(LOVE_TREE_MAGIC_ITEM_DATA_TAG, position);
            holder.newBadge.setTag(LOVE_TREE_MAGIC_ITEM_DATA_TAG, position);

            // The thumbnail file is decoded from disk on every bind. Only the shared drawables are
            // cached.
            holder.smallView.setBackgroundDrawable(this.loadBitmapDrawable(context, treeDir, currentItem.getThumbImg(), pngSuffix));
            holder.nameView.setText(currentItem.getAccName());
            // Resets the buy button to the default drawable. A recycled cell may still carry the
            // free or limited-free drawable from an earlier row.
            holder.buyButton.setBackgroundDrawable(buyStateDrawable);
            holder.useButton.setBackgroundDrawable(useStateDrawable);
            holder.unuseButton.setBackgroundDrawable(unuseStateDrawable);

            // The status comes from GoodsStatusCache. Per the case comments below, 0 means not
            // bought, 1 owned and 2 in use.
            int goodsId = 0;
            int state = 0;
            if (currentItem != null) {
                goodsId = currentItem.getAccId();

                state = GoodsStatusCache.getInstance().getStatus(goodsId);
                holder.nameView.setText(currentItem.getAccName());
                // Small corner icon by category: 0 pendant, 1 background, 2 tree. Other values
                // leave whatever icon the recycled cell last had.
                switch (currentItem.getCategory()) {
                    case 0:
                        holder.smallIcon.setBackgroundDrawable(pendantSmallDrawable);
                        break;
                    case 1:
                        holder.smallIcon.setBackgroundDrawable(backgroundSmallDrawable);
                        break;
                    case 2:
                        holder.smallIcon.setBackgroundDrawable(treeSmallDrawable);
                        break;
                    default:
                        break;
                }

                // A non-zero hasNew flag shows the "new" badge. Otherwise the badge is hidden so a
                // recycled cell does not keep it.
                if (currentItem.getHasNew() != 0) {
                    holder.newBadge.setBackgroundDrawable(newBadgeDrawable);
                    holder.newBadge.setVisibility(View.VISIBLE);
                } else {
                    holder.newBadge.setVisibility(View.INVISIBLE);
                }
            }

            // Shows exactly one of buy, use or unuse for states 0, 1 and 2. The price image
            // appears only for a priced, unbought item outside a valid activity. Any other state
            // value changes no visibility.
            switch (state) {
                case 0: // not bought yet
                    // An item linked to an activity key is looked up in the manager's activity
                    // map. While that activity is valid, the buy button shows the limited-free
                    // image and the price is hidden.
                    Map<String, ActivityInfo> activities = TreeAccessoryManager.getInstance().getActivities();
                    boolean isActivity;
                    if (currentItem.getActivity() != null) {
                        ActivityInfo activityInfo = activities.get(currentItem.getActivity());
                        isActivity = activityInfo.isActivityValid();
                    } else {
                        isActivity = false;
                    }
                    if (isActivity) {
                        StateListDrawable stateListDrawable = myButtonClickable.createStateListDrawable("magichouse_goods_buy_limit_free_normal", "magichouse_goods_buy_limit_free_press", "magichouse_goods_buy_limit_free_press");
                        holder.buyButton.setBackgroundDrawable(stateListDrawable);
                        holder.buyButton.setVisibility(View.VISIBLE);
                        holder.worthView.setVisibility(View.INVISIBLE);
                    } else {
                        // For a priced item, the price is drawn as a digit bitmap next to the
                        // default buy button. For example, a price of 120 is turned into digits
                        // and then into one bitmap.
                        if (currentItem.getPrice() > 0) {//visible price
                            Bitmap tempBitmap = numberBitmaps.toBitmap(numberBitmaps.toDigits(currentItem.getPrice()));
                            holder.worthView.setBackgroundDrawable(new BitmapDrawable(tempBitmap));
                            holder.buyButton.setVisibility(View.VISIBLE);
                            holder.worthView.setVisibility(View.VISIBLE);
                        } else {//unVisible price
                            // Items priced 0 get a "free" buy image. Their click path in the buy
                            // listener skips the confirm dialog.
                            StateListDrawable stateListDrawable = myButtonClickable.createStateListDrawable("magichouse_goods_buy_free_normal", "magichouse_goods_buy_free_press", "magichouse_goods_buy_free_press");
                            holder.buyButton.setBackgroundDrawable(stateListDrawable);
                            holder.buyButton.setVisibility(View.VISIBLE);
                            holder.worthView.setVisibility(View.INVISIBLE);
                        }
                    }
                    holder.useButton.setVisibility(View.INVISIBLE);
                    holder.unuseButton.setVisibility(View.INVISIBLE);

                    break;
                case 1: // owned, not in use
                    holder.buyButton.setVisibility(View.INVISIBLE);
                    holder.worthView.setVisibility(View.INVISIBLE);
                    holder.unuseButton.setVisibility(View.INVISIBLE);
                    holder.useButton.setVisibility(View.VISIBLE);
                    break;
                case 2: // in use
                    holder.buyButton.setVisibility(View.INVISIBLE);
                    holder.worthView.setVisibility(View.INVISIBLE);
                    holder.useButton.setVisibility(View.INVISIBLE);
                    holder.unuseButton.setVisibility(View.VISIBLE);
                    break;
            }

            // Unlike the buttons, this listener is replaced on every bind. It still reads the
            // position from the tag and looks the item up again under the current filter, then
            // opens the large picture dialog for that item's id. accId stays at its previous
            // value, 0 at first, if the filter is outside 0 to 3.
            holder.smallView.setOnClickListener(new View.OnClickListener() {
                Integer tagTemp = new Integer(0);
                Integer accId = new Integer(0);

                TreeAccessoryInfo treeAccessoryInfo = null;

                @Override
                public void onClick(View view) {
                    switch (goodsFilter) {
                        case 0:
                            tagTemp = (Integer) view.getTag(LOVE_TREE_MAGIC_ITEM_DATA_TAG);
                            treeAccessoryInfo = TreeAccessoryManager.getInstance().getAccessoryAt(tagTemp);
                            accId = treeAccessoryInfo.getAccId();
                            break;
                        case 1:
                            tagTemp = (Integer) view.getTag(LOVE_TREE_MAGIC_ITEM_DATA_TAG);
                            treeAccessoryInfo = TreeAccessoryManager.getInstance().getCategory2At(tagTemp);
                            accId = treeAccessoryInfo.getAccId();
                            break;
                        case 2:
                            tagTemp = (Integer) view.getTag(LOVE_TREE_MAGIC_ITEM_DATA_TAG);
                            treeAccessoryInfo = TreeAccessoryManager.getInstance().getCategory1At(tagTemp);
                            accId = treeAccessoryInfo.getAccId();
                            break;
                        case 3:
                            tagTemp = (Integer) view.getTag(LOVE_TREE_MAGIC_ITEM_DATA_TAG);
                            treeAccessoryInfo = TreeAccessoryManager.getInstance().getCategory0At(tagTemp);
                            accId = treeAccessoryInfo.getAccId();
                            break;
                        default:
                            break;
                    }
                    largePicDialog = new LargePictureDialog();
                    largePicDialog.setGoodsId(accId);
                    largePicDialog.show(getSupportFragmentManager(), "showLargePic");
                }
            });
            return convertView;

        }


        /**
         * Returns a drawable decoded from the stored image file, or null when DiskUtil gives no
         * path. Setting a null background leaves the view with no background.
         */
        private BitmapDrawable loadBitmapDrawable(Context context, String fileDir, String fileName, String suffix) {
            Bitmap bitmap = null;
            String path = DiskUtil.getImageDataFileStorePath(context, fileDir, fileName, suffix);
            if (path != null) {
                bitmap = BitmapFactory.decodeFile(path);
                return new BitmapDrawable(bitmap);
            } else {
                return null;
            }
        }
    }

    /**
     * Called by Confirm2BuyDialog when the user confirms. It sends the same code-2 buy request as
     * the free-item path, with the item as the request tag.
     */
    @Override
    public void confirm2BuyOk(TreeAccessoryInfo treeAccessoryInfo) {
        if (treeAccessoryInfo == null) {
            return;
        }
        this.showLoading();
        ApiClient apiClient = new ApiClient();
        apiClient.setRequestCode(2);
        apiClient.setListener(TreeMagicHouseActivity.this);
        apiClient.setRequestTag(treeAccessoryInfo);
        apiClient.buyMagicHouseGoods(treeAccessoryInfo.getAccId(), treeAccessoryInfo.getDefaultPitId());
    }

    /**
     * Cancel needs no action: no request was sent and no state was changed.
     */
    @Override
    public void confirm2BuyCancel(TreeAccessoryInfo treeAccessoryInfo) {
    }

    // request codes: 1 goods list, 2 buy, 3 use, 4 unuse
    @Override
    public void onRequestSucceed(BaseReceive response, int requestCode, Object requestObject) {
        // Goods list: rebuilds each item's cached status and pit from the server, then fills in
        // fallbacks for pits the server reports as empty.
        if (1 == requestCode) {
            GameTreeMagicHouseGoodsListReceive goodsListReceive = (GameTreeMagicHouseGoodsListReceive) response;
            List<GoodsItem> goodsItems = goodsListReceive.getGoods();

            if( goodsItems != null && goodsItems.size() > 0 ){
                // These record whether the server reports any worn item in the tree pit and in the
                // background pit, so missing ones can get default states below.
                boolean hasTreeGoods  = false;
                boolean hasBackGround = false;
                for( GoodsItem item : goodsItems ){
                    // Any server status other than 1 or 2 is cached as 0, not bought.
                    int status = 0;
                    if( item.getStatus() == 1 ){
                          status = 1;
                    }
                    else if( item.getStatus() == 2 ){
                         status = 2;
                         if( item.getPosition() == TreePitInfo.PIT_TREE){
                             hasTreeGoods = true;
                         }
                        if( item.getPosition() == TreePitInfo.PIT_BACKGROUND ){
                            hasBackGround = true;
                        }
                    }
                    GoodsStatusCache.getInstance().updateGoods(item.getGoodsId(), status, item.getPosition()); // 状态数字对应 序号相同
                }
                // Without a worn tree, the tree id from the intent is marked as the worn tree.
                if( !hasTreeGoods ){ // 未穿戴
                    GoodsStatusCache.getInstance().updateGoods(treeId, 2, TreePitInfo.PIT_TREE);
                }
                // Without a worn background, the season-based states from refreshAccessoryStates
                // apply.
                if( !hasBackGround ){
                    refreshAccessoryStates();
                }
            }
            else{
                // A null or empty list applies both fallbacks: the intent tree counts as worn, and
                // the backgrounds come from the season.
                GoodsStatusCache.getInstance().updateGoods(treeId, 2, TreePitInfo.PIT_TREE);
                refreshAccessoryStates();
            }

            // The server's gold replaces the local value and is redrawn as digits.
            gold = goodsListReceive.getGold();
            Bitmap tempBitmap = numberBitmaps.toBitmap(numberBitmaps.toDigits(gold));
            goldNumberView.setBackgroundDrawable(new BitmapDrawable(tempBitmap));
            goodsAdapter.notifyDataSetChanged();

        } else if (2 == requestCode) {
            // Purchase: subtracts the price from the local gold and marks the item equipped in the
            // cache. For example, gold 200 minus price 80 leaves 120. The activity then finishes,
            // so the shop closes after every successful purchase.
            TreeAccessoryInfo treeAccessoryInfo = (TreeAccessoryInfo) requestObject;
            if( treeAccessoryInfo != null ){
                gold -= treeAccessoryInfo.getPrice();
                GoodsStatusCache.getInstance().equipGoods(treeAccessoryInfo.getAccId(), treeId, level);
                Bitmap tempBitmap = numberBitmaps.toBitmap(numberBitmaps.toDigits(gold));
                goldNumberView.setBackgroundDrawable(new BitmapDrawable(tempBitmap));
            }
            // Set even when the request tag is null, so the success message and the flag do not
            // depend on the tag.
            acceHasChanged = true;
            showMessage(R.string.game_love_tree_buy_succ);
            finish();

        } else if (3 == requestCode) {
            TreeAccessoryInfo treeAccessoryInfo = (TreeAccessoryInfo) requestObject;
            if( treeAccessoryInfo != null ){
                // Use: the cache marks the item as worn for this tree and level.
                GoodsStatusCache.getInstance().wearGoods(treeAccessoryInfo.getAccId(), treeId, level);
            }
            acceHasChanged = true;
            showMessage(R.string.game_love_tree_use_succ);

        } else if (4 == requestCode) {
            TreeAccessoryInfo treeAccessoryInfo = (TreeAccessoryInfo) requestObject;
            if( treeAccessoryInfo != null ){
                // Unuse: the cache marks the item as no longer worn.
                GoodsStatusCache.getInstance().unequipGoods(treeAccessoryInfo.getAccId(), treeId, level);
            }
            acceHasChanged = true;
            showMessage(R.string.game_love_tree_unuse_succ);
        }

        // Runs for every request code, so the grid always redraws from the updated cache and the
        // loading dialog is always dismissed.
        goodsAdapter.notifyDataSetChanged();
        this.hideLoading();
    }

    /**
     * Failures of codes 2 to 4 each show their own message. A failed goods list (code 1) only
     * hides the loading dialog, so the grid keeps its season-based states.
     */
    @Override
    public void onRequestFailed(BaseReceive response, int requestCode, Object requestObject) {
        if (2 == requestCode) {
            showMessage(R.string.game_love_tree_buy_failed);
        } else if (3 == requestCode) {
            showMessage(R.string.game_love_tree_use_failed);
        } else if (4 == requestCode) {
            showMessage(R.string.game_love_tree_unuse_failed);
        }
        this.hideLoading();
    }

    /**
     * Required by RequestCallback. Nothing here uploads, so it does nothing.
     */
    public void onUploading(int transferred, int total, int percentage, Object tag, Object response) {
    }

    /**
     * Hides the loading dialog and shows a generic network message whatever the request code.
     */
    @Override
    public void onNetworkUnavailable(int requestCode, int statusCode, Object requestObject) {
        this.hideLoading();
        ResourceUtil.showMsg(R.string.network_disconnect_exception);
    }

    /**
     * Registers this activity for push messages under a short id once the service binds, and
     * removes it under the same id on disconnect.
     */
    private ServiceConnection pushConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            if (pushService != null) {
                pushService.unregisterListener((short) 20995, TreeMagicHouseActivity.this);
                pushService = null;
            }
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                // A connection that completes after onPause is ignored. Otherwise it would
                // register a listener that onPause has no chance to remove.
                if (isResumed) {
                    PushService.LocalBinder localBinder = (PushService.LocalBinder) service;
                    pushService = localBinder.getService();
                    pushService.registerListener((short) 20995, TreeMagicHouseActivity.this);
                }
            } catch (Exception e) {
                // Failures while casting the binder or registering are logged only. pushService
                // then keeps whatever value it had.
                Log.e(logTag, "", e);
            }
        }
    };

    /**
     * Binds to the push service each time the activity resumes. The matching unbind is in onPause.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Set before bindService so onServiceConnected sees the activity as resumed.
        isResumed = true;

        Intent intent = new Intent(this, PushService.class);
        bindService(intent, pushConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Removes the listener before unbinding, because onServiceDisconnected is not called for a
        // normal unbind.
        if (this.pushService != null) {
            this.pushService.unregisterListener((short) 20995, this);
            this.pushService = null;
        }


        // Matches the bindService call in every onResume.
        unbindService(pushConnection);

        isResumed = false;
    }

    /**
     * Each packet is treated as a NotificationPacket. Types 13005 and 13006 mark the accessories
     * as changed, reload the goods list and record the message in PushCache. All other types are
     * ignored.
     */
    @Override
    public void messagesReceived(List<BasePacket> messages) {
        for (BasePacket packet : messages) {
            NotificationPacket notificationPacket = (NotificationPacket) packet;
            switch (notificationPacket.getType()) {
                case 13005:
                case 13006:
                    acceHasChanged = true;
                    loadGoods();
                    PushCache.getInstance().addMessage(1, notificationPacket.getType(), null);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Cancelable, so the user can dismiss the loading dialog before a request finishes.
     */
    private void createLoadingDialog() {
        this.loadingDialog = new SimpleProgressDialog.SimpleProgressDialogBuilder(this).setMessage(ResourceUtil.getStr(R.string.str_loading)).setCancelable(true).build();
    }

    /**
     * Creates the dialog on first use and reuses it. Repeated calls while it is showing reuse the
     * same dialog.
     */
    private void showLoading() {
        if( this.loadingDialog == null ){
            this.createLoadingDialog();
        }
        this.loadingDialog.show();
    }

    /**
     * Does nothing when no request has been sent yet and the dialog was never created.
     */
    private void hideLoading() {
        if( this.loadingDialog != null ){
            this.loadingDialog.dismiss();
        }
    }

    /**
     * Shows a string resource by id through ResourceUtil.
     */
    private void showMessage(int resId) {
        ResourceUtil.showMsg(resId);
    }
}
