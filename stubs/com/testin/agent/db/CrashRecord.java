// Stand-in for the Testin agent's CrashRecord (crash-report SDK, not served by the registry): one row
// of crashtable as CrashStore reads and writes it.
package com.testin.agent.db;

public class CrashRecord {

    private int id;
    private String type;
    private String time;
    private String tag;
    private String dei;
    private String pro;
    private String mach;
    private String oti;
    private String msg;
    private String nwt;
    private String act;
    private String et;
    private String log;
    private String csc;
    private String cpun;
    private String uuid;
    private int crashedNum;
    private int maxUploadNum;
    private int ct;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getDei() {
        return dei;
    }

    public void setDei(String dei) {
        this.dei = dei;
    }

    public String getPro() {
        return pro;
    }

    public void setPro(String pro) {
        this.pro = pro;
    }

    public String getMach() {
        return mach;
    }

    public void setMach(String mach) {
        this.mach = mach;
    }

    public String getOti() {
        return oti;
    }

    public void setOti(String oti) {
        this.oti = oti;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getNwt() {
        return nwt;
    }

    public void setNwt(String nwt) {
        this.nwt = nwt;
    }

    public String getAct() {
        return act;
    }

    public void setAct(String act) {
        this.act = act;
    }

    public String getEt() {
        return et;
    }

    public void setEt(String et) {
        this.et = et;
    }

    public String getLog() {
        return log;
    }

    public void setLog(String log) {
        this.log = log;
    }

    public String getCsc() {
        return csc;
    }

    public void setCsc(String csc) {
        this.csc = csc;
    }

    public String getCpun() {
        return cpun;
    }

    public void setCpun(String cpun) {
        this.cpun = cpun;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public int getCrashedNum() {
        return crashedNum;
    }

    public void setCrashedNum(int crashedNum) {
        this.crashedNum = crashedNum;
    }

    public int getMaxUploadNum() {
        return maxUploadNum;
    }

    public void setMaxUploadNum(int maxUploadNum) {
        this.maxUploadNum = maxUploadNum;
    }

    public int getCt() {
        return ct;
    }

    public void setCt(int ct) {
        this.ct = ct;
    }
}
