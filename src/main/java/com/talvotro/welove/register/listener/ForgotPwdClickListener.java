/*
 * Handles the forgot-password flow for an activity. A click on the forgot-password link opens the
 * email screen, and any other click validates the typed email and starts an asynchronous reset
 * request that carries this listener. The request calls back into onSendSuccess, onSendError or
 * onNetworkError with code 100, which show a message; success also closes the activity.
 */
package com.talvotro.welove.register.listener;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.talvotro.welove.R;
import com.talvotro.welove.model.receive.SimpleReceive;
import com.talvotro.welove.model.send.NewPwdSend;
import com.talvotro.welove.register.EmailForgotPwdActivity;
import com.talvotro.welove.register.task.SendNewPwdTask;
import com.talvotro.welove.register.task.model.NewPwdRequest;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.ValidationUtil;

public class ForgotPwdClickListener implements View.OnClickListener {

	/** Forgot password listener target activity **/
	private Activity activity;

	/** Registered email **/
	private String email;

	public ForgotPwdClickListener(Activity activity) {
		this.activity = activity;
	}

	public Activity getActivity() {
		return activity;
	}

	@Override
	public void onClick(View view) {

		if (view.getId() == R.id.forgetPwd) {
			activity.startActivity(new Intent(activity, EmailForgotPwdActivity.class));
		} else {
			// Any view other than forgetPwd lands here, so the activity must contain a
			// forgot_pwd_email EditText. The email is kept in a field so the success message can
			// quote it.
			email = ((EditText) activity.findViewById(R.id.forgot_pwd_email)).getText().toString();

			if (ValidationUtil.validateEmail(email)) {

				NewPwdSend send = new NewPwdSend();
				send.setEmail(email);
				send.setAppKey("YOUR_APP_KEY");

				NewPwdRequest req = new NewPwdRequest();
				// The task uses this listener's activity as the Context for its connectivity check
				// and reports the outcome back here.
				req.setListener(this);
				req.setSend(send);

				SendNewPwdTask job = new SendNewPwdTask();
				job.execute(req);

			} else {
				// An email that fails validation sends nothing and only shows a tip.
				ResourceUtil.showMsg(R.string.str_forgot_pwd_tip);
			}
		}
	}

	public void onSendSuccess(Object data, int requestCode) {
		// 100 is the only code SendNewPwdTask passes, so the checks in these callbacks match every
		// call from that task.
		if (100 == requestCode) {
			ResourceUtil.showMsg(ResourceUtil.getStr(R.string.str_password_send_succ_1) + email
					+ ResourceUtil.getStr(R.string.str_password_send_succ_2));
			activity.finish();
		}
	}

	public void onSendError(Object data, int requestCode) {

		if (requestCode == 100) {
			ResourceUtil.showMsg(((SimpleReceive) data).getErrorMsg());
		}
	}

	public void onNetworkError(int requestCode) {

		if (requestCode == 100) {
			ResourceUtil.showMsg(R.string.network_disconnect_exception);
		}
	}
}
