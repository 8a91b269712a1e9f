/*
 * Pairs a room id with a flag telling whether the room picture was uploaded; the flag is false
 * until it is set.
 */
package com.norvero.show.ui.entity;

public class RoomState {

    /**
     * roomId is text and stays null until it is set; toString prints it in quotes.
     */
    private String roomId;
    private boolean isRoomPicUploaded;

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public boolean isRoomPicUploaded() {
        return isRoomPicUploaded;
    }

    public void setIsRoomPicUploaded(boolean isRoomPicUploaded) {
        this.isRoomPicUploaded = isRoomPicUploaded;
    }

    @Override
    public String toString() {
        return "RoomState{" +
                "roomId='" + roomId + '\'' +
                ", isRoomPicUploaded=" + isRoomPicUploaded +
                '}';
    }
}
