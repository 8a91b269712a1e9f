package com.norvero.show.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.media.AudioRecord;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebView;

import com.baidu.recorder.api.LiveSession;
import com.baidu.recorder.api.SessionStateListener;
import com.baidu.recorder.encoder.JniRecorder;
import com.baidu.recorder.jni.BRecorderJNI;
import com.norvero.show.stub.ApiServer;
import com.norvero.show.ui.activities.WebContentActivity;
import com.norvero.show.ui.activities.live.CaptureActivity;
import com.norvero.show.ui.activities.personal.IdentificationActivity;
import com.norvero.show.ui.app.SkyApplication;
import com.norvero.show.ui.core.CaptureController;
import com.norvero.show.ui.entity.Room;
import com.norvero.show.ui.http.BaseResponse;
import com.norvero.show.ui.http.RoomListResponse;
import com.norvero.show.ui.utils.RequestUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Going live (J14), the room poster (J15) and anchor identification (J16), from the app's start,
 * and the rules they rest on: the create-room answers and checks, the identification form's
 * checks, the crop error path, LiveSession's parameter checks and states.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LiveJobsTest.OpenedCamera.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveJobsTest {

    private static final String PUSH_URL = "rtmp://up.live-show.example/liveapp/";
    /** A resident ID number with the right check character. */
    private static final String ID_NUMBER = "11010519491231002X";

    /** Remembers the camera the app opened, so that the test can hand it preview frames as the hardware would. */
    @Implements(Camera.class)
    public static class OpenedCamera extends ShadowCamera {
        static volatile Camera last;

        @Implementation
        protected static Camera open(int cameraId) {
            last = ShadowCamera.open(cameraId);
            return last;
        }
    }

    private ApiServer api;
    /** The microphone the show reads from. */
    private volatile AudioRecord microphone;

    @Before
    public void setUp() {
        api = Drive.stubs().getApi();
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(1, front);
        // The microphone delivers a buffer every 20 ms rather than as fast as the loop reads.
        ShadowAudioRecord.setSourceProvider(record -> {
            microphone = record;
            return new ShadowAudioRecord.AudioRecordSource() {
                @Override
                public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                    try {
                        Thread.sleep(20);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                    return sizeInBytes;
                }
            };
        });
    }

    @After
    public void tearDown() {
        Drive.settle();
        // Ends a show a failed test left running, so no capture thread outlives the test.
        CaptureController.destroy();
        ShadowAudioRecord.clearSource();
    }

    // ---- jobs ----

    /**
     * J14: the approved anchor names the room and starts the show: the stream goes to the room's
     * push address with camera frames, the chat is read-only, the hall lists the room as live, and
     * stopping the show closes the screen, ends the show and releases the camera and microphone, so
     * that a second show streams as the first did.
     */
    @Test
    public void anchorGoesLiveAndStopsTheShow() throws Exception {
        api.setLive("1001", false);
        try {
            Drive.login("13800000001", "anchor123");
            Activity main = Drive.launch();
            ActivityController<CaptureActivity> controller = startShow(main);
            CaptureActivity capture = controller.get();
            Drive.until("the show started", () -> ShadowToast.showedToast("直播开始"));
            assertEquals("小鹿主播", Drive.text(capture, R.id.live_room_header_user_name));
            assertEquals(View.INVISIBLE, capture.findViewById(R.id.chat_view_input_bar).getVisibility());
            Room room = hallRoom("1001");
            assertEquals(2, room.getStatus());
            assertEquals("今晚唱歌", room.getRoomName());
            // a double tap asks to zoom, which a camera without zoom leaves as it is
            long tap = SystemClock.uptimeMillis();
            for (int i = 0; i < 4; i++) {
                int action = i % 2 == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_UP;
                capture.onTouchEvent(MotionEvent.obtain(tap, tap + i * 60, action, 100, 100, 0));
            }

            stopShow(controller);
            assertTrue(shadowOf(OpenedCamera.last).isReleased());
            assertEquals(AudioRecord.STATE_UNINITIALIZED, microphone.getState());

            stopShow(startShow(main));
        } finally {
            api.setLive("1001", true);
        }
    }

    /** A server error in the show's stream restarts it, and the show still stops as before. */
    @Test
    public void serverErrorRestartsTheStream() throws Exception {
        api.setLive("1001", false);
        try {
            Drive.login("13800000001", "anchor123");
            ActivityController<CaptureActivity> controller = startShow(Drive.launch());
            Drive.until("the show started", () -> ShadowToast.showedToast("直播开始"));
            Field field = CaptureActivity.class.getDeclaredField("captureController");
            field.setAccessible(true);
            ShadowToast.reset();
            // what the session reports when the server breaks the stream off
            ((SessionStateListener) field.get(controller.get())).onSessionError(-104);
            Drive.until("the show started again", () -> ShadowToast.showedToast("直播开始"));
            assertEquals(PUSH_URL + "1001", BRecorderJNI.openUrl());
            stopShow(controller);
        } finally {
            api.setLive("1001", true);
        }
    }

    /** The show's screen closed while its session prepares releases the camera and opens no stream. */
    @Test
    public void closingTheShowWhileItPreparesReleasesTheCamera() throws Exception {
        api.setLive("1001", false);
        try {
            Drive.login("13800000001", "anchor123");
            OpenedCamera.last = null;
            openShow(Drive.launch()).pause().stop().destroy();
            Drive.until("the camera released", () -> OpenedCamera.last != null && shadowOf(OpenedCamera.last).isReleased());
            assertNull(BRecorderJNI.openUrl());
        } finally {
            api.setLive("1001", true);
        }
    }

    /** J15: the anchor takes a photo, crops it and the server keeps it as the room poster. */
    @Test
    public void anchorUploadsRoomPoster() throws Exception {
        Drive.login("13800000001", "anchor123");
        Activity main = Drive.launch();
        Drive.tap(main, R.id.main_btn_start_live);
        Activity create = Drive.next(main);
        assertEquals("更换您的房间海报", Drive.text(create, R.id.create_room_btn_upload_poster));

        byte[] poster = takeAndCrop(create, R.id.create_room_btn_upload_poster, 960, 540);
        Drive.until("the upload answered", () -> ShadowToast.showedToast("房间海报上传成功"));
        String path = api.user("10001").getString("roomPic");
        assertArrayEquals(poster, Files.readAllBytes(api.file(path).toPath()));
        assertEquals(path, SkyApplication.getInstance().getCurrentUser().getRoomPic());
    }

    /**
     * J16 with the answers 1001 and 1002: a new user's go-live leads to identification; once the
     * photos and the form are submitted, going live is told the application is under review.
     */
    @Test
    public void newUserAppliesAndIsToldTheApplicationIsUnderReview() throws Exception {
        String phone = newUser();
        Activity main = Drive.launch();
        Drive.tap(main, R.id.main_btn_start_live);
        Activity create = Drive.next(main);
        assertEquals("请上传您的房间海报", Drive.text(create, R.id.create_room_btn_upload_poster));
        takeAndCrop(create, R.id.create_room_btn_upload_poster, 960, 540);
        Drive.until("the poster uploaded", () -> ShadowToast.showedToast("房间海报上传成功"));
        assertEquals("更换您的房间海报", Drive.text(create, R.id.create_room_btn_upload_poster));
        Drive.type(create, R.id.create_room_et_room_name, "新人首播");
        Drive.tap(create, R.id.create_room_btn_start);
        Drive.until("the identification screen", () -> shadowOf(create).peekNextStartedActivity() != null);

        Activity identification = Drive.next(create);
        assertEquals(IdentificationActivity.class, identification.getClass());
        takeAndCrop(identification, R.id.identification_btn_upload_front, 1000, 600);
        takeAndCrop(identification, R.id.identification_btn_upload_back, 1000, 600);
        Drive.type(identification, R.id.identification_et_name, "张三");
        Drive.type(identification, R.id.identification_et_cellphone, phone);
        Drive.type(identification, R.id.identification_et_id, ID_NUMBER);
        Drive.tap(identification, R.id.identification_btn_submit);
        Drive.until("the application sent", () -> ShadowToast.showedToast("开通直播申请提交成功"));

        Drive.tap(create, R.id.create_room_btn_start);
        Drive.until("the answer to going live", () -> ShadowToast.showedToast("您的主播申请正在审核中..."));
        assertNull(shadowOf(create).peekNextStartedActivity());
    }

    // ---- rules ----

    /** 1004: a rejected anchor is told so and, on 确定, sent to identification again. */
    @Test
    public void rejectedAnchorIsAskedToApplyAgain() throws Exception {
        Drive.login("13800000002", "anchor456");
        Activity main = Drive.launch();
        Drive.tap(main, R.id.main_btn_start_live);
        Activity create = Drive.next(main);
        takeAndCrop(create, R.id.create_room_btn_upload_poster, 960, 540);
        Drive.until("the poster uploaded", () -> ShadowToast.showedToast("房间海报上传成功"));
        Drive.type(create, R.id.create_room_et_room_name, "阿杰的房间");
        Drive.tap(create, R.id.create_room_btn_start);
        Drive.until("the rejection", () -> ShadowAlertDialog.getLatestAlertDialog() != null);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("审核失败", shadowOf(dialog).getTitle().toString());
        assertNull(shadowOf(create).peekNextStartedActivity());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Drive.idle();
        assertEquals(IdentificationActivity.class, Drive.next(create).getClass());
    }

    /**
     * Going live and sharing both need a room name and a poster; the first missing one is told and
     * nothing is shared.
     */
    @Test
    public void startAndShareWaitForNameAndPoster() throws Exception {
        newUser();
        Activity main = Drive.launch();
        Drive.tap(main, R.id.main_btn_start_live);
        Activity create = Drive.next(main);
        ShareAction shared = ShareAction.getLastShare();

        Drive.tap(create, R.id.create_room_btn_start);
        assertEquals("请输入房间名称", ShadowToast.getTextOfLatestToast());
        Drive.type(create, R.id.create_room_et_room_name, "没有海报");
        Drive.tap(create, R.id.create_room_btn_start);
        assertEquals("开播前需要上传您的房间海报", ShadowToast.getTextOfLatestToast());
        Drive.tap(create, R.id.create_room_btn_wechat);
        assertEquals("开播前需要上传您的房间海报", ShadowToast.getTextOfLatestToast());
        assertEquals(shared, ShareAction.getLastShare());
        assertFalse(create.isFinishing());
    }

    /** The share buttons share the show with its name and poster; the agreement opens the anchor's terms. */
    @Test
    public void anchorSharesTheShowAndReadsTheAgreement() {
        Drive.login("13800000001", "anchor123");
        Activity main = Drive.launch();
        Drive.tap(main, R.id.main_btn_start_live);
        Activity create = Drive.next(main);
        Drive.type(create, R.id.create_room_et_room_name, "今晚唱歌");

        Drive.tap(create, R.id.create_room_btn_moment);
        ShareAction share = ShareAction.getLastShare();
        assertEquals(SHARE_MEDIA.WEIXIN_CIRCLE, share.getPlatform());
        assertEquals("「小鹿主播」儒浩开播ing「今晚唱歌」速来围观本大仙！", share.getText());
        assertTrue(share.getTargetUrl().endsWith("center!share.action?skyId=10001"));
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

        Drive.tap(create, R.id.create_room_btn_agreement);
        Activity agreement = Drive.next(create);
        assertEquals(WebContentActivity.class, agreement.getClass());
        assertTrue(agreement.getIntent().getStringExtra("url").endsWith("agreement/shower.html"));
    }

    /**
     * The identification form checks name, phone, ID number and both photos in that order, tells
     * the first problem and sends nothing; a wrong check character fails the ID number, a lower-case
     * x passes.
     */
    @Test
    public void identificationChecksTheFormBeforeSending() throws Exception {
        newUser();
        Activity identification = Drive.open(IdentificationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), IdentificationActivity.class));

        Drive.tap(identification, R.id.identification_btn_submit);
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        Drive.type(identification, R.id.identification_et_name, "张三");
        Drive.type(identification, R.id.identification_et_cellphone, "1380000000");
        Drive.tap(identification, R.id.identification_btn_submit);
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        Drive.type(identification, R.id.identification_et_cellphone, "13812345678");
        Drive.type(identification, R.id.identification_et_id, "110105194912310021");
        Drive.tap(identification, R.id.identification_btn_submit);
        assertEquals("请输入正确的身份证号码", ShadowToast.getTextOfLatestToast());
        Drive.type(identification, R.id.identification_et_id, ID_NUMBER.toLowerCase());
        Drive.tap(identification, R.id.identification_btn_submit);
        assertEquals("请选择身份证正面", ShadowToast.getTextOfLatestToast());
        takeAndCrop(identification, R.id.identification_btn_upload_front, 1000, 600);
        Drive.tap(identification, R.id.identification_btn_submit);
        assertEquals("请选择身份证背面", ShadowToast.getTextOfLatestToast());

        Answer<BaseResponse> goLive = new Answer<>();
        RequestUtil.createRoom("我的房间", goLive, null);
        assertEquals(1001, goLive.await());
    }

    /** A crop uCrop could not make is told. */
    @Test
    public void failedCropIsTold() throws Exception {
        Drive.login("13800000001", "anchor123");
        Activity main = Drive.launch();
        Drive.tap(main, R.id.main_btn_start_live);
        Activity create = Drive.next(main);

        Intent crop = takePhoto(create, R.id.create_room_btn_upload_poster);
        shadowOf(create).receiveResult(crop, UCrop.RESULT_ERROR,
                new Intent().putExtra(UCrop.EXTRA_ERROR, new IOException("cannot decode")));
        assertEquals("图片裁切失败", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Out-of-range parameters (negative size, fps outside 0..30, bitrate below 100000, orientation
     * other than 0 or 1) leave every setting at its default; the limits themselves are accepted.
     */
    @Test
    public void liveSessionKeepsItsDefaultsForParametersOutOfRange() {
        Context context = RuntimeEnvironment.getApplication();
        int[][] outOfRange = {{-1, 480, 15, 500000, 1}, {640, 480, 31, 500000, 1}, {640, 480, -1, 500000, 1},
                {640, 480, 15, 99999, 1}, {640, 480, 15, 500000, 2}};
        for (int[] p : outOfRange) {
            LiveSession session = new LiveSession(context, p[0], p[1], p[2], p[3], p[4]);
            assertEquals(Arrays.toString(p), Arrays.asList(1280, 720),
                    Arrays.asList(session.getAdaptedVideoWidth(), session.getAdaptedVideoHeight()));
        }
        assertEquals(0, new LiveSession(context, 0, 0, 30, 100000, 1).getAdaptedVideoWidth());
        assertEquals(640, new LiveSession(context, 640, 480, 0, 100000, 0).getAdaptedVideoWidth());
    }

    /**
     * A session streams only once prepared (orientation 1 opens the front camera) and to an
     * address; stopping is accepted only while streaming; a bad address is an error -2; a destroyed
     * session releases the camera and no longer starts; without a camera the preparation fails
     * with -5 and -1.
     */
    @Test
    public void liveSessionStreamsOnlyOncePrepared() {
        Context context = RuntimeEnvironment.getApplication();
        Events events = new Events();
        LiveSession session = new LiveSession(context, 1280, 720, 15, 1024000, 1);
        session.setStateListener(events);
        assertFalse(session.startRtmpSession(PUSH_URL + "7"));
        assertFalse(session.stopRtmpSession());

        session.prepareSessionAsync();
        events.await("prepared 0");
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertFalse(session.startRtmpSession(""));
        assertTrue(session.startRtmpSession(PUSH_URL + "7"));
        events.await("started 0");
        assertEquals(PUSH_URL + "7", BRecorderJNI.openUrl());
        // Stopping is refused until the session streams.
        Drive.until("the session streaming", session::stopRtmpSession);
        events.await("stopped 0");
        assertNull(BRecorderJNI.openUrl());
        assertFalse(session.stopRtmpSession());

        assertTrue(session.startRtmpSession("rtmp://up.live-show.example"));
        events.await("error -2");
        session.destroyRtmpSession();
        assertTrue(shadowOf(OpenedCamera.last).isReleased());
        assertFalse(session.startRtmpSession(PUSH_URL + "7"));

        ShadowCamera.clearCameraInfo();
        Events failed = new Events();
        LiveSession noCamera = new LiveSession(context, 1280, 720, 15, 1024000, 1);
        noCamera.setStateListener(failed);
        noCamera.prepareSessionAsync();
        failed.await("error -1");
        assertEquals(Arrays.asList("error -5", "error -1"), failed.seen);
    }

    // ---- helpers ----

    /** Registers a new account with a fresh phone number, logs it in and returns the number. */
    private static String newUser() {
        String phone = Drive.newPhone();
        Drive.register(phone, "新人" + phone.substring(7), "pass1234");
        Drive.login(phone, "pass1234");
        return phone;
    }

    /** Opens the image popup with the button and takes a photo; returns uCrop's request. */
    private static Intent takePhoto(Activity screen, int button) throws IOException {
        Drive.tap(screen, button);
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.popup_image_upload_btn_camera).performClick();
        Intent camera = shadowOf(screen).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera app saves the photo where it was asked to.
        write(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT), image(1920, 1080));
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = shadowOf(screen).getNextStartedActivity();
        assertEquals(UCropActivity.class.getName(), crop.getComponent().getClassName());
        return crop;
    }

    /**
     * Takes a photo through the popup the button opens and crops it as uCrop does: the crop is
     * written to uCrop's output Uri, which comes back in the result. Returns the crop's bytes.
     */
    private static byte[] takeAndCrop(Activity screen, int button, int width, int height) throws IOException {
        Intent crop = takePhoto(screen, button);
        Uri output = crop.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        byte[] cropped = image(width, height);
        write(output, cropped);
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, new Intent()
                .putExtra(UCrop.EXTRA_OUTPUT_URI, output)
                .putExtra(UCrop.EXTRA_OUTPUT_IMAGE_WIDTH, width)
                .putExtra(UCrop.EXTRA_OUTPUT_IMAGE_HEIGHT, height));
        return cropped;
    }

    /** A PNG image of that size, as a camera or uCrop writes one. */
    private static byte[] image(int width, int height) throws IOException {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", png);
        return png.toByteArray();
    }

    private static void write(Object uri, byte[] data) throws IOException {
        File file = new File(((Uri) uri).getPath());
        Files.write(file.toPath(), data);
    }

    private static <T extends Activity> ActivityController<T> nextController(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(from.getClass().getSimpleName() + " started no screen", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /**
     * From the main screen: names the room, starts the show and waits until the stream carries
     * the microphone's sound and the camera's frames to the room's push address.
     */
    private static ActivityController<CaptureActivity> startShow(Activity main) throws Exception {
        ActivityController<CaptureActivity> controller = openShow(main);
        Drive.until("the stream open", () -> (PUSH_URL + "1001").equals(BRecorderJNI.openUrl()));
        int sound = BRecorderJNI.audioBuffersReceived();
        Drive.until("the microphone's sound sent", () -> BRecorderJNI.audioBuffersReceived() > sound);
        int frames = BRecorderJNI.videoFramesReceived();
        for (int i = 0; i < 3; i++) {
            shadowOf(OpenedCamera.last).invokePreviewCallback(new byte[1280 * 720 * 3 / 2]);
        }
        assertEquals(frames + 3, BRecorderJNI.videoFramesReceived());

        CaptureActivity capture = controller.get();
        Drive.until("the room's header", () -> Drive.text(capture, R.id.live_room_header_user_name).length() > 0);
        jsReady(capture);
        Drive.until("the anchor in the chat room",
                () -> !"0人正在观看".equals(Drive.text(capture, R.id.live_room_header_audiences_count)));
        return controller;
    }

    /** From the main screen: names the room and opens the show's screen, whose surface is then made. */
    private static ActivityController<CaptureActivity> openShow(Activity main) {
        Drive.tap(main, R.id.main_btn_start_live);
        Activity create = Drive.next(main);
        Drive.type(create, R.id.create_room_et_room_name, "今晚唱歌");
        Drive.tap(create, R.id.create_room_btn_start);
        Drive.until("the room created", create::isFinishing);
        ActivityController<CaptureActivity> controller = nextController(create, CaptureActivity.class);
        surfaceCreated(controller.get());
        return controller;
    }

    /** Closes the show's screen and confirms: the stream closes, the screen and the show end. */
    private void stopShow(ActivityController<CaptureActivity> controller) {
        CaptureActivity capture = controller.get();
        Drive.tap(capture, R.id.live_room_header_btn_close);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("你确定结束本次直播吗？", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Drive.until("the screen closed", capture::isFinishing);
        assertNull(BRecorderJNI.openUrl());
        controller.pause().stop().destroy();
        Drive.until("the show ended", () -> api.user("10001").getIntValue("status") == 1);
    }

    /** The system creates the capture surface once the screen shows. */
    private static void surfaceCreated(Activity capture) {
        SurfaceView view = (SurfaceView) capture.findViewById(R.id.capture_surface_view);
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) shadowOf(view)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
    }

    /** What the chat page does once loaded (Robolectric's WebView runs no JavaScript). */
    private static void jsReady(Activity screen) throws Exception {
        WebView page = (WebView) screen.findViewById(R.id.chat_view_chat_screen);
        Object bridge = shadowOf(page).getJavascriptInterface("android");
        Method ready = bridge.getClass().getMethod("onJsLoadReady");
        ready.setAccessible(true);
        ready.invoke(bridge);
        Drive.idle();
    }

    /** The room as the first page of the hall lists it. */
    private static Room hallRoom(String roomId) {
        Answer<RoomListResponse> hall = new Answer<>();
        RequestUtil.getRoomList(1, 0, null, hall, null);
        assertEquals(1000, hall.await());
        for (Room room : hall.result.getData()) {
            if (roomId.equals(room.getRoomId())) {
                return room;
            }
        }
        throw new AssertionError("room " + roomId + " not in the hall");
    }

    /** Waits for a server answer: the code (1000 on success) and the result. */
    private static final class Answer<T> implements RequestUtil.ResultCallBack<T> {
        volatile T result;
        volatile Integer code;

        @Override
        public void onSuccess(T result) {
            this.result = result;
            code = 1000;
        }

        @Override
        public void onFailure(int code, String message) {
            this.code = code;
        }

        int await() {
            Drive.until("the server's answer", () -> code != null);
            return code;
        }
    }

    /** The session states heard, in order, as "prepared 0", "started 0", "error -2"... */
    private static final class Events implements SessionStateListener {
        final List<String> seen = Collections.synchronizedList(new ArrayList<>());

        @Override
        public void onSessionPrepared(int errno) {
            seen.add("prepared " + errno);
        }

        @Override
        public void onSessionStarted(int errno) {
            seen.add("started " + errno);
        }

        @Override
        public void onSessionStopped(int errno) {
            seen.add("stopped " + errno);
        }

        @Override
        public void onSessionError(int errno) {
            seen.add("error " + errno);
        }

        void await(String event) {
            Drive.until(event, () -> seen.contains(event));
        }
    }

    /**
     * A recorder started again after a stop times its samples from the new session's first sound,
     * not from the first session's, also when sound still arrived between the stop and the start.
     */
    @Test
    public void restartedRecorderTimesFromItsOwnFirstSound() {
        JniRecorder recorder = new JniRecorder();
        byte[] sound = new byte[2048];
        assertEquals(0, recorder.start(PUSH_URL + "7"));
        recorder.writeAudio(sound, sound.length, 5000);
        recorder.stop();
        recorder.writeAudio(sound, sound.length, 6000);
        assertEquals(0, recorder.start(PUSH_URL + "7"));
        recorder.writeAudio(sound, sound.length, 9000);
        assertEquals(9000, recorder.getBaseTimestamp());
        recorder.release();
    }
}
