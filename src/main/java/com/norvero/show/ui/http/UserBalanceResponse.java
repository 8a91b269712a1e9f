/*
 * Response read by JsonResponseParser that carries the user's gold balance as a long; the value
 * stays 0 if it is never set.
 */
package com.norvero.show.ui.http;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class UserBalanceResponse extends BaseResponse {

    private long gold_balance;

    public long getGold_balance() {
        return gold_balance;
    }

    public void setGold_balance(long gold_balance) {
        this.gold_balance = gold_balance;
    }
}
