/*
 * Holds which pop-up window to show and a show_gap value, with named constants for the two window
 * types.
 */
package com.talvotro.welove.model.receive.spaceinfo;

import com.talvotro.welove.request.BaseReceive;

public class SpacePopReceive extends BaseReceive {

  /**
   * windowType defaults to 0, which equals WINDOW_TYPE_NONE.
   */
  public static final int WINDOW_TYPE_NONE              = 0;
  public static final int WINDOW_TYPE_QQ_LOVESPACE      = 1;

  private int           windowType;
  private long          show_gap;

  public int getWindowType() {
    return windowType;
  }

  public void setWindowType(int windowType) {
    this.windowType = windowType;
  }

  public long getShow_gap() {
    return show_gap;
  }

  public void setShow_gap(long show_gap) {
    this.show_gap = show_gap;
  }
}
