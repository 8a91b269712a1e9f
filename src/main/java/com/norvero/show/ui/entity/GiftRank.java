/*
 * Holds one gift ranking row as five text fields with getters and setters; none of them is parsed
 * or checked.
 */
package com.norvero.show.ui.entity;

public class GiftRank {

    /**
     * amount and showerLevel are Strings, so numeric sorting needs parsing first; compared as
     * text, "9" sorts after "10".
     */
    private String amount;
    private String giftGroupId;
    private String showerLevel;
    private String showerName;
    private String skyId;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getGiftGroupId() {
        return giftGroupId;
    }

    public void setGiftGroupId(String giftGroupId) {
        this.giftGroupId = giftGroupId;
    }

    public String getShowerLevel() {
        return showerLevel;
    }

    public void setShowerLevel(String showerLevel) {
        this.showerLevel = showerLevel;
    }

    public String getShowerName() {
        return showerName;
    }

    public void setShowerName(String showerName) {
        this.showerName = showerName;
    }

    public String getSkyId() {
        return skyId;
    }

    public void setSkyId(String skyId) {
        this.skyId = skyId;
    }
}
