/*
 * Holds one song request tied to a room, with the song id, singer, status, requesting fan's id and
 * name, and song name. Every value, status included, is kept as a raw String and is not
 * interpreted here.
 */
package com.norvero.show.ui.entity;

public class Song {
    private String id;
    private String song_singer;
    private String room_id;
    /**
     * The status is stored as received, with no check against a fixed set of values.
     */
    private String song_status;
    private String fansID;
    private String songName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSong_singer() {
        return song_singer;
    }

    public void setSong_singer(String song_singer) {
        this.song_singer = song_singer;
    }

    public String getRoom_id() {
        return room_id;
    }

    public void setRoom_id(String room_id) {
        this.room_id = room_id;
    }

    public String getSong_status() {
        return song_status;
    }

    public void setSong_status(String song_status) {
        this.song_status = song_status;
    }

    public String getFansID() {
        return fansID;
    }

    public void setFansID(String fansID) {
        this.fansID = fansID;
    }

    public String getFansName() {
        return fansName;
    }

    public void setFansName(String fansName) {
        this.fansName = fansName;
    }

    /**
     * Declared after its accessors but works like the other fields, and it starts as null until it
     * is set.
     */
    private String fansName;

    public String getSongName() {
        return songName;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

}
