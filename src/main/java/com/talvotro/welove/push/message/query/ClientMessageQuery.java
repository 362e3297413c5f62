/*
 * Holds a client message query: a message id, a from/to pair and a list of client ids, sent under
 * command 21013, which PushPacketBuilder.buildPushMessage handles for this class. fromJson fills
 * the fields from a JSON object, and toJson writes them back under the same keys id, from, to and
 * client_ids.
 */
package com.talvotro.welove.push.message.query;

import android.util.Log;

import com.talvotro.welove.push.message.BasePacket;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClientMessageQuery extends BasePacket {
    /**
     * 消息ID
     */
    private String msgId;
    /**
     * 开始查询的消息的时间
     */
    private long from;
    /**
     * 截止查询消息的时间
     */
    private long to;
    /**
     * 消息ID集合
     */
    private List<String> clientIds = new ArrayList<String>();

    public ClientMessageQuery() {
        // Command 21013 is what sends an instance to the ClientMessageQuery case when it is
        // acknowledged.
        setCommand((short) 21013);
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public long getFrom() {
        return from;
    }

    public void setFrom(long from) {
        this.from = from;
    }

    public long getTo() {
        return to;
    }

    public void setTo(long to) {
        this.to = to;
    }

    public List<String> getClientIds() {
        return clientIds;
    }

    /**
     * The list is stored as given and later appended to and iterated, so it must not be null.
     */
    public void setClientIds(List<String> clientIds) {
        this.clientIds = clientIds;
    }

    /**
     * A missing id becomes null, and a missing from or to becomes 0. Client ids are appended to
     * the current list rather than replacing it, so calling this twice on one object repeats them;
     * entries for which optString yields null are skipped.
     */
    public ClientMessageQuery fromJson(JSONObject jsonObject) {
        msgId = jsonObject.optString("id", null);
        from = jsonObject.optLong("from");
        to = jsonObject.optLong("to");
        JSONArray jsonArray = jsonObject.optJSONArray("client_ids");
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                String clientId = jsonArray.optString(i, null);
                if (clientId != null) {
                    clientIds.add(clientId);
                }
            }
        }
        return this;
    }

    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            if (msgId != null) {
                jsonObject.put("id", msgId);
            }
            // Zero counts as unset and is left out, so a value of 0 and a missing key read back
            // the same way.
            if (from != 0) {
                jsonObject.put("from", from);
            }
            if (to != 0) {
                jsonObject.put("to", to);
            }
            JSONArray jsonArray = new JSONArray();
            for (String s : clientIds) {
                jsonArray.put(s);
            }
            // client_ids is always written, as an empty array when there are none.
            jsonObject.put("client_ids", jsonArray);

        } catch (JSONException e) {
            // On a JSONException the error is logged and the object built so far is returned.
            Log.e(getClass().getSimpleName(), "", e);
        }
        return jsonObject;
    }
}
