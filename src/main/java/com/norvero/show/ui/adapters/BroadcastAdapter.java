/*
 * Shows system messages in a list, one item_broadcast row per SysMsg. Each row's MessageItem
 * holder gets its views from the generated binder, then afterDataBind writes the message's title,
 * text and formatted creation time into them.
 */
package com.norvero.show.ui.adapters;

import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.Bind;

import com.norvero.show.ui.R;
import com.norvero.show.ui.entity.SysMsg;
import com.norvero.show.ui.widget.SimpleAdapter;
import com.norvero.show.ui.widget.ViewHolder;

import java.text.SimpleDateFormat;

public class BroadcastAdapter extends SimpleAdapter<SysMsg> {

    /**
     * One formatter is shared by every row of this adapter. Its pattern gives minute precision,
     * for example 2-digit month and day with 24-hour time.
     */
    private SimpleDateFormat dateFormat;

    public BroadcastAdapter(AdapterView adapterView) {
        super(adapterView, R.layout.item_broadcast);
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    }

    @Override
    public ViewHolder<SysMsg> getViewHolder() {
        return new MessageItem();
    }

    class MessageItem extends ViewHolder<SysMsg> {
        @Bind(R.id.item_broadcast_title)
        TextView mTitle;
        @Bind(R.id.item_broadcast_content)
        TextView mContent;
        @Bind(R.id.item_broadcast_time)
        TextView mTime;

        @Override
        public void afterDataBind() {
            mTitle.setText(data.getTitle());
            mContent.setText(data.getText());
            // The creation time goes through SimpleDateFormat.format, so getCreateTime must return
            // a Date or a Number of epoch milliseconds. A null value makes format throw.
            mTime.setText(dateFormat.format(data.getCreateTime()));
        }
    }
}
