/*
 * Keeps unsent text drafts for several input screens in a private SharedPreferences file, with one
 * entry per screen and per user. Every getter and setter builds its key from a fixed prefix plus
 * the current user id, so drafts of different accounts on one device are kept apart. A draft that
 * was never stored reads as null.
 */
package com.talvotro.welove.tools;

import android.content.Context;
import android.content.SharedPreferences;

import com.talvotro.welove.app.AppContextHolder;
import com.talvotro.welove.user.UserSpaceData;

public class InputCacheManager {

	private static final String WELOVE_INPUT_CACHE_SHARED_PREFS_NAME = "welove_user_input";

	/**
	 * Key prefixes; the user id is appended to them, so user 42's chat draft is stored under
	 * welove_input_chat_42.
	 */
	private static final String WELOVE_INPUT_ANNIVERSARY = "welove_input_anniversary_";
	private static final String WELOVE_INPUT_WISH = "welove_input_wish_";
	private static final String WELOVE_INPUT_CHECK = "welove_input_check_";
	private static final String WELOVE_INPUT_TIMELINE = "welove_input_timeline_";
	private static final String WELOVE_MEDIA_TIMELINE = "welove_media_timeline_";
	private static final String WELOVE_INPUT_TIMELINE_COMMENT = "welove_input_timeline_comment_";
	private static final String WELOVE_INPUT_CHAT = "welove_input_chat_";
	
	private static final String WELOVE_INPUT_ALBUM_NAME = "welove_input_album_name_";
	private static final String WELOVE_INPUT_ALBUM_DESC = "welove_input_album_desc_";

	/**
	 * Created eagerly when the class loads, so AppContextHolder must already hold a context before
	 * this class is first used.
	 */
	private static final InputCacheManager instance = new InputCacheManager();
	
	private SharedPreferences sharedPreferences;
	/**
	 * Keys are built from the current user id, so a later account switch uses the new user's keys.
	 */
	private static long curUserId() {
		return UserSpaceData.getInstance().getCurUserId();
	}
	
	private InputCacheManager(){
		sharedPreferences = AppContextHolder.getInstance().getContext().getSharedPreferences(WELOVE_INPUT_CACHE_SHARED_PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static InputCacheManager getInstance() {
		return instance;
	}
	
	/**
	 * Returns null when nothing is stored for the current user.
	 */
	public String getAnniversaryInputCache(){
		return sharedPreferences.getString(WELOVE_INPUT_ANNIVERSARY+curUserId(), null);
	}
	
	public void setAnniversaryInputCache(String inputCache){
		// apply updates the in-memory value at once and writes to disk in the background; passing
		// null removes the entry instead of storing an empty value.
		sharedPreferences.edit().putString(WELOVE_INPUT_ANNIVERSARY+curUserId(), inputCache).apply();
	}
	
	public String getWishInputCache(){
		return sharedPreferences.getString(WELOVE_INPUT_WISH+curUserId(), null);
	}
	
	public void setWishInputCache(String inputCache){
		sharedPreferences.edit().putString(WELOVE_INPUT_WISH+curUserId(), inputCache).apply();
	}
	
	public String getCheckInputCache(){
		return sharedPreferences.getString(WELOVE_INPUT_CHECK+curUserId(), null);
	}
	
	public void setCheckInputCache(String inputCache){
		sharedPreferences.edit().putString(WELOVE_INPUT_CHECK+curUserId(), inputCache).apply();
	}
	
	public String getTimelineInputCache(){
		return sharedPreferences.getString(WELOVE_INPUT_TIMELINE+curUserId(), null);
	}
	
	public void setTimelineInputCache(String inputCache){
		sharedPreferences.edit().putString(WELOVE_INPUT_TIMELINE+curUserId(), inputCache).apply();
	}
	
	/**
	 * Stores a plain string under the media prefix; what that string encodes is decided by the
	 * callers.
	 */
	public String getTimelineMediaCache(){
		return sharedPreferences.getString(WELOVE_MEDIA_TIMELINE +curUserId(), null);
	}
	
	public void setTimelineMediaCache(String inputCache){
		sharedPreferences.edit().putString(WELOVE_MEDIA_TIMELINE +curUserId(), inputCache).apply();
	}
	
	public String getTimelineCommentInputCache(){
		return sharedPreferences.getString(WELOVE_INPUT_TIMELINE_COMMENT+curUserId(), null);
	}
	
	public void setTimelineCommentInputCache(String inputCache){
		sharedPreferences.edit().putString(WELOVE_INPUT_TIMELINE_COMMENT+curUserId(), inputCache).apply();
	}
	
	public String getChatInputCache(){
		return sharedPreferences.getString(WELOVE_INPUT_CHAT+curUserId(), null);
	}
	
	public void setChatInputCache(String inputCache){
		sharedPreferences.edit().putString(WELOVE_INPUT_CHAT+curUserId(), inputCache).apply();
	}
	
	public String getAlbumNameInputCache(){
		return sharedPreferences.getString(WELOVE_INPUT_ALBUM_NAME+curUserId(), null);
	}
	
	public void setAlbumNameInputCache(String inputCache){
		sharedPreferences.edit().putString(WELOVE_INPUT_ALBUM_NAME+curUserId(), inputCache).apply();
	}

	/**
	 * Album name and description drafts are kept under separate prefixes, so saving one does not
	 * replace the other.
	 */
	public String getAlbumDescInputCache(){
		return sharedPreferences.getString(WELOVE_INPUT_ALBUM_DESC+curUserId(), null);
	}
	
	public void setAlbumDescInputCache(String inputCache){
		sharedPreferences.edit().putString(WELOVE_INPUT_ALBUM_DESC+curUserId(), inputCache).apply();
	}

}
