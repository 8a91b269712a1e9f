/*
 * Plays a live room's stream and hosts its chat. The room id from the launching intent becomes an
 * RTMP url that starts playing at once, while a room-info request runs alongside it. When that
 * request succeeds, the returned Room fills the header and creates the ChatController, whose
 * callbacks report session expiry, stream start and end, audience changes and point updates back
 * here. chatController stays null until then, so the lifecycle and input methods check it, whereas
 * playerController exists from view binding on. Every exit goes through finish, which hands the
 * Room back to the caller.
 */
package com.norvero.show.ui.activities.live;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import butterknife.Bind;

import com.baidu.cyberplayer.core.BVideoView;
import com.norvero.show.ui.R;
import com.norvero.show.ui.adapters.RoomHeaderAdapter;
import com.norvero.show.ui.app.BaseActivity;
import com.norvero.show.ui.app.SkyApplication;
import com.norvero.show.ui.core.ChatController;
import com.norvero.show.ui.core.MessageManager;
import com.norvero.show.ui.core.PlayerController;
import com.norvero.show.ui.entity.Room;
import com.norvero.show.ui.entity.UserRank;
import com.norvero.show.ui.http.RoomInfoResponse;
import com.norvero.show.ui.http.UserResponse;
import com.norvero.show.ui.utils.BaseDialog;
import com.norvero.show.ui.utils.RequestUtil;
import com.norvero.show.ui.utils.StringUtils;
import com.norvero.show.ui.utils.UIUtil;
import com.norvero.show.ui.views.MyToast;

import java.util.List;

