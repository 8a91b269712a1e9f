/*
 * Carries two string values, a sale amount and a number id, with plain accessors and no checks or
 * conversion.
 */
package com.norvero.show.ui.entity;

public class SurfingBean {
    private String moneySale;
    private String numberId;

    public String getMoneySale() {
        return moneySale;
    }

    public void setMoneySale(String moneySale) {
        this.moneySale = moneySale;
    }

    public String getNumberId() {
        return numberId;
    }

    public void setNumberId(String numberId) {
        this.numberId = numberId;
    }
}
