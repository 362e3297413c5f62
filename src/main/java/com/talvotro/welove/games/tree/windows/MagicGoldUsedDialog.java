/*
 * Shows a list of magic-house shopping records, each with an avatar, text and time. The list's
 * RecordAdapter starts the request itself when built, if a network connection is available, and
 * receives the reply as the request callback. On success it turns each returned item into a map
 * holding an avatar url, a gender label, the text and the time, then refreshes the list. The
 * progress bar is shown while the request runs and hidden on success, failure or no network.
 * Because the adapter's constructor uses progressBar, onCreate must assign progressBar before
 * creating the adapter.
 */
package com.talvotro.welove.games.tree.windows;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talvotro.lib.imageloader.listener.ImageLoadListener;
import com.talvotro.welove.R;
import com.talvotro.welove.component.image.loader.ImageLoader;
import com.talvotro.welove.model.receive.game.tree.GameTreeMagicHouseShoppingListReceive;
import com.talvotro.welove.model.receive.game.tree.ShoppingItem;
import com.talvotro.welove.request.ApiClient;
import com.talvotro.welove.request.BaseReceive;
import com.talvotro.welove.request.RequestCallback;
import com.talvotro.welove.tools.DiskUtil;
import com.talvotro.welove.tools.NetworkUtil;
import com.talvotro.welove.user.UserSpaceData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MagicGoldUsedDialog extends Dialog {

	private Context context;
	public RecordAdapter adapter;
	/**
	 * Shared with the inner adapter, which toggles it around the request.
	 */
	private ProgressBar progressBar;
	
	public MagicGoldUsedDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.game_tree_magic_house_magic_records);
		
		ListView magicRecord = (ListView) findViewById(R.id.magic_record);
		ImageButton magicHouseExit = (ImageButton) findViewById(R.id.magichouse_exit);
		ImageView record = (ImageView) findViewById(R.id.magichouse_shopping_records_background);
		ImageView magichouseMagicRecords = (ImageView) findViewById(R.id.magichouse_magic_gold_records);
		progressBar = (ProgressBar) findViewById(R.id.magicGoldRecordsProgressBar);
		
		record.setBackgroundDrawable(DiskUtil.getFileDrawable(context, "tree", "magichouse_shopping_records_background", "_png"));
		magichouseMagicRecords.setBackgroundDrawable(DiskUtil.getFileDrawable(context, "tree", "magichouse_magic_gold_records", "_png"));
		magicHouseExit.setBackgroundDrawable(DiskUtil.getFileDrawable(context, "tree", "magichouse_exit", "_png"));
		
		
		// This must stay after progressBar is found, because the adapter's constructor makes the
		// bar visible.
		adapter = new RecordAdapter(context);
		
		if(magicHouseExit != null && magicRecord != null){
			magicHouseExit.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					MagicGoldUsedDialog.this.dismiss();
				}
			});
			
			magicRecord.setAdapter(adapter);
			
			magicRecord.requestFocus();
		}
	}

	/**
	 * Acts both as the list's data source and as the callback for its own shopping-list request.
	 */
	public class RecordAdapter extends BaseAdapter implements RequestCallback {
		
		private Context context;
		private LayoutInflater inflater;
		
		/**
		 * Starts as an empty list, so getCount is 0 until a reply arrives.
		 */
		private List<ShoppingItem> items = new ArrayList<ShoppingItem>();
		private String currentUrl;
		private String gender;
		/**
		 * One map per item, in the same order as items, with the keys "url", "id", "text" and
		 * "time". getView reads from this list.
		 */
		private List<Map<String, Object>> records;
		private Map<String, Object> record;
		
		public RecordAdapter(Context context){
			this.context = context;			
			inflater = LayoutInflater.from(context);
			
			// Without a connection no request is made. The list stays empty, and the bar keeps
			// whatever visibility the layout gives it.
			if(NetworkUtil.isConnectionAvailable() == true){
				
				progressBar.setVisibility(View.VISIBLE);
				
				ApiClient apiClient = new ApiClient();
				apiClient.setListener(this);				
				apiClient.getMagicHouseShoppingList();
			}
		}
		
		@Override
		public int getCount() {
			// A reply can set items to null, in which case the count falls back to 0.
			return items == null ? 0 : items.size();
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public Object getItem(int position) {
			return null;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			RecordViewHolder  holder = null;
		  // Row views are reused. A new row is inflated only when there is no convertView, and its
		  // child views are cached in a holder on the tag.
		  if(convertView == null){
		  	 convertView      = inflater.inflate(R.layout.game_tree_magic_house_magic_records_items, null);
		     holder           = new RecordViewHolder();
		     holder.avatar    = (ImageView)convertView.findViewById(R.id.user_pic);
		     holder.titleView = (TextView)convertView.findViewById(R.id.listitem_title);
		     holder.contentView = (TextView)convertView.findViewById(R.id.listitem_content);
		     convertView.setTag(holder);
		  }else{
		  	  holder    = (RecordViewHolder) convertView.getTag();
		  }
		  
		  holder.titleView.setText(records.get(position).get("text").toString());
		  holder.contentView.setText(records.get(position).get("time").toString());
		  
		  ImageLoader imageLoader = ImageLoader.getInstance();
		  // The "id" key holds the gender label, not an id. The current user's records carry
		  // "male" and give flag 1; all others give 0.
		  String sex = records.get(position).get("id").toString();
		  // 1 for the male user, 0 otherwise
		  int maleFlag = "male".equals(sex) ? 1 : 0; 
		  
		  // Loads the avatar url with the gender flag, error resource 0 and a transparent
		  // background into the row's image.
		  imageLoader.load(records.get(position).get("url").toString()).gender(maleFlag).error(
				  0).background(R.color.transparent).into(holder.avatar);
		  
			return convertView;
		}	
		
		@Override
		public void onRequestSucceed(BaseReceive baseReceive, int requestAction,
				Object callerContext) {
			
			GameTreeMagicHouseShoppingListReceive receive = (GameTreeMagicHouseShoppingListReceive) baseReceive;
			
			// Replaces the item list outright. Records are rebuilt only when the new list is
			// non-empty.
			items = receive.getShopping();
			
			if(items != null && items.size() > 0){
				
				records = new ArrayList<Map<String, Object>>();
				
				for(ShoppingItem item : items){
					record = new HashMap<String, Object>();
					String text = item.getText();
					String time = item.getTime();
					// A record by the current user gets that user's head url and "male". Any other
					// user id gets the peer user's url and "female".
					if(item.getUserId() == ownUserId){
						currentUrl = ownAccount.getHeadUrl();
						gender = "male";
					}else{
						currentUrl = partnerAccount.getHeadUrl();
						gender = "female";
					}
					record.put("url", currentUrl);
					record.put("id", gender);
					record.put("text", text);
					record.put("time", time);
					records.add(record);
				}
			
			}
			
			// The list refreshes before the spinner is hidden.
			notifyDataSetChanged();
			progressBar.setVisibility(View.GONE);

		}
		
		/**
		 * Field initializers run before the constructor body, so the current and peer accounts are
		 * read once, when the adapter is created.
		 */
		UserSpaceData.SpaceUser ownAccount = UserSpaceData.getInstance().getCurUser();
		long ownUserId = ownAccount.getUserId();
		
		UserSpaceData.SpaceUser partnerAccount = UserSpaceData.getInstance().getPeerUser();
		long partnerUserId = partnerAccount.getUserId();
		
		private ImageLoadListener imageListener = new ImageLoadListener(){

			@Override
			public void onStart() {
				
			}

			@Override
			public void onCancel() {
				
			}

			@Override
			public void onFinish() {
				// When an image finishes loading, the dialog's adapter is told to redraw its rows.
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onError(Exception e) {
				
			}

			@Override
			public void onProgress(long loaded, long target) {
				
			}
			
		};
		
		@Override
		public void onRequestFailed(BaseReceive receive, int requestAction,
				Object callerContext) {
			// On failure only the spinner is hidden; the list keeps whatever data it had.
			progressBar.setVisibility(View.GONE);
		}
		
		@Override
		public void onNetworkUnavailable(int requestAction, int statCode,
				Object callerContext) {
			progressBar.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Caches one row's child views so getView avoids repeated findViewById calls.
	 */
	public static class RecordViewHolder {
		public ImageView avatar;
		public TextView  titleView;
		public TextView  contentView;
	}
}
