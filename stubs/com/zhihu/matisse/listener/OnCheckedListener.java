// Replacement for the parts of Matisse (com.zhihu.matisse, not served by the registry) that the app's
// own picker screens (com.zhihu.matisse.ui) use. Told when the "original" toggle changes.
package com.zhihu.matisse.listener;

public interface OnCheckedListener {
    void onCheck(boolean isChecked);
}
