/*
 * Drives the app under Robolectric from its launch screen into a live room and checks watching,
 * chatting, following and sharing against in-process stub API and chat servers, then checks the
 * protocol and session rules those jobs rest on. Rooms are reached through enterRoom, which logs
 * in and hands the main screen to openRoom. Opened rooms and every socket or server a test creates
 * are registered in rooms and closing, so leave tears them down after each test. A second user is
 * a Peer: it gets a session over HTTP, logs in on a raw socket with frames built by frame and tlv,
 * and reads replies on a background thread that awaitFrame polls while the app's looper runs.
 */
package com.norvero.show.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.cyberplayer.core.BVideoView;
import com.norvero.show.stub.ApiServer;
import com.norvero.show.stub.ChatStubServer;
import com.norvero.show.ui.activities.MainActivity;
import com.norvero.show.ui.activities.live.LiveRoomActivity;

import com.norvero.show.ui.views.MyListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs J9 (watch a room), J10 (chat), J12 (follow), J13 (share) from the app's start, with the stub
 * API and chat servers in-process and a second user in the room on a plain socket speaking the
 * chat protocol; then the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RoomJobsTest.Scripts.class)
public class RoomJobsTest {
    /**
     * Login of the viewer these tests use; the server-side checks look this same user up as skyId
     * 10003.
     */
    private static final String VIEWER = "13800000003";
    private static final String VIEWER_PASSWORD = "viewer123";
    private static final String ROOM = "1001";
    /**
     * Topic text that row matches to find room 1001 in the hall's list.
     */
    private static final String ROOM_NAME = "小鹿的直播间";

    /**
     * Rooms a test opened that leave must still finish and destroy; closeRoom takes a room out of
     * this list so it is not destroyed twice.
     */
    private final List<Activity> rooms = new ArrayList<>();
    /**
     * Peers and refusing servers a test opened, closed in leave after the rooms are destroyed.
     */
    private final List<Closeable> closing = new ArrayList<>();

    @After
    public void leave() throws IOException {
        Drive.settle();
        // Rooms are finished and destroyed first, then every socket and server in closing is
        // closed.
        for (Activity room : rooms) {
            room.finish();
            InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(room);
        }
        for (Closeable c : closing) {
            c.close();
        }
    }

    /** Keeps every script a page is handed, since the room hands several in a row. */
    @Implements(WebView.class)
    public static class Scripts extends ShadowWebView {
        /**
         * Static, so it outlives each test; a test that reads it clears it first.
         */
        static final List<String> loaded = new CopyOnWriteArrayList<>();

        @Implementation
        protected void loadUrl(String url) {
            // Recorded before the shadow's own handling, so getLastLoadedUrl still reports only
            // the latest script while this list keeps all of them.
            loaded.add(url);
            super.loadUrl(url);
        }
    }

    // ---- jobs ----

    /**
     * J9: the room plays, shows its anchor and income, joins the chat, and lists who comes and goes;
     * the API server counts in the room's audience only those still in the room.
     */
    @Test
    public void watchRoom() throws Exception {
        Activity room = enterRoom(VIEWER, VIEWER_PASSWORD);
        JSONObject anchor = api().user("10001");
        // The player is already playing by the time enterRoom returns.
        assertTrue(((BVideoView) room.findViewById(R.id.live_room_video_view)).isPlaying());
        assertEquals("小鹿主播", Drive.text(room, R.id.live_room_header_user_name));
        // The header's income figure must match the anchor's totalIncome as the API server holds
        // it.
        assertEquals("P豆 " + anchor.getLongValue("totalIncome"), Drive.text(room, R.id.live_room_header_p_points));
        // the viewer and the chat server's guests are the audience until a user comes in
        Drive.until("the viewer and the room's guests", () -> audience(room) == 4);

        // A second user, skyId 10002, logs in to the room's chat over its own socket.
        Peer other = join("10002");
        Drive.until("the other user in the audience", () -> audience(room) == 5);
        assertEquals("5人正在观看", Drive.text(room, R.id.live_room_header_audiences_count));
        assertTrue(page(room).contains("\"usrName\":\"阿杰\""));

        other.close();
        Drive.until("the other user gone", () -> audience(room) == 4);
        // The header shows four but the server counts one: the chat server's guests are not in the
        // API server's audience, only the viewer is.
        assertEquals(1, serverAudience());
        closeRoom(room);
        // Destroying the room takes the viewer out of the server's audience, so the count drops to
        // zero.
        Drive.until("the viewer gone from the server's audience", () -> serverAudience() == 0);
    }

