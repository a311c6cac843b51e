/*
 * Runs the HTTP backend in-process and calls it with HttpURLConnection, checking each answer's
 * success flag and message text. The helpers build on one another: post handles transport and the
 * session cookie, call encodes the arguments as a JSON array, invoke wraps a service name with its
 * argument list, and login chains the three login steps. The sid field stands for one device's
 * session, so clearing or restoring it switches device or member inside a test. server.operator()
 * performs the back-office side: SMS codes, approvals, placed orders and finished withdrawals.
 */
package stubserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dorrirel.library.utils.EncryptToBase64Util;
import com.dorrirel.library.utils.EncryptToHamcUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The stand-in backend's rules the jobs rest on, through HTTP as the app speaks it (plain JUnit). */
public class StubServerTest {

    /**
     * The tests rely on COURIER being able to grab orders at once and NEWBIE still lacking
     * certification; LNG and LAT are the position sent with every grab and pool query.
     */
    private static final String COURIER = "13800000001", NEWBIE = "13800000002", LNG = "106.539814", LAT = "29.634476";

    private StubServer server;
    private String sid;   // the SID cookie of the current "device"
    private String token; // the last encryptToken

    @Before
    public void setUp() {
        // The HTTP port actually bound is read back through httpPort() on every request.
        server = StubServer.start(0, -1);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    // ---- helpers

    private JSONObject post(String path, String contentType, byte[] body) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.httpPort() + "/jhsd-call/" + path)
                .openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", contentType);
        // The cookie is sent only once a session exists, so a null sid acts as a new device.
        if (sid != null) c.setRequestProperty("Cookie", "SID=" + sid);
        OutputStream out = c.getOutputStream();
        out.write(body);
        out.close();
        // Refusals also come back as HTTP 200 with success false, so only the JSON tells them
        // apart.
        assertEquals(200, c.getResponseCode());
        String set = c.getHeaderField("Set-Cookie");
        // Keeps the text between the four-character SID= prefix and the first semicolon, so
        // "SID=ab12; Path=/" gives ab12; without a Set-Cookie header the current sid stays.
        if (set != null) sid = set.substring(4, set.indexOf(';'));
        InputStream in = c.getInputStream();
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
        in.close();
        return JSON.parseObject(new String(b.toByteArray(), StandardCharsets.UTF_8));
    }

    private JSONObject call(String path, Object... args) throws IOException {
        return post(path, "application/json; charset=utf-8",
                JSON.toJSONString(Arrays.asList(args)).getBytes(StandardCharsets.UTF_8));
    }

    private JSONObject invoke(String service, Object... args) throws IOException {
        // The body becomes [service, argsList], or [service, null] when no arguments are given;
        // for example, invoke("s", 1, 2) posts ["s",[1,2]].
        return call("directCall/invoke", service, args.length == 0 ? null : Arrays.asList(args));
    }

    private static void ok(JSONObject r) {
        // The full JSON is the assertion message, so an unexpected failure shows the server's
        // answer.
        assertTrue(r.toJSONString(), r.getBooleanValue("success"));
    }

    private static void refused(JSONObject r, String text) {
        assertFalse(r.toJSONString(), r.getBooleanValue("success"));
        // The msg must also contain the keyword, which ties each refusal to one specific reason.
        assertTrue(r.getString("msg"), r.getString("msg").contains(text));
    }

    /** The app's login chain: getLoginToken, memLoginHandler.login, loginCall/login. Answers MemDetail. */
    private JSONObject login(String mobile, String password) throws IOException {
        JSONObject t = call("loginCall/getLoginToken", mobile);
        ok(t);
        String openId = t.getJSONObject("target").getString("openId");
        // Stored because pay passwords are later encrypted with the token from the latest login.
        token = t.getJSONObject("target").getString("encryptToken");
        JSONObject r = invoke("waymem.memLoginHandler.login", mobile, "ANDROID",
                EncryptToHamcUtil.genEncryptPwd(openId, token, password), token, "1.0.0");
        // A refused handler login is returned before loginCall/login, so callers can assert its
        // message.
        if (!r.getBooleanValue("success")) return r;
        JSONObject m = r.getJSONObject("target");
        // The last step binds the session with the openId and authToken from the handler's answer.
        ok(call("loginCall/login", m.getString("openId"), "ANDROID", m.getString("authToken")));
        return r;
    }

    private long upload(String name) throws IOException {
        String b = "----stubtest";
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // A hand-built multipart body: a dir field, then one image file part, closed by the
        // boundary with two trailing dashes.
        body.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"dir\"\r\n\r\napps\r\n--" + b
                + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + name
                + "\"\r\nContent-Type: image/jpeg\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        body.write(new byte[]{(byte) 0xff, (byte) 0xd8, 1, 2, 3});
        body.write(("\r\n--" + b + "--\r\n").getBytes(StandardCharsets.UTF_8));
        JSONObject r = post("fileCall/upload", "multipart/form-data; boundary=" + b, body.toByteArray());
        ok(r);
        // Certification fields refer to uploaded images by this fileId.
        return r.getJSONObject("target").getLongValue("fileId");
    }

    private double balance() throws IOException {
        return invoke("waymem.accountHandler.getAccountBalance").getJSONObject("target").getDoubleValue("balance");
    }

    // ---- session and login

    @Test
    public void sessionIsBoundByLoginAndEndedByLogout() throws IOException {
        refused(invoke("waymem.memLoginHandler.isLogined"), "未登录");
        refused(invoke("jhsd.creditHandler.getCreditDetail"), "请先登录");
        ok(invoke("jhsd.siteHandler.getAndroidReleaseVersion", "jhsd")); // works before login
        ok(login(COURIER, "123456"));
        ok(invoke("waymem.memLoginHandler.isLogined"));
        assertEquals(1, invoke("jhsd.creditHandler.getCreditDetail").getJSONObject("target").getIntValue("creditState"));
        // Saving and restoring sid shows that the login belongs to this cookie alone.
        String mine = sid;
        sid = null; // another device
        refused(invoke("waymem.memLoginHandler.isLogined"), "未登录");
        sid = mine;
        // After both logout calls, the same cookie is no longer logged in.
        ok(invoke("waymem.memLoginHandler.logout"));
        ok(call("loginCall/logout"));
        refused(invoke("waymem.memLoginHandler.isLogined"), "未登录");
        ok(call("loginCall/logout")); // also without a session
    }

    @Test
    public void wrongPasswordUnknownMobileAndBadAuthTokenAreRefused() throws IOException {
        // An unknown mobile is refused at the token step, before any password check.
        refused(call("loginCall/getLoginToken", "13800009999"), "不存在");
        refused(login(COURIER, "654321"), "密码错误");
        JSONObject m = login(COURIER, "123456").getJSONObject("target");
        ok(call("loginCall/logout"));
        // Replaying the openId with a wrong authToken is refused and leaves the session logged
        // out.
        refused(call("loginCall/login", m.getString("openId"), "ANDROID", "not-the-token"), "登录");
        refused(invoke("waymem.memLoginHandler.isLogined"), "未登录");
    }

    @Test
    public void registrationNeedsTheSmsCodeAndUnknownWeChatGivesErrCode1001() throws IOException {
        refused(invoke("waymem.memLoginHandler.wxLogin", "ANDROID", "wxcode-new", "1.0.0"), "注册");
        // The same unknown wx code yields errCode 1001 on a second, separate call.
        assertEquals("1001", invoke("waymem.memLoginHandler.wxLogin", "ANDROID", "wxcode-new", "1.0.0").getString("errCode"));
        refused(invoke("waymem.memLoginHandler.isRegisterable", NEWBIE), "已注册");
        ok(invoke("waymem.memLoginHandler.sendAuthCodeSms", "13800000005"));
        String code = server.operator().smsCode("13800000005");
        // The registration password is encrypted with a fresh token fetched for an empty mobile.
        String t = call("loginCall/getLoginToken", "").getJSONObject("target").getString("encryptToken");
        String pwd = EncryptToBase64Util.encryptData(t, "abc12345");
        // Picks a code sure to differ from the real one: 111111 if the SMS code is 000000,
        // otherwise 000000.
        refused(invoke("waymem.memLoginHandler.wxMemRegister", "13800000005", "000000".equals(code) ? "111111" : "000000",
                pwd, t, "ANDROID", "wxcode-new"), "验证码");
        JSONObject m = invoke("waymem.memLoginHandler.wxMemRegister", "13800000005", code, pwd, t, "ANDROID", "wxcode-new");
        ok(m);
        ok(invoke("waymem.memLoginHandler.isLogined"));
        // On a fresh device, the same wx code now reaches the member just created, and the mobile
        // with its new password logs in as well.
        sid = null;
        assertEquals(m.getJSONObject("target").getString("openId"),
                invoke("waymem.memLoginHandler.wxLogin", "ANDROID", "wxcode-new", "1.0.0").getJSONObject("target").getString("openId"));
        sid = null;
        ok(login("13800000005", "abc12345"));
    }

    // ---- orders

    @Test
    public void grabRefusalsCarryExactlyTheRoutingKeywords() throws IOException {
        ok(login(NEWBIE, "123456"));
        String order = "M20240101";
        // Qualification is checked in a fixed order: certification, then the exam, then work
        // state, then bond.
        refused(invoke("jhsd.orderHandler.doGrabOrder", LNG, LAT, order), "认证");
        JSONObject cert = new JSONObject();
        cert.put("certId", "500112199505051234");
        cert.put("custName", "张三");
        cert.put("contactName", "张四");
        cert.put("contactMobile", NEWBIE);
        cert.put("positiveId", upload("a.jpg"));
        cert.put("handId", upload("b.jpg"));
        cert.put("frontId", upload("c.jpg"));
        cert.put("backId", upload("d.jpg"));
        // contactMobile may not equal the member's own mobile, so the request succeeds only once
        // it changes.
        refused(invoke("jhsd.creditHandler.requestCreditAuth", cert), "本人手机号");
        cert.put("contactMobile", "13900000008");
        ok(invoke("jhsd.creditHandler.requestCreditAuth", cert));
        String openId = invoke("waymem.memInfoHandler.getMemDetailInfo").getJSONObject("target").getString("openId");
        // Approval comes from the operator side, keyed by the openId read from the member details.
        server.operator().approveCredit(openId);
        refused(invoke("jhsd.orderHandler.doGrabOrder", LNG, LAT, order), "考试");
        ok(invoke("jhsd.siteHandler.doSiteSimSuccess"));
        JSONObject r = invoke("jhsd.orderHandler.doGrabOrder", LNG, LAT, order);
        refused(r, "工作状态");
        // Each refusal names only its own reason: the work-state one must not mention the bond,
        // and the bond one must carry neither the work-state text nor the generic grab-failure
        // text.
        assertFalse(r.getString("msg").contains("保证金"));
        ok(invoke("jhsd.creditHandler.doSetWorkState", 1));
        r = invoke("jhsd.orderHandler.doGrabOrder", LNG, LAT, order);
        refused(r, "保证金");
        assertFalse(r.getString("msg").contains("工作状态") || r.getString("msg").contains("抢单失败"));

        sid = null;
        ok(login(COURIER, "123456"));
        ok(invoke("jhsd.orderHandler.doGrabOrder", LNG, LAT, order));
        r = invoke("jhsd.orderHandler.doGrabOrder", LNG, LAT, "M20240102");
        // With one order still open, the next grab is refused and target lists the open orders,
        // here the first one awaiting pickup.
        refused(r, "未签收");
        JSONArray open = r.getJSONArray("target");
        assertEquals(order, open.getJSONObject(0).getString("mOrderId"));
        assertEquals("待取货", open.getJSONObject(0).getString("stateName"));
        ok(invoke("jhsd.orderHandler.cancelOrderCarry", order));
        ok(invoke("jhsd.orderHandler.doGrabOrder", LNG, LAT, "M20240102"));
        ok(invoke("jhsd.orderHandler.cancelOrderCarry", "M20240102"));
        refused(invoke("jhsd.orderHandler.doGrabOrder", LNG, LAT, "M20240002"), "抢单失败"); // delivered long ago
    }

    @Test
    public void orderGoesGrabbedPickedUpDeliveredWithTheCustomersCode() throws IOException {
        ok(login(COURIER, "123456"));
        // The last argument, 8.5, is the amount the courier's balance grows by once the order is
        // delivered.
        String id = server.operator().placeOrder(2, "钱女士", "13712345999", "渝北区龙山路", 29.6301, 106.5368, 8.5)
                .getString("mOrderId");
        // Sorted by orderTime descending, the new order comes first on page 1.
        JSONObject pool = invoke("jhsd.orderHandler.pageGrabWaitOrder", LNG, LAT, "orderTime", "desc", 1, 10);
        assertEquals(id, pool.getJSONObject("target").getJSONArray("result").getJSONObject(0).getString("mOrderId"));
        double before = balance();
        JSONObject g = invoke("jhsd.orderHandler.doGrabOrder", LNG, LAT, id).getJSONArray("target").getJSONObject(0);
        // A grabbed order is in state 2 and carries a 6-character carry code.
        assertEquals(2, g.getIntValue("state"));
        assertEquals(6, g.getString("carryCode").length());
        // Delivery cannot finish before pickup, and pickup rejects a wrong code.
        refused(invoke("jhsd.orderHandler.finishOrderDelivery", id, "123"), "取货");
        refused(invoke("jhsd.orderHandler.finishOrderCarry", id, "000001"), "取货码");
        ok(invoke("jhsd.orderHandler.finishOrderCarry", id, "999999"));
        refused(invoke("jhsd.orderHandler.cancelOrderCarry", id), "不能取消");
        assertEquals("配送中", invoke("jhsd.orderHandler.pageMemGrabOrderByState", 3, 1, 10).getJSONObject("target")
                .getJSONArray("result").getJSONObject(0).getString("stateName"));
        // The delivery code is read from the operator's copy of the order, as the customer would
        // give it.
        String code = server.operator().order(id).getString("deliveryCode");
        refused(invoke("jhsd.orderHandler.finishOrderDelivery", id, ""), "收货码");
        ok(invoke("jhsd.orderHandler.finishOrderDelivery", id, code));
        // A second delivery with the same code fails on state, so an order can be finished only
        // once.
        refused(invoke("jhsd.orderHandler.finishOrderDelivery", id, code), "状态");
        // The balance grows by exactly the order amount, the newest transaction carries the order
        // id, and the in-delivery list is then empty.
        assertEquals(before + 8.5, balance(), 0.001);
        assertEquals(id, invoke("jhsd.orderHandler.pageAccountTrans", 1, 10).getJSONObject("target")
                .getJSONArray("result").getJSONObject(0).getString("transId"));
        assertEquals(0, invoke("jhsd.orderHandler.pageMemGrabOrderByState", 3, 1, 10).getJSONObject("target")
                .getJSONArray("result").size());
    }

    // ---- money

    @Test
    public void withdrawalIsCheckedAndOnlyOneIsPending() throws IOException {
        ok(login(NEWBIE, "123456"));
        // A member with no balance is refused before any amount check.
        refused(invoke("jhsd.creditHandler.createWithDrawOrder", 10.0), "没有可提现的余额");
        sid = null;
        ok(login(COURIER, "123456"));
        refused(invoke("jhsd.creditHandler.judgeHasWithDrawOrder"), "没有");
        refused(invoke("jhsd.creditHandler.createWithDrawOrder", 0.0), "不能为零");
        refused(invoke("jhsd.creditHandler.createWithDrawOrder", 99999.0), "不能超过余额");
        double before = balance();
        ok(invoke("jhsd.creditHandler.createWithDrawOrder", 50.0));
        // The 50 leaves the balance as soon as the withdrawal is created, not when the operator
        // finishes it.
        assertEquals(before - 50, balance(), 0.001);
        ok(invoke("jhsd.creditHandler.judgeHasWithDrawOrder"));
        // Only one pending withdrawal is allowed at a time.
        refused(invoke("jhsd.creditHandler.createWithDrawOrder", 10.0), "已有提现订单");
        JSONObject t = invoke("jhsd.orderHandler.pageAccountTrans", 1, 10).getJSONObject("target")
                .getJSONArray("result").getJSONObject(0);
        assertEquals("WITHDRAW", t.getString("transType"));
        assertEquals(2, t.getIntValue("enterType"));
        String openId = invoke("waymem.memInfoHandler.getMemDetailInfo").getJSONObject("target").getString("openId");
        // Once the operator finishes the withdrawal, no pending one remains.
        server.operator().finishWithdraw(openId);
        refused(invoke("jhsd.creditHandler.judgeHasWithDrawOrder"), "没有");
    }

    @Test
    public void balancePaysTheBondWithThePayPasswordOtherPayTypesStayUnpaid() throws IOException {
        ok(login(COURIER, "123456"));
        double bond = invoke("jhsd.creditHandler.getCreditDetail").getJSONObject("target").getDoubleValue("bondAmount");
        double before = balance();
        String orderId = invoke("jhsd.creditHandler.createBondOrder", 50.0).getJSONObject("target").getString("orderId");

        // requestPay returns a separate pay number for each pay type on the same bond order.
        String wxPayNo = invoke("waysale.payHandler.requestPay", "wxpay", orderId).getString("target");
        JSONObject wx = invoke("waymem.accountHandler.prepareWxpayForApp").getJSONObject("target");
        assertTrue(wx.getBooleanValue("success"));
        // Preparing wxpay reports success but not payed, so that pay number stays unpaid.
        assertFalse(wx.getBooleanValue("payed"));
        refused(invoke("waymem.accountHandler.isPaySuccess", wxPayNo), "未支付");

        String payNo = invoke("waysale.payHandler.requestPay", "local", orderId).getString("target");
        ok(invoke("waymem.accountHandler.prepareLocalpay"));
        // A wrong pay password, encrypted with the latest login token, leaves the order unpaid.
        refused(invoke("waymem.accountHandler.doLocalpay", EncryptToBase64Util.encryptData(token, "000000"), token), "支付密码错误");
        refused(invoke("waymem.accountHandler.isPaySuccess", payNo), "未支付");
        ok(invoke("waymem.accountHandler.doLocalpay", EncryptToBase64Util.encryptData(token, "123456"), token));
        ok(invoke("waymem.accountHandler.isPaySuccess", payNo));
        // Paying locally moves 50 from the balance into bondAmount.
        assertEquals(before - 50, balance(), 0.001);
        assertEquals(bond + 50, invoke("jhsd.creditHandler.getCreditDetail").getJSONObject("target")
                .getDoubleValue("bondAmount"), 0.001);
        refused(invoke("waysale.payHandler.requestPay", "local", orderId), "已支付");
        // The wx pay number is still unpaid after the local payment, so success with one pay type
        // does not mark another as paid.
        refused(invoke("waymem.accountHandler.isPaySuccess", wxPayNo), "未支付");

        sid = null;
        ok(login(NEWBIE, "123456"));
        String other = invoke("jhsd.creditHandler.createBondOrder", 100.0).getJSONObject("target").getString("orderId");
        ok(invoke("waysale.payHandler.requestPay", "local", other));
        // NEWBIE may request local pay, but preparing it is refused with a pay-password message; a
        // null pay type is refused outright.
        refused(invoke("waymem.accountHandler.prepareLocalpay"), "支付密码");
        refused(invoke("waysale.payHandler.requestPay", null, other), "支付方式");
    }
}
