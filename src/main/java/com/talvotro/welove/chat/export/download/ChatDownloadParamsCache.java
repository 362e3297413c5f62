/*
 * Stores the parameters of one chat-record download per lover id as a JSON string in a private
 * SharedPreferences file. The single instance is created when the class loads, and it reads the
 * context from AppContextHolder at that moment. saveParams fills a ChatDownloadParams and turns it
 * into a map with IntrospectionUtils. It then wraps that map in a JSONObject and writes it under a
 * key built from the id. clearAll removes every entry in the file, not only the download keys.
 */
package com.talvotro.welove.chat.export.download;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.talvotro.welove.app.AppContextHolder;
import com.talvotro.welove.network.IntrospectionUtils;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;

import org.json.JSONObject;

public class ChatDownloadParamsCache {

    private SharedPreferences preferences;

    private static final ChatDownloadParamsCache instance = new ChatDownloadParamsCache();

    /**
     * Private so that getInstance is the only way to reach the shared preferences handle.
     */
    private ChatDownloadParamsCache(){
        preferences = AppContextHolder.getInstance().getContext().getSharedPreferences("welove_chat_download_cache", Context.MODE_PRIVATE);
    }

    public static ChatDownloadParamsCache getInstance() {
        return instance;
    }

    /**
     * The key is "chat_download_params_" plus the id, so saving again for the same id replaces the
     * earlier JSON. apply() writes in the background. If reflection fails, the error is logged and
     * nothing is stored.
     */
    public void saveParams(long loverGloableId, String url, String name, long size, String time, long downloadId){
        ChatDownloadParams params = new ChatDownloadParams();
        params.setSize(size);
        params.setUrl(url);
        params.setName(name);
        params.setTime(time);
        params.setDownloadId(downloadId);

        try {
            // The raw Map comes from reading the object's fields reflectively, which is why the
            // two reflection exceptions are caught below.
            Map paramMap = IntrospectionUtils.getParamMapV2(params);
            JSONObject jsonObject = new JSONObject(paramMap);
            preferences.edit().putString("chat_download_params_"+loverGloableId, jsonObject.toString()).apply();
        } catch (InvocationTargetException e) {
            Log.e("ChatDownloadParamsCache", "", e);
        } catch (IllegalAccessException e) {
            Log.e("ChatDownloadParamsCache", "", e);
        }

    }

    public void clearAll(){
        preferences.edit().clear().apply();
    }

    /**
     * Has setters only; its private fields reach storage only through the reflective map built in
     * saveParams.
     */
    public static class ChatDownloadParams {
        private long size;
        private String url;
        private String name;
        private String time;
        private long downloadId;

        public ChatDownloadParams() {
        }

        public void setDownloadId(long downloadId) {
            this.downloadId = downloadId;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setSize(long size) {
            this.size = size;
        }
    }
}
