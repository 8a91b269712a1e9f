package com.norvero.show.ui.entity;

/**
 * One entry of the room's score list (chat notify 0x3109).
 */
public class FansBean {

    private String usrid;
    private String score;
    private String level;
    private String nickname;

    public void setUsrid(String usrid) {
        this.usrid = usrid;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
