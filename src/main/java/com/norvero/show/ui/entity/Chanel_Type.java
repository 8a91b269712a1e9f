/*
 * Maps each channel kind to a fixed int code read through getValue: 0 to 6 in order, and
 * CH_HISTORY at 1000.
 */
package com.norvero.show.ui.entity;

/** 频道类型 */
public enum Chanel_Type {
    CH_NONE(0),
    CH_CMD(1),
    CH_CHAT(2),
    CH_SYSTEM(3),
    CH_GIFT_NORMAL(4),
    CH_GIFT_MIDDLE(5),
    CH_GIFT_LARGE(6),
    CH_HISTORY(1000);

    private int values;

    public int getValue() {
        return values;
    }

    Chanel_Type(int value) {
        this.values = value;
    }

}
