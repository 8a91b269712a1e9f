package com.norvero.show.ui.http;

/**
 * One page of a list. haveMore tells whether a later page exists.
 */
public class PagedResponse extends BaseResponse {

    private boolean haveMore;

    public boolean isHaveMore() {
        return haveMore;
    }

    public void setHaveMore(boolean haveMore) {
        this.haveMore = haveMore;
    }

    @Override
    public String toString() {
        return "PagedResponse{" +
                "haveMore=" + haveMore +
                "} " + super.toString();
    }
}
