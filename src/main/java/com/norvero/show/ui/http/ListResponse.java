package com.norvero.show.ui.http;

import java.util.List;

/**
 * An answer that carries a list in its "data" field. Subclasses declare the field with its
 * element type, so that the parser knows what to build.
 */
public abstract class ListResponse<T> extends BaseResponse {

    public abstract List<T> getData();

    public abstract void setData(List<T> data);
}
