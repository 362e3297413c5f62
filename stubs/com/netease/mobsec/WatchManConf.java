// Stand-in for NetEase Yidun WatchMan's WatchManConf (anti-cheat SDK, not served by the registry).
// Holds the collection switches the app sets; the stand-in collects nothing.
package com.netease.mobsec;

public class WatchManConf {

    private boolean collectApk;
    private boolean collectSensor;

    public void setCollectApk(boolean collectApk) {
        this.collectApk = collectApk;
    }

    public void setCollectSensor(boolean collectSensor) {
        this.collectSensor = collectSensor;
    }

    @Override
    public String toString() {
        return "WatchManConf{collectApk=" + collectApk + ", collectSensor=" + collectSensor + "}";
    }
}
