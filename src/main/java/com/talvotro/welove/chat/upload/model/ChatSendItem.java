/*
 * Holds one outgoing chat unit, which is a message, a chunk of a voice stream or a read receipt,
 * chosen by itemType. Voice chunks carry a sequence number, an end flag and raw bytes next to the
 * message record in itemData. Read receipts carry client ids in readClientIds.
 * ChatSendItemConverter reads these fields and picks its packet builder from itemType.
 */
package com.talvotro.welove.chat.upload.model;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

import com.talvotro.welove.pair.feed.PairOrder;

public class ChatSendItem implements Serializable {

    private int itemType; //0表示普通消息，1表示语音，2表示已读
    //语音相关
    private long audioSeq; //语音流水号
    /**
     * Marks the last segment of a voice stream; the converter reads it only for item type 1.
     */
    private boolean eof;
    private byte[] audioSegment;
    private PairOrder itemData;
    private List<String> readClientIds;

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public long getAudioSeq() {
        return audioSeq;
    }

    public void setAudioSeq(long audioSeq) {
        this.audioSeq = audioSeq;
    }

    public boolean isEof() {
        return eof;
    }

    public void setEof(boolean eof) {
        this.eof = eof;
    }

    public byte[] getAudioSegment() {
        return audioSegment;
    }

    public void setAudioSegment(byte[] audioSegment) {
        this.audioSegment = audioSegment;
    }

    public PairOrder getItemData() {
        return itemData;
    }

    public void setItemData(PairOrder itemData) {
        this.itemData = itemData;
    }

    public List<String> getReadClientIds() {
        return readClientIds;
    }

    public void setReadClientIds(List<String> readClientIds) {
        this.readClientIds = readClientIds;
    }

    /**
     * Builds a JSON line for logs, and the audio fields appear only when itemType is 1.
     */
    @Override
    public String toString() {
        JSONObject object = new JSONObject();
        try {
            object.put("itemType", itemType);
            if (itemType == 1) {
                object.put("audioSeq", audioSeq);
                object.put("eof", eof);
                // Only the byte count is written, not the bytes themselves; when the array is null
                // the key is left out, because putting null into a JSONObject removes the key.
                object.put("audioSegment len", audioSegment == null ? null : audioSegment.length);
            }
            if (itemData != null) {
                object.put("itemData", itemData);
            }
            if (readClientIds != null) {
                object.put("readClientIds", readClientIds);
            }
        } catch (Exception e) {
        }
        return object.toString();
    }
}
