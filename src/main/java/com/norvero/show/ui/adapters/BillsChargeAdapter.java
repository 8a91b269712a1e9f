/*
 * List adapter for charge records: SimpleAdapter is given item_bills_charge as the row layout and
 * gets a holder from getViewHolder. ChargeItem holds the six text views of that row.
 */
package com.norvero.show.ui.adapters;

import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.Bind;

import com.norvero.show.ui.R;
import com.norvero.show.ui.widget.SimpleAdapter;
import com.norvero.show.ui.widget.ViewHolder;

public class BillsChargeAdapter extends SimpleAdapter<Object> {

    public BillsChargeAdapter(AdapterView parent) {
        super(parent, R.layout.item_bills_charge);
    }

    @Override
    public ViewHolder<Object> getViewHolder() {
        // Each call returns a fresh ChargeItem, so every holder gets its own set of bound text
        // views.
        return new ChargeItem();
    }

    class ChargeItem extends ViewHolder<Object> {
        @Bind(R.id.item_bills_charge_id)
        TextView mId;
        @Bind(R.id.item_bills_charge_p_point)
        TextView mPoint;
        @Bind(R.id.item_bills_charge_money)
        TextView mMoney;
        @Bind(R.id.item_bills_charge_mode)
        TextView mMode;
        @Bind(R.id.item_bills_charge_time)
        TextView mTime;
        @Bind(R.id.item_bills_charge_state)
        TextView mState;

        @Override
        public void afterDataBind() {
        }
    }
}
