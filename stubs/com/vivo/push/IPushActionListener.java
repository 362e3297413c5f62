// Stand-in for vivo push (com.vivo.push, not served by the registry; the push service of vivo phones
// can't be reached here).
package com.vivo.push;

public interface IPushActionListener {
    void onStateChanged(int state);
}
