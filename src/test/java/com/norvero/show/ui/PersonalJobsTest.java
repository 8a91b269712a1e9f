/*
 * Drives the app under Robolectric against the stub servers: each job test first seeds the API
 * server through direct form posts (accounts with a phone code, paid recharges, gifts, shares,
 * follows), then starts the app, works through the side menu and the personal centre with Drive's
 * taps and waits, and checks both what the screens show and what the server now holds. The rule
 * tests instead host one view or fragment in a bare activity and check its arithmetic. SEQ is the
 * one piece of state the tests share; it keeps phone numbers and names distinct within a run.
 * newUser, fund, gift and share post with call, while api() reads the server's state back.
 */
package com.norvero.show.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norvero.show.stub.ApiServer;
import com.norvero.show.ui.activities.AboutActivity;
import com.norvero.show.ui.activities.MainActivity;
import com.norvero.show.ui.activities.live.LiveRoomActivity;
import com.norvero.show.ui.activities.menu.FeedbackActivity;
import com.norvero.show.ui.activities.menu.FollowsActivity;
import com.norvero.show.ui.activities.menu.RankActivity;
import com.norvero.show.ui.activities.menu.ServiceActivity;
import com.norvero.show.ui.activities.personal.PersonalCenterActivity;
import com.norvero.show.ui.activities.personal.PersonalInfoActivity;
import com.norvero.show.ui.activities.personal.SettingsActivity;
import com.norvero.show.ui.activities.user.CellphoneLoginActivity;
import com.norvero.show.ui.adapters.RankPagerAdapter;
import com.norvero.show.ui.app.SkyApplication;
import com.norvero.show.ui.constants.AppConstants;
import com.norvero.show.ui.entity.ShowerRank;
import com.norvero.show.ui.fragments.RankFragment;
import com.norvero.show.ui.views.popup.BottomPopupDatePicker;
import com.norvero.show.ui.views.wheel.TextWheel;
import com.umeng.message.PushAgent;
import com.yalantis.ucrop.UCrop;

