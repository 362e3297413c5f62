/*
 * Shows a one-line editor prefilled with the tree name from the intent, checks the new name
 * against a weighted length limit, and sends it to the server through ApiClient with this activity
 * as the callback. A cancelable progress dialog covers the request. The success, failure and
 * no-network callbacks each hide it, set the static TreeGameScreen flag and close the screen, so
 * the caller learns the outcome by reading that flag.
 */
package com.talvotro.welove.games.tree;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.talvotro.welove.R;
import com.talvotro.welove.request.ApiClient;
import com.talvotro.welove.request.BaseReceive;
import com.talvotro.welove.request.RequestCallback;
import com.talvotro.welove.games.tree.scene.TreeGameScreen;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.views.loading.SimpleProgressDialog;

/**
 * Edit dialog for the tree's name; the result is reported through TreeGameScreen.renameSucceeded
 * rather than an activity result, and the activity always finishes once the request answers.
 */
public class RenameActivity extends Activity implements RequestCallback {

	public static final String INTENT_PARMA_TREE_NAME = "tree_name";
	/**
	 * Holds the last text submitted. Because it is static, it outlives the activity and is shared
	 * by every instance.
	 */
	public static String name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		String treeName = getIntent().getStringExtra(INTENT_PARMA_TREE_NAME);
		setContentView(R.layout.tree_rename_layout);
		final EditText editText = (EditText) findViewById(R.id.rename);
		editText.setText(treeName);
		editText.setSingleLine(true);
		editText.setMaxLines(1);
		Button btn = (Button) findViewById(R.id.rename_btn);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				name = editText.getText().toString();
				// An invalid name sends nothing and keeps the screen open with a length hint, so
				// the user can edit the name and try again.
				if(isNameValid(name)){
					sendRenameOp(name);
					showLoading();
				}else{
					ResourceUtil.showMsg(R.string.str_mofidy_length);
				}
				
			}
		});
		Button cancelBtn = (Button) findViewById(R.id.cancel_btn);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Builds a new ApiClient on each call, with this activity as its listener. The request code
	 * 1002 is set, but none of the callbacks here read it. A null name sends nothing.
	 */
	public void sendRenameOp(String newName) {
		if (newName != null) {
			ApiClient apiClient = new ApiClient();
			apiClient.setListener(this);
			apiClient.setRequestCode(1002);
			apiClient.renameTree(newName);
		}
	}

	private SimpleProgressDialog loadingDialog;

	@Override
	public void onRequestSucceed(BaseReceive response, int requestCode, Object postBackObj) {
		hideLoading();
		TreeGameScreen.renameSucceeded = true;
		finish();
	}

	@Override
	public void onRequestFailed(BaseReceive response, int requestCode, Object postBackObj) {
		hideLoading();
		ResourceUtil.showMsg(R.string.mofidy_failed);
		TreeGameScreen.renameSucceeded = false;
		finish();
	}

	@Override
	public void onNetworkUnavailable(int requestCode, int callbackCode, Object postBackObj) {
		hideLoading();
		ResourceUtil.showMsg(R.string.network_disconnect_exception);
		TreeGameScreen.renameSucceeded = false;
		finish();
	}

	public void onUploading(int requestCode, int totalLen, int writeLen, Object tag, Object postBackObj) {

	}
	
	/**
	 * Weighs ASCII letters and digits as 1 and every other char as 2, then allows a total of up to
	 * 22. For example, "Tree2024" weighs 8 and passes, while twelve non-ASCII characters weigh 24
	 * and fail. An empty string weighs 0 and passes.
	 */
	private boolean isNameValid(String str) {  
        char[] ch = str.toCharArray();  
        int valueLength = 0;  
        for (char c : ch) {  
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {  
                valueLength += 1;  
            } else {  
                valueLength += 2;  
            }  
        }  
        if (valueLength > 22) {  
            return false;  
        }else{  
            return true;  
        }  
    }  

	/**
	 * The dialog is built once, on the first showLoading, and reused. It is cancelable, but
	 * nothing here cancels the request when it is dismissed.
	 */
	private void createLoadingDialog() {
		SimpleProgressDialog.SimpleProgressDialogBuilder builder = new SimpleProgressDialog.SimpleProgressDialogBuilder(this);
		loadingDialog = builder.setMessage(ResourceUtil.getStr(R.string.modifying)).setCancelable(true).build();
	}

	private void showLoading() {
		if (loadingDialog == null) {
			createLoadingDialog();
		}

		loadingDialog.show();
	}

	private void hideLoading() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}

}
