package com.norvero.show.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norvero.show.ui.activities.MainActivity;
import com.norvero.show.ui.activities.WebContentActivity;
import com.norvero.show.ui.activities.live.LiveRoomActivity;
import com.norvero.show.ui.activities.live.RoomListActivity;
import com.norvero.show.ui.activities.menu.FeedbackActivity;
import com.norvero.show.ui.activities.menu.FollowsActivity;
import com.norvero.show.ui.activities.menu.RankActivity;
import com.norvero.show.ui.activities.menu.ServiceActivity;
import com.norvero.show.ui.activities.personal.PersonalCenterActivity;
import com.norvero.show.ui.activities.personal.RechargeActivity;
import com.norvero.show.ui.views.MyListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J7 the live hall (MainActivity: rooms, banners, side menu) and J8 rooms by type and search
 * (RoomListActivity), with the paging rules both screens share.
 */
@RunWith(RobolectricTestRunner.class)
public class HallJobsTest {

    @After
    public void settle() {
        Drive.settle();
    }

    /** J7: the hall lists the server's rooms and banners; a banner opens its page, a room its room. */
    @Test
    public void hallListsRoomsAndBannersThatOpen() {
        Drive.login("13800000003", "viewer123");
        MainActivity main = (MainActivity) Drive.launch();
        ListView list = list(main, R.id.main_live_list);
        Drive.until("the first page of rooms", () -> rooms(list).size() == 10);
        Drive.until("the banners", () -> list.getHeaderViewsCount() == 1);

        View first = list.getChildAt(list.getHeaderViewsCount() - list.getFirstVisiblePosition());
        assertEquals("小鹿的直播间", text(first, R.id.item_room_info_topic));
        assertEquals("小鹿主播", text(first, R.id.item_room_info_user_name));
        boolean live = Drive.stubs().getApi().user("10001").getIntValue("status") == 2;
        assertEquals(live, first.findViewById(R.id.item_room_info_on_live_flag).getVisibility() == View.VISIBLE);

        ViewPager banners = (ViewPager) main.findViewById(R.id.item_room_ad_pager);
        assertEquals(2, banners.getAdapter().getCount());
        banners.findViewById(R.id.item_room_ad_image).performClick();
        Activity page = Drive.next(main);
        assertEquals(WebContentActivity.class, page.getClass());
        assertEquals("新人主播招募", Drive.text(page, R.id.title_bar_text));

        first.performClick();
        Intent room = shadowOf(main).getNextStartedActivity();
        assertEquals(LiveRoomActivity.class.getName(), room.getComponent().getClassName());
        assertEquals("1001", room.getStringExtra("roomId"));

        // the banners turn by themselves while the hall shows, and stop once its window is gone
        int shown = banners.getCurrentItem();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(1 - shown, banners.getCurrentItem());
        main.getWindowManager().removeViewImmediate(main.getWindow().getDecorView());
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(1 - shown, banners.getCurrentItem());
    }

    /** J7: each side menu entry opens its screen; back closes the menu, then a second back leaves. */
    @Test
    public void sideMenuOpensItsScreensAndBackLeavesOnSecondPress() {
        Drive.login("13800000003", "viewer123");
        MainActivity main = (MainActivity) Drive.launch();
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.main_drawer_layout);
        int[] entries = {R.id.menu_header, R.id.menu_btn_rank, R.id.menu_btn_follow,
                R.id.menu_btn_feedback, R.id.menu_btn_service, R.id.menu_btn_charge};
        Class<?>[] screens = {PersonalCenterActivity.class, RankActivity.class, FollowsActivity.class,
                FeedbackActivity.class, ServiceActivity.class, RechargeActivity.class};
        for (int i = 0; i < entries.length; i++) {
            openMenu(main, drawer);
            Drive.tap(main, entries[i]);
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
            frames(drawer);
            Drive.until("the menu to close", () -> !drawer.isDrawerOpen(GravityCompat.START));
        }
        openMenu(main, drawer);
        Drive.tap(main, R.id.menu_btn_main);
        frames(drawer);
        Drive.until("the menu to close", () -> !drawer.isDrawerOpen(GravityCompat.START));
        assertNull(shadowOf(main).getNextStartedActivity());