import com.norvero.show.ui.views.MyListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The side menu's and the personal centre's jobs (J17-J20, J22-J24, J26, J27), each driven from the
 * app's start with the stub servers, and the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalJobsTest {

    /**
     * Runs after every test, passing or failing, so Drive's settle step happens once per test.
     */
    @After
    public void settle() {
        Drive.settle();
    }

    /**
     * Seeded from the clock's seconds modulo 100000 (0 to 99999), so each run starts at a
     * different number; every increment yields a fresh phone or name suffix, e.g. 12345 gives the
     * phone "15000012345".
     */
    private static final AtomicInteger SEQ = new AtomicInteger((int) (System.currentTimeMillis() / 1000 % 100000));

    // ---- J17 ranks ----

    @Test
    public void ranksListGiftsAndSharesInOrderForEachPeriod() {
        // The stubs are obtained first, ahead of the direct posts to them below.
        Drive.stubs();
        // The tag makes these four names unique in this run, so indexOf finds exactly these
        // accounts among any others the server ranks.
        String tag = "#" + SEQ.incrementAndGet();
        JSONObject bigAnchor = newUser("大主播" + tag), smallAnchor = newUser("小主播" + tag);
        JSONObject richer = newUser("富" + tag), poorer = newUser("穷" + tag);
        // Both senders get 100 yuan (100000 gold by fund's rule) so every gift below can be paid.
        fund(richer, 100);
        fund(poorer, 100);
        // The big anchor receives three gifts plus one, the small anchor one; the richer sender
        // gives three gifts, the poorer two.
        gift(richer, bigAnchor, "6", 3);
        gift(poorer, bigAnchor, "5", 1);
        gift(poorer, smallAnchor, "4", 1);
        // Two shares by the poorer user against one by the richer, so the share list must put the
        // poorer first.
        share(poorer, bigAnchor);
        share(poorer, bigAnchor);
        share(richer, bigAnchor);

        Activity main = mainScreen(richer);
        Drive.tap(main, R.id.menu_btn_rank);
        RankActivity ranks = (RankActivity) Drive.next(main);

        // The three rank lists are the fragments tagged index@0, index@1 and index@2; the title
        // buttons switch between them.
        assertOrderInEveryPeriod(ranks, "index@0", "大主播" + tag, "小主播" + tag);
        Drive.tap(ranks, R.id.rank_title_btn_rich);
        assertOrderInEveryPeriod(ranks, "index@1", "富" + tag, "穷" + tag);
        Drive.tap(ranks, R.id.rank_title_btn_share);
        assertOrderInEveryPeriod(ranks, "index@2", "穷" + tag, "富" + tag);
    }

    /** Each tab (day, week, month, super) of the list names the first before the second. */
    private static void assertOrderInEveryPeriod(RankActivity screen, String list, String first, String second) {
        // The fragment is looked up by its tag, so the tag strings must match those RankActivity
        // adds.
        final RankFragment fragment = (RankFragment) screen.getSupportFragmentManager().findFragmentByTag(list);
        // Waits until the fragment's view exists and its pager has an adapter, since the ranks
        // load asynchronously.
        Drive.until("the " + list + " ranks", () -> fragment.getView() != null
                && ((android.support.v4.view.ViewPager) fragment.getView().findViewById(R.id.rank_content_pager)).getAdapter() != null);
        RadioGroup tabs = (RadioGroup) fragment.getView().findViewById(R.id.rank_tab_group);
        for (int period = 0; period < 4; period++) {
            // Each radio tab must move the pager to the same position: tab 2 shows page 2.
            click(tabs.getChildAt(period));
            assertEquals(period, ((android.support.v4.view.ViewPager) fragment.getView().findViewById(R.id.rank_content_pager)).getCurrentItem());
            List<String> names = shownNames(page(fragment, period));
            // Both names must be shown: if the second is missing, its index is -1 and the first's
            // index (0 or more) is never below it, so the assert fails.
            assertTrue(list + " period " + period + ": " + names, names.indexOf(first) >= 0
                    && names.indexOf(first) < names.indexOf(second));
        }
    }

    private static View page(RankFragment fragment, int position) {
        // The tag "android:switcher:<pager id>:<position>" is the one FragmentPagerAdapter gives
        // the pages it adds.
        Fragment page = fragment.getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.rank_content_pager + ":" + position);
        assertNotNull("page " + position, page);
        return page.getView();
    }

    /** The names of a rank page from the top: podium 1, 2, 3, then the list's rows. */
    private static List<String> shownNames(View page) {
        List<String> names = new ArrayList<>();
        // The podium's three names come first, in rank order.
        for (int id : new int[]{R.id.rank_first_name, R.id.rank_second_name, R.id.rank_third_name}) {
            names.add(((TextView) page.findViewById(id)).getText().toString());
        }
        // Then the list rows, so a name's index is its rank minus one.
        for (View row : rows((ListView) page.findViewById(R.id.rank_list))) {
            names.add(((TextView) row.findViewById(R.id.rank_list_name)).getText().toString());
        }
        return names;
    }

    private static List<View> rows(ListView list) {
        List<View> rows = new ArrayList<>();
        // Builds every row through the adapter, not only the rows on screen, so names below the
        // fold are counted too.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(list.getAdapter().getView(i, null, list));
        }
        return rows;
    }

    /** Rule: a rank page puts the first three on the podium and lists the rest numbered from 4. */
    @Test
    public void rankPageSplitsPodiumAndList() {
        // Five ranks with a level set, since the rows likely read the level when drawn; ShowerRank
        // is used as a RankListItem.
        List<RankPagerAdapter.RankListItem> five = new ArrayList<>();
        for (String name : new String[]{"甲", "乙", "丙", "丁", "戊"}) {
            ShowerRank rank = new ShowerRank();
            rank.setNickName(name);
            rank.setShowerLevel(2);
            five.add(rank);
        }
        View page = host(RankPagerAdapter.RankPagerItem.getInstance(0, five));
        // Three go to the podium, the other two to the list.
        assertEquals(Arrays.asList("甲", "乙", "丙", "丁", "戊"), shownNames(page));
        List<View> rows = rows((ListView) page.findViewById(R.id.rank_list));
        // List numbering starts at 4 because the podium holds ranks 1 to 3.
        assertEquals("4", ((TextView) rows.get(0).findViewById(R.id.rank_list_rank)).getText().toString());
        assertEquals("5", ((TextView) rows.get(1).findViewById(R.id.rank_list_rank)).getText().toString());

        // With two ranks, the third podium name is left empty and the list has no rows, so the
        // names are the two and "".
        View two = host(RankPagerAdapter.RankPagerItem.getInstance(1, new ArrayList<>(five.subList(0, 2))));
        assertEquals(Arrays.asList("甲", "乙", ""), shownNames(two));
    }

    private static View host(Fragment fragment) {
        // setup() takes the bare activity through create, start and resume so it can hold a
        // fragment.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow adds the fragment synchronously, so its view exists when this returns.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment.getView();
    }

    // ---- J18 follows ----

    @Test
    public void followedAnchorIsListedOpensAndLeavesTheListWhenUnfollowed() {
        Drive.stubs();
        JSONObject fan = newUser("粉丝" + SEQ.incrementAndGet());
        // The follow is made straight on the server, so the list must come from the server when
        // the screen opens.
        call("room!follow.action", "skyId", fan.getString("skyId"), "roomId", "1001", "followFlag", "true");

        Activity main = mainScreen(fan);
        Drive.tap(main, R.id.menu_btn_follow);
        FollowsActivity follows = (FollowsActivity) Drive.next(main);
        final ListView list = ((MyListView) follows.findViewById(R.id.follow_list)).getListView();
        // Waits for the follow list to load with exactly the one room.
        Drive.until("the followed rooms", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("小鹿的直播间", ((TextView) row.findViewById(R.id.item_room_info_topic)).getText().toString());
        click(row);
        // peek leaves the started intent in place, so Drive.next can still open the room; the
        // intent is kept to hand the room's result back later.
        Intent opened = shadowOf(follows).peekNextStartedActivityForResult().intent;
        LiveRoomActivity room = (LiveRoomActivity) Drive.next(follows);
        assertEquals("1001", room.getIntent().getStringExtra("roomId"));
        final View follow = room.findViewById(R.id.chat_input_btn_follow);
        // The follow button shows only once the room's info has loaded.
        Drive.until("the room info", () -> follow.isShown());
        // The fan already follows, so this tap unfollows.
        click(follow);
        Drive.until("the unfollow", () -> "取消关注主播".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(api().follows(fan.getString("skyId")).isEmpty());
        Drive.tap(room, R.id.live_room_header_btn_close);
        assertTrue(room.isFinishing());
        // Robolectric does not carry the finished room's result back, so it is delivered to the
        // follow screen by hand with the room's own code and data.
        shadowOf(follows).receiveResult(opened, shadowOf(room).getResultCode(), shadowOf(room).getResultIntent());
        Drive.idle();
        // The list reloads on that result, and the unfollowed room is gone.
        assertEquals(0, list.getAdapter().getCount());
    }

    // ---- J19 feedback ----

    @Test
    public void feedbackWithValidInputReachesTheServer() {
        Drive.stubs();
        JSONObject user = newUser("反馈" + SEQ.incrementAndGet());
        // Logs in through the screens rather than Drive.login, because the feedback form's phone
        // field is filled from the login those screens keep.
        Activity main = loginOnScreen(user);
        Drive.tap(main, R.id.menu_btn_feedback);
        FeedbackActivity feedback = (FeedbackActivity) Drive.next(main);

        assertEquals(user.getString("cellphone"), Drive.text(feedback, R.id.feedback_et_cellphone));
        Drive.type(feedback, R.id.feedback_et_content, "直播间卡顿");
        // Five characters typed leave 135, so the limit is 140.
        assertEquals("还可以输入135字", Drive.text(feedback, R.id.feedback_word_left));
        Drive.tap(feedback, R.id.feedback_btn_send);
        Drive.until("the feedback answer", () -> "我们已经收到您的宝贵意见".equals(ShadowToast.getTextOfLatestToast()));
        // The newest feedback the server received must carry the content and the user's phone and
        // skyId.
        JSONObject received = last(api().feedback());
        assertEquals("直播间卡顿", received.getString("content"));
        assertEquals(user.getString("cellphone"), received.getString("cellphone"));
        assertEquals(user.getString("skyId"), received.getString("skyId"));
    }

    /** Rule: the form needs content and an 11-digit mobile; anything else is refused on screen. */
    @Test
    public void feedbackChecksRefuseEmptyOrWrongFields() {
        Drive.stubs();
        // Logged in without the screens, and the form opened directly, since only the local checks
        // are under test.
        Drive.login("13800000003", "viewer123");
        FeedbackActivity feedback = Drive.open(FeedbackActivity.class, new Intent());
        // The server's feedback count before, to prove the refused forms never reach it.
        int before = api().feedback().size();
        // Each row is content, phone and the toast expected: empty content, empty phone, and a
        // 7-digit phone.
        String[][] forms = {{"", "13800000003", "请输入您的问题或建议"}, {"好", "", "请输入手机号码"},
                {"好", "1380000", "请输入正确的手机号码"}};
        for (String[] form : forms) {
            Drive.type(feedback, R.id.feedback_et_content, form[0]);
            Drive.type(feedback, R.id.feedback_et_cellphone, form[1]);
            Drive.tap(feedback, R.id.feedback_btn_send);
            assertEquals(form[2], ShadowToast.getTextOfLatestToast());
        }
        // None of the three refused forms was sent.
        assertEquals(before, api().feedback().size());
    }

    // ---- J20 service ----

    @Test
    public void serviceShowsItsContact() {
        Activity main = mainScreen(account("13800000003", "viewer123"));
        Drive.tap(main, R.id.menu_btn_service);
        ServiceActivity service = (ServiceActivity) Drive.next(main);
        assertEquals("客服", Drive.text(service, R.id.title_bar_text));
        // The contact is searched in all the text the screen shows, wherever it sits in the
        // layout.
        assertTrue(shownText(service.getWindow().getDecorView()).contains("客服QQ/微信：1234567890"));
    }

    // ---- J22 personal centre ----

    @Test
    public void personalCentreShowsTheUserAndTheServersBalance() {
        Drive.stubs();
        // account() has only the phone and password; the skyId is added because fund and the
        // server lookups need it.
        JSONObject anchor = account("13800000001", "anchor123").fluentPut("skyId", "10001");
        Activity main = mainScreen(anchor);
        // The recharge is paid after login, so the centre must show the balance as the server now
        // holds it, not one saved at login.
        fund(anchor, 7);
        // The expected text is built from the server's own balance after funding.
        final String balance = "P豆：" + call("shop/shop_querybalance", "skyid", "10001").getLongValue("gold_balance");
        Drive.tap(main, R.id.menu_header);
        PersonalCenterActivity centre = (PersonalCenterActivity) Drive.next(main);

        assertEquals(api().user("10001").getString("nickName"), Drive.text(centre, R.id.personal_center_user_name));
        ImageView level = (ImageView) centre.findViewById(R.id.personal_center_user_level);
        // The level icon must be the drawable USER_LEVEL[5] names.
        assertEquals(AppConstants.USER_LEVEL[5], shadowOf(level.getDrawable()).getCreatedFromResId());
        // Waits, since the balance is fetched when the centre opens.
        Drive.until("the balance", () -> balance.equals(Drive.text(centre, R.id.personal_center_p_point)));
    }

    // ---- J23 profile ----

    @Test
    public void profileChangesReachTheServerAndShowOnReturn() {
        Drive.stubs();
        JSONObject user = newUser("资料" + SEQ.incrementAndGet());
        Activity main = mainScreen(user);
        Drive.tap(main, R.id.menu_header);
        // Opened through the local next() to keep the controller, so the centre can be paused and
        // resumed like a screen behind another.
        ActivityController<PersonalCenterActivity> centre = next(main, PersonalCenterActivity.class);
        Drive.tap(centre.get(), R.id.personal_center_header);
        // Paused while the info screen is in front, so the later resume runs the centre's return
        // path.
        centre.pause();
        PersonalInfoActivity info = (PersonalInfoActivity) Drive.next(centre.get());

        Drive.tap(info, R.id.personal_info_btn_nick_name);
        String nickName = "新名字" + SEQ.incrementAndGet();
        Drive.type(info, R.id.personal_info_nick_name, nickName);
        Drive.tap(info, R.id.personal_info_btn_gender);
        PopupWindow gender = shadowOf(info.getApplication()).getLatestPopupWindow();
        assertTrue(gender.isShowing());
        click(gender.getContentView().findViewById(R.id.popup_gender_select_btn_female));
        Drive.tap(info, R.id.personal_info_btn_birthday);
        PopupWindow picker = shadowOf(info.getApplication()).getLatestPopupWindow();
        // 1996 is a leap year, so February offers a 29th day.
        pick(picker.getContentView(), 1996, 2, 29);
        click(picker.getContentView().findViewById(R.id.bottom_popup_btn_done));
        assertEquals("女", Drive.text(info, R.id.personal_info_gender));
        assertEquals("1996-02-29", Drive.text(info, R.id.personal_info_birthday));
        Drive.tap(info, R.id.personal_info_btn_save);
        Drive.until("the save answer", () -> "编辑保存成功".equals(ShadowToast.getTextOfLatestToast()));

        // The server must now hold all three changes.
        JSONObject held = api().user(user.getString("skyId"));
        assertEquals(nickName, held.getString("nickName"));
        assertEquals("女", held.getString("gender"));
        assertEquals("1996-02-29", held.getString("birthday"));
        // A fresh login returns the new name, proving it is stored and not only shown.
        assertEquals(nickName, Drive.login(user.getString("cellphone"), user.getString("password")).getNickName());
        info.finish();
        // Resuming the centre must show the new name without reopening it.
        centre.resume();
        assertEquals(nickName, Drive.text(centre.get(), R.id.personal_center_user_name));
        Drive.tap(centre.get(), R.id.personal_center_header);
        PersonalInfoActivity again = (PersonalInfoActivity) Drive.next(centre.get());
        assertEquals(nickName, Drive.text(again, R.id.personal_info_nick_name));
        assertEquals("女", Drive.text(again, R.id.personal_info_gender));
        assertEquals("1996-02-29", Drive.text(again, R.id.personal_info_birthday));

        // Saving only a new name keeps the gender and birthday the user has.
        Drive.tap(again, R.id.personal_info_btn_nick_name);
        Drive.type(again, R.id.personal_info_nick_name, nickName + "又");
        Drive.tap(again, R.id.personal_info_btn_save);
        // Waits for the save through the app's current user, since no new toast text tells this
        // save apart from the first.
        Drive.until("the second save", () -> (nickName + "又").equals(SkyApplication.getInstance().getCurrentUser().getNickName()));
        again.finish();
        Drive.tap(centre.get(), R.id.personal_center_header);
        // Reopened from the centre, gender and birthday must still be the ones saved before.
        PersonalInfoActivity third = (PersonalInfoActivity) Drive.next(centre.get());
        assertEquals("女", Drive.text(third, R.id.personal_info_gender));
        assertEquals("1996-02-29", Drive.text(third, R.id.personal_info_birthday));
    }

    /** Turns the picker's wheels to a date, month 1-12, as the user scrolls them. */
    private static void pick(View picker, int year, int month, int day) {
        ((TextWheel) picker.findViewById(R.id.date_picker_wheel_1)).setSelection(year - 1970);
        ((TextWheel) picker.findViewById(R.id.date_picker_wheel_2)).setSelection(month - 1);
        ((TextWheel) picker.findViewById(R.id.date_picker_wheel_3)).setSelection(day - 1);
    }

    /**
     * Rule: the day wheel offers the days of the chosen year and month; the chosen day stays when the
     * month changes, moved to the month's last day when past it.
     */
    @Test
    public void datePickerOffersTheDaysOfTheChosenMonth() {
        // A bare activity is enough to show the popup picker.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final Date[] picked = new Date[1];
        // The callback keeps the date chosen on done.
        BottomPopupDatePicker picker = new BottomPopupDatePicker(activity, BottomPopupDatePicker.Type.Y_M_D,
                date -> picked[0] = date);
        picker.show();
        View view = picker.getContentView();
        TextWheel days = (TextWheel) view.findViewById(R.id.date_picker_wheel_3);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

        // Day 31 of January 2023 is chosen; January shows 31 days.
        pick(view, 2023, 1, 31);
        assertEquals(31, lastLabel(days));
        ((TextWheel) view.findViewById(R.id.date_picker_wheel_2)).setSelection(1);
        // February 2023 has 28, and the 31st chosen moves to the 28th.
        assertEquals(28, lastLabel(days));
        ((TextWheel) view.findViewById(R.id.date_picker_wheel_1)).setSelection(2024 - 1970);
        // 2024 is a leap year, so February shows 29.
        assertEquals(29, lastLabel(days));
        ((TextWheel) view.findViewById(R.id.date_picker_wheel_2)).setSelection(3);
        // April shows 30, but the 28th chosen stays, as the clamp sticks once made.
        assertEquals(30, lastLabel(days));
        click(view.findViewById(R.id.bottom_popup_btn_done));
        // So done yields 2024-04-28, not the 31st first chosen.
        assertEquals("2024-04-28", format.format(picked[0]));

        // Shown again, the wheels keep 2024 and April.
        picker.show();
        // Index 14 is day 15; the year stays 2024.
        days.setSelection(14);
        ((TextWheel) view.findViewById(R.id.date_picker_wheel_2)).setSelection(5);
        click(view.findViewById(R.id.bottom_popup_btn_done));
        // Month index 5 is June, so done yields 2024-06-15.
        assertEquals("2024-06-15", format.format(picked[0]));
    }

    /** The last day a day wheel shows. */
    private static int lastLabel(TextWheel wheel) {
        // The wheel's first child holds one TextView per row.
        ViewGroup rows = (ViewGroup) wheel.getChildAt(0);
        int last = 0;
        for (int i = 0; i < rows.getChildCount(); i++) {
            String text = ((TextView) rows.getChildAt(i)).getText().toString();
            // Blank labels are skipped, so blank rows after the last day do not reset it.
            if (!text.isEmpty()) {
                last = Integer.parseInt(text);
            }
        }
        return last;
    }

    // ---- J24 avatar ----

    @Test
    public void croppedAvatarIsUploadedAndKept() throws Exception {
        Drive.stubs();
        JSONObject user = newUser("头像" + SEQ.incrementAndGet());
        Activity main = mainScreen(user);
        Drive.tap(main, R.id.menu_header);
        Activity centre = Drive.next(main);
        Drive.tap(centre, R.id.personal_center_header);
        PersonalInfoActivity info = (PersonalInfoActivity) Drive.next(centre);

        // The icon button opens a popup offering the album.
        Drive.tap(info, R.id.personal_info_btn_icon);
        PopupWindow popup = shadowOf(info.getApplication()).getLatestPopupWindow();
        click(popup.getContentView().findViewById(R.id.popup_image_upload_btn_album));
        // The album pick must start a content chooser for a result.
        Intent album = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
        // A temporary file stands as the picked picture, returned as the chooser's data.
        File picture = File.createTempFile("album", ".png");
        Files.write(picture.toPath(), new byte[]{1, 2, 3});
        shadowOf(info).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        // The pick leads to a crop started for a result, with the output file named in its extras.
        Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
        Uri output = crop.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        // The crop's result is written here; its first bytes follow the PNG signature.
        byte[] cropped = {(byte) 0x89, 'P', 'N', 'G', 4, 5, 6};
        File out = new File(output.getPath());
        Files.write(out.toPath(), cropped);
        // The crop result hands back the same output URI.
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        Drive.until("the upload answer", () -> "头像上传成功".equals(ShadowToast.getTextOfLatestToast()));

        String path = api().user(user.getString("skyId")).getString("userIcon");
        // The server must keep exactly the cropped bytes under the icon path it stored.
        assertTrue(Arrays.equals(cropped, Files.readAllBytes(api().file(path).toPath())));
        // The app's current user must carry that same path.
        assertEquals(path, SkyApplication.getInstance().getCurrentUser().getUserIcon());
    }

    // ---- J26 settings, J27 about ----

    @Test
    public void pushToggleIsKept() {
        Activity main = mainScreen(account("13800000003", "viewer123"));
        Drive.tap(main, R.id.menu_header);
        Activity centre = Drive.next(main);
        Drive.tap(centre, R.id.personal_center_btn_settings);
        SettingsActivity settings = (SettingsActivity) Drive.next(centre);
        CheckBox toggle = (CheckBox) settings.findViewById(R.id.settings_toggle_broadcast);
        // Push starts on for this account.
        assertTrue(toggle.isChecked());
        click(toggle);
        // Unchecking turns push off in PushAgent at once.
        assertFalse(PushAgent.getInstance(settings).isEnabled());
        // The settings screen is opened anew from the centre to check the choice was kept.
        Drive.tap(centre, R.id.personal_center_btn_settings);
        SettingsActivity again = (SettingsActivity) Drive.next(centre);
        assertFalse(((CheckBox) again.findViewById(R.id.settings_toggle_broadcast)).isChecked());
        click(again.findViewById(R.id.settings_toggle_broadcast));
        assertTrue(PushAgent.getInstance(settings).isEnabled());
        // Checking again turns push on and saves true under "live_notify".
        assertTrue(SkyApplication.preferences.getBoolean("live_notify", false));
    }

    @Test
    public void aboutShowsTheVersion() {
        Activity main = mainScreen(account("13800000003", "viewer123"));
        Drive.tap(main, R.id.menu_header);
        Activity centre = Drive.next(main);
        Drive.tap(centre, R.id.personal_center_btn_settings);
        Activity settings = Drive.next(centre);
        Drive.tap(settings, R.id.settings_btn_about);
        AboutActivity about = (AboutActivity) Drive.next(settings);
        assertEquals("版本:1.0", Drive.text(about, R.id.about_version));
    }

    // ---- helpers ----

    private static ApiServer api() {
        // Every server read and write in these tests goes through this API stub.
        return Drive.stubs().getApi();
    }

    /** Logs the user in (Drive.login), starts the app and opens the side menu of the main screen. */
    private static Activity mainScreen(JSONObject user) {
        // Logs in without the login screens, so the launch lands on the main screen.
        Drive.login(user.getString("cellphone"), user.getString("password"));
        Activity main = Drive.launch();
        // Fails early if the launch did not reach the main screen.
        assertTrue(main instanceof MainActivity);
        // Each caller starts from the open side menu.
        Drive.tap(main, R.id.main_title_btn_menu);
        return main;
    }

    /** Logs in through the login screens (which keep the account), then opens the side menu. */
    private static Activity loginOnScreen(JSONObject user) {
        // With no one logged in, the launch shows the login choice screen.
        Activity login = Drive.launch();
        Drive.tap(login, R.id.login_btn_phone);
        CellphoneLoginActivity cellphone = (CellphoneLoginActivity) Drive.next(login);
        Drive.type(cellphone, R.id.login_et_account, user.getString("cellphone"));
        Drive.type(cellphone, R.id.login_et_password, user.getString("password"));
        Drive.tap(cellphone, R.id.login_btn_login);
        // Waits until the login answer has started the next screen.
        Drive.until("the login", () -> shadowOf(cellphone).peekNextStartedActivity() != null);
        Activity main = Drive.next(cellphone);
        Drive.tap(main, R.id.main_title_btn_menu);
        return main;
    }

    private static JSONObject account(String account, String password) {
        // Only phone and password: callers that need a skyId add it.
        return new JSONObject().fluentPut("cellphone", account).fluentPut("password", password);
    }

    /** Opens the screen the activity started last and keeps its controller (for pause and resume). */
    private static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
        // get, not peek, consumes the started intent so later checks see only newer ones.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Built from the started intent, so the screen sees its real extras.
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** A new account (skyId, cellphone, password, nickName, roomId, sessionId) registered with a phone code. */
    private static JSONObject newUser(String nickName) {
        // "15" plus nine digits of SEQ makes an 11-digit phone.
        String cellphone = "15" + String.format("%09d", SEQ.incrementAndGet());
        // The stub returns the verification code in its data field, which register then needs.
        String code = call("mapi!verificationCode.action", "cellphone", cellphone).getString("data");
        JSONObject user = call("mapi!register.action", "cellphone", cellphone, "nickName", nickName,
                "password", "secret1", "code", code).getJSONObject("data");
        // Phone and password are added for later logins.
        return user.fluentPut("cellphone", cellphone).fluentPut("password", "secret1");
    }

    /** A recharge of rmb yuan, paid (rmb * 1000 gold). */
    private static void fund(JSONObject user, int rmb) {
        // The recharge returns an order id, which the stub then marks paid.
        String order = call("shop/shop_recharge", "skyId", user.getString("skyId"), "amount", String.valueOf(rmb),
                "channel", "alipay").getString("data");
        assertTrue(api().payRecharge(order));
    }

    /** What the gift popup sends for a gift to the anchor's room. */
    private static void gift(JSONObject sender, JSONObject anchor, String giftId, int count) {
        // The keys match what the app's gift popup posts, e.g. "skyid" and "room_id" in lower
        // case.
        JSONObject answer = call("shop/send_gift", "skyid", sender.getString("skyId"), "room_id", anchor.getString("roomId"),
                "count", String.valueOf(count), "target_id", anchor.getString("skyId"), "gift_group_id", giftId,
                "session_id", sender.getString("sessionId"));
        assertEquals("succ", answer.getString("error"));
    }

    /** What the room's share callback records. */
    private static void share(JSONObject user, JSONObject anchor) {
        // The share record answers with code 1000 on success.
        assertEquals(1000, call("mapi!shareRecord.action", "skyId", user.getString("skyId"),
                "roomId", anchor.getString("roomId")).getIntValue("code"));
    }

    /** A form POST to the stub API server. */
    private static JSONObject call(String path, String... params) {
        // Any failure, including a missing value for the last key, becomes an AssertionError, so
        // the test fails with the cause.
        try {
            StringBuilder form = new StringBuilder();
            // params hold key and value pairs; only the values are URL-encoded.
            for (int i = 0; i < params.length; i += 2) {
                form.append(i == 0 ? "" : "&").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
            }
            HttpURLConnection c = (HttpURLConnection) new URL("http://" + System.getProperty("show.api.host") + "/" + path).openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = c.getInputStream()) {
                return JSON.parseObject(new String(readAll(in), StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // read returns -1 at the end of the stream, which ends the loop.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static JSONObject last(List<JSONObject> list) {
        // An empty list throws IndexOutOfBoundsException.
        return list.get(list.size() - 1);
    }

    /** A tap on a view, then the main looper runs as between a user's taps. */
    private static void click(View view) {
        view.performClick();
        // Lets what the tap posted run before the next check.
        Drive.idle();
    }

    private static String shownText(View view) {
        StringBuilder text = new StringBuilder();
        // Buttons and edit fields are TextViews too, so their text is counted; each piece ends
        // with a newline.
        if (view instanceof TextView) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            // Walks children depth first, in layout order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text.append(shownText(((ViewGroup) view).getChildAt(i)));
            }
        }
        return text.toString();
    }
}
