package com.talvotro.welove.rxapi.score.modle;

/**
 * 积分明细的一条。
 */
public class ScoreDetailList {

}