        openMenu(main, drawer);
        main.onBackPressed();
        frames(drawer);
        Drive.until("the menu to close", () -> !drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(main.isFinishing());
        // The last press time is static: let any press of an earlier test in this JVM run out.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        main.onBackPressed();
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        main.onBackPressed();
        assertFalse("a press after the interval asks again", main.isFinishing());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    /** J8: RoomListActivity started with a type lists that type's rooms; its search bar filters them. */
    @Test
    public void roomListOfTypeFiltersBySearchText() {
        Drive.login("13800000003", "viewer123");
        Activity main = Drive.launch();
        RoomListActivity.start(main, RoomListActivity.TYPE_BOYS);
        RoomListActivity boys = (RoomListActivity) Drive.next(main);
        assertEquals("男生直播区", Drive.text(boys, R.id.room_list_title));
        ListView list = list(boys, R.id.room_list_view);
        Drive.until("the boys' rooms", () -> !rooms(list).isEmpty());
        assertEquals(listOf("大熊的吉他房", "阿强唱歌", "小林聊电影", "老周讲故事", "石头的游戏间"), rooms(list));

        Drive.tap(boys, R.id.room_list_btn_search);
        assertEquals(View.VISIBLE, boys.findViewById(R.id.room_list_search_bar).getVisibility());
        Drive.type(boys, R.id.search_bar_et_content, "唱歌");
        Drive.tap(boys, R.id.search_bar_btn_search);
        assertEquals(View.GONE, boys.findViewById(R.id.room_list_search_bar).getVisibility());
        Drive.until("the rooms found", () -> rooms(list).size() == 1);
        assertEquals(listOf("阿强唱歌"), rooms(list));
    }

    /**
     * Paging: the hall opens on page 1 with a load-more footer; a pull asks page 1 again in place of
     * the rows; scrolling to the end brings page 2 and, with none after it, drops the footer.
     */
    @Test
    public void pullStartsAtPageOneAndLoadMoreStopsWhenNoneFollow() {
        Drive.login("13800000003", "viewer123");
        MainActivity main = (MainActivity) Drive.launch();
        MyListView hall = (MyListView) main.findViewById(R.id.main_live_list);
        ListView list = hall.getListView();
        Drive.until("the first page of rooms", () -> rooms(list).size() == 10);
        List<String> first = rooms(list);
        assertEquals(1, list.getFooterViewsCount());

        Drive.pull(hall);
        Drive.until("the refresh", () -> !hall.isRefreshing());
        assertEquals(first, rooms(list));

        scrollToEnd(hall);
        Drive.until("the next page", () -> rooms(list).size() > 10);
        List<String> all = rooms(list);
        assertEquals(first, all.subList(0, 10));
        assertEquals("no room twice", all.size(), new HashSet<>(all).size());
        assertEquals(0, list.getFooterViewsCount());
    }

    /** Paging: a page that fails is asked again by the next load-more, and no page is skipped. */
    @Test
    public void failedPageIsAskedAgain() {
        Drive.login("13800000003", "viewer123");
        MainActivity main = (MainActivity) Drive.launch();
        MyListView hall = (MyListView) main.findViewById(R.id.main_live_list);
        ListView list = hall.getListView();
        Drive.until("the first page of rooms", () -> rooms(list).size() == 10);
        List<String> first = rooms(list);

        Drive.stubs().getApi().stop();
        try {
            scrollToEnd(hall);
            Drive.until("the failure", () -> "数据加载失败".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            Drive.stubs().getApi().start();
        }
        assertEquals(first, rooms(list));

        scrollToEnd(hall);
        Drive.until("the next page", () -> rooms(list).size() > 10);
        assertEquals(first, rooms(list).subList(0, 10));
        assertEquals(0, list.getFooterViewsCount());
    }

    private static ListView list(Activity screen, int id) {
        return ((MyListView) screen.findViewById(id)).getListView();
    }

    /** The room names of the list's rows, in order, each as its row shows it. */
    private static List<String> rooms(ListView list) {
        List<String> names = new ArrayList<>();
        int headers = list.getHeaderViewsCount();
        for (int i = headers; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            names.add(text(list.getAdapter().getView(i, null, list), R.id.item_room_info_topic));
        }
        return names;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static List<String> listOf(String... items) {
        List<String> list = new ArrayList<>();
        for (String item : items) {
            list.add(item);
        }
        return list;
    }

    private static void openMenu(MainActivity main, DrawerLayout drawer) {
        Drive.tap(main, R.id.main_title_btn_menu);
        frames(drawer);
        Drive.until("the menu to open", () -> drawer.isDrawerOpen(GravityCompat.START));
    }

    /** Drags the rooms up until the last row shows: the end of the list, where load-more runs. */
    private static void scrollToEnd(MyListView hall) {
        ListView list = hall.getListView();
        drag(hall, -hall.getHeight() / 4f, () -> list.getLastVisiblePosition() == list.getCount() - 1);
    }

    /** A finger goes down on the view, moves by step until done, rests, and lifts without a fling. */
    private static void drag(View view, float step, Callable<Boolean> done) {
        long down = SystemClock.uptimeMillis();
        long time = down;
        float x = view.getWidth() / 2f;
        float y = step < 0 ? view.getHeight() * 0.9f : view.getHeight() * 0.1f;
        view.dispatchTouchEvent(MotionEvent.obtain(down, time, MotionEvent.ACTION_DOWN, x, y, 0));
        try {
            do {
                time += 100;
                y += step;
                view.dispatchTouchEvent(MotionEvent.obtain(down, time, MotionEvent.ACTION_MOVE, x, y, 0));
            } while (!done.call());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        time += 1000;
        view.dispatchTouchEvent(MotionEvent.obtain(down, time, MotionEvent.ACTION_MOVE, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, time, MotionEvent.ACTION_UP, x, y, 0));
        frames(view);
    }

    /**
     * Draws the window a second's worth of frames, as the display does: Robolectric draws nothing
     * itself, and the drawer slides and the list springs back only as they are drawn.
     */
    private static void frames(View view) {
        View root = view.getRootView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 60; i++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            root.draw(new Canvas(bitmap));
        }
    }
}
