package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dorrirel.library.utils.EncryptToBase64Util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in backend, the one state class: everything the stand-in server knows (members, HTTP sessions, login
 * tokens, SMS codes, merchants and orders, money orders and payments, files, messages, comments, exam, texts,
 * version), held in memory and seeded from /stubserver/seed.json. It also builds the JSON shapes the app's beans
 * read, queues the pushes for the MQTT broker and answers the broker (Auth: password = authToken; Calls: the
 * courier's location). Callers lock it (synchronized (state)) around each call and flush the pushes afterwards.
 */
public class State implements MqttBroker.Auth, MqttBroker.Calls {

    static final BigDecimal ZERO = new BigDecimal("0.00");
    static final String PICKUP_CODE = "999999"; // the app always sends this pickup code

    static class Member {
        long memId;
        String openId, mobile, password, payPassword, authToken;
        String nickName, realName, email, province, city, area;
        int sex;
        long birthDay;
        Long avatarFileId;
        String wxOpenId;
        int workState;
        int creditState = -1; // -1 none, 0 in review, 1 approved, 2 rejected
        String creditNote;
        JSONObject cert;      // CreditCert shape
        JSONObject creditCard;
        int simState = -1;    // 1 = exam passed
        int examTries;
        BigDecimal bond = ZERO, balance = ZERO;
        String clientId;      // MQTT client id of the last accepted connection
        Double lng, lat;
        long locTime;
        final List<JSONObject> cards = new ArrayList<JSONObject>();    // DepositCard shape
        final List<JSONObject> trans = new ArrayList<JSONObject>();    // AccountTransData shape, oldest first
        final List<JSONObject> messages = new ArrayList<JSONObject>(); // MemMessage shape, oldest first
        final List<JSONObject> comments = new ArrayList<JSONObject>(); // CommentData shape, oldest first
    }

    static class Merchant {
        long merchantId;
        String merchantName, merchantCode, merchantPosition, relaPhone;
        double lat, lng;
        JSONArray goods; // menu: goodsId, goodsName, goodsPrice
    }

    static class Order {
        String mOrderId;
        Merchant mch;
        String custName, custMobile, custLocationAddress, custLocationDetail, custAddress, remark;
        double custLat, custLng;
        JSONArray goods; // OrderGoodsMsg shape
        BigDecimal goodsPrice, expressFee, tipFee;
        long orderTime, demandTime;
        int state;       // 0 pool, 2 grabbed, 3 delivering, 1 done
        String courier;  // openId
        String carryCode, deliveryCode;
        final JSONObject stepTimes = new JSONObject();
    }

    static class MoneyOrder {
        static final int BOND = 1, WITHDRAW = 2, CHARGE = 3;
        String orderId, openId, state, cardNo; // CREATED, PAID, PENDING, DONE
        int type;
        BigDecimal amount;
        long time;
    }

    static class Payment {
        String payNo, orderId, openId, payType, state; // CREATED, PAID
        BigDecimal amount;
    }

    static class Token {
        String token, mobile, openId; // openId once known or used
    }

    static class Session {
        String sid, openId, authToken, payNo;
    }

    static class StoredFile {
        long fileId;
        String owner, dir, name, contentType;
        File file;
    }

    final SecureRandom random = new SecureRandom();
    final JSONObject site;
    final JSONArray banks, questions;
    final Map<String, JSONObject> wxAccounts = new LinkedHashMap<String, JSONObject>(); // by auth code
    final Map<String, Member> members = new LinkedHashMap<String, Member>();         // by openId
    final Map<Long, Merchant> merchants = new LinkedHashMap<Long, Merchant>();
    final Map<String, Order> orders = new LinkedHashMap<String, Order>();
    final Map<String, MoneyOrder> moneyOrders = new LinkedHashMap<String, MoneyOrder>();
    final Map<String, Payment> payments = new LinkedHashMap<String, Payment>();
    final Map<String, Token> tokens = new LinkedHashMap<String, Token>();
    final Map<String, Session> sessions = new LinkedHashMap<String, Session>();
    final Map<String, String[]> smsCodes = new LinkedHashMap<String, String[]>(); // mobile -> {code, sentAt}
    final Map<Long, StoredFile> files = new LinkedHashMap<Long, StoredFile>();
    final File fileDir;
    JSONObject version; // VersionInfo shape
    String alipayKey;   // PKCS8 private key (Base64) handed to the app for signing
    private long seq = 1000;
    private final List<Object[]> outbox = new ArrayList<Object[]>(); // {clientId, topic, bytes}
    MqttBroker broker;

    State(JSONObject seed) throws IOException {
        fileDir = Files.createTempDirectory("stubserver-files").toFile();
        site = seed.getJSONObject("site");
        banks = seed.getJSONArray("banks");
        questions = seed.getJSONArray("questions");
        long now = System.currentTimeMillis();
        for (Object o : seed.getJSONArray("wxAccounts")) {
            JSONObject w = (JSONObject) o;
            wxAccounts.put(w.getString("code"), w);
        }
        for (Object o : seed.getJSONArray("merchants")) {
            JSONObject j = (JSONObject) o;
            Merchant m = new Merchant();
            m.merchantId = j.getLongValue("merchantId");
            m.merchantName = j.getString("merchantName");
            m.merchantCode = j.getString("merchantCode");
            m.merchantPosition = j.getString("merchantPosition");
            m.relaPhone = j.getString("relaPhone");
            m.lat = j.getDoubleValue("latitude");
            m.lng = j.getDoubleValue("longitude");
            m.goods = j.getJSONArray("goods");
            merchants.put(m.merchantId, m);
        }
        for (Object o : seed.getJSONArray("members")) {
            JSONObject j = (JSONObject) o;
            Member m = newMember(j.getString("mobile"), j.getString("password"));
            members.remove(m.openId);
            m.memId = j.getLongValue("memId");
            m.openId = j.getString("openId");
            members.put(m.openId, m);
            m.payPassword = j.getString("payPassword");
            m.nickName = j.getString("nickName");
            m.realName = j.getString("realName");
            m.sex = j.getIntValue("sex");
            m.province = j.getString("province");
            m.city = j.getString("city");
            m.area = j.getString("area");
            m.wxOpenId = j.getString("wxOpenId");
            m.workState = j.getIntValue("workState");
            m.creditState = j.getIntValue("creditState");
            m.creditNote = j.getString("creditNote");
            m.cert = j.getJSONObject("cert");
            m.simState = j.getIntValue("simState");
            m.bond = money(j.getString("bond"));
            m.balance = money(j.getString("balance"));
            for (Object c : list(j, "cards")) m.cards.add((JSONObject) c);
            for (Object t : list(j, "trans")) {
                JSONObject s = (JSONObject) t;
                addTrans(m, s.getString("transId"), s.getString("mchName"), money(s.getString("amount")),
                        s.getString("transType"), now - s.getLongValue("minutesAgo") * 60000L);
            }
            for (Object t : list(j, "messages")) {
                JSONObject s = (JSONObject) t;
                addMessage(m, s.getString("msgTitle"), s.getString("msgContent"), s.getIntValue("msgType"),
                        now - s.getLongValue("minutesAgo") * 60000L);
            }
        }
        for (Object o : seed.getJSONArray("orders")) {
            JSONObject j = (JSONObject) o;
            Order d = newOrder(j.getString("mOrderId"), merchants.get(j.getLong("merchantId")), j,
                    now - j.getLongValue("minutesAgo") * 60000L);
            if (j.getString("deliveryCode") != null) d.deliveryCode = j.getString("deliveryCode");
            d.state = j.getIntValue("state");
            if (j.getString("courierMobile") != null) {
                d.courier = memberByMobile(j.getString("courierMobile")).openId;
                d.carryCode = code6();
                d.stepTimes.put("grabTime", d.orderTime + 120000L);
                if (d.state == 3 || d.state == 1) d.stepTimes.put("carryTime", d.orderTime + 900000L);
                if (d.state == 1) d.stepTimes.put("deliveryTime", d.orderTime + 1800000L);
            }
            orders.put(d.mOrderId, d);
        }
        for (Object o : seed.getJSONArray("comments")) {
            JSONObject j = (JSONObject) o;
            Order d = orders.get(j.getString("orderNo"));
            addComment(members.get(d.courier), d, j.getIntValue("level"), j.getString("commentDesc"),
                    j.getString("commentMemName"), j.getJSONArray("commentTagNames"),
                    now - j.getLongValue("minutesAgo") * 60000L);
        }
        JSONObject v = seed.getJSONObject("version");
        setVersion(v.getString("versionNo"), v.getString("versionDesc"));
        try {
            KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
            g.initialize(1024, random);
            alipayKey = Base64.getEncoder().encodeToString(g.generateKeyPair().getPrivate().getEncoded());
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    static JSONArray list(JSONObject j, String key) {
        return j.getJSONArray(key) == null ? new JSONArray() : j.getJSONArray(key);
    }

    static State load() throws IOException {
        InputStream in = State.class.getResourceAsStream("/stubserver/seed.json");
        if (in == null) throw new IOException("/stubserver/seed.json is not on the class path");
        try {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
            return new State(JSON.parseObject(new String(b.toByteArray(), StandardCharsets.UTF_8)));
        } finally {
            in.close();
        }
    }

    // ---- ids, codes, money

    synchronized long nextId() {
        return ++seq;
    }

    String newToken() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 16; i++) sb.append(String.format("%02x", random.nextInt(256)));
        return sb.toString();
    }

    String code6() {
        return String.format("%06d", random.nextInt(1000000));
    }

    static BigDecimal money(String s) {
        return s == null ? null : new BigDecimal(s).setScale(2, RoundingMode.HALF_UP);
    }

    static String now(long t) {
        return new SimpleDateFormat("yyyy/MM/dd HH:mm").format(new Date(t));
    }

    // ---- members, sessions, tokens, SMS

    Member newMember(String mobile, String password) {
        Member m = new Member();
        m.memId = nextId();
        m.openId = newToken();
        m.mobile = mobile;
        m.password = password;
        m.authToken = newToken();
        members.put(m.openId, m);
        return m;
    }

    Member memberByMobile(String mobile) {
        for (Member m : members.values()) if (m.mobile.equals(mobile)) return m;
        return null;
    }

    Member memberByWx(String wxOpenId) {
        for (Member m : members.values()) if (wxOpenId.equals(m.wxOpenId)) return m;
        return null;
    }

    Session session(String sid) {
        Session s = sid == null ? null : sessions.get(sid);
        if (s == null) {
            s = new Session();
            s.sid = newToken();
            sessions.put(s.sid, s);
        }
        return s;
    }

    /** The member bound to this session, or null (also when the member's authToken changed since). */
    Member sessionMember(Session s) {
        Member m = s.openId == null ? null : members.get(s.openId);
        if (m == null || !m.authToken.equals(s.authToken)) {
            s.openId = null;
            s.authToken = null;
            return null;
        }
        return m;
    }

    void bind(Session s, Member m) {
        s.openId = m.openId;
        s.authToken = m.authToken;
        s.payNo = null;
    }

    void unbind(Session s) {
        s.openId = null;
        s.authToken = null;
        s.payNo = null;
    }

    /** New authToken: every session and MQTT login of the member ends. */
    void revoke(Member m) {
        m.authToken = newToken();
        for (Session s : sessions.values()) if (m.openId.equals(s.openId)) unbind(s);
    }

    Token issueToken(String mobile, String openId) {
        Token t = new Token();
        t.token = newToken();
        t.mobile = mobile;
        t.openId = openId;
        tokens.put(t.token, t);
        return t;
    }

    /** The token was issued by us and belongs to this member (or to nobody yet). */
    boolean tokenOf(String token, Member m) {
        Token t = token == null ? null : tokens.get(token);
        return t != null && (t.openId == null || t.openId.equals(m.openId));
    }

    String decrypt(String token, String cipherText) {
        try {
            return EncryptToBase64Util.decryptData(token, cipherText);
        } catch (Exception e) {
            return null;
        }
    }

    /** A random 6-digit code "sent" to the mobile: there is no SMS gateway, so it goes to the log. */
    String sendSms(String mobile) {
        String code = code6();
        smsCodes.put(mobile, new String[]{code, String.valueOf(System.currentTimeMillis())});
        System.out.println("[stubserver] SMS to " + mobile + ": 验证码 " + code + "（10分钟内有效）");
        return code;
    }

    /** The last code sent to the mobile and not used yet, still valid (10 minutes). */
    boolean smsValid(String mobile, String code) {
        String[] c = smsCodes.get(mobile);
        return c != null && c[0].equals(code)
                && System.currentTimeMillis() - Long.parseLong(c[1]) < 600000L;
    }

    String lastSms(String mobile) {
        String[] c = smsCodes.get(mobile);
        return c == null ? null : c[0];
    }

    // ---- files and version

    StoredFile addFile(String owner, String dir, String name, String contentType, byte[] bytes) throws IOException {
        StoredFile f = new StoredFile();
        f.fileId = nextId();
        f.owner = owner;
        f.dir = dir;
        f.name = name;
        f.contentType = contentType;
        f.file = new File(fileDir, f.fileId + "-" + name.replaceAll("[^A-Za-z0-9._-]", "_"));
        Files.write(f.file.toPath(), bytes);
        files.put(f.fileId, f);
        return f;
    }

    static String filePath(long fileId) {
        return "file/" + fileId;
    }

    /** A new current version with its APK (a small zip standing in for a package) as a public file. */
    JSONObject setVersion(String versionNo, String desc) throws IOException {
        String[] p = versionNo.split("\\.");
        if (p.length != 3) throw new IllegalArgumentException("版本号应为 x.y.z");
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        ZipOutputStream z = new ZipOutputStream(b);
        z.putNextEntry(new ZipEntry("assets/version.txt"));
        z.write(("versionNo=" + versionNo + "\n").getBytes(StandardCharsets.UTF_8));
        z.closeEntry();
        z.putNextEntry(new ZipEntry("assets/filler.bin"));
        byte[] filler = new byte[96 * 1024];
        random.nextBytes(filler);
        z.write(filler);
        z.closeEntry();
        z.close();
        StoredFile f = addFile(null, "apps", "express-" + versionNo + ".apk",
                "application/vnd.android.package-archive", b.toByteArray());
        JSONObject ver = new JSONObject();
        ver.put("major", p[0]);
        ver.put("minor", p[1]);
        ver.put("revision", p[2]);
        JSONObject v = new JSONObject();
        v.put("version", ver);
        v.put("versionNo", versionNo);
        v.put("fileId", f.fileId);
        v.put("versionDesc", desc == null ? "版本 " + versionNo : desc);
        v.put("fileSize", String.format("%.1fKB", f.file.length() / 1024.0));
        version = v;
        return v;
    }

    // ---- money records, messages, comments

    MoneyOrder newMoneyOrder(Member m, int type, BigDecimal amount, String state) {
        MoneyOrder o = new MoneyOrder();
        o.orderId = (type == MoneyOrder.WITHDRAW ? "W" : type == MoneyOrder.BOND ? "B" : "C") + nextId();
        o.openId = m.openId;
        o.type = type;
        o.amount = amount;
        o.state = state;
        o.time = System.currentTimeMillis();
        moneyOrders.put(o.orderId, o);
        return o;
    }

    MoneyOrder pendingWithdraw(Member m) {
        for (MoneyOrder o : moneyOrders.values()) {
            if (o.openId.equals(m.openId) && o.type == MoneyOrder.WITHDRAW && "PENDING".equals(o.state)) return o;
        }
        return null;
    }

    static JSONObject orderResult(MoneyOrder o) {
        JSONObject r = new JSONObject();
        r.put("orderId", o.orderId);
        r.put("finalPrice", o.amount.doubleValue());
        r.put("totalPrice", o.amount.doubleValue());
        return r;
    }

    /** enterType: 2 = money out (WITHDRAW), 1 = money in. */
    void addTrans(Member m, String transId, String mchName, BigDecimal amount, String transType, long time) {
        JSONObject t = new JSONObject();
        t.put("transId", transId);
        t.put("mchName", mchName);
        t.put("amount", amount.toPlainString());
        t.put("payType", "local");
        t.put("transType", transType);
        t.put("transTime", time);
        t.put("enterType", "WITHDRAW".equals(transType) ? 2 : 1);
        m.trans.add(t);
    }

    JSONObject addMessage(Member m, String title, String content, int msgType, long time) {
        JSONObject g = new JSONObject();
        g.put("msgId", nextId());
        g.put("memId", m.memId);
        g.put("msgSender", 0);
        g.put("msgTitle", title);
        g.put("msgContent", content);
        g.put("msgType", msgType);
        g.put("msgCate", 1);
        g.put("state", 0);
        g.put("createTime", time);
        g.put("readTime", null);
        g.put("createTimeStr", now(time));
        m.messages.add(g);
        return g;
    }

    /** A system message and its 2004 push. */
    void notice(Member m, String title, String content) {
        JSONObject g = addMessage(m, title, content, 1, System.currentTimeMillis());
        push(m, 2004, 1, g.toJSONString());
    }

    JSONObject addComment(Member m, Order d, int level, String text, String who, JSONArray tags, long time) {
        JSONObject c = new JSONObject();
        c.put("commentMemName", who);
        c.put("commentStar", level == 1 ? 5 : level == 2 ? 3 : 1);
        c.put("hasCommented", true);
        c.put("commentTime", time);
        c.put("commentDesc", text);
        c.put("commentTagNames", tags == null ? new JSONArray() : tags);
        c.put("avatarPath", null);
        c.put("orderNo", d == null ? null : d.mOrderId);
        c.put("level", level);
        m.comments.add(c);
        return c;
    }

    // ---- orders

    Order newOrder(String id, Merchant mch, JSONObject j, long orderTime) {
        Order d = new Order();
        d.mOrderId = id != null ? id : "M" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + nextId();
        d.mch = mch;
        d.custName = j.getString("custName");
        d.custMobile = j.getString("custMobile");
        d.custLocationAddress = j.getString("custLocationAddress");
        d.custLocationDetail = j.getString("custLocationDetail") == null ? "" : j.getString("custLocationDetail");
        d.custAddress = j.getString("custAddress") == null ? "" : j.getString("custAddress");
        d.custLat = j.getDoubleValue("custLatitude");
        d.custLng = j.getDoubleValue("custLongitude");
        d.remark = j.getString("remark") == null ? "" : j.getString("remark");
        d.expressFee = money(j.getString("expressFee"));
        d.tipFee = money(j.getString("tipFee"));
        d.goods = new JSONArray();
        d.goodsPrice = ZERO;
        JSONArray wanted = j.getJSONArray("goods");
        if (wanted == null || wanted.isEmpty()) {
            wanted = new JSONArray();
            JSONObject first = new JSONObject();
            first.put("goodsId", mch.goods.getJSONObject(0).getLong("goodsId"));
            first.put("goodsNum", 1);
            wanted.add(first);
        }
        for (Object o : wanted) {
            JSONObject w = (JSONObject) o;
            JSONObject menu = null;
            for (Object g : mch.goods) {
                if (((JSONObject) g).getLongValue("goodsId") == w.getLongValue("goodsId")) menu = (JSONObject) g;
            }
            if (menu == null) throw new IllegalArgumentException("商品不存在：" + w.getLongValue("goodsId"));
            int num = Math.max(1, w.getIntValue("goodsNum"));
            JSONObject g = new JSONObject();
            g.put("goodsId", menu.getLong("goodsId"));
            g.put("goodsName", menu.getString("goodsName"));
            g.put("goodsKindId", 1L);
            g.put("imagePath", null);
            g.put("goodsPrice", menu.getDouble("goodsPrice"));
            g.put("goodsNum", num);
            g.put("isComment", 0);
            d.goods.add(g);
            d.goodsPrice = d.goodsPrice.add(money(menu.getString("goodsPrice")).multiply(new BigDecimal(num)));
        }
        d.orderTime = orderTime;
        d.demandTime = orderTime + j.getLongValue("minutes") * 60000L;
        if (d.demandTime == orderTime) d.demandTime = orderTime + 3600000L;
        d.deliveryCode = code6();
        return d;
    }

    static String stateName(int state) {
        switch (state) {
            case 0: return "待抢单";
            case 2: return "待取货";
            case 3: return "配送中";
            case 1: return "已完成";
            default: return "未知";
        }
    }

    /** Metres between two points (haversine). */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double r = Math.toRadians(lat2 - lat1), s = Math.toRadians(lng2 - lng1);
        double a = Math.sin(r / 2) * Math.sin(r / 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
                * Math.sin(s / 2) * Math.sin(s / 2);
        return Math.round(6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)));
    }

    /** GrabOrder shape, distances from (lng, lat); the pickup code only for the assigned courier. */
    JSONObject grabOrder(Order d, Member viewer, double lng, double lat) {
        JSONObject g = new JSONObject();
        g.put("mOrderId", d.mOrderId);
        g.put("carryCode", viewer != null && viewer.openId.equals(d.courier) ? d.carryCode : null);
        g.put("mchName", d.mch.merchantName);
        g.put("mchPosition", d.mch.merchantPosition);
        g.put("mchLongitude", String.valueOf(d.mch.lng));
        g.put("mchLatitude", String.valueOf(d.mch.lat));
        g.put("mchRelaPhone", d.mch.relaPhone);
        g.put("mchDistance", distance(lat, lng, d.mch.lat, d.mch.lng));
        g.put("custLocationAddress", d.custLocationAddress);
        g.put("custLocationDetail", d.custLocationDetail);
        g.put("custAddress", d.custAddress);
        g.put("custLongitude", String.valueOf(d.custLng));
        g.put("custLatitude", String.valueOf(d.custLat));
        g.put("custName", d.custName);
        g.put("custMobile", d.custMobile);
        g.put("demandTime", d.demandTime);
        g.put("finalPrice", d.goodsPrice.add(d.expressFee).doubleValue());
        g.put("tipFee", d.tipFee == null ? null : d.tipFee.toPlainString());
        g.put("expressFee", d.expressFee.toPlainString());
        g.put("custDistance", distance(lat, lng, d.custLat, d.custLng));
        g.put("state", d.state);
        g.put("stateName", stateName(d.state));
        g.put("stepTimes", d.stepTimes);
        g.put("isTimeout", d.state != 1 && d.demandTime < System.currentTimeMillis() ? 1 : 0);
        g.put("note", d.remark);
        g.put("merchantId", d.mch.merchantId);
        g.put("orderTime", d.orderTime);
        return g;
    }

    JSONObject merchantBase(Merchant m) {
        JSONObject b = new JSONObject();
        b.put("merchantId", m.merchantId);
        b.put("merchantName", m.merchantName);
        b.put("merchantCode", m.merchantCode);
        b.put("latitude", String.valueOf(m.lat));
        b.put("longitude", String.valueOf(m.lng));
        b.put("merchantPosition", m.merchantPosition);
        b.put("relaPhone", m.relaPhone);
        return b;
    }

    List<Order> ordersOf(Member m, int state) {
        List<Order> r = new ArrayList<Order>();
        for (Order d : orders.values()) {
            if (m.openId.equals(d.courier) && (state < 0 || d.state == state)) r.add(d);
        }
        return r;
    }

    /** Push 2001 (new order in the pool) to the couriers on duty and allowed to grab, near the order. */
    void announce(Order d, Member except) {
        for (Member m : members.values()) {
            if (m == except || m.workState != 1 || m.creditState != 1 || m.simState != 1) continue;
            double lat = m.lat != null ? m.lat : defaultLat(), lng = m.lng != null ? m.lng : defaultLng();
            if (distance(lat, lng, d.mch.lat, d.mch.lng) > site.getDoubleValue("poolRadius")) continue;
            JSONObject g = grabOrder(d, m, lng, lat);
            JSONObject o = new JSONObject();
            o.put("mOrderId", d.mOrderId);
            o.put("mchName", d.mch.merchantName);
            o.put("custLocationAddress", d.custLocationAddress);
            o.put("finalPrice", g.get("finalPrice"));
            o.put("custDistance", g.get("custDistance"));
            o.put("mchDistance", g.get("mchDistance"));
            o.put("expressFee", g.get("expressFee"));
            push(m, 2001, 1, o.toJSONString());
        }
    }

    double defaultLat() {
        return site.getDoubleValue("defaultLat");
    }

    double defaultLng() {
        return site.getDoubleValue("defaultLng");
    }

    // ---- shapes

    JSONObject memDetail(Member m, boolean withToken) {
        JSONObject d = new JSONObject();
        d.put("openId", m.openId);
        d.put("authToken", withToken ? m.authToken : null);
        d.put("nickName", m.nickName);
        d.put("realName", m.realName);
        d.put("avatarImage", m.avatarFileId == null ? null : filePath(m.avatarFileId));
        d.put("birthDay", m.birthDay);
        d.put("sex", m.sex);
        d.put("mobile", m.mobile);
        d.put("email", m.email);
        d.put("province", m.province);
        d.put("city", m.city);
        d.put("area", m.area);
        d.put("qrcodeUrl", site.getString("appQrcodeUrl"));
        d.put("hasPwd", m.password == null ? 1 : 0);
        JSONObject wx = wxAccountByOpenId(m.wxOpenId);
        d.put("wxLoginInfo", wx == null ? null : memWeixin(wx).toJSONString());
        return d;
    }

    JSONObject wxAccountByOpenId(String wxOpenId) {
        for (JSONObject w : wxAccounts.values()) if (w.getString("wxOpenId").equals(wxOpenId)) return w;
        return null;
    }

    static JSONObject memWeixin(JSONObject wx) {
        JSONObject r = new JSONObject();
        r.put("userNickName", wx.getString("nickName"));
        r.put("userOpenId", wx.getString("wxOpenId"));
        return r;
    }

    JSONObject creditDetail(Member m) {
        JSONObject d = new JSONObject();
        String[] keys = {"certId", "custName", "contactName", "contactMobile", "positiveId", "backId", "frontId", "handId"};
        for (String k : keys) d.put(k, m.cert == null ? null : m.cert.get(k));
        d.put("creditState", m.creditState);
        d.put("creditNote", m.creditNote);
        d.put("bondAmount", m.bond.doubleValue());
        d.put("simState", m.simState);
        return d;
    }

    /** Page shape of one page of items (pageNo from 1). */
    static JSONObject page(List<?> all, int pageNo, int pageSize) {
        JSONObject p = new JSONObject();
        JSONArray r = new JSONArray();
        for (int i = (pageNo - 1) * pageSize; i < all.size() && i < pageNo * pageSize; i++) r.add(all.get(i));
        p.put("result", r);
        p.put("totalCount", all.size());
        p.put("lastPageNo", Math.max(1, (all.size() + pageSize - 1) / pageSize));
        p.put("pageSize", pageSize);
        p.put("currentPageNo", pageNo);
        p.put("size", r.size());
        return p;
    }

    // ---- pushes (ChatMessage JSON, encrypted with the member's authToken; published after the lock is released)

    void push(Member m, int type, int m2, String m3) {
        if (m.clientId == null) return;
        JSONObject c = new JSONObject();
        c.put("m8", type);
        c.put("m2", m2);
        c.put("m3", m3);
        c.put("m4", "OrderPool");
        try {
            byte[] bytes = EncryptToBase64Util.encryptMessageData(c.toJSONString().getBytes(StandardCharsets.UTF_8),
                    m.authToken);
            outbox.add(new Object[]{m.clientId, type == 0 ? "MemLogin" : "OrderPool", bytes});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Sends the queued pushes; call it outside synchronized (state). */
    void flushPushes() {
        List<Object[]> out;
        synchronized (this) {
            out = new ArrayList<Object[]>(outbox);
            outbox.clear();
        }
        for (Object[] p : out) {
            boolean sent = broker != null && broker.publish((String) p[0], (String) p[1], (byte[]) p[2], 1);
            System.out.println("[stubserver] push " + p[1] + " to " + p[0] + (sent ? "" : " (not connected, dropped)"));
        }
    }

    // ---- broker

    @Override
    public synchronized boolean accept(String clientId, String userName, String password) {
        for (Member m : members.values()) {
            if (m.authToken.equals(password) && clientId != null && clientId.startsWith(m.openId + "-")) {
                if (m.clientId != null && !m.clientId.equals(clientId) && broker != null) { // logged in elsewhere
                    broker.publish(m.clientId, "$SESSION_CONFLICT()", EncryptToBase64Util.encryptMessageData(
                            "{\"m8\":0,\"m2\":1}".getBytes(StandardCharsets.UTF_8), m.authToken), 1);
                }
                m.clientId = clientId;
                return true;
            }
        }
        return false;
    }

    @Override
    public synchronized void call(String clientId, String topic, byte[] payload) {
        Member m = null;
        for (Member x : members.values()) if (clientId.equals(x.clientId)) m = x;
        if (m == null || !"$TO(jhsd.jhsdRemoteHandler.memLocation)".equals(topic)) {
            System.out.println("[stubserver] ignored MQTT call " + topic + " from " + clientId);
            return;
        }
        try {
            JSONObject loc = JSON.parseObject(new String(EncryptToBase64Util.decryptMessageData(payload, m.authToken),
                    StandardCharsets.UTF_8));
            m.lat = Double.valueOf(loc.getString("lat"));
            m.lng = Double.valueOf(loc.getString("lng"));
            m.locTime = System.currentTimeMillis();
        } catch (Exception e) {
            System.out.println("[stubserver] bad location from " + clientId + ": " + e);
        }
    }

    /** Removes a member's card (helper shared by handlers). */
    static boolean removeCard(Member m, String cardNo) {
        for (Iterator<JSONObject> it = m.cards.iterator(); it.hasNext(); ) {
            if (it.next().getString("cardNo").equals(cardNo)) {
                it.remove();
                return true;
            }
        }
        return false;
    }
}
