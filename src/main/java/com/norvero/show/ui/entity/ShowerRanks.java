/*
 * Holds a streamer ranking response split into four lists: day, week, month and super. The xUtils
 * annotation routes the HTTP body through JsonResponseParser to fill these lists. The result is
 * typed as Ranks<ShowerRank>, so callers such as the rank fragment can handle it alongside the
 * user ranking type.
 */
package com.norvero.show.ui.entity;

import com.norvero.show.ui.http.JsonResponseParser;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

/**
 * Tells xUtils to build this object from the response with JsonResponseParser rather than the
 * default parser.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class ShowerRanks extends Ranks<ShowerRank>{

    /**
     * A list stays null when the parser leaves it unset, so readers must allow for null as well as
     * empty.
     */
    private List<ShowerRank> dayList;
    private List<ShowerRank> weekList;
    private List<ShowerRank> monthList;
    private List<ShowerRank> superList;

    public List<ShowerRank> getDayList() {
        return dayList;
    }

    public void setDayList(List<ShowerRank> dayList) {
        this.dayList = dayList;
    }

    public List<ShowerRank> getWeekList() {
        return weekList;
    }

    public void setWeekList(List<ShowerRank> weekList) {
        this.weekList = weekList;
    }

    public List<ShowerRank> getMonthList() {
        return monthList;
    }

    public void setMonthList(List<ShowerRank> monthList) {
        this.monthList = monthList;
    }

    public List<ShowerRank> getSuperList() {
        return superList;
    }

    public void setSuperList(List<ShowerRank> superList) {
        this.superList = superList;
    }

    @Override
    public String toString() {
        // Prints each list through its own toString, which expands into one ShowerRank string per
        // entry.
        return "ShowerRanks{" +
                "dayList=" + dayList +
                ", weekList=" + weekList +
                ", monthList=" + monthList +
                ", superList=" + superList +
                '}';
    }
}
