/*
 * Rebuilds chat feeds from database rows. It reads one row of the cursor twice: once into the
 * typed content model and once into the FeedBasic holding the row's ids, time, sender and state.
 * The content column holds the string that FeedExtraSerializer writes. It is parsed as JSON for
 * every type except text, which is taken raw, and video, which gets the raw string. Most
 * converters return null when the content is empty or won't parse. Types with no case become
 * Unknown.
 */
package com.talvotro.welove.chat.feed;

import android.database.Cursor;
import android.text.TextUtils;

import com.talvotro.welove.audio.AudioUIState;
import com.talvotro.welove.chat.model.Audio;
import com.talvotro.welove.chat.model.Doing;
import com.talvotro.welove.chat.model.Emoticon;
import com.talvotro.welove.chat.model.GroupShare;
import com.talvotro.welove.chat.model.LifeShare;
import com.talvotro.welove.chat.model.Location;
import com.talvotro.welove.chat.model.Photo;
import com.talvotro.welove.chat.model.RichEmoticon;
import com.talvotro.welove.chat.model.Text;
import com.talvotro.welove.chat.model.Unknown;
import com.talvotro.welove.chat.model.Video;
import com.talvotro.welove.chat.model.Welcome;
import com.talvotro.welove.chat.model.base.BaseModel;
import com.talvotro.welove.chat.model.base.FeedBasic;
import com.talvotro.welove.cover2.UserCachePrefs;
import com.talvotro.welove.tools.DateUtil;
import com.talvotro.welove.tools.ProxyServerUtils;
import com.talvotro.welove.tools.TimeZoneUtil;
import com.talvotro.welove.tools.WeloveStringUtil;
import com.talvotro.welove.tools.log.WeloveLog;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedModelFactory {

	public FeedModelFactory() {
	}

	/**
	 * The cursor must already sit on a row that has the feed_type and content columns. Audio rows
	 * also need attachment, and rich emoticon rows need sub_type.
	 */
	public static BaseModel modelFromCursor(Cursor cursor) {
		int feedType = cursor.getInt(cursor.getColumnIndex("feed_type"));
		String content = cursor.getString(cursor.getColumnIndex("content"));

		// rich emoticons fall back to the sub_type column
		if(feedType == 27 && (TextUtils.isEmpty(content) || !"subType".contains(content))){
			// For example, a sub_type of 12 makes the content {"subType":12}, which toRichEmoticon
			// then reads back as 12.
			content = String.format("{\"subType\":%1$s}" , cursor.getInt(cursor.getColumnIndex("sub_type")));
		}

		JSONObject jsonObject = null;
		// Text content is plain text, so it is never parsed. Empty content leaves jsonObject null,
		// and most converters below then return null.
		if(!WeloveStringUtil.isEmpty(content) && feedType != 7){
			jsonObject = parseJson(content);
		}

		switch (feedType) {
			case 7: // text
				return toText(content);
			case 5: // emoticon
				return toEmoticon(jsonObject);
			case 6: // doing
				return toDoing(jsonObject);
			case 8: // photo
				return toPhoto(jsonObject);
			case 9: // location
				return toLocation(jsonObject);
			case 18: // audio
				// The audio's attachment blob comes straight from the row and is passed to the
				// model alongside the parsed fields.
				byte[] bytes = cursor.getBlob(cursor.getColumnIndex("attachment"));
				return toAudio(jsonObject, bytes);
			case 27: // rich emoticon
				return toRichEmoticon(jsonObject);
			case 4: // welcome
				return toWelcome(jsonObject);
			case 50: // life share
				return toLifeShare(jsonObject);
			case 51: // group share
				return toGroupShare(jsonObject);
			case 28: // video
				// Video gets the raw string and parses it itself, so it bypasses the null check
				// the other converters make.
				return Video.getVideoBean(content);
			default:
				return toUnknown(jsonObject);
		}

	}

	/**
	 * Reads the same cursor row as modelFromCursor. The time column is turned into a formatted
	 * string in the server time zone, and align is looked up per sender from the user cache prefs.
	 * timestampEnable and chatSelected always start false, so code that shows time headers or
	 * selection must set them later.
	 */
	public static FeedBasic basicFromCursor(Cursor cursor) {
		FeedBasic.Builder builder = new FeedBasic.Builder();
		builder.packetId(cursor.getLong(cursor.getColumnIndex("id"))).clientId(cursor.getString(cursor.getColumnIndex("cid")))
				.feedId(cursor.getLong(cursor.getColumnIndex("fid")))
				.userId(cursor.getLong(cursor.getColumnIndex("user_id")))
				.timestamp(DateUtil.formatTime(new Date(cursor.getLong(cursor.getColumnIndex("time"))), 5, TimeZoneUtil.getServerTimeZone()))
				.from(cursor.getInt(cursor.getColumnIndex("origin")))
				.subType(cursor.getInt(cursor.getColumnIndex("sub_type")))
				.sendState(cursor.getInt(cursor.getColumnIndex("po_state")))
				.extState(cursor.getInt(cursor.getColumnIndex("ext_state")))
				.localTime(cursor.getLong(cursor.getColumnIndex("l_time")))
				.orderId(cursor.getInt(cursor.getColumnIndex("order_id")))
				.read(cursor.getInt(cursor.getColumnIndex("read")))
				.align(UserCachePrefs.getInstance().getChatAlign(cursor.getLong(cursor.getColumnIndex("user_id"))))
				.timestampEnable(false)
				.chatSelected(false);
		return builder.build();
	}

	private static Welcome toWelcome(JSONObject jsonObject) {
		return new Welcome();
	}

	private static Text toText(String content) {
		return new Text(content);
	}

	private static Doing toDoing(JSONObject jsonObject) {
		if (jsonObject == null) {
			return null;
		}
		return new Doing(jsonObject.optInt("subType"));
	}

	private static Emoticon toEmoticon(JSONObject jsonObject) {
		if (jsonObject == null) {
			return null;
		}
		return new Emoticon(jsonObject.optInt("subType"));
	}

	private static Photo toPhoto(JSONObject jsonObject) {
		if (jsonObject == null) {
			return null;
		}
		long photoId = jsonObject.optLong("photoId");
		// The null fallback makes a missing key give null rather than an empty string, so the null
		// checks below can tell the two apart.
		String previewUrls = jsonObject.optString("photoUrl" , null);
		String largeUrls = jsonObject.optString("largeUrl" , null);
		String originalUrls = jsonObject.optString("originalUrl" , null);
		int photoWidth = jsonObject.optInt("width");
		int photoHeight = jsonObject.optInt("height");
		// an address the row doesn't hold (a photo still uploading has no large one, one not sent as
		// original none) stays null: the chat's readers fall back or skip on null, not on an empty list
		return new Photo(photoId , previewUrls == null ? null : ProxyServerUtils.getImageUrls( previewUrls),
				largeUrls == null ? null : ProxyServerUtils.getImageUrls( largeUrls),
				originalUrls == null ? null : ProxyServerUtils.getImageUrls( originalUrls), photoWidth, photoHeight );
	}

	private static Location toLocation(JSONObject jsonObject) {
		if (jsonObject == null) {
			return null;
		}
		// With org.json, a missing latitude or longitude gives NaN from optDouble. A missing
		// otherPlace gives 0.
		return new Location(jsonObject.optString("placeName" , null) , jsonObject.optDouble("latitude") ,
				jsonObject.optDouble("longitude"), jsonObject.optInt("otherPlace"));
	}

	/**
	 * Like the other converters, an audio row with empty or unparseable content yields null.
	 */
	private static Audio toAudio(JSONObject jsonObject, byte[] bytes) {
		if (jsonObject == null) {
			return null;
		}
		String audioUrl = jsonObject.optString("audioUrl" , null);
		// An empty audioUrl counts as missing. For example, content holding only audioId, duration
		// and clientFilePath yields an Audio whose URL is that file path.
		if(WeloveStringUtil.isEmpty(audioUrl)){
			audioUrl = jsonObject.optString("clientFilePath" , null);
		}
		return new Audio(jsonObject.optLong("audioId"), audioUrl , jsonObject.optInt("duration") , bytes , AudioUIState.Normal);
	}

	private static RichEmoticon toRichEmoticon(JSONObject jsonObject) {
		if (jsonObject == null) {
			return null ;
		}
		return new RichEmoticon(jsonObject.optInt("subType"));
	}

	private static GroupShare toGroupShare(JSONObject jsonObject){
		if (jsonObject == null) {
			return null;
		}

		// A nested "group" object is preferred. Otherwise the keys are read from the top level,
		// which is the form FeedExtraSerializer writes. The fourth GroupShare argument is always
		// null here.
		JSONObject group = jsonObject.optJSONObject("group");
		JSONObject shareJson = group ;
		if(shareJson == null){
			shareJson = jsonObject ;
		}
		return new GroupShare(shareJson.optLong("group_feed_id") , shareJson.optString("title" , null) , shareJson.optString("reason" , null) , null);
	}

	private static LifeShare toLifeShare(JSONObject jsonObject){
		if (jsonObject == null) {
			return null;
		}
		// Same lookup as toGroupShare: a nested "life" object wins, else the top-level keys are
		// used. Here photo_url fills the fourth argument.
		JSONObject life = jsonObject.optJSONObject("life");
		JSONObject shareJson = life ;
		if(shareJson == null){
			shareJson = jsonObject ;
		}
		return new LifeShare(shareJson.optLong("life_feed_id") , shareJson.optString("title" , null) , shareJson.optString("reason" , null) ,
				shareJson.optString("photo_url" , null));
	}

	private static Unknown toUnknown(JSONObject jsonObject) {
		return new Unknown();
	}

	/**
	 * Malformed JSON is logged with its text and turned into null instead of an exception, so one
	 * bad row doesn't stop a whole cursor from loading.
	 */
	private static JSONObject parseJson(String json) {
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(json);
		} catch (JSONException e) {
			WeloveLog.e("json parse error : " + json , e);
			jsonObject = null;
		}
		return jsonObject;
	}

}
