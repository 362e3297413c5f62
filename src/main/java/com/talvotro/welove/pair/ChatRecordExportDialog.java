/*
 * Shows the chosen chat items as a read-only preview, then turns them into one tall image that is
 * saved to the album or passed on for sharing. setItems, setActivity and setListener fill the
 * state that onCreateDialog reads, so they must be called before the dialog is shown, and the
 * activity must be a ChatActivity because it is cast to one. On save or share, swapEndItems
 * reorders the list, captureList renders every item off-screen and stacks the pictures, cropBitmap
 * trims the edges, and exportToAlbum stores the result. The saved path and image size stay in
 * fields that onShareDialogItem reads later, when a platform is picked in SharePlatformDialog.
 */
package com.talvotro.welove.pair;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.LruCache;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.talvotro.welove.R;
import com.talvotro.welove.chat.adapter.ChatItemBinder;
import com.talvotro.welove.chat.adapter.ChatMultiTypeAdapter;
import com.talvotro.welove.chat.model.Audio;
import com.talvotro.welove.chat.model.Doing;
import com.talvotro.welove.chat.model.Emoticon;
import com.talvotro.welove.chat.model.Footer;
import com.talvotro.welove.chat.model.GroupShare;
import com.talvotro.welove.chat.model.Header;
import com.talvotro.welove.chat.model.LifeShare;
import com.talvotro.welove.chat.model.Location;
import com.talvotro.welove.chat.model.Photo;
import com.talvotro.welove.chat.model.RichEmoticon;
import com.talvotro.welove.chat.model.Text;
import com.talvotro.welove.chat.model.Unknown;
import com.talvotro.welove.chat.model.Video;
import com.talvotro.welove.chat.model.Welcome;
import com.talvotro.welove.chat.model.base.BaseItem;
import com.talvotro.welove.chat.model.base.FeedBasic;
import com.talvotro.welove.chat.provider.AudioProvider;
import com.talvotro.welove.chat.provider.DoingProvider;
import com.talvotro.welove.chat.provider.EmoticonViewProvider;
import com.talvotro.welove.chat.provider.FooterProvider;
import com.talvotro.welove.chat.provider.GroupShareProvider;
import com.talvotro.welove.chat.provider.HeaderProvider;
import com.talvotro.welove.chat.provider.LifeShareProvider;
import com.talvotro.welove.chat.provider.LocationViewProvider;
import com.talvotro.welove.chat.provider.PhotoViewProvider;
import com.talvotro.welove.chat.provider.RichEmoticonViewProvider;
import com.talvotro.welove.chat.provider.TextViewProvider;
import com.talvotro.welove.chat.provider.UnknownProvider;
import com.talvotro.welove.chat.provider.VideoViewProvider;
import com.talvotro.welove.chat.provider.WelcomeViewProvider;
import com.talvotro.welove.chat.provider.base.BaseProvider;
import com.talvotro.welove.dialog.SharePlatformDialog;
import com.talvotro.welove.mvp.mainchat.ChatActivity;
import com.talvotro.welove.shareV2.ShareManager;
import com.talvotro.welove.tools.BitmapUtil;
import com.talvotro.welove.tools.DensityUtil;
import com.talvotro.welove.tools.ResourceUtil;

public class ChatRecordExportDialog extends DialogFragment implements SharePlatformDialog.ShareDialogListener {
    /**
     * Set by setActivity and used for the list's layout manager, the ChatCallback cast and the
     * Weibo share, so it must be a ChatActivity.
     */
    private FragmentActivity activity;

    private ChatMultiTypeAdapter adapter;

    /**
     * List built by setItems: the caller's items with a Footer item put at index 0 and a Header
     * item appended at the end; swapEndItems reorders it in place.
     */
    private ChatItemBinder items;

    private ChatRecordExportListener listener;

    /**
     * Path returned by the latest album save; onShareDialogItem does nothing while it is null.
     */
    private String savedImagePath;

