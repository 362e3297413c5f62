/*
 * Address record of an ip string, an int port and an int weight; no selection logic lives in this
 * class.
 */
package com.talvotro.welove.model.receive.push;

/**
 * 一个推送服务器地址；按 weight 加权随机选择。
 */
public class PushServer {

    private String ip;
    /**
     * Any int is accepted; no port range is checked.
     */
    private int port;
    /**
     * A weight of 0 or below is stored as is; nothing here rejects it.
     */
    private int weight;

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }
}
