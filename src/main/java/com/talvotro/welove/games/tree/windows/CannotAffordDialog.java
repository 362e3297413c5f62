/*
 * Shows a message dialog whose images are loaded at runtime from disk files in the "tree" group
 * instead of from packaged resources. Its only action is a confirm button that dismisses the
 * dialog, which also takes initial focus. Views are looked up and decorated in onCreate, so they
 * exist only after the dialog is first shown.
 */
package com.talvotro.welove.games.tree.windows;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.talvotro.welove.R;
import com.talvotro.welove.games.tree.ButtonClickable;
import com.talvotro.welove.tools.DiskUtil;

public class CannotAffordDialog extends Dialog {
	
	private Context context;
	
	/**
	 * The context is kept because onCreate needs it to load drawables from disk and build the
	 * button's state drawable.
	 */
	public CannotAffordDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.game_tree_magic_house_cannot_affordable);
		
		RelativeLayout messageLayout   = (RelativeLayout) findViewById(R.id.magichouse_shopping_message);
		ImageView      cannotBuy = (ImageView) findViewById(R.id.magichouse_shopping_cannot_buy);
		ImageView      gainGolds = (ImageView) findViewById(R.id.magichouse_shopping_gain_golds);
		
		ImageButton confirmConnotBuyConfim = (ImageButton) findViewById(R.id.magichouse_confirm_connot_buy_confim);
		
		messageLayout.setBackgroundDrawable(DiskUtil.getFileDrawable(context, "tree", "magichouse_shopping_message", "_png"));
		// The normal image is given first and the pressed image twice, for the button's other
		// visual states.
		confirmConnotBuyConfim.setBackgroundDrawable(new ButtonClickable(context).createStateListDrawable("magichouse_confirm",
				"magichouse_confirm_press", "magichouse_confirm_press"));
		
		cannotBuy.setBackgroundDrawable(DiskUtil.getFileDrawable(context, "tree", "magichouse_shopping_cannot_buy", "_png"));
		gainGolds.setBackgroundDrawable(DiskUtil.getFileDrawable(context, "tree", "magichouse_shopping_gain_golds", "_png"));
		
		if(confirmConnotBuyConfim != null){
			
			confirmConnotBuyConfim.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					CannotAffordDialog.this.dismiss();
				}
			});
			
			// Focusing the confirm button lets a key press dismiss the dialog without touching the
			// screen.
			confirmConnotBuyConfim.requestFocus();
		}
	}
}
