/*
 * Models the JSON reply that the home, start, end and settings period endpoints all return, which
 * Gson fills field by field through the @SerializedName keys. To the fields of BaseResponse it
 * adds the cycle numbers and date strings, a nested MensesInfo block and a list of Recommends
 * entries. Keys missing from the reply leave ints at 0 and objects or strings null, so callers
 * need to check getMensesInfo and getRecommends for null. toString reuses Gson to print the object
 * back as JSON, and all three classes implement Serializable.
 */
package com.talvotro.welove.rxapi.period.response;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.talvotro.welove.rxnetwork.model.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class PeriodHomeInfoResult extends BaseResponse implements Serializable {

    /**
     * Because it is static, Gson leaves it out of toString's output. It fixes the Java
     * serialization form of the outer class.
     */
    private static final long serialVersionUID = -3218486387991785240L;
    @SerializedName("sex")
    private int sex;

    /**
     * Kept as the raw int from the reply. The code does not map it to a boolean or enum, so
     * callers compare the numbers themselves.
     */
    @SerializedName("in_period")
    private int inPeriod;

    @SerializedName("period_time")
    private int periodTime;

    @SerializedName("month_period")
    private int monthPeriod;

    /**
     * The three dates stay as the server's strings, and this class does no parsing or format check
     * on them.
     */
    @SerializedName("come_begin")
    private String comeBegin;

    @SerializedName("go_begin")
    private String goBegin;

    @SerializedName("go_end")
    private String goEnd;

    @SerializedName("menses_info")
    private MensesInfo mensesInfo;

    /**
     * Null rather than empty when the reply lacks the key, while an empty JSON array gives an
     * empty list.
     */
    @SerializedName("recommends")
    private List<Recommends> recommends;

    @Override
    public String toString() {
        // A new Gson without serializeNulls is built on each call, so null fields are left out of
        // the output while int fields print even when they are 0.
        Gson gson = new GsonBuilder().create();
        return gson.toJson(this);
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public MensesInfo getMensesInfo() {
        return mensesInfo;
    }

    public void setMensesInfo(MensesInfo mensesInfo) {
        this.mensesInfo = mensesInfo;
    }

    public int getInPeriod() {
        return inPeriod;
    }

    public void setInPeriod(int inPeriod) {
        this.inPeriod = inPeriod;
    }

    public int getPeriodTime() {
        return periodTime;
    }

    public void setPeriodTime(int periodTime) {
        this.periodTime = periodTime;
    }

    public int getMonthPeriod() {
        return monthPeriod;
    }

    public void setMonthPeriod(int monthPeriod) {
        this.monthPeriod = monthPeriod;
    }

    public String getComeBegin() {
        return comeBegin;
    }

    public void setComeBegin(String comeBegin) {
        this.comeBegin = comeBegin;
    }

    public String getGoBegin() {
        return goBegin;
    }

    public void setGoBegin(String goBegin) {
        this.goBegin = goBegin;
    }

    public String getGoEnd() {
        return goEnd;
    }

    public void setGoEnd(String goEnd) {
        this.goEnd = goEnd;
    }

    public List<Recommends> getRecommends() {
        return recommends;
    }

    public void setRecommends(List<Recommends> recommends) {
        this.recommends = recommends;
    }

    /**
     * Nested block of the home reply. Like the outer class and Recommends it implements
     * Serializable, so a result with non-null mensesInfo can be serialized whole.
     */
    public static class MensesInfo implements Serializable {
        @SerializedName("period")
        private int period;

        @SerializedName("day")
        private int day;

        /**
         * predictType is an int code and predictDay its accompanying string. The class only
         * carries them and gives the code no meaning.
         */
        @SerializedName("predict_type")
        private int predictType;

        @SerializedName("predict_day")
        private String predictDay;

        @SerializedName("tip")
        private String tip;

        public int getPeriod() {
            return period;
        }

        public void setPeriod(int period) {
            this.period = period;
        }

        public int getDay() {
            return day;
        }

        public void setDay(int day) {
            this.day = day;
        }

        public int getPredictType() {
            return predictType;
        }

        public void setPredictType(int predictType) {
            this.predictType = predictType;
        }

        public String getPredictDay() {
            return predictDay;
        }

        public void setPredictDay(String predictDay) {
            this.predictDay = predictDay;
        }

        public String getTip() {
            return tip;
        }

        public void setTip(String tip) {
            this.tip = tip;
        }
    }

    public static class Recommends implements Serializable{

        /**
         * Gives Recommends its own fixed serialization version, separate from the outer class's.
         */
        private static final long serialVersionUID = -2837416963148235819L;

        @SerializedName("name")
        private String name;

        @SerializedName("short_content")
        private String shortContent;

        @SerializedName("title")
        private String title;

        @SerializedName("img")
        private String img;

        /**
         * Defaults to 0 when the reply has no read_cnt key.
         */
        @SerializedName("read_cnt")
        private int readCnt;

        /**
         * Passed through as the raw string; nothing here checks it or opens it.
         */
        @SerializedName("link")
        private String link;

        public String getShortContent() {
            return shortContent;
        }

        public void setShortContent(String shortContent) {
            this.shortContent = shortContent;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getReadCnt() {
            return readCnt;
        }

        public void setReadCnt(int readCnt) {
            this.readCnt = readCnt;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }
    }
}
