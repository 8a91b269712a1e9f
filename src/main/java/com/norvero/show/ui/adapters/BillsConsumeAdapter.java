/*
 * Fills a list with consume records, inflating item_bills_consume for each row and giving it a
 * ConsumeItem holder. The holder's image and two text views are filled in by the generated binder.
 * afterDataBind sets nothing, so a row shows only what its layout holds.
 */
package com.norvero.show.ui.adapters;

import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.norvero.show.ui.R;
import com.norvero.show.ui.widget.SimpleAdapter;
import com.norvero.show.ui.widget.ViewHolder;

public class BillsConsumeAdapter extends SimpleAdapter<Object> {
    public BillsConsumeAdapter(AdapterView adapterView) {
        super(adapterView, R.layout.item_bills_consume);
    }

    @Override
    public ViewHolder<Object> getViewHolder() {
        return new ConsumeItem();
    }

    /**
     * Each field is assigned by BillsConsumeAdapter$ConsumeItem$$ViewBinder, which needs the
     * package-visible access used here.
     */
    class ConsumeItem extends ViewHolder<Object> {
        @Bind(R.id.item_bills_consume_image)
        ImageView mGiftImage;
        @Bind(R.id.item_bills_consume_text)
        TextView mText;
        @Bind(R.id.item_bills_consume_time)
        TextView mTime;

        @Override
        public void afterDataBind() {

        }
    }
}
