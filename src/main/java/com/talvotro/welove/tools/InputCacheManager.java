package com.talvotro.welove.tools;

import android.content.Context;
import android.content.SharedPreferences;

import com.talvotro.welove.app.AppContextHolder;
import com.talvotro.welove.user.UserSpaceData;

/**
 * Keeps unsent text drafts per screen in SharedPreferences, keyed by prefix plus user id.
 */
public class InputCacheManager {

	private static final String WELOVE_INPUT_CACHE_SHARED_PREFS_NAME = "welove_user_input";

	private static final String WELOVE_INPUT_ANNIVERSARY = "welove_input_anniversary_";
	private static final String WELOVE_INPUT_WISH = "welove_input_wish_";
	private static final String WELOVE_INPUT_CHECK = "welove_input_check_";
	private static final String WELOVE_INPUT_TIMELINE = "welove_input_timeline_";
	private static final String WELOVE_MEDIA_TIMELINE = "welove_media_timeline_";
	private static final String WELOVE_INPUT_TIMELINE_COMMENT = "welove_input_timeline_comment_";
	private static final String WELOVE_INPUT_CHAT = "welove_input_chat_";
	
	private static final String WELOVE_INPUT_ALBUM_NAME = "welove_input_album_name_";
	private static final String WELOVE_INPUT_ALBUM_DESC = "welove_input_album_desc_";

	private static final InputCacheManager instance = new InputCacheManager();
	
	private SharedPreferences sharedPreferences;
	/**
	 * The user id is read once when the class loads. A later account switch keeps using the first
	 * user's keys.
	 */
	private static final long userId = UserSpaceData.getInstance().getCurUserId();
	
	private InputCacheManager(){
		sharedPreferences = AppContextHolder.getInstance().getContext().getSharedPreferences(WELOVE_INPUT_CACHE_SHARED_PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static InputCacheManager getInstance() {
		return instance;
	}
	
	public String getAnniversaryInputCache(){
		return sharedPreferences.getString(WELOVE_INPUT_ANNIVERSARY+userId, null);
	}
	
	public void setAnniversaryInputCache(String inputCache){
		// apply() writes asynchronously. A null input stores null, which removes the key, so the
		// next read returns null again.
		sharedPreferences.edit().putString(WELOVE_INPUT_ANNIVERSARY+userId, inputCache).apply();
	}
	
	public String getWishInputCache(){
		return sharedPreferences.getString(WELOVE_INPUT_WISH+userId, null);
	}
	
	public void setWishInputCache(String inputCache){
		sharedPreferences.edit().putString(WELOVE_INPUT_WISH+userId, inputCache).apply();
	}
	
	public String getCheckInputCache(){
		return sharedPreferences.getString(WELOVE_INPUT_CHECK+userId, null);
	}
	
	public void setCheckInputCache(String inputCache){
		sharedPreferences.edit().putString(WELOVE_INPUT_CHECK+userId, inputCache).apply();
	}
	
	public String getTimelineInputCache(){
		return sharedPreferences.getString(WELOVE_INPUT_TIMELINE+userId, null);
	}
	
	public void setTimelineInputCache(String inputCache){
		sharedPreferences.edit().putString(WELOVE_INPUT_TIMELINE+userId, inputCache).apply();
	}
	
	public String getTimelineMediaCache(){
		return sharedPreferences.getString(WELOVE_MEDIA_TIMELINE +userId, null);
	}
	
	public void setTimelineMediaCache(String inputCache){
		sharedPreferences.edit().putString(WELOVE_MEDIA_TIMELINE +userId, inputCache).apply();
	}
	
	public String getTimelineCommentInputCache(){
		return sharedPreferences.getString(WELOVE_INPUT_TIMELINE_COMMENT+userId, null);
	}
	
	public void setTimelineCommentInputCache(String inputCache){
		sharedPreferences.edit().putString(WELOVE_INPUT_TIMELINE_COMMENT+userId, inputCache).apply();
	}
	
	public String getChatInputCache(){
		return sharedPreferences.getString(WELOVE_INPUT_CHAT+userId, null);
	}
	
	public void setChatInputCache(String inputCache){
		sharedPreferences.edit().putString(WELOVE_INPUT_CHAT+userId, inputCache).apply();
	}
	
	public String getAlbumNameInputCache(){
		return sharedPreferences.getString(WELOVE_INPUT_ALBUM_NAME+userId, null);
	}
	
	public void setAlbumNameInputCache(String inputCache){
		sharedPreferences.edit().putString(WELOVE_INPUT_ALBUM_NAME+userId, inputCache).apply();
	}

	public String getAlbumDescInputCache(){
		return sharedPreferences.getString(WELOVE_INPUT_ALBUM_DESC+userId, null);
	}
	
	public void setAlbumDescInputCache(String inputCache){
		sharedPreferences.edit().putString(WELOVE_INPUT_ALBUM_DESC+userId, inputCache).apply();
	}

}
