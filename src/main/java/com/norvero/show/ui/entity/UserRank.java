/*
 * Holds one user entry in a ranking list, with id, icon, nickname, level and rank position. It
 * serves the rank pager through RankListItem and can be sorted by rank through Comparable.
 * Equality depends only on the id, while ordering depends only on rank.
 */
package com.norvero.show.ui.entity;

import com.norvero.show.ui.adapters.RankPagerAdapter;

public class UserRank implements RankPagerAdapter.RankListItem, Comparable<UserRank>{

    private String skyId;
    private String userIcon;
    private String nickName;
    private int userLevel;
    private int rank;

    public String getSkyId() {
        return skyId;
    }

    public void setSkyId(String skyId) {
        this.skyId = skyId;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getUserLevel() {
        return userLevel;
    }

    public void setUserLevel(int userLevel) {
        this.userLevel = userLevel;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    @Override
    public String getIcon() {
        return getUserIcon();
    }

    @Override
    public int getLevel() {
        return getUserLevel();
    }

    @Override
    public String toString() {
        // Leaves out the rank, so two entries that differ only by position print the same.
        return "UserRank{" +
                "skyId='" + skyId + '\'' +
                ", userIcon='" + userIcon + '\'' +
                ", nickName='" + nickName + '\'' +
                ", userLevel=" + userLevel +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        UserRank userRank = (UserRank) o;

        // Treats two entries as equal when both ids are equal or both are null; icon, name, level
        // and rank are ignored.
        return !(skyId != null ? !skyId.equals(userRank.skyId) : userRank.skyId != null);

    }

    @Override
    public int hashCode() {
        // Hashes only the id, matching equals; a null id hashes to 0.
        return skyId != null ? skyId.hashCode() : 0;
    }

    @Override
    public int compareTo(UserRank userRank) {
        // Sorts in ascending rank order. For example, rank 1 against rank 3 gives 1 - 3 = -2, so
        // rank 1 comes first. Two entries with the same rank compare as 0 even when their ids
        // differ.
        return rank - userRank.rank;
    }
}
