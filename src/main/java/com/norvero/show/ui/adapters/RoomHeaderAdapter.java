/*
 * Drives the live-room header. The constructor binds the header views at once, so the setters work
 * right after construction, and the close button finishes the owning activity. setShower fills the
 * icon, name, audience count and income from a Room, while setRoomAudiences replaces the audience
 * strip and resets the count to that list's size.
 */
package com.norvero.show.ui.adapters;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norvero.show.ui.R;
import com.norvero.show.ui.entity.Room;
import com.norvero.show.ui.entity.User;
import com.norvero.show.ui.entity.UserRank;
import com.norvero.show.ui.utils.ImageLoader;
import com.norvero.show.ui.views.RoomAudiences;

import java.util.List;

public class RoomHeaderAdapter {

    @Bind(R.id.live_room_header_user_icon)
    ImageView mUserIcon;
    @Bind(R.id.live_room_header_user_name)
    TextView mUserName;
    @Bind(R.id.live_room_header_audiences_count)
    TextView mAudienceCount;
    @Bind(R.id.live_room_header_p_points)
    TextView mPPoints;
    @Bind(R.id.live_room_header_audiences_list)
    RoomAudiences roomAudiences;

    private Activity parent;

    public RoomHeaderAdapter(Activity parent, View headerView) {
        this.parent = parent;
        ButterKnife.bind(this, headerView);
    }

    @OnClick(R.id.live_room_header_btn_close)
    public void close() {
        parent.finish();
    }

    /**
     * Passing the Room to setUserIcon shows that Room is a User.
     */
    public void setShower(Room user) {
        setUserIcon(user);
        setUserName(user.getNickName());
        setAudienceCount(user.getAudiences());
        setPPoints(user.getTotalIncome());
    }

    public void setUserIcon(User user) {
        ImageLoader.loadIcon(mUserIcon, user.getUserIcon());
    }

    public void setUserName(String userName) {
        mUserName.setText(userName);
    }

    public void setAudienceCount(int audienceCount) {
        // With 12 the text reads 12人正在观看.
        mAudienceCount.setText(audienceCount + "人正在观看");
    }

    public void setPPoints(long pPoints) {
        mPPoints.setText("P豆 " + pPoints);
    }

    public void setRoomAudiences(List<UserRank> audiences) {
        roomAudiences.setAudiences(audiences);
        // Calling this after setShower replaces the room's audience figure with the size of the
        // list shown.
        setAudienceCount(audiences.size());
    }
}
