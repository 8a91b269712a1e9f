/*
 * Holds a user ranking response split into day, week, month and super lists. xUtils fills it
 * through JsonResponseParser, and it is typed as Ranks<UserRank> so the rank fragment can handle
 * it like the streamer ranking.
 */
package com.norvero.show.ui.entity;

import com.norvero.show.ui.http.JsonResponseParser;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

/**
 * Routes the response body for this type through JsonResponseParser.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class UserRanks extends Ranks<UserRank>{

    /**
     * Each list is null until the parser or a setter assigns it.
     */
    private List<UserRank> dayList;
    private List<UserRank> weekList;
    private List<UserRank> monthList;
    private List<UserRank> superList;

    public List<UserRank> getDayList() {
        return dayList;
    }

    public void setDayList(List<UserRank> dayList) {
        this.dayList = dayList;
    }

    public List<UserRank> getWeekList() {
        return weekList;
    }

    public void setWeekList(List<UserRank> weekList) {
        this.weekList = weekList;
    }

    public List<UserRank> getMonthList() {
        return monthList;
    }

    public void setMonthList(List<UserRank> monthList) {
        this.monthList = monthList;
    }

    public List<UserRank> getSuperList() {
        return superList;
    }

    public void setSuperList(List<UserRank> superList) {
        this.superList = superList;
    }

    @Override
    public String toString() {
        // Expands each list through UserRank.toString, which omits the rank field.
        return "UserRanks{" +
                "dayList=" + dayList +
                ", weekList=" + weekList +
                ", monthList=" + monthList +
                ", superList=" + superList +
                '}';
    }
}
