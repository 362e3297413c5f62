/*
 * Takes a transfer code from the user, asks the server about it with a TransferQueryReq, and shows
 * a SyncDataConfirmDialog holding the code and the answer. The dialog calls back into this
 * activity, which ends with RESULT_OK on confirm, or with RESULT_CANCELED after showing an error.
 * TreeActivity refreshes its tree when REQUEST_CODE returns RESULT_OK. The send button's
 * background tracks whether the code is long enough, and send clicks are debounced.
 */
package com.talvotro.welove.games.tree;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.talvotro.welove.R;
import com.talvotro.welove.games.tree.windows.SyncDataConfirmDialog;
import com.talvotro.welove.rxapi.tree.request.TransferQueryReq;
import com.talvotro.welove.rxapi.tree.response.TransferQueryResult;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.base.request.RequestExecutor;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.tools.ResourceUtil;

public class SyncDataActivity extends ScreenLockBaseActivity implements SyncDataConfirmDialog.SyncConfirmListener{
	public static final int REQUEST_CODE = 404;

	public static String name;
	/**
	 * Time in milliseconds of the last accepted send click. It starts at 0, so the first click
	 * always passes.
	 */
	private long lastClickTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.tree_sync_data_layout);
		final EditText editText = (EditText) findViewById(R.id.sync_code);

		editText.setSingleLine(true);
		editText.setMaxLines(1);
		final Button btn = (Button) findViewById(R.id.sync_now_btn);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				name = editText.getText().toString();
				// Codes shorter than 12 characters are ignored without a message. The same
				// 12-character threshold sets the button background in the text watcher below.
				if(name.length() >= 12){

					long currentTime = System.currentTimeMillis();
					// Clicks within 1000 ms of the last accepted one are dropped, so a quick
					// double tap sends one query. For example, clicks at 5000 and 5600 ms send
					// once, and a third click at 6100 ms sends again.
					if (currentTime - lastClickTime < 1000) {
						return;
					}
					lastClickTime = currentTime;

					TransferQueryReq req = new TransferQueryReq(new ApiSubscriber(){
						@Override
						public void onNext(Object o) {
							handleResult((TransferQueryResult) o);
						}

						public void handleResult(TransferQueryResult transferQueryResult){
							showConfirmDialog(name, transferQueryResult);
						}

						@Override
						public void onError(Throwable throwable) {
							super.onError(throwable);
							// A query error shows the throwable's message and leaves the activity
							// open, so another code can be tried.
							ResourceUtil.showMsg(throwable.getMessage());
						}
					}, SyncDataActivity.this);
					req.setTransferId(name);
					RequestExecutor.getInstance().submit(req);
				}
			}
		});

		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				name = editText.getText().toString();
				if(name.length() >= 12){
					btn.setBackgroundResource(R.drawable.tree_sync_data_enable);
				}else{
					btn.setBackgroundResource(R.drawable.tree_sync_data_unable);
				}
			}
		});
		Button cancelBtn = (Button) findViewById(R.id.sync_cancel_btn);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void showConfirmDialog(String token, TransferQueryResult queryResult){
		SyncDataConfirmDialog dialog = new SyncDataConfirmDialog(SyncDataActivity.this, R.style.MagichouseDialog, token, queryResult);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setListener(this);
		dialog.show();
	}

	@Override
	public void onClickConfirmDialog() {
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void onClickError(String msg) {
		ResourceUtil.showMsg(msg);
		setResult(RESULT_CANCELED);
		finish();
	}
}
