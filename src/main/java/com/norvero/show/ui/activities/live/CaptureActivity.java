/*
 * Runs the broadcaster's live screen. After the views are bound, it starts pushing the camera
 * stream to an RTMP address built from the current user's room ID, then requests the room's info.
 * Success fills the header and creates the chat controller; failure closes the screen. Leaving
 * goes through a confirmation dialog that stops the stream, and the controller's onStopped
 * callback then finishes the activity.
 */
package com.norvero.show.ui.activities.live;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Bind;

import com.norvero.show.ui.R;
import com.norvero.show.ui.adapters.RoomHeaderAdapter;
import com.norvero.show.ui.app.BaseActivity;
import com.norvero.show.ui.app.SkyApplication;
import com.norvero.show.ui.core.CaptureController;
import com.norvero.show.ui.core.ChatController;
import com.norvero.show.ui.core.MessageManager;
import com.norvero.show.ui.entity.User;
import com.norvero.show.ui.entity.UserRank;
import com.norvero.show.ui.http.RoomInfoResponse;
import com.norvero.show.ui.utils.BaseDialog;
import com.norvero.show.ui.utils.MLog;
import com.norvero.show.ui.utils.RequestUtil;

import java.util.List;

public class CaptureActivity extends BaseActivity implements MessageManager.LiveStateCallback, CaptureController.LiveStateListener, RequestUtil.ResultCallBack<RoomInfoResponse> {

    @Bind(R.id.capture_root_layout)
    FrameLayout rootView;

    @Bind(R.id.capture_surface_view)
    SurfaceView surfaceView;

    @Bind(R.id.capture_header)
    View headerView;

    @Bind(R.id.capture_chat_layout)
    View chatView;

    /**
     * Null until onSuccess receives the room info; onDestroy checks for that before destroying it.
     */
    private ChatController chatController;

    /**
     * Created in afterViewBind; its close() override sends the header's close action through the
     * same exit dialog as the back key.
     */
    private RoomHeaderAdapter headerAdapter;

    /**
     * Obtained from CaptureController.getInstance and released by the static
     * CaptureController.destroy() in onDestroy.
     */
    private CaptureController captureController;

    private User user;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_capture;
    }

    /**
     * Keeps the screen awake and hides the status bar and title for the whole broadcast; Android
     * only accepts requestFeature before the content view is set.
     */
    @Override
    protected void initBoot(Bundle savedInstanceState) {
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.requestFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void afterViewBind(Bundle savedInstanceState) {
        user = SkyApplication.getInstance().getCurrentUser();
        captureController = CaptureController.getInstance(this, surfaceView, this);
        // The push address is a fixed RTMP base plus the room ID, so room 42 streams to the
        // liveapp path ending in /42.
        captureController.startStreaming("rtmp://up.live-show.example/liveapp/" + user.getRoomId());
        headerAdapter = new RoomHeaderAdapter(this, headerView) {
            @Override
            public void close() {
                CaptureActivity.this.onBackPressed();
            }
        };
        RequestUtil.getRoomInfo(user.getRoomId(), this, null);
    }

    @Override
    public void onSuccess(RoomInfoResponse result) {
        headerAdapter.setShower(result.getData());
        // Registering this activity once the chat controller exists routes its room-state events,
        // such as audience changes and the first-open guide, to the methods below.
        chatController = new ChatController(this, chatView, result.getData(), true);
        chatController.setLiveStateCallback(this);
    }

    @Override
    public void onFailure(int code, String message) {
        toast("获取房间信息失败");
        finish();
    }

    @Override
    public void onIdleRoom() {

    }

    @Override
    public void onSessionExpired() {

    }

    @Override
    public void onLiveStarted() {

    }

    @Override
    public void onLiveFinished() {

    }

    @Override
    public void onAudienceChange(List<UserRank> users) {
        // Only reached after onSuccess registered this activity, by which point headerAdapter is
        // already built.
        headerAdapter.setRoomAudiences(users);
    }

    @Override
    public void onFirstOpen() {
        // Overlays a full-screen guide image on the root layout; tapping the image removes the
        // overlay again.
        final ImageView guideView = new ImageView(this);
        guideView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        guideView.setImageResource(R.drawable.guide_camera_reverse);
        rootView.addView(guideView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        guideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rootView.removeView(guideView);
            }
        });
    }

    @Override
    public void onConnecting() {
        MLog.d(TAG, "on connecting");
    }

    @Override
    public void onStarted() {
        MLog.d(TAG, "on started");
        toast("直播开始");
    }

    @Override
    public void onStopped() {
        MLog.d(TAG, "on stopped");
        // Stopping the stream, not the exit dialog itself, is what closes this screen.
        finish();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches go to the capture controller first, then through normal activity handling.
        captureController.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    @Override
    public void onBackPressed() {
        BaseDialog.getDialog(this, "退出直播", "你确定结束本次直播吗？", "确定", "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Only button index 0 stops the stream, and onStopped then finishes the activity;
                // any other choice just closes the dialog.
                if (which == 0){
                    captureController.stopStreaming();
                }
            }
        }).show();
    }
    @Override
    protected void onDestroy() {
        // The chat controller only exists once the room info has loaded
        if (chatController != null) {
            chatController.destroy();
        }
        CaptureController.destroy();
        super.onDestroy();
    }

}
