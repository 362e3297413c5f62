/*
 * Maps the period calendar reply into a list of dated spans, each with begin and end strings and
 * an integer type. The dates stay as strings, so a caller must parse them before comparing days.
 */
package com.talvotro.welove.rxapi.period.response;

import com.talvotro.welove.rxnetwork.model.BaseResponse;

import java.util.List;

/**
 * 经期日历的各段：type 1 经期，2 排卵期，4 预测经期，5 排卵日。
 */
public class PeriodCalendarResult extends BaseResponse {

    /**
     * Null when the reply has no spans, so check it before iterating.
     */
    private List<Periods> periods;

    public List<Periods> getPeriods() {
        return periods;
    }

    public void setPeriods(List<Periods> periods) {
        this.periods = periods;
    }

    /**
     * 一段日期（含首尾）。
     */
    public static class Periods {

        private String begin;
        private String end;
        /**
         * Reads 0 if missing, which is none of the listed types.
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
