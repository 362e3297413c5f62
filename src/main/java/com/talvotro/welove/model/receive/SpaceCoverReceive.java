/*
 * Response pairing a loveSpaceId with a coverUrl string; the id is 0 and the URL is null until
 * they are set.
 */
package com.talvotro.welove.model.receive;

import com.talvotro.welove.request.BaseReceive;

public class SpaceCoverReceive extends BaseReceive {
	private long loveSpaceId;
	private String coverUrl;
	

	public long getLoveSpaceId() {
		return loveSpaceId;
	}
	public void setLoveSpaceId(long loveSpaceId) {
		this.loveSpaceId = loveSpaceId;
	}
	public String getCoverUrl() {
		return coverUrl;
	}
	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}
	

}
