/*
 * Asks the user to confirm buying one accessory and shows its price as a bitmap built from that
 * price's digits. Confirm and cancel each pass the same accessory back to an optional
 * OnBuyConfirmListener and then dismiss the dialog. setListener must be called before a button is
 * tapped for the choice to reach anyone. With no listener, either button just closes the dialog.
 * Button and panel images are drawn from disk files and state-list drawables, not packaged
 * resources.
 */
package com.talvotro.welove.games.tree.windows;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.talvotro.welove.R;
import com.talvotro.welove.games.tree.ButtonClickable;
import com.talvotro.welove.games.tree.Number2Pic;
import com.talvotro.welove.games.tree.model.TreeAccessoryInfo;
import com.talvotro.welove.tools.DiskUtil;

public class Confirm2BuyDialog extends Dialog {

	private Context context;
	private TreeAccessoryInfo accessoryInfo;
	private OnBuyConfirmListener listener;
	/**
	 * Both callbacks receive the accessory given to the constructor, so the caller can tell which
	 * item the answer is about.
	 */
	public interface OnBuyConfirmListener{
		void confirm2BuyOk(TreeAccessoryInfo accessoryInfo);
		void confirm2BuyCancel(TreeAccessoryInfo accessoryInfo);
	}
	public void setListener(OnBuyConfirmListener listener){
		this.listener = listener;
	}
	
	public Confirm2BuyDialog(Context context, int theme, TreeAccessoryInfo accessoryInfo) {
		super(context, theme);
		this.context = context;
		this.accessoryInfo = accessoryInfo;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_tree_magic_house_confirm2buy);
		
		ImageButton confirmBuyConfim = (ImageButton) findViewById(R.id.magichouse_confirm_buy_confim);
		ImageButton confirmBuyCancel = (ImageButton) findViewById(R.id.magichouse_confirm_buy_cancel);
		RelativeLayout messageLayout   = (RelativeLayout) findViewById(R.id.magichouse_shopping_message);
		ImageView      goldsPay = (ImageView) findViewById(R.id.magichouse_shopping_golds_pay);
		ImageView      goldsPayNumber = (ImageView) findViewById(R.id.magichouse_shopping_golds_pay_number);
		
		// One ButtonClickable builds the state drawables for both buttons. Each gets its normal
		// image and a pressed image.
		ButtonClickable buttonClickable = new ButtonClickable(context);
		confirmBuyConfim.setBackgroundDrawable(buttonClickable.createStateListDrawable("magichouse_confirm", 
				"magichouse_confirm_press", "magichouse_confirm_press"));
		confirmBuyCancel.setBackgroundDrawable(buttonClickable.createStateListDrawable("magichouse_cancel", 
				"magichouse_cancel_press", "magichouse_cancel_press"));
		
		messageLayout.setBackgroundDrawable(DiskUtil.getFileDrawable(context, "tree", "magichouse_shopping_message", "_png"));
		goldsPay.setBackgroundDrawable(DiskUtil.getFileDrawable(context, "tree", "magichouse_shopping_golds_pay", "_png"));
		
		Number2Pic number2Pic = new Number2Pic(context);
		// The price is split into digits, and those digits are drawn into a single bitmap that
		// fills the price view's background.
		int[] counts = number2Pic.toDigits(accessoryInfo.getPrice());
		Bitmap number = number2Pic.toBitmap(counts);
		goldsPayNumber.setBackgroundDrawable(new BitmapDrawable(number));
		
		if(confirmBuyConfim != null && confirmBuyCancel != null){
			
			confirmBuyConfim.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// The listener runs before dismiss, so it still sees the dialog as showing.
					if(listener != null){
						listener.confirm2BuyOk(accessoryInfo);
					}
					Confirm2BuyDialog.this.dismiss();
				}
			});
			
			confirmBuyCancel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					if(listener != null){
						listener.confirm2BuyCancel(accessoryInfo);
					}
					Confirm2BuyDialog.this.dismiss();
				}
			});
			
			// Confirm is focused by default, so a key press selects buying.
			confirmBuyConfim.requestFocus();
		}
		
	}

}