    /** J10: a line typed in the room reaches everyone, and the other user's line shows on the room's page. */
    @Test
    public void chatInRoom() throws Exception {
        Activity room = enterRoom(VIEWER, VIEWER_PASSWORD);
        Drive.until("the viewer and the room's guests", () -> audience(room) == 4);
        Peer other = join("10002");
        Drive.until("the other user in the audience", () -> audience(room) == 5);

        Drive.tap(room, R.id.chat_input_btn_message);
        Drive.type(room, R.id.chat_input_et_input, "大家好");
        Drive.tap(room, R.id.chat_input_btn_send);
        Drive.until("the line on the room's page", () -> page(room).contains("\"content\":\"大家好\""));
        assertTrue(page(room).contains("\"src_nickname\":\"观众小王\""));
        // The input field must be empty once the line has been sent.
        assertEquals("", Drive.text(room, R.id.chat_input_et_input));
        // The other user receives the line as a 0x3110 notify whose msginfo text content unpacks.
        Map<Integer, List<byte[]>> got = other.await(0x3110);
        assertEquals("大家好", text(content(got)));

        // say sends the request form 0x1110, which the server relays to the room as the notify the
        // page shows.
        other.say("欢迎欢迎");
        Drive.until("the other's line on the room's page", () -> page(room).contains("\"content\":\"欢迎欢迎\""));
        assertTrue(page(room).contains("\"src_nickname\":\"阿杰\""));
    }

    /**
     * The user list names everyone already in the room; when the chat server closes the quiet
     * room's connections, the viewer logs in again and the list follows.
     */
    @Test
    public void userListAndReconnectAfterTheServerClosesTheConnection() throws Exception {
        // Cleared because Scripts keeps every test's scripts in one static list.
        Scripts.loaded.clear();
        // The other user joins before the viewer enters, so the viewer's first user list must
        // already name them.
        join("10002");
        Activity room = enterRoom(VIEWER, VIEWER_PASSWORD);
        Drive.until("the other user, the viewer and the room's guests", () -> audience(room) == 5);
        // Some script the page was handed must carry 12549 together with both users' names; page
        // alone would see only the latest script.
        assertTrue(Scripts.loaded.stream().map(RoomJobsTest::decode).anyMatch(script -> script.contains("12549")
                && script.contains("\"usrName\":\"阿杰\"") && script.contains("\"usrName\":\"观众小王\"")));

        ChatStubServer chat = Drive.stubs().getChat();
        // Restarting the chat server closes every connection to it; the viewer logs in again but
        // the Peer does not, so the audience falls back to 4.
        chat.stop();
        chat.start();
        Drive.until("the viewer back, without the other user", () -> audience(room) == 4);
    }

    /** J12: the follow button follows the anchor on the server and a second tap unfollows. */
    @Test
    public void followAndUnfollow() throws Exception {
        Activity room = enterRoom(VIEWER, VIEWER_PASSWORD, false);
        // The expected icons are worked out from the server's state on entry: if before is false,
        // the first tap must show the followed icon and add room 1001 to the viewer's follows, and
        // the second tap must undo both.
        boolean before = api().follows("10003").contains(ROOM);
        int follow = R.drawable.icon_circle_follow, followed = R.drawable.icon_circle_followed;

        Drive.tap(room, R.id.chat_input_btn_follow);
        Drive.until("the button's new state", () -> followIcon(room) == (before ? follow : followed));
        assertEquals(!before, api().follows("10003").contains(ROOM));

        Drive.tap(room, R.id.chat_input_btn_follow);
        Drive.until("the button's old state", () -> followIcon(room) == (before ? followed : follow));
        assertEquals(before, api().follows("10003").contains(ROOM));
    }

