/*
 * Inbox list adapter: SimpleAdapter inflates item_inbox for each row and asks getViewHolder for a
 * holder, whose annotated view fields the generated MessageItem binder fills.
 */
package com.norvero.show.ui.adapters;

import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.norvero.show.ui.R;
import com.norvero.show.ui.widget.SimpleAdapter;
import com.norvero.show.ui.widget.ViewHolder;

public class InboxAdapter extends SimpleAdapter<Object> {

    public InboxAdapter(AdapterView parent) {
        super(parent, R.layout.item_inbox);
    }

    @Override
    public ViewHolder<Object> getViewHolder() {
        return new MessageItem();
    }

    /**
     * Non-static inner class, so each holder is tied to the InboxAdapter that created it; its
     * fields are package-private so the generated binder in the same package can assign them.
     */
    class MessageItem extends ViewHolder<Object> {
        @Bind(R.id.item_inbox_icon)
        ImageView mIcon;
        @Bind(R.id.item_inbox_user_name)
        TextView mUserName;
        @Bind(R.id.item_inbox_content)
        TextView mContent;
        @Bind(R.id.item_inbox_time)
        TextView mTime;
        @Bind(R.id.item_inbox_unread)
        TextView mUnread;

        @Override
        public void afterDataBind() {

        }
    }
}