public class LiveRoomActivity extends BaseActivity implements MessageManager.LiveStateCallback,
        PlayerController.PlayStateChangeCallback, ChatController.OnShowerPointUpdateListener,
        RequestUtil.ResultCallBack<RoomInfoResponse> {
    private static final String TAG = LiveRoomActivity.class.getSimpleName();

    @Bind(R.id.live_room_video_view)
    BVideoView videoView;

    @Bind(R.id.live_room_header)
    View header;

    @Bind(R.id.live_room_chat_layout)
    View chatView;

    /**
     * Created only in onSuccess, so it is null while room info is pending or after the request
     * fails.
     */
    private ChatController chatController;

    private PlayerController playerController;

    private String roomId;

    private String rtmpUrl;

    private RoomHeaderAdapter headerAdapter;

    /**
     * Set only in onSuccess and returned by finish; when the info request fails the result carries
     * null.
     */
    private Room room;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_live_room;
    }

    @Override
    protected void afterViewBind(Bundle savedInstanceState) {
        // Read from the extra that start() puts under the same "roomId" key.
        roomId = getIntent().getStringExtra("roomId");
        headerAdapter = new RoomHeaderAdapter(this, header);
        playerController = new PlayerController(videoView);
        playerController.setPlayStateChangeCallback(this);
        // Kept in a field so that onLiveStarted can restart exactly this stream.
        rtmpUrl = "rtmp://down.live.example/liveapp/" + roomId;
        // Playback starts before the room status is known, so a room reported as status 1 plays
        // briefly and is then stopped by onIdleRoom.
        playerController.play(rtmpUrl);
        RequestUtil.getRoomInfo(roomId, this, this);
    }

    @Override
    public void onSuccess(RoomInfoResponse result) {
        room = result.getData();
        headerAdapter.setShower(result.getData());

        // Chat needs the Room from the response, which is why it cannot be built in afterViewBind.
        chatController = new ChatController(this, chatView, room, false);
        chatController.setLiveStateCallback(this);
        chatController.setOnShowerPointUpdateListener(this);

        // Status 1 is handled as a room with no stream, and onIdleRoom is handed to
        // UIUtil.runOnUIThread with 1000 instead of being called directly.
        if (result.getData().getStatus() == 1) {
            UIUtil.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    onIdleRoom();
                }
            }, 1000);
        }
    }

    @Override
    public void onFailure(int code, String message) {
        // Leaves without setting room, so finish returns a null "data" extra.
        toast("获取房间信息失败");
        finish();
    }
    /**
     * 有网络连接，但不能正常缓冲播放。
     */
    @Override
    public void onStartBuffering() {

    }

    /**
     * 不在有网络连接但无法正常缓冲播放的状态。
     */
    @Override
    public void onEndBuffering() {

    }

    /**
     * 播放器不能播放，提示用户播放出错。
     */
    @Override
    public void onPlayFailed() {
        MyToast.showBottom("播放失败");
    }

    /**
     * 当前房间没有直播流
     */
    @Override
    public void onIdleRoom() {
        // Playback is stopped before the dialog, and confirming it closes the screen.
        playerController.stop();
        BaseDialog.getDialog(this, "提示", "本房间没有直播", "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        }).show();
    }

    /**
     * session 过期
     */
    private RequestUtil.ResultCallBack<UserResponse> quickLoginCallback = new RequestUtil.ResultCallBack<UserResponse>() {
        @Override
        public void onSuccess(UserResponse result) {
            // Clears the text shown by onSessionExpired, then rebuilds the chat connection on the
            // existing chatController.
            setLoadingText(null);
            chatController.initChatRoom();
        }
        @Override
        public void onFailure(int code, String message) {
            toast("登录聊天服务器失败");
        }
    };
    @Override
    public void onSessionExpired() {
        setLoadingText("登录聊天服务器");
        SharedPreferences preferences = SkyApplication.preferences;
        // With no stored open_id the saved user name and password are used; otherwise the
        // third-party fields are sent to unionLogin.
        if (StringUtils.isNull(preferences.getString("open_id", null))) {
            RequestUtil.login(preferences.getString("user_name", null),
                    preferences.getString("user_pwd", null), quickLoginCallback, this);
        } else {
            // open_type falls back to 0 when it was never stored.
            RequestUtil.unionLogin(preferences.getInt("open_type", 0),
                    preferences.getString("open_id", null),
                    preferences.getString("union_id", null),
                    preferences.getString("nick_name", null),
                    preferences.getString("user_icon", null), quickLoginCallback, this);
        }
    }

    @Override
    public void onLiveStarted() {
        // Stopping first makes the player reconnect to the same url from a clean state when the
        // broadcast resumes.
        playerController.stop();
        playerController.play(rtmpUrl);
    }

    @Override
    public void onLiveFinished() {
        playerController.stop();
        BaseDialog.getDialog(this, "通知", "主播下线了", "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        }).show();
    }

    @Override
    public void onAudienceChange(List<UserRank> users) {
        // Audience and point updates go only to the header, and no player state changes.
        headerAdapter.setRoomAudiences(users);
    }

    @Override
    public void onShowerPointUpdate(long point) {
        headerAdapter.setPPoints(point);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to chat only after room info has created it; earlier results are
        // ignored.
        if (chatController != null) {
            chatController.onActivityResult(requestCode, resultCode);
        }
    }
    /**
     * 点击屏幕隐藏对话框
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Each touch-down that reaches the activity asks chat to close its open panel and is
        // consumed by returning true; other actions go to the default handling.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (chatController != null) {
                chatController.onBackPressed();
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onBackPressed() {
        // Goes on only when there is no chat yet or chat's onBackPressed returns true; a false
        // return means chat handled the key itself.
        if (chatController == null || chatController.onBackPressed()) {
            // Confirmation is asked only while the stream plays; a stopped or failed stream exits
            // at once.
            if (playerController.isPlaying()) {
                BaseDialog.getDialog(this, "提示", "您确定退出直播吗？", "确定", "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Only a callback with which equal to 0 finishes; any other value just
                        // closes the dialog.
                        if (which == 0) {
                            finish();
                        }
                    }
                }).show();
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Player pause and resume follow the activity's visibility.
        playerController.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        playerController.resume();
    }

    @Override
    protected void onDestroy() {
        // Releases the player and, if it exists, the chat before the base class tears down.
        playerController.destroy();
        if (chatController != null) {
            chatController.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        Intent intent = new Intent();
        // RESULT_OK is set on every exit, including failures, so callers must check "data" for
        // null.
        intent.putExtra("data", room);
        setResult(RESULT_OK, intent);
        super.finish();
    }

    /**
     * Puts the room id under the "roomId" key that afterViewBind reads.
     */
    public static void start(Context context, String roomId) {
        Intent intent = new Intent(context, LiveRoomActivity.class);
        intent.putExtra("roomId", roomId);
        context.startActivity(intent);
    }

}
