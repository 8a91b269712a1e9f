/*
 * Adds room fields to the inherited User data: showerIcon, room name, status, several counters,
 * total income and a collection flag, each behind a getter and setter. toString prints these
 * fields and then appends the User part.
 */
package com.norvero.show.ui.entity;

/**
 * Because Room extends User, a Room can be passed wherever a User is expected and carries User's
 * fields with it.
 */
public class Room extends User {

    private String showerIcon;
    private String roomName;
    private int status;
    private int audiences;
    /**
     * The counters are ints that start at 0; nothing here keeps them non-negative or consistent
     * with each other.
     */
    private int attentionNumber;
    private int popNumber;
    private int robotNumber;
    private int top;
    /**
     * totalIncome is a long while the other counters are ints, so it can hold totals past
     * 2,147,483,647 without wrapping.
     */
    private long totalIncome;
    private int virtualNumber;

    /**
     * collection is false on a new Room until setCollection is called.
     */
    private boolean collection;

    public String getShowerIcon() {
        return showerIcon;
    }

    public void setShowerIcon(String showerIcon) {
        this.showerIcon = showerIcon;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getAudiences() {
        return audiences;
    }

    public void setAudiences(int audiences) {
        this.audiences = audiences;
    }

    public int getAttentionNumber() {
        return attentionNumber;
    }

    public void setAttentionNumber(int attentionNumber) {
        this.attentionNumber = attentionNumber;
    }

    public int getPopNumber() {
        return popNumber;
    }

    public void setPopNumber(int popNumber) {
        this.popNumber = popNumber;
    }

    public int getRobotNumber() {
        return robotNumber;
    }

    public void setRobotNumber(int robotNumber) {
        this.robotNumber = robotNumber;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public long getTotalIncome() {
        return totalIncome;
    }

    public void setTotalIncome(long totalIncome) {
        this.totalIncome = totalIncome;
    }

    public int getVirtualNumber() {
        return virtualNumber;
    }

    public void setVirtualNumber(int virtualNumber) {
        this.virtualNumber = virtualNumber;
    }

    public boolean isCollection() {
        return collection;
    }

    public void setCollection(boolean collection) {
        this.collection = collection;
    }

    @Override
    public String toString() {
        // The room part closes with "} " before super.toString(), so the output reads Room{...}
        // followed by whatever User prints.
        return "Room{" +
                "showerIcon='" + showerIcon + '\'' +
                ", roomName='" + roomName + '\'' +
                ", status=" + status +
                ", audiences=" + audiences +
                ", attentionNumber=" + attentionNumber +
                ", popNumber=" + popNumber +
                ", robotNumber=" + robotNumber +
                ", top=" + top +
                ", totalIncome=" + totalIncome +
                ", virtualNumber=" + virtualNumber +
                ", collection=" + collection +
                "} " + super.toString();
    }
}
