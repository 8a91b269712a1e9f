package com.norvero.show.ui;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.norvero.show.ui.activities.message.ChatActivity;
import com.norvero.show.ui.activities.message.InboxActivity;
import com.norvero.show.ui.activities.personal.BillsActivity;
import com.norvero.show.ui.activities.user.ProtocolActivity;
import com.norvero.show.ui.app.SkyApplication;
import com.norvero.show.ui.constants.HttpConstants;
import com.norvero.show.ui.entity.User;
import com.norvero.show.ui.http.BaseResponse;
import com.norvero.show.ui.utils.RequestUtil;
import com.norvero.show.ui.views.indicator.TabPageIndicator;
import com.norvero.show.ui.views.swipe.SwipeDeleteListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J25 (system messages: read, page in, swipe to delete) and J29 (the screens nothing starts),
 * from the app's start as a new user, against the stub servers.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageJobsTest {

    @After
    public void settle() {
        Drive.settle();
    }

    private static final String WELCOME = "欢迎 欢迎来到直播大厅，新人！";

    /** J25: the welcome message, later ones paging in, a swipe-deleted one gone from list and server. */
    @Test
    public void newUserReadsPagesAndDeletesMessages() {
        User me = register("新人");
        ListView list = openMessages();
        Drive.until("the welcome message", () -> list.getCount() == 1);
        assertEquals(WELCOME, row(list, 0));

        fans(11, me.getRoomId());
        Drive.pull((SwipeDeleteListView) list.getParent().getParent());
        // ten rows and the load-more footer
        Drive.until("the first page", () -> list.getCount() == 10 + 1);
        assertEquals("新的粉丝 fan10 关注了你", row(list, 0));
        assertEquals(1, list.getFooterViewsCount());
        // a next page that fails leaves the listed messages without the empty notice over them
        Drive.stubs().getApi().stop();
        try {
            scrollToEnd(list);
            Drive.until("the failure", () -> "数据加载失败".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            Drive.stubs().getApi().start();
        }
        assertEquals(View.INVISIBLE, ((ViewGroup) list.getParent()).getChildAt(1).getVisibility());
        Drive.drag(list, 100, 400, 100, 20);
        Drive.until("the second page", () -> list.getCount() == 12);
        assertEquals(WELCOME, row(list, 11));
        assertEquals(0, list.getFooterViewsCount());

        scrollToEnd(list);
        swipeAndDelete(list, 11);
        Drive.until("the delete answer", () -> list.getCount() == 11);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals("新的粉丝 fan0 关注了你", row(list, 10));
        JSONArray page2 = messages(me.getSkyId(), 2);
        assertEquals(1, page2.size());
        assertEquals("fan0 关注了你", page2.getJSONObject(0).getString("text"));
    }

    /** Paging: exactly one page shows no load-more and a scroll to its end asks for nothing. */
    @Test
    public void aFullPageIsTheLastWhenNothingFollows() {
        User me = register("新人");
        fans(9, me.getRoomId());
        ListView list = openMessages();
        Drive.until("the page", () -> list.getCount() >= 10);
        assertEquals(0, list.getFooterViewsCount());
        scrollToEnd(list);
        Drive.idle();
        assertEquals(10, list.getCount());
        assertEquals(WELCOME, row(list, 9));
    }

    /** The server deletes only the caller's own message: another user's id is refused and kept. */
    @Test
    public void deletingAnotherUsersMessageIsRefused() {
        User other = register("别人");
        String othersId = messages(other.getSkyId(), 1).getJSONObject(0).getString("id");
        register("新人");
        final int[] failed = new int[1];
        RequestUtil.deleteSysMsg(othersId, new RequestUtil.ResultCallBack<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse result) {
                failed[0] = -1;
            }

            @Override
            public void onFailure(int code, String message) {
                failed[0] = code;
            }
        }, null);
        Drive.until("the delete answer", () -> failed[0] != 0);
        assertEquals(1010, failed[0]);
        assertEquals(othersId, messages(other.getSkyId(), 1).getJSONObject(0).getString("id"));
    }

    /** J29: Bills, Inbox, Chat and Protocol open when started with what their start methods pass. */
    @Test
    public void screensNothingStartsOpenWhenStarted() {
        register("看客");
        Activity main = Drive.launch();

        main.startActivity(new Intent(main, BillsActivity.class));
        Activity bills = Drive.next(main);
        assertEquals("我的账单", Drive.text(bills, R.id.title_bar_text));
        ViewGroup tabs = (ViewGroup) ((TabPageIndicator) bills.findViewById(R.id.bills_tab_indicator)).getChildAt(0);
        assertEquals(4, tabs.getChildCount());
        tabs.getChildAt(3).performClick();
        Drive.idle();
        assertEquals(3, ((ViewPager) bills.findViewById(R.id.bills_content_pager)).getCurrentItem());
        assertTrue(tabs.getChildAt(3).isSelected());

        main.startActivity(new Intent(main, InboxActivity.class));
        Activity inbox = Drive.next(main);
        assertEquals("我的信箱", Drive.text(inbox, R.id.title_bar_text));
        assertEquals(0, ((SwipeDeleteListView) inbox.findViewById(R.id.inbox_list_view)).getListView().getCount());

        ChatActivity.start(main, JSON.toJavaObject(Drive.stubs().getApi().user("10001"), User.class));
        Activity chat = Drive.next(main);
        assertEquals("小鹿主播", Drive.text(chat, R.id.title_bar_text));

        main.startActivity(new Intent(main, ProtocolActivity.class)
                .putExtra("title", "《用户协议》").putExtra("url", HttpConstants.USER_AGREEMENT));
        Activity protocol = Drive.next(main);
        assertEquals("用户协议", Drive.text(protocol, R.id.title_bar_text));
        assertEquals(HttpConstants.USER_AGREEMENT,
                shadowOf((WebView) protocol.findViewById(R.id.web_content_view)).getLastLoadedUrl());
    }

    /** Starts the app and taps the main screen's message button; the message list shown. */
    private static ListView openMessages() {
        Activity main = Drive.launch();
        Drive.tap(main, R.id.main_title_btn_message);
        Activity screen = Drive.next(main);
        return ((SwipeDeleteListView) screen.findViewById(R.id.broadcast_list_view)).getListView();
    }

    /** A row's title and text as shown. */
    private static String row(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.item_broadcast_title)).getText() + " "
                + ((TextView) row.findViewById(R.id.item_broadcast_content)).getText();
    }

    /** Finger drags up the list until its last row shows. */
    private static void scrollToEnd(ListView list) {
        for (int i = 0; i < 10 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
            Drive.drag(list, 100, 400, 100, 20);
            Drive.idle();
        }
    }

    /** A swipe to the left on the row at the position, then a tap on the delete button it shows. */
    private static void swipeAndDelete(ListView list, int position) {
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        float y = row.getTop() + row.getHeight() / 2f;
        Drive.drag(list, list.getWidth() - 20, y, 20, y);
        Drive.idle();
        Drive.drag(list, list.getWidth() - 10, y, list.getWidth() - 10, y);
        Drive.idle();
    }

    /** A new account through the verify code and register calls, saved as the register screen does. */
    private static User register(final String nickName) {
        User user = Drive.register(Drive.newPhone(), nickName, "pass123");
        SkyApplication.getInstance().saveUser(user);
        return user;
    }

    /** New accounts made on other phones (straight to the server), each following the room. */
    private static void fans(int count, String roomId) {
        for (int i = 0; i < count; i++) {
            String phone = Drive.newPhone();
            post(HttpConstants.GET_VERIFY_CODE, "cellphone=" + phone);
            String skyId = post(HttpConstants.USER_REGISTER, "cellphone=" + phone + "&nickName=fan" + i + "&password=p")
                    .getJSONObject("data").getString("skyId");
            post(HttpConstants.FOLLOW, "skyId=" + skyId + "&roomId=" + roomId + "&followFlag=true");
        }
    }

    /** The page of the user's system messages the server holds. */
    private static JSONArray messages(String skyId, int page) {
        return post(HttpConstants.GET_SYSTEM_MESSAGES, "skyId=" + skyId + "&page=" + page).getJSONArray("data");
    }

    private static JSONObject post(String url, String form) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setDoOutput(true);
            c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
            try (InputStream in = c.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] b = new byte[4096];
                for (int n; (n = in.read(b)) > 0; ) {
                    out.write(b, 0, n);
                }
                return JSON.parseObject(out.toString("UTF-8"));
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
