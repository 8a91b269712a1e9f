/*
 * Runs the app in Robolectric through Drive, against the in-process stub API and chat servers, to
 * check gift sending and recharge from the user's side and then the rules beneath them. Each job
 * test logs in or registers an account and reads its starting figures from the ApiServer stub. It
 * then launches the app, moves through screens with the helpers below (openRoom, pickCount, send),
 * waits with Drive.until, and finally compares on-screen text with the server's figures. The
 * servers and their accounts are shared by all tests, so tests read balances, incomes and order
 * counts first and assert on differences, not on fixed values. Screens a test opens are recorded
 * through screen() so that leave can finish and destroy them after the requests have settled.
 */
package com.norvero.show.ui;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.alibaba.fastjson.JSONObject;
import com.norvero.pay.PayClient;
import com.norvero.show.stub.ApiServer;
import com.norvero.show.ui.activities.MainActivity;
import com.norvero.show.ui.activities.personal.RechargeActivity;
import com.norvero.show.ui.app.SkyApplication;
import com.norvero.show.ui.core.GiftManager;
import com.norvero.show.ui.entity.GiftMsg;
import com.norvero.show.ui.http.DataResponse;
import com.norvero.show.ui.views.MyListView;
import com.norvero.show.ui.utils.RequestUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs J11 (send a gift in a room, see it arrive) and J21 (recharge) from the app's start, with the
 * stub API and chat servers in-process; then the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class GiftJobsTest {
    /**
     * The viewer logs in with this phone and password. ANCHOR is the skyId whose totalIncome
     * receives the gifts, and ROOM_NAME is the text that identifies the anchor's row in the hall
     * list.
     */
    private static final String VIEWER = "13800000003";
    private static final String VIEWER_PASSWORD = "viewer123";
    private static final String ANCHOR = "10001";
    private static final String ROOM_NAME = "小鹿的直播间";

    /**
     * Screens opened during one test, filled by screen() and torn down by leave; a fresh instance
     * per test keeps the list per test.
     */
    private final List<Activity> screens = new ArrayList<>();

    @After
    public void leave() {
        // Settling comes first so that answers to requests still in flight arrive while these
        // screens still exist, rather than reaching the next test. Clearing the paid flag keeps
        // rechargeAmountToBeans from leaving later payments succeeding.
        Drive.settle();
        setPaid(false);
        for (Activity screen : screens) {
            screen.finish();
            InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(screen);
        }
    }

    // ---- jobs ----

    /** J11: ten roses in a room are debited, credited to the anchor, and show for the room. */
    @Test
    public void sendGiftInRoom() throws Exception {
        // Baselines are read from the server before the room opens: gift assertions compare
        // differences against them, since earlier tests may already have changed the balances.
        String skyId = Drive.login(VIEWER, VIEWER_PASSWORD).getSkyId();
        long balance = api().user(skyId).getLongValue("goldBalance");
        long income = api().user(ANCHOR).getLongValue("totalIncome");
        Activity room = openRoom(Drive.launch());
        // The room header shows the anchor's total income, so it must match the server's figure
        // before any gift is sent.
        assertEquals("P豆 " + income, Drive.text(room, R.id.live_room_header_p_points));

        Drive.tap(room, R.id.chat_input_btn_gift);
        assertEquals("余额：" + balance, Drive.text(room, R.id.gift_popup_tv_balance));
        pickCount(room, "10");
        send(room, "玫瑰");

        Drive.until("the gift shown", () -> shown(room, "送一个玫瑰") != null);
        View slot = shown(room, "送一个玫瑰");
        assertEquals("观众小王", ((TextView) slot.findViewById(R.id.gift_item_sender_name)).getText().toString());
        assertEquals("X10", ((TextView) slot.findViewById(R.id.gift_item_number)).getText().toString());
        // Ten roses cost 100, so a rose is priced 10. The same 100 leaves the viewer and reaches
        // the anchor, and the header follows the new income.
        assertEquals(balance - 100, api().user(skyId).getLongValue("goldBalance"));
        assertEquals(income + 100, api().user(ANCHOR).getLongValue("totalIncome"));
        assertEquals("P豆 " + (income + 100), Drive.text(room, R.id.live_room_header_p_points));
        // A successful send hides the gift popup.
        assertEquals(View.GONE, room.findViewById(R.id.chat_gift_popup_window).getVisibility());

        // Reopening the popup refreshes its balance. This can arrive after the tap, hence the wait
        // rather than a direct assert.
        Drive.tap(room, R.id.chat_input_btn_gift);
        Drive.until("the new balance", () -> Drive.text(room, R.id.gift_popup_tv_balance).equals("余额：" + (balance - 100)));
    }

    /** J21: both pay buttons order the amount, the payment is not made, and the balance stays. */
    @Test
    public void rechargeNotPaid() {
        String skyId = Drive.login(VIEWER, VIEWER_PASSWORD).getSkyId();
        long balance = api().user(skyId).getLongValue("goldBalance");
        // Orders are counted first, because the orders this test makes are the ones at index
        // orders and after.
        int orders = api().rechargeOrders(skyId).size();
        Activity main = Drive.launch();
        Drive.tap(main, R.id.main_title_btn_menu);
        Drive.tap(main, R.id.menu_btn_charge);
        Activity recharge = screen(Drive.next(main));
        Drive.until("the balance", () -> Drive.text(recharge, R.id.recharge_balance).equals("您的P豆余额：" + balance));

        Drive.type(recharge, R.id.recharge_rmb_amount, "5");
        // Five yuan at a thousand beans a yuan gives 5000.
        assertEquals("5000", Drive.text(recharge, R.id.recharge_p_point_amount));
        for (int button : new int[]{R.id.recharge_btn_alipay, R.id.recharge_btn_wechat}) {
            // The toast history is cleared per button, so the wait below sees only this payment's
            // toast.
            ShadowToast.reset();
            Drive.tap(recharge, button);
            Drive.until("the payment's end", () -> ShadowToast.shownToastCount() > 0);
            assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        }
        List<JSONObject> made = api().rechargeOrders(skyId);
        assertEquals(orders + 2, made.size());
        // Orders are appended in tap order: alipay first, then the WeChat button's "wxpay"
        // channel.
        assertEquals("alipay", made.get(orders).getString("channel"));
        assertEquals("wxpay", made.get(orders + 1).getString("channel"));
        for (JSONObject order : made.subList(orders, orders + 2)) {
            assertEquals(5, order.getIntValue("amount"));
            assertFalse(order.getBooleanValue("paid"));
        }
        // An unpaid payment leaves the screen open, with the balance unchanged on screen, on the
        // server, and in the app's saved user.
        assertFalse(recharge.isFinishing());
        assertEquals("您的P豆余额：" + balance, Drive.text(recharge, R.id.recharge_balance));
        assertEquals(balance, api().user(skyId).getLongValue("goldBalance"));
        assertEquals(balance, SkyApplication.getInstance().getCurrentUser().getGoldBalance());
    }

    // ---- rules ----

    /**
     * The popup checks price times count against the balance: a group the balance cannot pay leads
     * to recharge and nothing is sent; a group it can pay is sent.
     */
    @Test
    public void balanceCheckCountsTheWholeGroup() throws Exception {
        // A new account with one paid yuan starts at exactly 1000 beans, so the arithmetic below
        // is fixed: at a rose price of 10, 188 roses cost 1880 and exceed 1000.
        String skyId = newUserWith(1);
        long income = api().user(ANCHOR).getLongValue("totalIncome");
        Activity room = openRoom(Drive.launch());
        Drive.tap(room, R.id.chat_input_btn_gift);
        Drive.until("the balance", () -> Drive.text(room, R.id.gift_popup_tv_balance).equals("余额：1000"));

        pickCount(room, "188");
        send(room, "玫瑰");
        // The refused group starts the recharge screen, which Drive.next takes off the started
        // list. The anchor's income staying put shows nothing was sent.
        Activity recharge = screen(Drive.next(room));
        assertTrue(recharge instanceof RechargeActivity);
        Drive.until("the balance", () -> Drive.text(recharge, R.id.recharge_balance).equals("您的P豆余额：1000"));
        assertEquals(income, api().user(ANCHOR).getLongValue("totalIncome"));

        // 66 roses cost 660, within 1000, leaving 340. The null next-started screen shows no
        // recharge screen opened this time.
        pickCount(room, "66");
        send(room, "玫瑰");
        Drive.until("the gift sent", () -> api().user(skyId).getLongValue("goldBalance") == 340);
        assertNull(shadowOf(room).getNextStartedActivity());
        assertEquals(income + 660, api().user(ANCHOR).getLongValue("totalIncome"));

        // 0 lets the count be typed: the typed count is checked and sent
        Drive.tap(room, R.id.gift_popup_group_count);
        // Choosing "0" in the count popup lets the field be typed. Typing 34 roses costs 340,
        // exactly the rest, so the balance reaches 0.
        find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "0").performClick();
        Drive.type(room, R.id.gift_popup_group_count, "34");
        send(room, "玫瑰");
        Drive.until("the typed count sent", () -> api().user(skyId).getLongValue("goldBalance") == 0);
        assertNull(shadowOf(room).getNextStartedActivity());
    }

    /**
     * A send the server refuses (the balance was spent elsewhere since the popup showed it) shows
     * the server's message, keeps the popup and debits nothing.
     */
    @Test
    public void refusedSendShowsTheServersMessage() throws Exception {
        // The popup shows 1000 when it opens. A direct server send of 99 roses (990) then leaves
        // only 10, which the popup does not know about.
        String skyId = newUserWith(1);
        Activity room = openRoom(Drive.launch());
        Drive.tap(room, R.id.chat_input_btn_gift);
        Drive.until("the balance", () -> Drive.text(room, R.id.gift_popup_tv_balance).equals("余额：1000"));
        // the same account sends 99 roses from another phone
        String session = SkyApplication.getInstance().getCurrentUser().getSessionId();
        // The post uses the app's own session, as the same account on another device would; "succ"
        // in the reply means the server took it.
        assertTrue(post("shop/send_gift?skyid=" + skyId + "&room_id=1001&count=99&target_id=" + ANCHOR
                + "&gift_group_id=1&session_id=" + session).contains("\"succ\""));
        long income = api().user(ANCHOR).getLongValue("totalIncome");

        ShadowToast.reset();
        // Ten roses (100) pass the popup's check against its stale 1000. The server refuses them,
        // so its message shows, the popup stays visible, and the balance stays 10 with the
        // anchor's income unchanged.
        pickCount(room, "10");
        send(room, "玫瑰");
        Drive.until("the answer", () -> ShadowToast.shownToastCount() > 0);
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, room.findViewById(R.id.chat_gift_popup_window).getVisibility());
        assertEquals(10, api().user(skyId).getLongValue("goldBalance"));
        assertEquals(income, api().user(ANCHOR).getLongValue("totalIncome"));
    }

    /** A gift archive downloaded again is unpacked over the old one, so its changed files are the new ones. */
    @Test
    public void giftArchiveUnpackedAgainReplacesTheOldFiles() throws Exception {
        // A fresh temp directory per run. The archive keeps one path and one entry name, so the
        // second unzip writes over the first into the same html directory.
        File dir = Files.createTempDirectory("gift").toFile();
        File zip = new File(dir, "7.zip");
        for (String version : new String[]{"old", "new"}) {
            try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
                out.putNextEntry(new ZipEntry("7/7.html"));
                out.write(version.getBytes(StandardCharsets.UTF_8));
            }
            GiftManager.unzip(zip.getPath(), new File(dir, "html").getPath());
        }
        // Only "new" passes: reading "old" would mean the second unpack did not replace the file.
        assertEquals("new", new String(Files.readAllBytes(new File(dir, "html/7/7.html").toPath()), StandardCharsets.UTF_8));
    }

    /** Tabs are the categories but ids 0 and 1000; each tab's grid holds its own gifts only. */
    @Test
    public void categoryTabsFilterTheGifts() throws Exception {
        Drive.login(VIEWER, VIEWER_PASSWORD);
        Activity room = openRoom(Drive.launch());
        Drive.tap(room, R.id.chat_input_btn_gift);
        ViewGroup tabs = (ViewGroup) room.findViewById(R.id.gift_popup_category_tabs);
        // The server's categories give two tabs. The first tab is shown on open, and switching
        // tabs and back restores its grid.
        assertEquals(Arrays.asList("热门", "豪华"), texts(tabs));
        assertEquals(Arrays.asList("玫瑰", "掌声", "幸运星", "棒棒糖"), gifts(room));

        // Each click is followed by idle so the pager can rebuild before the grid is read.
        tabs.getChildAt(1).performClick();
        Drive.idle();
        assertEquals(Arrays.asList("跑车", "飞机"), gifts(room));
        tabs.getChildAt(0).performClick();
        Drive.idle();
        assertEquals(Arrays.asList("玫瑰", "掌声", "幸运星", "棒棒糖"), gifts(room));
    }

    /**
     * A gift notice's tags: 2 the gift (its name and price come from the gift list), 3 the count.
     * An unknown gift shows nothing, nor does a luxury gift whose page was never downloaded.
     */
    @Test
    public void giftNoticeTagsMakeTheShownGift() {
        Drive.launch();
        GiftManager gifts = SkyApplication.getInstance().getGiftManager();
        // Gift names and prices come from the gift list, so the test waits until gift "2" is known
        // before sending notices.
        Drive.until("the gift list", () -> gifts.getGiftByGiftId("2") != null);
        final List<GiftMsg> shown = new ArrayList<>();
        // The handler records every gift shown, normal or luxury, so shown.size() counts all
        // displays.
        gifts.setGiftHandler(new GiftManager.GiftHandler() {
            @Override
            public void onNormalGift(GiftMsg giftMsg) {
                shown.add(giftMsg);
            }

            @Override
            public void onLuxuryGift(GiftMsg giftMsg) {
                shown.add(giftMsg);
            }
        });
        JSONObject sender = new JSONObject().fluentPut("src_usrid", "10003").fluentPut("src_nickname", "观众小王");

        // handleGiftMessage reads the tags into a JSON notice, with tag 1 as orderid and tag 4 as
        // giftname. Only firePendingGift, given the sender, shows it.
        JSONObject notice = gifts.handleGiftMessage(giftNotice(42, 2, 66, "别名"));
        assertEquals(42, notice.getIntValue("orderid"));
        assertEquals("别名", notice.getString("giftname"));
        gifts.firePendingGift(sender);
        assertEquals(1, shown.size());
        GiftMsg gift = shown.get(0);
        // The shown name and price come from the gift list for id 2, not from tag 4's name, while
        // the count 66 comes from tag 3.
        assertEquals("掌声", gift.getName());
        assertEquals(50, gift.getPrice());
        assertEquals(66, gift.getCount());
        assertEquals("观众小王", gift.getSender().getNickName());
        assertTrue(gift.getResource().endsWith("2_50x50.jpg"));

        // An unknown id 99 and the luxury gift 5 without its downloaded page each show nothing, so
        // the count stays at one.
        gifts.handleGiftMessage(giftNotice(43, 99, 1, "?"));
        gifts.firePendingGift(sender);
        gifts.handleGiftMessage(giftNotice(44, 5, 1, "跑车"));
        gifts.firePendingGift(sender);
        assertEquals(1, shown.size());
    }

    /**
     * The amount in yuan gives a thousand beans a yuan; leading zeros go, no amount pays nothing, and
     * a payment made (the stand-in set to paid) adds the beans and returns.
     */
    @Test
    public void rechargeAmountToBeans() {
        String skyId = Drive.login(VIEWER, VIEWER_PASSWORD).getSkyId();
        int orders = api().rechargeOrders(skyId).size();
        Activity main = Drive.launch();
        Drive.tap(main, R.id.main_title_btn_menu);
        Drive.tap(main, R.id.menu_btn_charge);
        Activity recharge = screen(Drive.next(main));
        // Waits until the balance label carries more than its bare prefix, meaning the balance
        // answer has arrived; the saved user's balance is then the baseline.
        Drive.until("the balance", () -> !Drive.text(recharge, R.id.recharge_balance).equals("您的P豆余额："));
        long balance = SkyApplication.getInstance().getCurrentUser().getGoldBalance();

        // Leading zeros are stripped in the field itself: "007" becomes "7", giving 7000 beans.
        Drive.type(recharge, R.id.recharge_rmb_amount, "007");
        assertEquals("7", Drive.text(recharge, R.id.recharge_rmb_amount));
        assertEquals("7000", Drive.text(recharge, R.id.recharge_p_point_amount));
        Drive.type(recharge, R.id.recharge_rmb_amount, "0");
        assertEquals("0", Drive.text(recharge, R.id.recharge_p_point_amount));
        // A zero amount is refused with a toast before any order is made, so the order count is
        // unchanged.
        Drive.tap(recharge, R.id.recharge_btn_alipay);
        assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast());
        assertEquals(orders, api().rechargeOrders(skyId).size());

        // With the payment client set to paid, two yuan finishes the screen with RESULT_OK and
        // adds 2000 beans to the saved user.
        setPaid(true);
        Drive.type(recharge, R.id.recharge_rmb_amount, "2");
        Drive.tap(recharge, R.id.recharge_btn_wechat);
        Drive.until("the payment's end", () -> recharge.isFinishing());
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(recharge).getResultCode());
        assertEquals(balance + 2000, SkyApplication.getInstance().getCurrentUser().getGoldBalance());
        assertEquals(2, api().rechargeOrders(skyId).get(orders).getIntValue("amount"));
    }

    // ---- driving ----

    private static ApiServer api() {
        return Drive.stubs().getApi();
    }

    /**
     * Records the screen for leave and returns it, so it can wrap Drive.next in place.
     */
    private Activity screen(Activity screen) {
        screens.add(screen);
        return screen;
    }

    /**
     * Taps the hall's row of the anchor's room; the page then calls its bridge as it would on load,
     * and the room is ready once the chat server's audience list is shown and the gift tabs have
     * settled (the page's load fetches the gift list and categories again, and each answer, cached
     * and fetched, rebuilds the tabs, which clears the gift selected).
     */
    private Activity openRoom(final Activity main) throws Exception {
        // The hall's list loads asynchronously, so the row is looked up again after the wait
        // instead of being kept from the condition.
        assertTrue(main instanceof MainActivity);
        Drive.until("the room list", () -> row(main) != null);
        row(main).performClick();
        final Activity room = screen(Drive.next(main));
        Drive.until("the room's header", () -> Drive.text(room, R.id.live_room_header_p_points).length() > 0);
        WebView page = (WebView) room.findViewById(R.id.chat_view_chat_screen);
        // Calls the page's "android" bridge by reflection, as the page's script would on load;
        // setAccessible lets the call go through whatever the bridge class's access.
        Object bridge = shadowOf(page).getJavascriptInterface("android");
        Method ready = bridge.getClass().getMethod("onJsLoadReady");
        ready.setAccessible(true);
        final ViewGroup tabs = (ViewGroup) room.findViewById(R.id.gift_popup_category_tabs);
        // The first tab view is captured before the bridge call, so a different view at index 0
        // afterwards shows the tabs were rebuilt.
        final View[] tab = {tabs.getChildAt(0)};
        ready.invoke(bridge);
        // The audience list filling with visible entries means the chat server has answered.
        Drive.until("the chat", () -> visibleChildren((ViewGroup) room.findViewById(R.id.live_room_header_audiences_list)) > 0);
        Drive.until("the gift tabs rebuilt", () -> tabs.getChildAt(0) != tab[0]);
        // The single-element arrays let the lambda update the last tab seen and when it changed.
        // The wait ends only once the first tab has stayed the same object for over a second,
        // covering both the cached and the fetched answer.
        final long[] since = {System.currentTimeMillis()};
        Drive.until("the gift tabs settled", () -> {
            if (tabs.getChildAt(0) != tab[0]) {
                tab[0] = tabs.getChildAt(0);
                since[0] = System.currentTimeMillis();
            }
            return System.currentTimeMillis() - since[0] > 1000;
        });
        return room;
    }

    /** Picks the count in the count popup (GiftGroupPopup). */
    private static void pickCount(Activity room, String count) {
        Drive.tap(room, R.id.gift_popup_group_count);
        // The count popup is the latest popup Robolectric saw. Picking an entry must close it and
        // copy the count into the field.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        find(popup.getContentView(), count).performClick();
        Drive.idle();
        assertFalse(popup.isShowing());
        assertEquals(count, Drive.text(room, R.id.gift_popup_group_count));
    }

    /** Taps the gift's cell unless it shows selected (a second tap unselects), then 赠送. */
    private static void send(Activity room, String gift) {
        // find returns the name's TextView. Climbing to the ancestor whose parent is the GridView
        // gives the grid cell that takes the click.
        View cell = find(room.findViewById(R.id.gift_popup_gift_pager), gift);
        while (!(cell.getParent() instanceof GridView)) {
            cell = (View) cell.getParent();
        }
        // The cell is compared by the drawable resource its background was made from. Clicking an
        // already selected cell would unselect it and send nothing.
        if (shadowOf(cell.findViewById(R.id.item_gift_background).getBackground()).getCreatedFromResId()
                != R.drawable.gift_grid_item_selected) {
            cell.performClick();
        }
        Drive.tap(room, R.id.gift_popup_btn_send);
    }

    /** The gift area's slot that shows the text, if it is on screen. */
    private static View shown(Activity room, String text) {
        // Only visible slots count, so slots that have finished showing a gift are skipped.
        ViewGroup area = (ViewGroup) room.findViewById(R.id.chat_view_gift_area);
        for (int i = 0; i < area.getChildCount(); i++) {
            View slot = area.getChildAt(i);
            if (slot.getVisibility() == View.VISIBLE && find(slot, text) != null) {
                return slot;
            }
        }
        return null;
    }

    /** Names of the gifts on the popup's current page. */
    private static List<String> gifts(Activity room) {
        List<String> names = new ArrayList<>();
        // Idle first so pending pager layout is done. The first GridView among the pager's
        // children is taken, and an empty list is returned when there is none.
        Drive.idle();
        ViewPager pager = (ViewPager) room.findViewById(R.id.gift_popup_gift_pager);
        GridView page = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i) instanceof GridView && page == null) {
                page = (GridView) pager.getChildAt(i);
            }
        }
        for (int i = 0; page != null && i < page.getChildCount(); i++) {
            names.add(((TextView) page.getChildAt(i).findViewById(R.id.item_gift_name)).getText().toString());
        }
        return names;
    }

    private static List<String> texts(ViewGroup group) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            texts.add(((TextView) group.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    private static int visibleChildren(ViewGroup group) {
        int n = 0;
        for (int i = 0; i < group.getChildCount(); i++) {
            n += group.getChildAt(i).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        return n;
    }

    private static View row(Activity main) {
        // getListView may give null before the list exists. The loop then returns null, which
        // openRoom's wait treats as not ready.
        ListView list = ((MyListView) main.findViewById(R.id.main_live_list)).getListView();
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            if (find(list.getChildAt(i), ROOM_NAME) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Depth-first, pre-order search: returns the first TextView whose whole text equals the given
     * text, or null.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** What another phone of the same account would send straight to the server. */
    private static String post(String path) throws IOException {
        // Goes straight to show.server.host, bypassing the app's request code.
        HttpURLConnection c = (HttpURLConnection) new URL(
                "http://" + System.getProperty("show.server.host") + "/" + path).openConnection();
        c.setRequestMethod("POST");
        // The "\A" delimiter reads the whole body as one token, and an empty body gives "".
        try (InputStream body = c.getInputStream(); Scanner in = new Scanner(body, "UTF-8").useDelimiter("\\A")) {
            return in.hasNext() ? in.next() : "";
        }
    }

    /** A gift notice's msginfo tags as MessageManager hands them on: 1 orderid, 2 giftid, 3 giftnum, 4 giftname. */
    private static Set<Map.Entry<Integer, ArrayList<byte[]>>> giftNotice(int orderId, int giftId, int count, String name) {
        // A LinkedHashMap keeps the tags in order 1 to 4; each tag carries a one-element list of
        // raw bytes.
        Map<Integer, ArrayList<byte[]>> tags = new LinkedHashMap<>();
        tags.put(1, new ArrayList<>(Arrays.asList(int32(orderId))));
        tags.put(2, new ArrayList<>(Arrays.asList(int32(giftId))));
        tags.put(3, new ArrayList<>(Arrays.asList(int32(count))));
        tags.put(4, new ArrayList<>(Arrays.asList(name.getBytes(StandardCharsets.UTF_8))));
        return tags.entrySet();
    }

    /**
     * Big-endian four bytes: 42 gives {0,0,0,42}, and 0x01020304 gives {1,2,3,4}.
     */
    private static byte[] int32(int v) {
        return new byte[]{(byte) (v >>> 24), (byte) (v >>> 16), (byte) (v >>> 8), (byte) v};
    }

    /**
     * A new account (SMS code, register) logged in and saved, with the beans of a paid recharge of
     * the given yuan; answers its skyId.
     */
    private static String newUserWith(int yuan) {
        // The servers must be up before registering. Register alone does not save the user, so the
        // login after it makes the new account the app's current user.
        Drive.stubs();
        final String phone = Drive.newPhone();
        final String[] got = new String[2];
        got[0] = Drive.register(phone, "送礼新人", "gift123").getSkyId();
        Drive.login(phone, "gift123");
        // got[0] holds the skyId and got[1] the order id the server answers with. payRecharge
        // marks that order paid on the server, crediting a thousand beans a yuan.
        RequestUtil.createRechargeOrder("alipay", yuan, new Drive.Answer<DataResponse<String>>() {
            @Override
            public void onSuccess(DataResponse<String> result) {
                got[1] = result.getData();
            }
        }, null);
        Drive.until("the recharge order", () -> got[1] != null);
        assertTrue(api().payRecharge(got[1]));
        return got[0];
    }

    /** The one exception the payment stand-in allows: a test sets it paid, here alone. */
    private static void setPaid(boolean paid) {
        // Sets the private "paid" field on the object PayClient.get() returns. Any reflection
        // failure fails the test.
        try {
            java.lang.reflect.Field field = PayClient.class.getDeclaredField("paid");
            field.setAccessible(true);
            field.setBoolean(PayClient.get(), paid);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

}
