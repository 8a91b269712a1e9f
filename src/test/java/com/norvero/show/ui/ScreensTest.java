/*
 * Robolectric tests of the app's start and of every screen the manifest declares. The first screen
 * Drive.launch shows depends on whether Drive.login has saved a user. everyDeclaredScreenOpens
 * builds each declared activity with the intent startIntent gives it, runs it through its
 * lifecycle, and collects every failure instead of stopping at the first.
 */
package com.norvero.show.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.Uri;

import com.norvero.show.ui.activities.MainActivity;
import com.norvero.show.ui.activities.live.RoomListActivity;
import com.norvero.show.ui.activities.user.LoginActivity;
import com.norvero.show.ui.activities.user.VerifyCellphoneActivity;
import com.norvero.show.ui.core.CaptureController;
import com.norvero.show.ui.entity.User;
import com.yalantis.ucrop.UCrop;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J1, the start, and every screen the manifest declares opening with the extras its start
 * method passes.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @After
    public void settle() {
        Drive.settle();
    }

    /** J1: the splash leads to the login screen without a saved user, to the main screen with one. */
    @Test
    public void splashLeadsToLoginOrMain() {
        Activity first = Drive.launch();
        assertEquals(LoginActivity.class, first.getClass());
        Drive.login("13800000003", "viewer123");
        Activity again = Drive.launch();
        assertEquals(MainActivity.class, again.getClass());
    }

    /** J1: losing the network while a screen is in front shows the no-network notice. */
    @Test
    public void lostNetworkIsTold() {
        Activity login = Drive.launch();
        ConnectivityManager connectivity = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Removing the active network and then broadcasting the connectivity change is what the
        // screen in front reacts to.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        login.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        Drive.idle();
        // getLatestDialog returns any kind of dialog, so it is cast to the AlertDialog the notice
        // is.
        AlertDialog notice = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        assertEquals("无网络连接", shadowOf(notice).getMessage().toString());
    }

    /** A layout missing a view its binder needs, or a screen that throws while it opens, fails this. */
    @Test
    public void everyDeclaredScreenOpens() throws Exception {
        // Logged in first, so every screen opens with a saved user.
        Drive.login("13800000003", "viewer123");
        // Passed as the shower extra to ChatActivity; only its skyId and nickname are set.
        User anchor = new User();
        anchor.setSkyId("10001");
        anchor.setNickName("anchor");
        // Two cameras, back as id 0 and front as id 1, registered with the camera shadow so camera
        // screens find both.
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
        Application app = RuntimeEnvironment.getApplication();
        ActivityInfo[] declared = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        // Fails early if the lookup found at most one screen, which would leave the loop almost
        // nothing to check.
        assertTrue("the manifest declares no screens", declared.length > 1);
        List<String> failed = new ArrayList<String>();
        for (ActivityInfo info : declared) {
            Intent intent = startIntent(app, info.name, anchor);
            try {
                // setup creates, starts, resumes and shows the screen; it is then paused, stopped
                // and destroyed so it does not linger into the next screen.
                ActivityController<? extends Activity> screen = Robolectric.buildActivity(
                        Class.forName(info.name).asSubclass(Activity.class), intent).setup();
                Drive.idle();
                screen.pause().stop().destroy();
            } catch (Throwable e) {
                failed.add(info.name + ": " + e);
            }
        }
        // CaptureActivity's controller is a singleton that outlives the screen; it holds the
        // recorder session if one was prepared.
        CaptureController.destroy();
        // Compared with an empty list so a failure prints every screen that failed, each with its
        // error.
        assertEquals(new ArrayList<String>(), failed);
    }

    /** The extras each screen's start method puts; the other screens are started without any. */
    private static Intent startIntent(Application app, String name, User anchor) throws Exception {
        Intent intent = new Intent().setClassName(app, name);
        // Matched by class-name suffix; a name that matches none gets a bare intent.
        if (name.endsWith(".LiveRoomActivity")) {
            intent.putExtra("roomId", "1001");
        } else if (name.endsWith(".ChatActivity")) {
            intent.putExtra("shower", anchor);
        } else if (name.endsWith(".RoomListActivity")) {
            intent.putExtra("type", RoomListActivity.TYPE_GIRLS);
        } else if (name.endsWith(".VerifyCellphoneActivity")) {
            intent.putExtra("type", VerifyCellphoneActivity.TYPE_PASSWORD);
        } else if (name.endsWith(".RegisterActivity") || name.endsWith(".ResetPasswordActivity")) {
            intent.putExtra("cellphone", "13900000000");
        } else if (name.endsWith(".WebContentActivity")) {
            intent.putExtra("title", "About").putExtra("url", "file:///android_asset/index.html");
        } else if (name.endsWith(".UCropActivity")) {
            // UCrop needs a real image: a 64 by 64 PNG is written to the cache directory, and the
            // intent UCrop builds from its source and destination URIs replaces the bare one.
            File photo = new File(app.getCacheDir(), "photo.png");
            try (FileOutputStream out = new FileOutputStream(photo)) {
                Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            intent = UCrop.of(Uri.fromFile(photo), Uri.fromFile(new File(app.getCacheDir(), "cropped.png"))).getIntent(app);
        }
        return intent;
    }

    private static void addCamera(int id, int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        ShadowCamera.addCameraInfo(id, info);
    }
}
