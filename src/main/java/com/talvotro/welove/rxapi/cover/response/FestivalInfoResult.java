/*
 * Holds the reply of the festival and anniversary pop-up call (getFestivalInfo in
 * CoverApiService): an int change flag and a list of PopList entries, on top of what BaseResponse
 * carries.
 */
package com.talvotro.welove.rxapi.cover.response;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.talvotro.welove.rxapi.cover.model.PopList;
import com.talvotro.welove.rxnetwork.model.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class FestivalInfoResult extends BaseResponse implements Serializable {

	private static final long serialVersionUID = 1938535981023321605L;
    private int popChanged;
    private List<PopList> popList;

	public List<PopList> getPopList() {
		return popList;
	}

	public void setPopList(List<PopList> popList) {
		this.popList = popList;
	}

	public int getPopChanged() {
		return popChanged;
	}

	public void setPopChanged(int popChanged) {
		this.popChanged = popChanged;
	}

	/**
	 * Builds a new default Gson on each call and returns the instance as JSON, with the nested
	 * popList included. The static serialVersionUID is left out, and fields that are null are
	 * skipped, as Gson does by default.
	 */
	public String toString() {
		Gson gson = (new GsonBuilder()).create();
		return gson.toJson(this);
	}

}
