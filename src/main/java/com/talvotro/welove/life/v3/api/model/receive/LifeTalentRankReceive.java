/*
 * Holds a talent ranking response: the listed users plus the inRank, rank, score, talent and
 * scoreGap numbers. The inRank and talent fields pair with the IS_ and NOT_ constants, 1 and 0,
 * though the setters accept any int.
 */
package com.talvotro.welove.life.v3.api.model.receive;

import com.talvotro.welove.request.BaseReceive;
import com.talvotro.welove.life.v3.api.model.LifeTalentRank;

import java.util.List;

public class LifeTalentRankReceive extends BaseReceive {

    /**
     * An int field starts at 0, so an instance whose inRank and talent were never set reads as
     * NOT_IN_RANK and NOT_TALENT.
     */
    public static final int IS_IN_RANK = 1;
    public static final int NOT_IN_RANK = 0;

    public static final int IS_TALENT = 1;
    public static final int NOT_TALENT = 0;

    private int inRank;
    /**
     * rank, score and scoreGap are stored as given. scoreGap is not computed from score or from
     * the users list.
     */
    private int rank;
    private int score;
    private int talent;

    private int scoreGap;


    /**
     * The list is kept by reference and stays null until setUsers runs.
     */
    private List<LifeTalentRank> users;

    public int getTalent() {
        return talent;
    }

    public void setTalent(int talent) {
        this.talent = talent;
    }

    public int getInRank() {
        return inRank;
    }

    public void setInRank(int inRank) {
        this.inRank = inRank;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getScoreGap() {
        return scoreGap;
    }

    public void setScoreGap(int scoreGap) {
        this.scoreGap = scoreGap;
    }

    public List<LifeTalentRank> getUsers() {
        return users;
    }

    public void setUsers(List<LifeTalentRank> users) {
        this.users = users;
    }
}
