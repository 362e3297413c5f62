/*
 * Maps the period statistics reply into two lists: spans grouped by month, and the record of past
 * periods. Both nested types have the same begin, end and type fields but are distinct classes.
 * One cannot be passed where the other is expected, and a change to one's shape does not carry
 * over to the other.
 */
package com.talvotro.welove.rxapi.period.response;

import com.talvotro.welove.rxnetwork.model.BaseResponse;

import java.util.List;

/**
 * 经期统计：每月的各段与历次经期。
 */
public class PeriodStatsResult extends BaseResponse {

    /**
     * Either list is null when the reply omits it, independently of the other.
     */
    private List<MonthPeriods> monthPeriods;
    private List<Periods> periods;

    public List<MonthPeriods> getMonthPeriods() {
        return monthPeriods;
    }

    public void setMonthPeriods(List<MonthPeriods> monthPeriods) {
        this.monthPeriods = monthPeriods;
    }

    public List<Periods> getPeriods() {
        return periods;
    }

    public void setPeriods(List<Periods> periods) {
        this.periods = periods;
    }

    /**
     * 某月的一段日期。
     */
    public static class MonthPeriods {

        private String begin;
        private String end;
        /**
         * Type codes are not interpreted by this class, and begin and end stay as unparsed
         * strings.
         */
        private int type;

        public String getBegin() {
            return begin;
        }

        public void setBegin(String begin) {
            this.begin = begin;
        }

        public String getEnd() {
            return end;
        }

        public void setEnd(String end) {
            this.end = end;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

    /**
     * 一次经期。
     */
    public static class Periods {

        private String begin;
        private String end;
        /**
         * Reads 0 when the reply omits it.
         */
        private int type;

        public String getBegin() {
            return begin;
        }

        public void setBegin(String begin) {
            this.begin = begin;
        }

        public String getEnd() {
            return end;
        }

        public void setEnd(String end) {
            this.end = end;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