    /**
     * Pixel size of the cropped image, recorded along with the saved path and passed to the WeChat
     * shares.
     */
    private int imageWidth, imageHeight;

    /**
     * onFinished comes after a successful save or share export and again after a share platform is
     * chosen; onClosed comes when the close button is pressed or the dialog is cancelled.
     */
    public interface ChatRecordExportListener {
        void onFinished();
        void onClosed();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // selectMode is a static field, so this clears it for every provider in the process, not
        // only the ones this dialog registers, and does so before any of them are built.
        BaseProvider.selectMode = false;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getActivity(), R.style.DialogStyle);
        // Built again by the system (a turn of the screen, a restored process), the dialog has
        // lost the caller's items, activity and listener, so it closes.
        if (savedInstanceState != null && items == null) {
            dismiss();
            return dialog;
        }

        // Inflated with no parent, since the view becomes the dialog's whole content at
        // setContentView below.
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.export_chat_record_fragment, null);

        View closeButton = contentView.findViewById(R.id.close_dialog_btn);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    listener.onClosed();
                }

                ChatRecordExportDialog.this.dismiss();
            }
        });

        final XRecyclerView listView = contentView.findViewById(R.id.chat_record_listview);
        // Both loading gestures are off because the preview only shows what setItems supplied.
        listView.setLoadingMoreEnabled(false);
        listView.setPullRefreshEnabled(false);

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // With reverse layout, index 0 sits at the bottom, so the Footer that setItems put first
        // shows last on screen and the appended Header shows at the top.
        layoutManager.setStackFromEnd(true);
        layoutManager.setReverseLayout(true);
        listView.setLayoutManager(layoutManager);

        adapter = new ChatMultiTypeAdapter();

        // The cast needs setActivity to have received a ChatActivity; any other activity throws
        // ClassCastException here.
        ChatActivity.ChatCallback mCallback = new ChatActivity.ChatCallback((ChatActivity)activity);

        // Each item class in the list needs a provider registered here to get a view; Header and
        // Footer are registered too because setItems always adds one of each.
        adapter.register(Welcome.class, new WelcomeViewProvider(mCallback));
        adapter.register(Text.class, new TextViewProvider(mCallback));
        adapter.register(Doing.class, new DoingProvider(mCallback));
        adapter.register(Emoticon.class, new EmoticonViewProvider(mCallback));
        adapter.register(Photo.class, new PhotoViewProvider(mCallback));
        adapter.register(Location.class, new LocationViewProvider(mCallback));
        adapter.register(Audio.class, new AudioProvider(mCallback));
        adapter.register(Video.class, new VideoViewProvider(mCallback));
        adapter.register(RichEmoticon.class, new RichEmoticonViewProvider(mCallback));
        adapter.register(LifeShare.class, new LifeShareProvider(mCallback));
        adapter.register(GroupShare.class, new GroupShareProvider(mCallback));
        adapter.register(Unknown.class, new UnknownProvider(mCallback));
        adapter.register(Header.class, new HeaderProvider(mCallback));
        adapter.register(Footer.class, new FooterProvider(mCallback));

        listView.setAdapter(adapter);
        adapter.setItems(items);
        // A full refresh, since the whole list was just handed to the adapter.
        adapter.notifyDataSetChanged();

        Button saveButton = contentView.findViewById(R.id.save_btn);
        saveButton.setBackgroundDrawable(ResourceUtil.getBgDrawable(saveButton.getBackground().getCurrent()));
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swaps the first and last items before the capture; each click swaps them again,
                // so the order alternates from one export to the next.
                swapEndItems();

                // Save passes true and share passes false as the last argument of the album save;
                // on failure the dialog stays open and only a message is shown.
                if (exportToAlbum(listView, true)) {
                    dismiss();

                    if (listener != null) {
                        listener.onFinished();
                    }
                } else {
                    ResourceUtil.showMsg(R.string.save_photo_failed);
                }
            }
        });

        Button shareButton = contentView.findViewById(R.id.share_btn);
        shareButton.setBackgroundDrawable(ResourceUtil.getBgDrawable(shareButton.getBackground().getCurrent()));
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                swapEndItems();

                if (exportToAlbum(listView, false)) {
                    dismiss();

                    if (listener != null) {
                        listener.onFinished();
                    }

                    // This fragment stays the share dialog's listener after dismissing itself,
                    // because onShareDialogItem needs the path and size kept in its fields.
                    SharePlatformDialog dialog = new SharePlatformDialog();
                    dialog.setListener(ChatRecordExportDialog.this);
                    dialog.setShareType(5);
                    dialog.show(getActivity().getSupportFragmentManager(), "");

                } else {
                    ResourceUtil.showMsg(R.string.str_share_failed);
                }
            }
        });

        dialog.setContentView(contentView);
        return dialog;
    }

    /**
     * Exchanges the items at the two ends of the list and refreshes. setItems always yields at
     * least two items, so both indexes exist. After the swap, captureList, which draws from the
     * last index downward, puts the Footer item at the top of the image and the Header at the
     * bottom.
     */
    private void swapEndItems() {
        BaseItem headerItem = (BaseItem)items.get(items.size() - 1);
        BaseItem footerItem = (BaseItem)items.get(0);

        items.set(items.size() - 1, footerItem);
        items.set(0, headerItem);

        adapter.notifyDataSetChanged();
    }

    /**
     * Renders, crops and saves the list, and records the cropped size for sharing; success means
     * savedImagePath is non-null after the save.
     */
    private boolean exportToAlbum(final XRecyclerView listView, boolean isSave) {
        Bitmap inputBitmap = captureList(listView, adapter);
        Bitmap outputBitmap = cropBitmap(inputBitmap);
        if (outputBitmap != null) {
            imageWidth = outputBitmap.getWidth();
            imageHeight = outputBitmap.getHeight();
            savedImagePath = BitmapUtil.saveImageToWeloveAlbum(getActivity(), outputBitmap, isSave);
        }

        return savedImagePath != null;
    }

    /**
     * Renders every adapter item, not just those on screen: each gets a fresh ViewHolder, is
     * bound, measured at the list's width with unbounded height, laid out and drawn onto its own
     * white RGB_565 bitmap. The pieces are then stacked from the last index to the first on one
     * canvas whose height is the sum of theirs. For three items of 120, 80 and 200 px the result
     * is 400 px tall, with item 2 at y 0, item 1 at y 200 and item 0 at y 280.
     */
    private Bitmap captureList(final XRecyclerView listView, final ChatMultiTypeAdapter adapter) {
        int itemCount = adapter.getItemCount();
        // LruCache counts entries here, so the capacity holds one bitmap per item and none is
        // evicted before the image is assembled.
        final int memCacheSize = Math.max(itemCount, 1);
        LruCache<Integer, Bitmap> bitmapCache = new LruCache<Integer, Bitmap>(memCacheSize);

        int totalHeight = 0;

        // 构建快照缓存
        for (int i = 0; i < itemCount; i++) {
            ChatMultiTypeAdapter chatAdapter = adapter;
            RecyclerView.ViewHolder holder = chatAdapter.createViewHolder(listView, chatAdapter.getItemViewType(i));

            if (holder instanceof RichEmoticonViewProvider.ViewHolder) {
                adapter.onBindViewHolder(holder, i);
            } else {
                adapter.onBindViewHolder(holder, i);
            }

            int widthSpec = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.EXACTLY);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            holder.itemView.measure(widthSpec, heightSpec);
            holder.itemView.layout(0, 0, holder.itemView.getMeasuredWidth(), holder.itemView.getMeasuredHeight());

            // Each item must measure to a positive width and height, since createBitmap rejects
            // zero; RGB_565 has no alpha, so the white fill shows under transparent parts of the
            // view.
            Bitmap drawingCache = Bitmap.createBitmap(holder.itemView.getMeasuredWidth(), holder.itemView.getMeasuredHeight(), Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(drawingCache);
            drawingCache.eraseColor(Color.WHITE);
            holder.itemView.draw(canvas);
            bitmapCache.put(i, drawingCache);

            totalHeight += holder.itemView.getMeasuredHeight();
        }

        // The sheet takes the list's measured width and the summed item heights.
        Bitmap bigBitmap = Bitmap.createBitmap(listView.getMeasuredWidth(), totalHeight, Bitmap.Config.RGB_565);
        Canvas bigCanvas = new Canvas(bigBitmap);
        bigCanvas.drawColor(Color.WHITE);

        Paint paint = new Paint();
        int interval = 0;
        // Drawing from the last index down puts the highest index on top.
        for (int i = itemCount - 1; i >= 0; i--) {
            Bitmap bitmap = bitmapCache.get(i);
            if (bitmap != null) {
                bigCanvas.drawBitmap(bitmap, 0, interval, paint);
                interval += bitmap.getHeight();
                // Each piece is recycled as soon as it is copied onto the sheet, to free its
                // pixels early.
                bitmap.recycle();
            }
        }

        return bigBitmap;
    }

    /**
     * Drops dip2px(4) rows at the top and makes the result dip2px(22) rows shorter. If those are 8
     * and 44, a 1000 px image keeps rows 8 to 963, 956 px, losing 8 rows above and 36 below. The
     * input must be taller than dip2px(22), or createBitmap throws.
     */
    private Bitmap cropBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        return Bitmap.createBitmap(bitmap, 0, DensityUtil.dip2px(4), width, height - DensityUtil.dip2px(22));
    }

    /**
     * SharePlatformDialog calls this with the picked platform: 1 shares the saved image to a
     * WeChat friend, 2 to WeChat, and 3 posts it with a fixed text to Weibo; any other value
     * shares nothing. onFinished runs in every case except when no image was saved.
     */
    @Override
    public void onShareDialogItem(int type, Object target) {
        if(savedImagePath == null) {
            return;
        }

        switch (type) {
            case 1:
                ShareManager.getInstance().shareImageToWechatFriend(savedImagePath, imageWidth, imageHeight, "100", 15, Bitmap.CompressFormat.JPEG);
                break;
            case 2:
                ShareManager.getInstance().shareImageToWechat(savedImagePath, imageWidth, imageHeight, "200", 15, Bitmap.CompressFormat.JPEG);
                break;
            case 3:
                ShareManager.getInstance().shareTextToWeibo(activity, ResourceUtil.getStr(R.string.str_timeline_share_edit_content_6), savedImagePath, "400", 15);
                break;
        }

        if(listener != null) {
            listener.onFinished();
        }
    }

    /**
     * Must be called before the dialog is shown, and with a ChatActivity.
     */
    public void setActivity(FragmentActivity activity) {
        this.activity = activity;
    }


    /**
     * Builds the list that the dialog shows. It clears the chat-selected flag on each of the
     * caller's items, so the caller sees that change too. For three messages the result is
     * [Footer, m0, m1, m2, Header].
     */
    public void setItems(ChatItemBinder items) {
        ChatItemBinder exportItems = new ChatItemBinder();

        for(int i = 0; i < items.size(); i ++) {
            BaseItem baseItem = (BaseItem) items.get(i);
            baseItem.feedBasic.setChatSelected(false);
            exportItems.add(baseItem);
        }

        //补上页眉页脚
        exportItems.add(0, new BaseItem(new Footer(), new FeedBasic()));
        exportItems.add(new BaseItem(new Header(), new FeedBasic()));

        this.items = exportItems;
    }

    public void setListener(ChatRecordExportListener listener) {
        this.listener = listener;
    }

    /**
     * Runs on a back press or a touch outside the dialog; the close button calls onClosed itself,
     * because dismiss() does not come through here.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if(listener != null) {
            listener.onClosed();
        }
    }
}
