/*
 * Response holding a current and a previous emotion code, the time they were set and a love space
 * id, each a plain field with a getter and setter.
 */
package com.talvotro.welove.model.receive;

import com.talvotro.welove.request.BaseReceive;

public class GetUserFeelingReceive extends BaseReceive {
	/**
	 * emotionCur and emotionLast are bare int codes; no mapping from code to emotion lives in this
	 * class.
	 */
	private int emotionCur;
	private int emotionLast;
	private long setTime;
    private long loveSpaceId;

	public int getEmotionCur() {
		return emotionCur;
	}

	public void setEmotionCur(int emotionCur) {
		this.emotionCur = emotionCur;
	}

	public int getEmotionLast() {
		return emotionLast;
	}

	public void setEmotionLast(int emotionLast) {
		this.emotionLast = emotionLast;
	}

	public long getSetTime() {
		return setTime;
	}

	public void setSetTime(long setTime) {
		this.setTime = setTime;
	}

    public long getLoveSpaceId() {
        return loveSpaceId;
    }

    public void setLoveSpaceId(long loveSpaceId) {
        this.loveSpaceId = loveSpaceId;
    }
}
