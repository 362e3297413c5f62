/*
 * Pairs the password-reset payload with the listener that receives the task's callbacks. Both must
 * be set before the request is passed to SendNewPwdTask.
 */
package com.talvotro.welove.register.task.model;

import com.talvotro.welove.model.send.NewPwdSend;
import com.talvotro.welove.register.listener.ForgotPwdClickListener;

import java.io.Serializable;

public class NewPwdRequest implements Serializable {

	private NewPwdSend send;
	private ForgotPwdClickListener listener;
	
	public NewPwdSend getSend() {
		return send;
	}

	public void setSend(NewPwdSend send) {
		this.send = send;
	}

	public ForgotPwdClickListener getListener() {
		return listener;
	}

	public void setListener(ForgotPwdClickListener listener) {
		this.listener = listener;
	}	
}
