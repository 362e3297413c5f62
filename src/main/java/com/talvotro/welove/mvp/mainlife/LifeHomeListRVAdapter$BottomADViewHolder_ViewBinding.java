/*
 * Binds and clears the single banner ImageView of the adapter's bottom-ad holder. The constructor
 * looks the banner up once in the holder's view. unbind() drops the holder and the banner
 * reference, and refuses a second call.
 */
package com.talvotro.welove.mvp.mainlife;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.qqsweet.R;

public class LifeHomeListRVAdapter$BottomADViewHolder_ViewBinding implements Unbinder {
  private LifeHomeListRVAdapter.BottomADViewHolder target;

  @UiThread
  public LifeHomeListRVAdapter$BottomADViewHolder_ViewBinding(
      LifeHomeListRVAdapter.BottomADViewHolder target, View source) {
    this.target = target;

    // Throws IllegalStateException naming abLifeAdBannder if the id is absent or its view is not
    // an ImageView.
    target.abLifeAdBannder = Utils.findRequiredViewAsType(source, R.id.ab_life_ad_bannder, "field 'abLifeAdBannder'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LifeHomeListRVAdapter.BottomADViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.abLifeAdBannder = null;
  }
}