    /** J13: sharing through the share board records a share on the server. */
    @Test
    public void shareRoom() throws Exception {
        Activity room = enterRoom(VIEWER, VIEWER_PASSWORD, false);
        int before = api().shares("10003");

        Drive.tap(room, R.id.chat_input_btn_share);
        // The share tap opens a dialog of share targets; clicking its first item performs the
        // share.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Drive.until("the share on the server", () -> api().shares("10003") == before + 1);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    // ---- rules ----

    /** Chat request tags become the notify tags the client reads, for the sender and the target. */
    @Test
    public void chatServerRemapsRequestTagsToNotifyTags() throws Exception {
        // Both users connect as Peers here, so the viewer's side is a raw socket rather than the
        // app.
        Peer viewer = join("10003");
        Peer other = join("10002");
        // The message body is itself a TLV block (tag 1 holding the text), carried as tag 11 of
        // the request.
        ByteArrayOutputStream msginfo = new ByteArrayOutputStream();
        tlv(msginfo, 1, "hi".getBytes(StandardCharsets.UTF_8));
        // Request tags are written out of numeric order (3 last, 5 after 7), and each must still
        // land in its own notify tag.
        ByteArrayOutputStream req = new ByteArrayOutputStream();
        tlv(req, 1, other.session.getBytes(StandardCharsets.UTF_8));
        tlv(req, 2, int32(10002));
        tlv(req, 4, int32(2));
        tlv(req, 6, int16(1));
        tlv(req, 7, "2026-01-01 12:00:00".getBytes(StandardCharsets.UTF_8));
        tlv(req, 5, int16(1001));
        tlv(req, 8, int32(64));
        tlv(req, 11, msginfo.toByteArray());
        tlv(req, 3, int32(10003));
        other.send(0x1110, req.toByteArray());

        // Notify tags: 1 and 2 the sender and target ids from request tags 2 and 3, 3 and 4 their
        // nicknames filled in by the server, 5 from request 4, 6 from 5, 7 from 6, 8 from 7, 9
        // from 8, and 12 the msginfo from 11.
        Map<Integer, List<byte[]>> got = viewer.await(0x3110);
        assertEquals(10002, int32(first(got, 1)));
        assertEquals(10003, int32(first(got, 2)));
        assertEquals("阿杰", text(first(got, 3)));
        assertEquals("观众小王", text(first(got, 4)));
        assertEquals(2, int32(first(got, 5)));
        assertEquals(1001, int16(first(got, 6)));
        assertEquals(1, int16(first(got, 7)));
        assertEquals("2026-01-01 12:00:00", text(first(got, 8)));
        assertEquals(64, int32(first(got, 9)));
        assertEquals("hi", text(content(got)));
        // The sender's own connection gets the notify as well.
        assertEquals("the sender hears it too", "hi", text(content(other.await(0x3110))));
    }

    /** A chat login the server refuses as expired logs in again over HTTP and then into the chat anew. */
    @Test
    public void expiredChatSessionLogsInAgain() throws Exception {
        final ExpiringChatServer chat = new ExpiringChatServer();
        closing.add(chat);
        // Points the API server's chat address at the refusing server; the finally restores the
        // stub chat server's port so later tests reach it again.
        api().setChatAddress("127.0.0.1", chat.socket.getLocalPort());
        try {
            enterRoom(VIEWER, VIEWER_PASSWORD);
            // Two logins show that the first was refused with 10502 and the app went through HTTP
            // login and then a fresh chat login.
            Drive.until("a second chat login", () -> chat.logins.size() == 2);
        } finally {
            api().setChatAddress("127.0.0.1", Drive.stubs().getChat().port());
        }
        // The second chat login must carry the session the API server now issues for the viewer.
        String issued = JSON.parseObject(get("room!getRoomAddress.action?roomId=" + ROOM + "&skyId=10003")).getString("seId");
        assertEquals(issued, chat.logins.get(1));
    }

    /** The follow button shows the server's state on entry, and nobody follows their own room. */
    @Test
    public void followStartsFromTheServersStateAndNotForOwnRoom() throws Exception {
        Activity room = enterRoom(VIEWER, VIEWER_PASSWORD, false);
        // Makes sure the viewer follows the room before leaving it, whatever the server held at
        // the start.
        if (!api().follows("10003").contains(ROOM)) {
            Drive.tap(room, R.id.chat_input_btn_follow);
            Drive.until("the follow", () -> followIcon(room) == R.drawable.icon_circle_followed);
        }
        closeRoom(room);
        // With a user saved, launch lands on the main screen, so openRoom can take it as the hall.
        Activity again = openRoom(Drive.launch(), false);
        // The icon on re-entry can only come from the server, since the earlier room was
        // destroyed.
        assertEquals(R.drawable.icon_circle_followed, followIcon(again));
        Drive.tap(again, R.id.chat_input_btn_follow);
        Drive.until("the unfollow", () -> followIcon(again) == R.drawable.icon_circle_follow);
        assertFalse(api().follows("10003").contains(ROOM));

        // the anchor in the own room (no chat connection: the anchor leaving the chat ends the show)
        Drive.login("13800000001", "anchor123");
        Activity own = openRoom(Drive.launch(), false);
        Drive.tap(own, R.id.chat_input_btn_follow);
        // Tapping follow in one's own room only shows a toast; the server's follows for 10001 stay
        // without room 1001.
        assertEquals("不能关注自己", ShadowToast.getTextOfLatestToast());
        assertFalse(api().follows("10001").contains(ROOM));
    }

    /** A room whose info says it is not live (status 1) closes after its notice. */
    @Test
    public void roomNotLiveClosesWithItsNotice() {
        Drive.login(VIEWER, VIEWER_PASSWORD);
        // Opened straight by intent with room 1002, skipping the hall.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveRoomActivity.class).putExtra("roomId", "1002");
        Activity room = Drive.open(LiveRoomActivity.class, intent);
        rooms.add(room);
        Drive.until("the room's info", () -> Drive.text(room, R.id.live_room_header_user_name).length() > 0);
        // the notice comes a second after the info
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("本房间没有直播", shadowOf(notice).getMessage().toString());
        assertFalse(((BVideoView) room.findViewById(R.id.live_room_video_view)).isPlaying());
        // The notice's positive button closes the room.
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Drive.idle();
        assertTrue(room.isFinishing());
    }

    // ---- driving ----

    private static ApiServer api() {
        return Drive.stubs().getApi();
    }

    private Activity enterRoom(String account, String password) throws Exception {
        return enterRoom(account, password, true);
    }

    /** Logs in from the app's start through the login screens, then opens room 1001 from the hall. */
    private Activity enterRoom(String account, String password, boolean chat) throws Exception {
        // Launch shows the login screen here, which holds only while no user is saved.
        Activity login = Drive.launch();
        Drive.tap(login, R.id.login_btn_phone);
        final Activity phone = Drive.next(login);
        Drive.type(phone, R.id.login_et_account, account);
        Drive.type(phone, R.id.login_et_password, password);
        Drive.tap(phone, R.id.login_btn_login);
        // Login is answered asynchronously, so the test waits until the phone screen has started
        // its next screen.
        Drive.until("the main screen", () -> shadowOf(phone).peekNextStartedActivity() != null);
        Activity main = Drive.next(phone);
        assertTrue(main instanceof MainActivity);
        return openRoom(main, chat);
    }

    /** Taps the hall's row of room 1001; with chat, the page then calls its bridge as it would on load. */
    private Activity openRoom(final Activity main, boolean chat) throws Exception {
        // The hall fills its list asynchronously; row is polled until room 1001's row is laid out.
        Drive.until("the room list", () -> row(main) != null);
        row(main).performClick();
        final Activity room = Drive.next(main);
        rooms.add(room);
        // A non-empty anchor name in the header marks the room's info as loaded.
        Drive.until("the room's header", () -> Drive.text(room, R.id.live_room_header_user_name).length() > 0);
        if (chat) {
            // The page's JavaScript bridge, registered as android, gets the ready call the page
            // would make on load; without this call the room runs without its chat, as the tests
            // passing false expect.
            Object bridge = shadowOf(chatPage(room)).getJavascriptInterface("android");
            Method ready = bridge.getClass().getMethod("onJsLoadReady");
            // setAccessible lets invoke reach a public method whose declaring class is not itself
            // public.
            ready.setAccessible(true);
            ready.invoke(bridge);
            Drive.idle();
        }
        return room;
    }

    private void closeRoom(Activity room) {
        // Removed from rooms first so leave does not destroy the room a second time.
        rooms.remove(room);
        room.finish();
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(room);
    }

    private static View row(Activity main) {
        ListView list = ((MyListView) main.findViewById(R.id.main_live_list)).getListView();
        // Looks only at the children the list has laid out, matching by topic text; null while the
        // list or the row is not there yet.
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            TextView topic = (TextView) list.getChildAt(i).findViewById(R.id.item_room_info_topic);
            if (topic != null && ROOM_NAME.equals(topic.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static WebView chatPage(Activity room) {
        return (WebView) room.findViewById(R.id.chat_view_chat_screen);
    }

    /** The last script the room handed its chat page, its \\uXXXX escapes decoded. */
    private static String page(Activity room) {
        return decode(shadowOf(chatPage(room)).getLastLoadedUrl());
    }

    private static String decode(String url) {
        Matcher m = Pattern.compile("\\\\u([0-9a-fA-F]{4})").matcher(url == null ? "" : url);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            // quoteReplacement keeps a decoded dollar sign or backslash from being read as a group
            // reference.
            m.appendReplacement(sb, Matcher.quoteReplacement(String.valueOf((char) Integer.parseInt(m.group(1), 16))));
        }
        return m.appendTail(sb).toString();
    }

    /** Avatars shown in the header's audience row; -1 while its count disagrees. */
    private static int audience(Activity room) {
        ViewGroup row = (ViewGroup) room.findViewById(R.id.live_room_header_audiences_list);
        int shown = 0;
        for (int i = 0; i < row.getChildCount(); i++) {
            shown += row.getChildAt(i).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        // Keeps only the digits of the header text, so the words around the number are dropped
        // before parsing.
        int count = Integer.parseInt(Drive.text(room, R.id.live_room_header_audiences_count).replaceAll("\\D", ""));
        // The row shows at most five avatars: a count of 7 with five visible gives 7, while a
        // count of 4 with only three visible yet gives -1, so until keeps waiting for the row to
        // catch up with the text.
        return shown == Math.min(count, 5) ? count : -1;
    }

    private static int followIcon(Activity room) {
        // The resource id the follow button's current drawable was created from, compared against
        // the follow and followed icons.
        return shadowOf(((ImageButton) room.findViewById(R.id.chat_input_btn_follow)).getDrawable()).getCreatedFromResId();
    }

    // ---- the chat protocol, written out here as a second client and a refusing server speak it ----

    /** A second user in room 1001: the chat session from the API server, then a plain socket. */
    private Peer join(String skyId) throws IOException {
        // The API server hands out the chat host, port and session (seId) for this user in room
        // 1001.
        String answer = get("room!getRoomAddress.action?roomId=" + ROOM + "&skyId=" + skyId);
        JSONObject json = JSON.parseObject(answer);
        Peer peer = new Peer(json.getJSONObject("chatHostPort").getString("host"),
                json.getJSONObject("chatHostPort").getIntValue("port"), json.getString("seId"));
        closing.add(peer);
        // Login body: tag 1 the session, 2 the skyId as int32, 3 a single byte 2, 8 the room as
        // int16.
        ByteArrayOutputStream login = new ByteArrayOutputStream();
        tlv(login, 1, peer.session.getBytes(StandardCharsets.UTF_8));
        tlv(login, 2, int32(Integer.parseInt(skyId)));
        tlv(login, 3, new byte[]{2});
        tlv(login, 8, int16(Integer.parseInt(ROOM)));
        peer.send(0x1105, login.toByteArray());
        // The login reply 0x2105 must carry result 0 before the peer is returned.
        assertEquals(0, peer.awaitFrame(0x2105).result);
        // Set only after the login succeeds; say reads it for its sender tag.
        peer.skyId = skyId;
        return peer;
    }

    /** The audience the API server reports for the room, as the hall and the room's header read it. */
    private static int serverAudience() throws IOException {
        return JSON.parseObject(get("mapi!roomInfo.action?roomId=" + ROOM)).getJSONObject("data").getIntValue("audiences");
    }

    private static String get(String path) throws IOException {
        // Called for its effect alone, ahead of reading the show.api.host property that gives the
        // URL its host.
        Drive.stubs();
        HttpURLConnection c = (HttpURLConnection) new URL("http://" + System.getProperty("show.api.host") + "/" + path).openConnection();
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // read returns -1 at the end of the stream, which ends the loop.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    /**
     * One decoded chat frame: its command, its sign-extended result, and its body tags in arrival
     * order with repeats kept.
     */
    private static final class Frame {
        final int cmd;
        final int result;
        final Map<Integer, List<byte[]>> tags;

        Frame(int cmd, int result, Map<Integer, List<byte[]>> tags) {
            this.cmd = cmd;
            this.result = result;
            this.tags = tags;
        }
    }

    /**
     * Sends frames under a lock on out, while a daemon thread appends every frame it reads to
     * frames until the socket closes; taken marks how far awaitFrame has consumed them.
     */
    private static final class Peer implements Closeable {
        final Socket socket;
        final String session;
        final DataOutputStream out;
        final List<Frame> frames = new CopyOnWriteArrayList<>();
        String skyId;
        int taken;

        Peer(String host, int port, String session) throws IOException {
            this.session = session;
            socket = new Socket(host, port);
            out = new DataOutputStream(socket.getOutputStream());
            final DataInputStream in = new DataInputStream(socket.getInputStream());
            // The reader ends on the IOException a closed socket raises; as a daemon it never
            // keeps the JVM alive.
            Thread reader = new Thread(() -> {
                try {
                    while (true) {
                        frames.add(readFrame(in));
                    }
                } catch (IOException e) {
                    // closed
                }
            });
            reader.setDaemon(true);
            reader.start();
        }

        void send(int cmd, byte[] body) throws IOException {
            // The lock keeps one caller's frame from interleaving with another's bytes on the
            // socket.
            synchronized (out) {
                out.write(frame(cmd, 0, body));
                out.flush();
            }
        }

        /** A text line as the client sends it (0x1110, request tags). */
        void say(String line) throws IOException {
            ByteArrayOutputStream msginfo = new ByteArrayOutputStream();
            tlv(msginfo, 1, line.getBytes(StandardCharsets.UTF_8));
            ByteArrayOutputStream req = new ByteArrayOutputStream();
            tlv(req, 1, session.getBytes(StandardCharsets.UTF_8));
            tlv(req, 2, int32(Integer.parseInt(skyId)));
            tlv(req, 4, int32(2));
            tlv(req, 6, int16(1));
            tlv(req, 5, int16(Integer.parseInt(ROOM)));
            tlv(req, 8, int32(16));
            tlv(req, 11, msginfo.toByteArray());
            send(0x1110, req.toByteArray());
        }

        /** The next frame of the command not yet taken, waiting while the app's looper runs. */
        Frame awaitFrame(int cmd) {
            final Frame[] found = new Frame[1];
            Drive.until("0x" + Integer.toHexString(cmd) + " on the second connection", () -> {
                // Scans from taken, so each call returns a later frame, and frames of other
                // commands passed over before the match are not looked at again; with frames
                // [0x2105, 0x3110] and taken 0, awaitFrame(0x3110) returns the second and sets
                // taken to 2.
                for (int i = taken; i < frames.size(); i++) {
                    if (frames.get(i).cmd == cmd) {
                        found[0] = frames.get(i);
                        taken = i + 1;
                        return true;
                    }
                }
                return false;
            });
            return found[0];
        }

        /**
         * Body tags of the next unconsumed frame of cmd.
         */
        Map<Integer, List<byte[]>> await(int cmd) {
            return awaitFrame(cmd).tags;
        }

        @Override
        public void close() throws IOException {
            socket.close();
        }
    }

    /** Answers the first chat login 10502 (session expired) and any later one 0; records each login's session. */
    private static final class ExpiringChatServer implements Closeable {
        /**
         * Port 0 picks a free port on the loopback address; the test reads it back with
         * getLocalPort.
         */
        final ServerSocket socket = new ServerSocket(0, 10, InetAddress.getByName("127.0.0.1"));
        final List<String> logins = new CopyOnWriteArrayList<>();

        ExpiringChatServer() throws IOException {
            // One accept thread hands each connection to its own daemon thread; closing the server
            // socket ends accept with an IOException.
            Thread acceptor = new Thread(() -> {
                try {
                    while (true) {
                        Socket client = socket.accept();
                        Thread t = new Thread(() -> serve(client));
                        t.setDaemon(true);
                        t.start();
                    }
                } catch (IOException e) {
                    // closed
                }
            });
            acceptor.setDaemon(true);
            acceptor.start();
        }

        private void serve(Socket client) {
            try {
                DataInputStream in = new DataInputStream(client.getInputStream());
                DataOutputStream out = new DataOutputStream(client.getOutputStream());
                while (true) {
                    Frame f = readFrame(in);
                    if (f.cmd == 0x1105) {
                        // Records the session from tag 1 of each login, then answers 10502 to the
                        // first login and 0 to every later one, counted across all connections.
                        logins.add(text(first(f.tags, 1)));
                        out.write(frame(0x2105, logins.size() == 1 ? 10502 : 0, new byte[0]));
                    } else if (f.cmd == 0x1000) {
                        out.write(frame(0x2000, 0, new byte[0]));
                    }
                    out.flush();
                }
            } catch (IOException e) {
                // closed
            }
        }

        @Override
        public void close() throws IOException {
            socket.close();
        }
    }

    /** 12-byte big-endian header (version 3, check byte, total length, seq 0, cmd, result), then the body. */
    static byte[] frame(int cmd, int result, byte[] body) {
        // The length counts the 12 header bytes and fits in two bytes, so the body can be at most
        // 65523 bytes.
        int len = 12 + body.length;
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.write(3);
        // Check byte: 3 XOR the high bytes of length, cmd and result, lowest bit cleared; for a
        // 0x2105 reply with result 10502 and an empty body, 3 ^ 0 ^ 0x21 ^ 0x29 = 0x0B, masked to
        // 0x0A.
        b.write((3 ^ (len >>> 8) ^ (cmd >>> 8) ^ ((result >>> 8) & 0xFF)) & 0xFE);
        b.write(len >>> 8);
        b.write(len);
        // Bytes 4 to 7 stay zero, the sequence field.
        b.write(0);
        b.write(0);
        b.write(0);
        b.write(0);
        // write keeps only the low eight bits, so each shift writes one byte of the big-endian
        // value.
        b.write(cmd >>> 8);
        b.write(cmd);
        b.write(result >>> 8);
        b.write(result);
        b.write(body, 0, body.length);
        return b.toByteArray();
    }

    static Frame readFrame(DataInputStream in) throws IOException {
        byte[] head = new byte[12];
        in.readFully(head);
        // Body length is the header's total less the 12 header bytes.
        int len = ((head[2] & 0xFF) << 8 | (head[3] & 0xFF)) - 12;
        byte[] body = new byte[len];
        in.readFully(body);
        int cmd = (head[8] & 0xFF) << 8 | (head[9] & 0xFF);
        // The cast to short sign-extends the 16-bit result.
        int result = (short) ((head[10] & 0xFF) << 8 | (head[11] & 0xFF));
        // 0x2000 frames get an empty tag map, but their body is still read so the stream stays
        // aligned on the next header.
        return new Frame(cmd, result, cmd == 0x2000 ? new LinkedHashMap<>() : parse(body));
    }

    static Map<Integer, List<byte[]>> parse(byte[] body) {
        Map<Integer, List<byte[]>> tags = new LinkedHashMap<>();
        // Each entry is a one-byte tag and a two-byte big-endian length before the value; fewer
        // than 3 bytes left ends the loop.
        for (int p = 0; p + 3 <= body.length; ) {
            int tag = body[p] & 0xFF;
            // A length past the body's end is clipped to what remains, so a truncated entry yields
            // a short value instead of an exception.
            int len = Math.min((body[p + 1] & 0xFF) << 8 | (body[p + 2] & 0xFF), body.length - p - 3);
            byte[] value = new byte[len];
            System.arraycopy(body, p + 3, value, 0, len);
            // A repeated tag keeps every value in arrival order; first reads the one at index 0.
            tags.computeIfAbsent(tag, k -> new ArrayList<>()).add(value);
            p += 3 + len;
        }
        return tags;
    }

    static void tlv(ByteArrayOutputStream out, int tag, byte[] value) {
        // A value over 65535 bytes would not fit the two length bytes.
        out.write(tag);
        out.write(value.length >>> 8);
        out.write(value.length);
        out.write(value, 0, value.length);
    }

    static byte[] first(Map<Integer, List<byte[]>> tags, int tag) {
        List<byte[]> values = tags.get(tag);
        // A missing tag fails with the set of tags that did arrive.
        if (values == null) {
            throw new AssertionError("no tag " + tag + " in " + tags.keySet());
        }
        return values.get(0);
    }

    /** The text of a 0x3110's msginfo (tag 12: inner tag 1). */
    static byte[] content(Map<Integer, List<byte[]>> notify) {
        return first(parse(first(notify, 12)), 1);
    }

    static byte[] int32(int v) {
        return new byte[]{(byte) (v >>> 24), (byte) (v >>> 16), (byte) (v >>> 8), (byte) v};
    }

    static byte[] int16(int v) {
        return new byte[]{(byte) (v >>> 8), (byte) v};
    }

    static int int32(byte[] b) {
        assertEquals(4, b.length);
        return (b[0] & 0xFF) << 24 | (b[1] & 0xFF) << 16 | (b[2] & 0xFF) << 8 | (b[3] & 0xFF);
    }

    static int int16(byte[] b) {
        assertEquals(2, b.length);
        // Sign-extended, so 0xFFFF reads as -1.
        return (short) ((b[0] & 0xFF) << 8 | (b[1] & 0xFF));
    }

    static String text(byte[] b) {
        return new String(b, StandardCharsets.UTF_8);
    }
}
