/*
 * Read-only holder that pairs a request code and tag with an arbitrary caller context object, all
 * fixed at construction.
 */
package com.talvotro.welove.request;

public class RequestInfo {
	
	private int code;
	private String tag;
	private Object context;
	
	public RequestInfo(int code, String tag, Object context) {
		this.code = code;
		this.tag = tag;
		this.context = context;
	}
	
	public int getCode() {
		return code;
	}
	
	public String getTag() {
		return tag;
	}
	
	public Object getContext() {
		return context;
	}
}
