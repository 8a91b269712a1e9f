/*
 * Fills a list with gift bill rows from item_bills_gift, each backed by a GiftItem holder whose
 * icon and texts are set by the generated binder. afterDataBind is empty, so rows show only their
 * layout content.
 */
package com.norvero.show.ui.adapters;

import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.norvero.show.ui.R;
import com.norvero.show.ui.widget.SimpleAdapter;
import com.norvero.show.ui.widget.ViewHolder;

public class BillsGiftListAdapter extends SimpleAdapter<Object> {
    public BillsGiftListAdapter(AdapterView adapterView) {
        super(adapterView, R.layout.item_bills_gift);
    }

    @Override
    public ViewHolder getViewHolder() {
        return new GiftItem();
    }

    /**
     * The fields stay package-visible because BillsGiftListAdapter$GiftItem$$ViewBinder writes to
     * them directly.
     */
    class GiftItem extends ViewHolder<Object> {
        @Bind(R.id.item_bills_gift_icon)
        ImageView mIcon;
        @Bind(R.id.item_bills_gift_content)
        TextView mContent;
        @Bind(R.id.item_bills_gift_time)
        TextView mTime;

        @Override
        public void afterDataBind() {

        }
    }
}
