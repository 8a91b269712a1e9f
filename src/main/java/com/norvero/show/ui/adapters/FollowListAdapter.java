/*
 * Lists followed rooms with the item_room layout, giving each row a LiveItem holder. After the
 * binder fills its views, afterViewBind makes the whole row clickable and afterDataBind copies the
 * Room's poster, flags, names, level and audience count into it. A tap passes the row's current
 * Room to the OnRoomClickListener given at construction.
 */
package com.norvero.show.ui.adapters;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.norvero.show.ui.R;
import com.norvero.show.ui.entity.Room;
import com.norvero.show.ui.utils.ImageLoader;
import com.norvero.show.ui.utils.Utils;
import com.norvero.show.ui.widget.SimpleAdapter;
import com.norvero.show.ui.widget.ViewHolder;

public class FollowListAdapter extends SimpleAdapter<Room> {
    private static final String TAG = FollowListAdapter.class.getSimpleName();

    /**
     * May be null. onClick checks for null before calling it, so a row tap then does nothing.
     */
    private OnRoomClickListener onRoomClickListener;

    public FollowListAdapter(AdapterView adapterView, OnRoomClickListener onRoomClickListener) {
        super(adapterView, R.layout.item_room);
        this.onRoomClickListener = onRoomClickListener;
    }

    @Override
    public ViewHolder<Room> getViewHolder() {
        return new LiveItem();
    }

    public interface OnRoomClickListener {
        void onRoomClick(Room room);
    }

    class LiveItem extends ViewHolder<Room> implements View.OnClickListener {
        @Bind(R.id.item_room_info_poster)
        ImageView mBackgroundImage;
        @Bind(R.id.item_room_info_recommend)
        ImageView mRecommend;
        @Bind(R.id.item_room_info_on_live_flag)
        ImageView mOnLive;
        @Bind(R.id.item_room_info_topic)
        TextView mTopic;
        @Bind(R.id.item_room_info_user_name)
        TextView mUserName;
        @Bind(R.id.item_room_info_user_icon)
        ImageView mUserIcon;
        @Bind(R.id.item_room_info_user_lever)
        ImageView mUserLevel;
        @Bind(R.id.item_room_info_audiences)
        TextView mAudiences;
        @Bind(R.id.item_room_info_layout)
        View mRoomInfoLayout;

        @Override
        protected void afterViewBind() {
            // The click listener goes on the row's root view, so a tap anywhere in the row reports
            // the room. Because the holder is reused, data at click time is the room bound most
            // recently.
            root.setOnClickListener(this);
        }

        @Override
        public void afterDataBind() {
            // The layout is made visible again on every bind, because a recycled row may arrive
            // with a different visibility state.
            mRoomInfoLayout.setVisibility(View.VISIBLE);
            ImageLoader.loadRoomPoster(mBackgroundImage, data.getRoomPic());
            // INVISIBLE keeps the space in the layout, so the row's layout does not shift between
            // recommended and other rooms.
            mRecommend.setVisibility(data.getTop() == 1 ? View.VISIBLE : View.INVISIBLE);
            // The live flag is shown only when status equals 2. Every other status hides it.
            mOnLive.setVisibility(data.getStatus() == 2 ? View.VISIBLE : View.INVISIBLE);
            mTopic.setText(data.getRoomName());
            mUserName.setText(data.getNickName());
            ImageLoader.loadIcon(mUserIcon, data.getShowerIcon());
            Utils.setUserLevel(data.getUserLevel(), mUserLevel);
            // The count is followed by a Chinese suffix meaning people watching, so an audience of
            // 120 shows as 120人正在观看.
            mAudiences.setText(data.getAudiences() + "人正在观看");
        }

        @Override
        public void onClick(View v) {
            if (onRoomClickListener != null) {
                onRoomClickListener.onRoomClick(data);
            }
        }
    }
}
