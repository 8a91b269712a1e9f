// Stand-in for the app's API server: the host of HttpConstants.BASE_PATH (mapi!*, center!*, rank!*,
// mail/*) and of HttpConstants.SERVER_PATH (room!*, shop/*, agreement pages, share page). Both are
// pointed at this server (show.api.host / show.server.host). It keeps users, sessions, rooms,
// follows, gifts, balances, messages and ranks in memory and computes every answer from the
// requests it was sent; the starting data is seed.json beside this class.
package com.norvero.show.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Answers of the RequestUtil calls are {"code":1000,"msg":...} plus "data" or list fields (the
 * app's BaseResponse). The shop calls the app makes itself answer {"error":"succ",...}, and any
 * other "error" is the message shown to the user.
 */
public class ApiServer {

    /** Told when create room makes a room live. */
    public interface LiveListener {
        void onLive(String roomId, boolean live);
    }

    static final int SUCCESS = 1000;
    static final int NOT_VERIFIED = 1001;
    static final int UNDER_REVIEW = 1002;
    static final int BAD_PARAM = 1003;
    static final int REJECTED = 1004;
    static final int PHONE_TAKEN = 1005;
    static final int NO_VERIFY_CODE = 1006;
    static final int NO_ACCOUNT = 1007;
    static final int WRONG_PASSWORD = 1008;
    static final int NO_USER = 1009;
    static final int NOT_FOUND = 1010;

    /** Room.status values the app reads. */
    static final int STATUS_IDLE = 1;
    static final int STATUS_LIVE = 2;

    static final int PAGE_SIZE = 10;

    private enum Anchor { NONE, REVIEW, APPROVED, REJECTED }

    /** A user and the room every user owns (used once the user is an approved anchor). */
    private static class User {
        String skyId, roomId, cellphone, password, openKey, sessionId;
        String nickName, userIcon = "", gender = "", birthday = "";
        int userLevel;
        long goldBalance;
        Anchor anchor = Anchor.NONE;
        JSONObject identification;
        String roomName, roomPic = "";
        boolean live;
        int top;
        long totalIncome;
        final Set<String> audience = new LinkedHashSet<>();
    }

    /** One rank entry: who, how much, when. */
    private static class Event {
        final String skyId;
        final long amount;
        final long time = System.currentTimeMillis();

        Event(String skyId, long amount) {
            this.skyId = skyId;
            this.amount = amount;
        }
    }

    private final int port;
    private final File uploadDir;
    private final Random random = new Random();
    private HttpServer server;
    private ExecutorService executor;

    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> verifyCodes = new HashMap<>();
    private final Map<String, Set<String>> follows = new HashMap<>();
    private final List<JSONObject> messages = new ArrayList<>();
    private final List<JSONObject> feedback = new ArrayList<>();
    private final Map<String, JSONObject> giftOrders = new HashMap<>();
    private final Map<String, JSONObject> rechargeOrders = new HashMap<>();
    private final Map<String, String> chatSessions = new HashMap<>();
    private final List<Event> incomes = new ArrayList<>();
    private final List<Event> spending = new ArrayList<>();
    private final List<Event> shares = new ArrayList<>();
    private final JSONArray gifts;
    private final JSONArray giftMenus;
    private final JSONArray banners;
    private int nextSkyId, nextRoomId, nextId = 1;
    private String chatHost = "127.0.0.1";
    private int chatPort;
    private LiveListener liveListener;
    private String madeLive;

    public ApiServer(int port) {
        this.port = port;
        try {
            uploadDir = Files.createTempDirectory("show-api-").toFile();
            try (InputStream in = ApiServer.class.getResourceAsStream("seed.json")) {
                JSONObject seed = JSON.parseObject(new String(Request.readAll(in), StandardCharsets.UTF_8));
                gifts = seed.getJSONArray("gifts");
                giftMenus = seed.getJSONArray("giftMenus");
                banners = seed.getJSONArray("banners");
                for (JSONObject o : seed.getJSONArray("users").toJavaList(JSONObject.class)) {
                    seedUser(o);
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Binds 127.0.0.1:port; an UncheckedIOException when the port cannot be bound. */
    public synchronized void start() {
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext("/", this::handle);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.start();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    /** The port bound (useful when constructed with 0). */
    public synchronized int getPort() {
        return server != null ? server.getAddress().getPort() : port;
    }

    public static void main(String[] args) {
        ApiServer api = new ApiServer(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        api.start();
        System.out.println("API server on http://127.0.0.1:" + api.getPort() + "/");
    }

    // ---- called by the chat server ----

    /** The skyId a chat session was issued to, or null when this server did not issue it. */
    public synchronized String chatUser(String chatSession) {
        return chatSession == null ? null : chatSessions.get(chatSession);
    }

    /** Public data of a user (no password or session), or null. */
    public synchronized JSONObject user(String skyId) {
        User u = skyId == null ? null : users.get(skyId);
        if (u == null) {
            return null;
        }
        JSONObject o = userJson(u);
        o.remove("sessionId");
        o.put("totalIncome", u.totalIncome);
        o.put("status", u.live ? STATUS_LIVE : STATUS_IDLE);
        return o;
    }

    /** skyId (sender), roomId, giftId, count, name, price of a sent gift; null if unknown. */
    public synchronized JSONObject giftOrder(String orderId) {
        JSONObject order = orderId == null ? null : giftOrders.get(orderId);
        return order == null ? null : (JSONObject) order.clone();
    }

    public synchronized void setLive(String roomId, boolean live) {
        User owner = roomOwner(roomId);
        if (owner != null) {
            owner.live = live;
            owner.audience.clear();
        }
    }

    /** The user's chat connection to the room ended: it no longer counts in the room's audience. */
    public synchronized void leaveRoom(String roomId, String skyId) {
        User owner = roomOwner(roomId);
        if (owner != null) {
            owner.audience.remove(skyId);
        }
    }

    public synchronized void setChatAddress(String host, int port) {
        chatHost = host;
        chatPort = port;
    }

    public synchronized void setLiveListener(LiveListener l) {
        liveListener = l;
    }

    // ---- for tests: server state the app cannot read back ----

    /** Room ids the user follows. */
    public synchronized List<String> follows(String skyId) {
        return new ArrayList<>(followsOf(skyId));
    }

    /** The verification code last sent to the phone by SMS and not yet used, or null. */
    public synchronized String verifyCode(String cellphone) {
        return verifyCodes.get(cellphone);
    }

    /** How many shares the user has recorded (mapi!shareRecord). */
    public synchronized int shares(String skyId) {
        int n = 0;
        for (Event e : shares) {
            n += e.skyId.equals(skyId) ? 1 : 0;
        }
        return n;
    }

    /** Feedback received: skyId, content, cellphone, createTime. */
    public synchronized List<JSONObject> feedback() {
        return new ArrayList<>(feedback);
    }

    /** The user's recharge orders, oldest first: orderId, amount, gold, channel, paid. */
    public synchronized List<JSONObject> rechargeOrders(String skyId) {
        List<JSONObject> list = new ArrayList<>();
        for (Map.Entry<String, JSONObject> e : rechargeOrders.entrySet()) {
            if (e.getValue().getString("skyId").equals(skyId)) {
                list.add(((JSONObject) e.getValue().clone()).fluentPut("orderId", e.getKey()));
            }
        }
        list.sort(Comparator.comparingInt(o -> Integer.parseInt(o.getString("orderId"))));
        return list;
    }

    /** The stored file of an upload path the server answered. */
    public File file(String relativePath) {
        return new File(uploadDir, relativePath);
    }

    /**
     * What the payment service's notice would do: marks a recharge order paid and credits
     * amount * 1000 gold. False when the order is unknown or already paid.
     */
    public synchronized boolean payRecharge(String orderId) {
        JSONObject order = rechargeOrders.get(orderId);
        if (order == null || order.getBooleanValue("paid")) {
            return false;
        }
        order.put("paid", true);
        users.get(order.getString("skyId")).goldBalance += order.getLongValue("gold");
        return true;
    }

    // ---- HTTP ----

    private void handle(HttpExchange exchange) throws IOException {
        try {
            Request r = new Request(exchange);
            Object answer;
            String live;
            LiveListener listener;
            synchronized (this) {
                answer = dispatch(r);
                live = madeLive;
                madeLive = null;
                listener = liveListener;
            }
            if (live != null && listener != null) {
                listener.onLive(live, true);
            }
            if (answer == null) {
                send(exchange, 404, "application/json", fail(404, "unknown path " + r.path).toJSONString());
            } else if (answer instanceof String) {
                send(exchange, 200, "text/html", (String) answer);
            } else {
                send(exchange, 200, "application/json", JSON.toJSONString(answer));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "application/json", fail(500, String.valueOf(e)).toJSONString());
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The answer (JSONObject, or String for HTML pages), or null for an unknown path. */
    private Object dispatch(Request r) throws IOException {
        switch (r.path) {
            case "mapi!verificationCode.action": return verificationCode(r);
            case "mapi!register.action": return register(r);
            case "mapi!accountLogin.action": return accountLogin(r);
            case "mapi!thirdLogin.action": return thirdLogin(r);
            case "mapi!resetPwd.action": return resetPassword(r);
            case "center!modifyUserInfoApp.action": return modifyUserInfo(r);
            case "mapi!uploadHeadPortrait.action": return uploadUserIcon(r);
            case "mapi!uploadCover.action": return uploadRoomPoster(r);
            case "mapi!uploadCheckInfo.action": return identification(r);
            case "mapi!live.action": return createRoom(r);
            case "mapi!liveHall.action": return roomList(r);
            case "mapi!banner.action": return bannerList(r);
            case "mapi!roomInfo.action": return roomInfo(r);
            case "room!getRoomAddress.action": return roomAddress(r);
            case "room!follow.action": return follow(r);
            case "mapi!collectionList.action": return followList(r);
            case "mapi!shareRecord.action": return shareRecord(r);
            case "mapi!feedback.action": return feedback(r);
            case "rank!showerRankList.action": return showerRanks(r);
            case "rank!userRankList.action": return userRanks(r, spending);
            case "rank!shareRankList.action": return userRanks(r, shares);
            case "mail/showMessageForApp.do": return systemMessages(r);
            case "mail/deleteForApp.do": return deleteMessage(r);
            case "shop/shop_querybalance": return balance(r);
            case "shop/query_gift_group": return shopAnswer("items", gifts);
            case "shop/query_gift_menu": return shopAnswer("items", giftMenus);
            case "shop/send_gift": return sendGift(r);
            case "shop/shop_recharge": return recharge(r);
            case "agreement/users.html": return page("用户服务和隐私条款", "欢迎使用本服务。注册即表示您同意遵守本平台的用户规则。");
            case "agreement/shower.html": return page("主播直播条款", "主播开播前须通过身份认证，直播内容须遵守相关法律法规。");
            case "center!share.action": return sharePage(r);
            default: return null;
        }
    }

    // ---- accounts ----

    private JSONObject verificationCode(Request r) {
        String cellphone = r.param("cellphone");
        if (isEmpty(cellphone)) {
            return fail(BAD_PARAM, "请输入手机号码");
        }
        // No text message is sent here: the code is returned in data instead. It is six random
        // digits, zero-padded, so a draw of 42 gives 000042. The code is kept for that phone until
        // register or resetPwd removes it, and asking again replaces the old code.
        String code = String.format("%06d", random.nextInt(1000000));
        verifyCodes.put(cellphone, code);
        return ok().fluentPut("data", code);
    }

    private JSONObject register(Request r) {
        String cellphone = r.param("cellphone");
        String nickName = r.param("nickName");
        String password = r.param("password");
        if (isEmpty(cellphone) || isEmpty(nickName) || isEmpty(password)) {
            return fail(BAD_PARAM, "请填写手机号、昵称和密码");
        }
        if (byCellphone(cellphone) != null) {
            return fail(PHONE_TAKEN, "该手机号已注册");
        }
        if (verifyCodes.remove(cellphone) == null) {
            return fail(NO_VERIFY_CODE, "请先获取手机验证码");
        }
        User u = newUser(nickName);
        u.cellphone = cellphone;
        u.password = password;
        return ok().fluentPut("data", userJson(u));
    }

    private JSONObject accountLogin(Request r) {
        User u = byCellphone(r.param("account"));
        if (u == null) {
            return fail(NO_ACCOUNT, "账号不存在");
        }
        if (!u.password.equals(r.param("password"))) {
            return fail(WRONG_PASSWORD, "密码错误");
        }
        return ok().fluentPut("data", userJson(u));
    }

    /** One account per open type and open id, made on first use. */
    private JSONObject thirdLogin(Request r) {
        String openType = r.param("openType");
        String openId = r.param("openId");
        if (isEmpty(openType) || isEmpty(openId)) {
            return fail(BAD_PARAM, "缺少第三方帐号信息");
        }
        String key = openType + ":" + openId;
        User u = null;
        for (User each : users.values()) {
            if (key.equals(each.openKey)) {
                u = each;
            }
        }
        if (u == null) {
            String nickName = r.param("nickName");
            u = newUser(isEmpty(nickName) ? "用户" + nextSkyId : nickName);
            u.openKey = key;
            u.userIcon = isEmpty(r.param("userIcon")) ? "" : r.param("userIcon");
        }
        return ok().fluentPut("data", userJson(u));
    }

    private JSONObject resetPassword(Request r) {
        String cellphone = r.param("cellphone");
        String password = r.param("password");
        if (isEmpty(password)) {
            return fail(BAD_PARAM, "请输入新密码");
        }
        User u = byCellphone(cellphone);
        if (u == null) {
            return fail(NO_ACCOUNT, "该手机号未注册");
        }
        if (verifyCodes.remove(cellphone) == null) {
            return fail(NO_VERIFY_CODE, "请先获取手机验证码");
        }
        u.password = password;
        return ok();
    }

    private JSONObject modifyUserInfo(Request r) {
        User u = caller(r);
        if (u == null) {
            return noUser();
        }
        if (!isEmpty(r.param("nickName"))) {
            u.nickName = r.param("nickName");
        }
        if (!isEmpty(r.param("gender"))) {
            u.gender = r.param("gender");
        }
        if (!isEmpty(r.param("birthday"))) {
            u.birthday = r.param("birthday");
        }
        return ok();
    }

    private JSONObject uploadUserIcon(Request r) throws IOException {
        User u = caller(r);
        if (u == null) {
            return noUser();
        }
        String path = store(r, "picSrcFile", "icon/" + u.skyId);
        if (path == null) {
            return fail(BAD_PARAM, "没有收到图片");
        }
        u.userIcon = path;
        return ok().fluentPut("data", path);
    }

    /** The poster request names the room only (roomId), no user. */
    private JSONObject uploadRoomPoster(Request r) throws IOException {
        User owner = roomOwner(r.param("roomId"));
        if (owner == null) {
            return fail(NOT_FOUND, "房间不存在");
        }
        String path = store(r, "picSrcFile", "poster/" + owner.roomId);
        if (path == null) {
            return fail(BAD_PARAM, "没有收到图片");
        }
        owner.roomPic = path;
        return ok().fluentPut("data", path);
    }

    /** The anchor application: name, cellphone, idNumber and the photos idFront, idBack. */
    private JSONObject identification(Request r) throws IOException {
        User u = caller(r);
        if (u == null) {
            return noUser();
        }
        String front = store(r, "idFront", "identification/" + u.skyId + "_front");
        String back = store(r, "idBack", "identification/" + u.skyId + "_back");
        if (isEmpty(r.param("name")) || isEmpty(r.param("idNumber")) || front == null || back == null) {
            return fail(BAD_PARAM, "请填写完整的认证信息");
        }
        u.identification = new JSONObject(true).fluentPut("name", r.param("name"))
                .fluentPut("cellphone", r.param("cellphone")).fluentPut("idNumber", r.param("idNumber"))
                .fluentPut("idFront", front).fluentPut("idBack", back);
        // Nothing here ever moves an application on from REVIEW to APPROVED or REJECTED, so this
        // caller's createRoom keeps answering UNDER_REVIEW. Approved anchors come only from the
        // anchor field in seed.json.
        u.anchor = Anchor.REVIEW;
        return ok();
    }

    // ---- rooms ----

    private JSONObject createRoom(Request r) {
        User u = caller(r);
        if (u == null) {
            return noUser();
        }
        switch (u.anchor) {
            case NONE: return fail(NOT_VERIFIED, "您还没有申请主播认证");
            case REVIEW: return fail(UNDER_REVIEW, "您的主播申请正在审核中");
            case REJECTED: return fail(REJECTED, "您的主播申请未通过审核");
            default: break;
        }
        if (isEmpty(r.param("roomName"))) {
            return fail(BAD_PARAM, "请输入房间名称");
        }
        u.roomName = r.param("roomName");
        u.live = true;
        u.audience.clear();
        madeLive = u.roomId;
        return ok();
    }

    /** Rooms of approved anchors, live ones first, then by audience; by type and search text. */
    private JSONObject roomList(Request r) {
        int type = r.intParam("type", 0);
        String content = r.param("content");
        List<User> rooms = new ArrayList<>();
        for (User u : users.values()) {
            if (u.anchor != Anchor.APPROVED || u.roomName == null) {
                continue;
            }
            if (type == 1 && !"男".equals(u.gender) || type == 2 && !"女".equals(u.gender)) {
                continue;
            }
            if (!isEmpty(content) && !(u.nickName.contains(content) || u.roomName.contains(content)
                    || u.roomId.equals(content))) {
                continue;
            }
            rooms.add(u);
        }
        rooms.sort(Comparator.comparing((User u) -> !u.live)
                .thenComparing(u -> -u.audience.size()).thenComparing(u -> -u.top));
        User viewer = caller(r);
        JSONArray page = new JSONArray();
        int from = (Math.max(r.intParam("page", 1), 1) - 1) * PAGE_SIZE;
        for (int i = from; i < Math.min(from + PAGE_SIZE, rooms.size()); i++) {
            page.add(roomJson(rooms.get(i), viewer));
        }
        return ok().fluentPut("haveMore", from + PAGE_SIZE < rooms.size()).fluentPut("data", page);
    }

    private JSONObject bannerList(Request r) {
        JSONArray data = new JSONArray();
        for (int i = 0; i < banners.size(); i++) {
            JSONObject banner = (JSONObject) banners.getJSONObject(i).clone();
            String url = banner.getString("url");
            if (!url.startsWith("http")) {
                banner.put("url", "http://" + r.host + "/" + url);
            }
            data.add(banner);
        }
        return ok().fluentPut("data", data);
    }

    private JSONObject roomInfo(Request r) {
        User owner = roomOwner(r.param("roomId"));
        if (owner == null) {
            return fail(NOT_FOUND, "房间不存在");
        }
        return ok().fluentPut("data", roomJson(owner, caller(r)));
    }

    /** The chat server's address and a chat session for this user and room. */
    private JSONObject roomAddress(Request r) {
        User u = caller(r);
        User owner = roomOwner(r.param("roomId"));
        if (u == null || owner == null) {
            return fail(NOT_FOUND, "房间或用户不存在");
        }
        String session = null;
        for (Map.Entry<String, String> e : chatSessions.entrySet()) {
            if (e.getValue().equals(u.skyId) && e.getKey().startsWith(owner.roomId + "-")) {
                session = e.getKey();
            }
        }
        if (session == null) {
            session = owner.roomId + "-" + UUID.randomUUID().toString().replace("-", "").substring(0, 16);
            chatSessions.put(session, u.skyId);
        }
        if (owner.live && !owner.skyId.equals(u.skyId)) {
            owner.audience.add(u.skyId);
        }
        JSONObject hostPort = new JSONObject(true).fluentPut("host", chatHost).fluentPut("port", chatPort);
        return ok().fluentPut("chatHostPort", hostPort).fluentPut("seId", session);
    }

    private JSONObject follow(Request r) {
        User u = caller(r);
        if (u == null) {
            return noUser();
        }
        User owner = roomOwner(r.param("roomId"));
        if (owner == null) {
            return fail(NOT_FOUND, "房间不存在");
        }
        if (Boolean.parseBoolean(r.param("followFlag"))) {
            if (followsOf(u.skyId).add(owner.roomId)) {
                message(owner.skyId, "新的粉丝", u.nickName + " 关注了你");
            }
        } else {
            followsOf(u.skyId).remove(owner.roomId);
        }
        return ok();
    }

    private JSONObject followList(Request r) {
        User u = caller(r);
        if (u == null) {
            return noUser();
        }
        List<User> rooms = new ArrayList<>();
        for (String roomId : followsOf(u.skyId)) {
            rooms.add(roomOwner(roomId));
        }
        rooms.sort(Comparator.comparing((User o) -> !o.live));
        JSONArray data = new JSONArray();
        for (User owner : rooms) {
            data.add(roomJson(owner, u));
        }
        return ok().fluentPut("data", data);
    }

    private JSONObject shareRecord(Request r) {
        User u = caller(r);
        if (u == null) {
            return noUser();
        }
        shares.add(new Event(u.skyId, 1));
        return ok();
    }

    private JSONObject feedback(Request r) {
        if (isEmpty(r.param("content"))) {
            return fail(BAD_PARAM, "请输入反馈内容");
        }
        feedback.add(new JSONObject(true).fluentPut("skyId", r.param("skyId", "skyid"))
                .fluentPut("content", r.param("content")).fluentPut("cellphone", r.param("cellphone"))
                .fluentPut("createTime", System.currentTimeMillis()));
        return ok();
    }

    // ---- ranks: day, week, month (calendar, local time) and all ----

    private JSONObject showerRanks(Request r) {
        JSONObject answer = ok();
        for (Map.Entry<String, Long> period : periods().entrySet()) {
            JSONArray list = new JSONArray();
            for (String skyId : ranked(incomes, period.getValue(), r.intParam("num", 50))) {
                User u = users.get(skyId);
                list.add(new JSONObject(true).fluentPut("showerIcon", u.userIcon)
                        .fluentPut("nickName", u.nickName).fluentPut("roomId", u.roomId)
                        .fluentPut("showerLevel", u.userLevel));
            }
            answer.put(period.getKey(), list);
        }
        return answer;
    }

    private JSONObject userRanks(Request r, List<Event> events) {
        JSONObject answer = ok();
        for (Map.Entry<String, Long> period : periods().entrySet()) {
            JSONArray list = new JSONArray();
            for (String skyId : ranked(events, period.getValue(), r.intParam("num", 50))) {
                User u = users.get(skyId);
                list.add(new JSONObject(true).fluentPut("skyId", u.skyId).fluentPut("userIcon", u.userIcon)
                        .fluentPut("nickName", u.nickName).fluentPut("userLevel", u.userLevel)
                        .fluentPut("rank", list.size() + 1));
            }
            answer.put(period.getKey(), list);
        }
        return answer;
    }

    /** List name → start time (ms) of its period. */
    private static Map<String, Long> periods() {
        LocalDate today = LocalDate.now();
        ZoneId zone = ZoneId.systemDefault();
        Map<String, Long> periods = new LinkedHashMap<>();
        periods.put("dayList", today.atStartOfDay(zone).toInstant().toEpochMilli());
        periods.put("weekList", today.with(DayOfWeek.MONDAY).atStartOfDay(zone).toInstant().toEpochMilli());
        periods.put("monthList", today.withDayOfMonth(1).atStartOfDay(zone).toInstant().toEpochMilli());
        periods.put("superList", 0L);
        return periods;
    }

    /** skyIds by the sum of their events since a time, largest first, at most num. */
    private static List<String> ranked(List<Event> events, long since, int num) {
        Map<String, Long> sums = new HashMap<>();
        for (Event e : events) {
            if (e.time >= since) {
                sums.merge(e.skyId, e.amount, Long::sum);
            }
        }
        List<String> ids = new ArrayList<>(sums.keySet());
        ids.sort(Comparator.comparing((String id) -> -sums.get(id)));
        return ids.subList(0, Math.min(Math.max(num, 0), ids.size()));
    }

    // ---- system messages ----

    private void message(String skyId, String title, String text) {
        messages.add(new JSONObject(true).fluentPut("id", String.valueOf(nextId++)).fluentPut("skyId", skyId)
                .fluentPut("title", title).fluentPut("text", text)
                .fluentPut("createTime", System.currentTimeMillis()));
    }

    /** The caller's messages, newest first, in pages. */
    private JSONObject systemMessages(Request r) {
        User u = caller(r);
        if (u == null) {
            return noUser();
        }
        List<JSONObject> own = new ArrayList<>();
        for (int i = messages.size() - 1; i >= 0; i--) {
            if (messages.get(i).getString("skyId").equals(u.skyId)) {
                own.add(messages.get(i));
            }
        }
        int from = (Math.max(r.intParam("page", 1), 1) - 1) * PAGE_SIZE;
        JSONArray page = new JSONArray();
        for (int i = from; i < Math.min(from + PAGE_SIZE, own.size()); i++) {
            page.add(own.get(i));
        }
        return ok().fluentPut("haveMore", from + PAGE_SIZE < own.size()).fluentPut("data", page);
    }

    private JSONObject deleteMessage(Request r) {
        User u = caller(r);
        if (u == null) {
            return noUser();
        }
        for (JSONObject m : messages) {
            if (m.getString("id").equals(r.param("id")) && m.getString("skyId").equals(u.skyId)) {
                messages.remove(m);
                return ok();
            }
        }
        return fail(NOT_FOUND, "消息不存在");
    }

    // ---- shop ----

    private JSONObject balance(Request r) {
        User u = caller(r);
        if (u == null) {
            return noUser().fluentPut("error", "用户不存在");
        }
        return ok().fluentPut("error", "succ").fluentPut("gold_balance", u.goldBalance);
    }

    private static JSONObject shopAnswer(String key, Object value) {
        return new JSONObject(true).fluentPut("error", "succ").fluentPut(key, value);
    }

    /**
     * Params skyid, room_id, count, target_id, gift_group_id (gift id), session_id. Debits the
     * sender, credits the anchor's income and records the gift under the answered order id.
     */
    private JSONObject sendGift(Request r) {
        User sender = caller(r);
        if (sender == null || !sender.sessionId.equals(r.param("session_id"))) {
            return new JSONObject().fluentPut("error", "登录已失效，请重新登录");
        }
        User owner = roomOwner(r.param("room_id"));
        if (owner == null) {
            return new JSONObject().fluentPut("error", "房间不存在");
        }
        JSONObject gift = gift(r.param("gift_group_id"));
        int count = r.intParam("count", 0);
        if (gift == null || count <= 0) {
            return new JSONObject().fluentPut("error", "礼物不存在");
        }
        long cost = gift.getLongValue("price") * count;
        if (cost > sender.goldBalance) {
            return new JSONObject().fluentPut("error", "余额不足");
        }
        sender.goldBalance -= cost;
        owner.totalIncome += cost;
        spending.add(new Event(sender.skyId, cost));
        incomes.add(new Event(owner.skyId, cost));
        String orderId = String.valueOf(nextId++);
        giftOrders.put(orderId, new JSONObject(true).fluentPut("orderId", orderId)
                .fluentPut("skyId", sender.skyId).fluentPut("roomId", owner.roomId)
                .fluentPut("giftId", gift.getString("id")).fluentPut("count", count)
                .fluentPut("name", gift.getString("name")).fluentPut("price", gift.getIntValue("price")));
        message(owner.skyId, "收到礼物", sender.nickName + " 送给你 " + count + " 个" + gift.getString("name"));
        return shopAnswer("orderid", orderId);
    }

    /** A recharge order: amount RMB, channel; nothing is credited until it is paid. */
    private JSONObject recharge(Request r) {
        User u = caller(r);
        if (u == null) {
            return noUser();
        }
        int amount = r.intParam("amount", 0);
        if (amount <= 0) {
            return fail(BAD_PARAM, "请输入充值金额");
        }
        String orderId = String.valueOf(nextId++);
        rechargeOrders.put(orderId, new JSONObject(true).fluentPut("skyId", u.skyId)
                .fluentPut("amount", amount).fluentPut("gold", amount * 1000L)
                .fluentPut("channel", r.param("channel")).fluentPut("paid", false));
        return ok().fluentPut("data", orderId);
    }

    // ---- pages ----

    private static String page(String title, String text) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head>"
                + "<body><h3>" + title + "</h3><p>" + text + "</p></body></html>";
    }

    private String sharePage(Request r) {
        User u = users.get(r.param("skyId"));
        return u == null ? page("分享", "主播不存在")
                : page(u.nickName, u.nickName + (u.live ? " 正在直播：" : " 的直播间：")
                + (u.roomName == null ? u.roomId : u.roomName));
    }

    // ---- data ----

    private void seedUser(JSONObject o) {
        User u = new User();
        u.skyId = o.getString("skyId");
        u.roomId = o.getString("roomId");
        u.cellphone = o.getString("cellphone");
        u.password = o.getString("password");
        u.nickName = o.getString("nickName");
        u.gender = o.getString("gender");
        u.birthday = o.getString("birthday");
        u.userLevel = o.getIntValue("userLevel");
        u.userIcon = o.getString("userIcon");
        u.goldBalance = o.getLongValue("goldBalance");
        u.anchor = o.containsKey("anchor") ? Anchor.valueOf(o.getString("anchor").toUpperCase()) : Anchor.NONE;
        u.roomName = o.getString("roomName");
        u.roomPic = o.containsKey("roomPic") ? o.getString("roomPic") : "";
        u.live = o.getBooleanValue("live");
        u.top = o.getIntValue("top");
        u.sessionId = UUID.randomUUID().toString();
        users.put(u.skyId, u);
        nextSkyId = Math.max(nextSkyId, Integer.parseInt(u.skyId) + 1);
        nextRoomId = Math.max(nextRoomId, Integer.parseInt(u.roomId) + 1);
    }

    /** A new account with its room id, session and welcome message. */
    private User newUser(String nickName) {
        User u = new User();
        u.skyId = String.valueOf(nextSkyId++);
        u.roomId = String.valueOf(nextRoomId++);
        u.nickName = nickName;
        u.sessionId = UUID.randomUUID().toString();
        users.put(u.skyId, u);
        message(u.skyId, "欢迎", "欢迎来到直播大厅，" + nickName + "！");
        return u;
    }

    private User caller(Request r) {
        String skyId = r.param("skyId", "skyid");
        return skyId == null ? null : users.get(skyId);
    }

    private User byCellphone(String cellphone) {
        for (User u : users.values()) {
            if (u.cellphone != null && u.cellphone.equals(cellphone)) {
                return u;
            }
        }
        return null;
    }

    private User roomOwner(String roomId) {
        for (User u : users.values()) {
            if (u.roomId.equals(roomId)) {
                return u;
            }
        }
        return null;
    }

    private Set<String> followsOf(String skyId) {
        return follows.computeIfAbsent(skyId, k -> new LinkedHashSet<>());
    }

    private JSONObject gift(String id) {
        for (int i = 0; i < gifts.size(); i++) {
            if (gifts.getJSONObject(i).getString("id").equals(id)) {
                return gifts.getJSONObject(i);
            }
        }
        return null;
    }

    /** Saves the upload under dir/name.ext and answers that relative path; null if none was sent. */
    private String store(Request r, String param, String name) throws IOException {
        Request.Upload upload = r.uploads.get(param);
        if (upload == null) {
            return null;
        }
        int dot = upload.fileName.lastIndexOf('.');
        String path = name + "_" + (nextId++) + (dot < 0 ? ".png" : upload.fileName.substring(dot));
        File file = new File(uploadDir, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), upload.data);
        return path;
    }

    /** The fields of the app's entity.User. */
    private static JSONObject userJson(User u) {
        return new JSONObject(true).fluentPut("skyId", u.skyId).fluentPut("nickName", u.nickName)
                .fluentPut("userIcon", u.userIcon).fluentPut("roomId", u.roomId).fluentPut("roomPic", u.roomPic)
                .fluentPut("userLevel", u.userLevel).fluentPut("goldBalance", u.goldBalance)
                .fluentPut("sessionId", u.sessionId).fluentPut("gender", u.gender)
                .fluentPut("birthday", u.birthday);
    }

    /** The fields of the app's entity.Room (the anchor's public fields and the room's). */
    private JSONObject roomJson(User owner, User viewer) {
        JSONObject o = userJson(owner);
        o.remove("sessionId");
        o.remove("goldBalance");
        int followers = 0;
        for (Set<String> rooms : follows.values()) {
            followers += rooms.contains(owner.roomId) ? 1 : 0;
        }
        return o.fluentPut("showerIcon", owner.userIcon)
                .fluentPut("roomName", owner.roomName == null ? owner.nickName : owner.roomName)
                .fluentPut("status", owner.live ? STATUS_LIVE : STATUS_IDLE)
                .fluentPut("audiences", owner.live ? owner.audience.size() : 0)
                .fluentPut("attentionNumber", followers).fluentPut("popNumber", 0).fluentPut("robotNumber", 0)
                .fluentPut("top", owner.top).fluentPut("totalIncome", owner.totalIncome)
                .fluentPut("virtualNumber", 0)
                .fluentPut("collection", viewer != null && followsOf(viewer.skyId).contains(owner.roomId));
    }

    private static JSONObject ok() {
        return new JSONObject(true).fluentPut("code", SUCCESS).fluentPut("msg", "成功");
    }

    private static JSONObject fail(int code, String msg) {
        return new JSONObject(true).fluentPut("code", code).fluentPut("msg", msg);
    }

    private static JSONObject noUser() {
        return fail(NO_USER, "用户不存在，请重新登录");
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }
}
