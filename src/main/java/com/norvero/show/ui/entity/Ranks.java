/*
 * Wraps a ranking response: the BaseResponse fields plus four lists of a RankListItem subtype, one
 * each for the day, week, month and super rankings.
 */
package com.norvero.show.ui.entity;

import com.norvero.show.ui.adapters.RankPagerAdapter;
import com.norvero.show.ui.http.BaseResponse;

import java.util.List;

public class Ranks<I extends RankPagerAdapter.RankListItem> extends BaseResponse {

    /**
     * Each list stays null until its setter runs, and a setter keeps the list it was passed, so
     * later changes to that list show through the getter.
     */
    private List<I> dayList;
    private List<I> weekList;
    private List<I> monthList;
    private List<I> superList;

    public List<I> getDayList() {
        return dayList;
    }

    public void setDayList(List<I> dayList) {
        this.dayList = dayList;
    }

    public List<I> getWeekList() {
        return weekList;
    }

    public void setWeekList(List<I> weekList) {
        this.weekList = weekList;
    }

    public List<I> getMonthList() {
        return monthList;
    }

    public void setMonthList(List<I> monthList) {
        this.monthList = monthList;
    }

    public List<I> getSuperList() {
        return superList;
    }

    public void setSuperList(List<I> superList) {
        this.superList = superList;
    }

}
