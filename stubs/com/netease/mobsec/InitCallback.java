// Stand-in for NetEase Yidun WatchMan's InitCallback (anti-cheat SDK, not served by the registry).
package com.netease.mobsec;

public interface InitCallback {
    void onResult(int code, String msg);
}
