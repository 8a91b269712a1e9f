/*
 * Gives SimpleAdapter the item_room layout and a RoomItem holder per row; each holder fills a room
 * card from one RoomListResponse.TypedData and opens LiveRoomActivity with that room's id when its
 * root view is tapped.
 */
package com.norvero.show.ui.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;

import com.norvero.show.ui.R;
import com.norvero.show.ui.activities.live.LiveRoomActivity;
import com.norvero.show.ui.http.RoomListResponse;
import com.norvero.show.ui.utils.ImageLoader;
import com.norvero.show.ui.utils.Utils;
import com.norvero.show.ui.widget.SimpleAdapter;
import com.norvero.show.ui.widget.ViewHolder;

/**
 * Room list of the hall; each row is a room card, and a tap opens that room.
 */
public class RoomListAdapter extends SimpleAdapter<RoomListResponse.TypedData> {

    public RoomListAdapter(ListView listView) {
        super(listView, R.layout.item_room);
    }

    @Override
    public ViewHolder<RoomListResponse.TypedData> getViewHolder() {
        // Each call gets a new holder.
        return new RoomItem();
    }

    class RoomItem extends ViewHolder<RoomListResponse.TypedData> implements View.OnClickListener {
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
            // The holder itself is the listener for every click on the card's root view.
            root.setOnClickListener(this);
        }

        @Override
        public void afterDataBind() {
            // Same card as FollowListAdapter: badges only for top == 1 and status == 2.
            mRoomInfoLayout.setVisibility(View.VISIBLE);
            ImageLoader.loadRoomPoster(mBackgroundImage, data.getRoomPic());
            // INVISIBLE keeps the badge's space, so the card layout does not shift between rooms.
            mRecommend.setVisibility(data.getTop() == 1 ? View.VISIBLE : View.INVISIBLE);
            mOnLive.setVisibility(data.getStatus() == 2 ? View.VISIBLE : View.INVISIBLE);
            mTopic.setText(data.getRoomName());
            mUserName.setText(data.getNickName());
            ImageLoader.loadIcon(mUserIcon, data.getShowerIcon());
            Utils.setUserLevel(data.getUserLevel(), mUserLevel);
            // Count plus a fixed suffix: 12 audiences shows as "12人正在观看".
            mAudiences.setText(data.getAudiences() + "人正在观看");
        }

        @Override
        public void onClick(View v) {
            // data is read at tap time, so the room opened is the one this holder shows now.
            LiveRoomActivity.start(context, data.getRoomId());
        }
    }
}
