/*
 * Lists gift-log entries, one item_room_gift_log row per GiftLog. Each row gets a GiftRankItem
 * holder whose views the generated binder fills before afterDataBind copies the entry's giver,
 * gift and price into them.
 */
package com.norvero.show.ui.adapters;

import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.norvero.show.ui.R;
import com.norvero.show.ui.entity.GiftLog;
import com.norvero.show.ui.utils.ImageLoader;
import com.norvero.show.ui.widget.SimpleAdapter;
import com.norvero.show.ui.widget.ViewHolder;

public class RoomGiftLogAdapter extends SimpleAdapter<GiftLog> {

    public RoomGiftLogAdapter(AdapterView parent) {
        super(parent, R.layout.item_room_gift_log);
    }

    @Override
    public ViewHolder<GiftLog> getViewHolder() {
        return new GiftRankItem();
    }

    class GiftRankItem extends ViewHolder<GiftLog> {
        @Bind(R.id.item_room_gift_log_user_icon)
        ImageView mUserIcon;
        @Bind(R.id.item_room_gift_log_user_name)
        TextView mUserName;
        @Bind(R.id.item_room_gift_log_gift_and_count)
        TextView mGiftAndCount;
        @Bind(R.id.item_room_gift_log_price)
        TextView mPrice;

        @Override
        public void afterDataBind() {
            ImageLoader.loadIcon(mUserIcon, data.getGiverIcon());
            mUserName.setText(data.getGiverNickName());
            // Joins name and count with a bare x, so a group named Rose with count 3 shows Rosex3.
            mGiftAndCount.setText(data.getGiftGroupName() + "x" + data.getCount());
            // Integer.toString keeps setText from reading the gold amount as a resource id.
            mPrice.setText(Integer.toString(data.getGold()));
        }
    }
}
