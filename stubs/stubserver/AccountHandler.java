package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in backend: waymem.accountHandler (balance, charge, the payment steps of the session's current payment).
 * "local" really pays from the balance with the pay password; WeChat Pay, Alipay and UnionPay get their SDK
 * parameters and the payment stays unpaid (only the operator's payNotify, the provider's side, can pay it).
 */
class AccountHandler extends Handler {

    @Override
    Object call(String name, Call c) {
        State st = c.st;
        State.Member m = c.member();
        switch (name) {
            case "waymem.accountHandler.getAccountBalance": {
                JSONObject b = new JSONObject();
                b.put("balance", m.balance.doubleValue());
                b.put("hasPayPwd", m.payPassword != null);
                return b;
            }
            case "waymem.accountHandler.supportedChargeTypes":
                return st.site.getJSONArray("chargeTypes");
            case "waymem.accountHandler.requestCharge": {
                String type = c.str(0);
                if (type == null || !st.site.getJSONArray("chargeTypes").contains(type)) {
                    throw new Refusal("不支持的充值方式");
                }
                BigDecimal fee = c.money(1);
                if (fee == null) throw new Refusal("充值金额格式错误");
                State.MoneyOrder o = st.newMoneyOrder(m, State.MoneyOrder.CHARGE, fee, "CREATED");
                return SaleHandler.newPayment(c, m, type, o);
            }
            case "waymem.accountHandler.prepareWxpayForApp": {
                State.Payment p = current(c, m, "wxpay");
                JSONObject r = new JSONObject();
                Map<String, String> req = new TreeMap<String, String>();
                req.put("appid", st.site.getJSONObject("wxApp").getString("appId"));
                req.put("partnerid", st.site.getJSONObject("wxpay").getString("partnerId"));
                // In this stub the prepay id is made locally from the pay number and the first
                // eight characters of a new token, so WeChat holds no order for it; in WeChat Pay
                // the prepay id is issued by WeChat's unified order API.
                req.put("prepayid", "wx" + p.payNo + st.newToken().substring(0, 8));
                req.put("package", "Sign=WXPay");
                req.put("noncestr", st.newToken());
                req.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                r.put("returnCode", "SUCCESS");
                r.put("returnMsg", "OK");
                r.put("resultCode", "SUCCESS");
                r.put("prepayId", req.get("prepayid"));
                r.put("payed", "PAID".equals(p.state));
                r.put("wxpayAppId", req.get("appid"));
                r.put("wxpayNoncestr", req.get("noncestr"));
                r.put("wxpayPartnerId", req.get("partnerid"));
                r.put("wxpayPrepayId", req.get("prepayid"));
                r.put("wxpaySign", sign(req, st.site.getJSONObject("wxpay").getString("key")));
                r.put("wxpayTimestamp", req.get("timestamp"));
                r.put("wxpayPackage", req.get("package"));
                r.put("success", true);
                return r;
            }
            case "waymem.accountHandler.prepareAlipay": {
                State.Payment p = current(c, m, "alipay");
                JSONObject a = st.site.getJSONObject("alipay");
                JSONObject r = new JSONObject();
                r.put("orderNo", p.payNo);
                r.put("totalFee", p.amount.doubleValue());
                r.put("alipayPartner", a.getString("partner"));
                r.put("alipaySellerEmail", a.getString("sellerEmail"));
                r.put("alipayNotifyUrl", a.getString("notifyUrl"));
                r.put("alipayPrivateKey", st.alipayKey);
                r.put("chargeDesc", desc(st, p));
                return r;
            }
            case "waymem.accountHandler.prepareUnionpay": {
                State.Payment p = current(c, m, "unionpay");
                JSONObject r = new JSONObject();
                r.put("orderNo", p.payNo);
                r.put("totalFee", p.amount.doubleValue());
                // In this stub the tn is the current time in milliseconds followed by st.code6(),
                // so it names no UnionPay order; with UnionPay the tn is issued by UnionPay's
                // server for a submitted order.
                r.put("tn", String.valueOf(System.currentTimeMillis()) + st.code6());
                r.put("chargeDesc", desc(st, p));
                return r;
            }
            case "waymem.accountHandler.verifyUnionpayAppJson": {
                State.Payment p = current(c, m, "unionpay");
                try {
                    JSON.parseObject(c.str(0));
                } catch (RuntimeException e) {
                    throw new Refusal("支付结果校验失败");
                }
                if (!"PAID".equals(p.state)) throw new Refusal("支付未完成");
                c.msg = "支付成功";
                return null;
            }
            case "waymem.accountHandler.prepareLocalpay": {
                State.Payment p = current(c, m, "local");
                if ("PAID".equals(p.state)) throw new Refusal("该订单已支付");
                if (m.payPassword == null) throw new Refusal("您还未设置支付密码");
                if (m.balance.compareTo(p.amount) < 0) throw new Refusal("余额不足，请选择其他支付方式");
                c.msg = "请输入支付密码";
                return null;
            }
            case "waymem.accountHandler.doLocalpay": {
                State.Payment p = current(c, m, "local");
                if ("PAID".equals(p.state)) throw new Refusal("该订单已支付");
                String token = c.str(1);
                if (!st.tokenOf(token, m)) throw new Refusal("授权已失效，请重新登录");
                if (m.payPassword == null) throw new Refusal("您还未设置支付密码");
                if (!m.payPassword.equals(st.decrypt(token, c.str(0)))) throw new Refusal("支付密码错误");
                if (m.balance.compareTo(p.amount) < 0) throw new Refusal("余额不足，请选择其他支付方式");
                m.balance = m.balance.subtract(p.amount);
                settle(st, p);
                c.msg = "支付成功";
                return null;
            }
            case "waymem.accountHandler.isPaySuccess": {
                State.Payment p = st.payments.get(c.str(0));
                if (p == null || !p.openId.equals(m.openId)) throw new Refusal("支付单不存在");
                if (!"PAID".equals(p.state)) throw new Refusal("未支付");
                c.msg = "支付成功";
                return null;
            }
            default:
                throw unknown(name);
        }
    }

    /** The session's current payment (from requestPay/requestCharge), of this pay type. */
    private static State.Payment current(Call c, State.Member m, String payType) {
        State.Payment p = c.session.payNo == null ? null : c.st.payments.get(c.session.payNo);
        if (p == null || !p.openId.equals(m.openId)) throw new Refusal("没有待支付的订单");
        if (!payType.equals(p.payType)) throw new Refusal("支付方式不符");
        return p;
    }

    private static String desc(State st, State.Payment p) {
        State.MoneyOrder o = st.moneyOrders.get(p.orderId);
        return o.type == State.MoneyOrder.BOND ? "保证金" : o.type == State.MoneyOrder.CHARGE ? "余额充值" : "订单支付";
    }

    /** Payment done: the money order is paid and takes effect (bond or balance), with a 2004 notice. */
    static void settle(State st, State.Payment p) {
        State.Member m = st.members.get(p.openId);
        State.MoneyOrder o = st.moneyOrders.get(p.orderId);
        p.state = "PAID";
        o.state = "PAID";
        if (o.type == State.MoneyOrder.BOND) {
            m.bond = m.bond.add(p.amount);
            st.notice(m, "保证金缴纳成功", "您已成功缴纳保证金" + p.amount + "元，当前保证金" + m.bond + "元。");
        } else if (o.type == State.MoneyOrder.CHARGE) {
            m.balance = m.balance.add(p.amount);
            st.addTrans(m, o.orderId, "余额充值", p.amount, "CHARGE", System.currentTimeMillis());
            st.notice(m, "充值成功", "您已成功充值" + p.amount + "元，当前余额" + m.balance + "元。");
        } else {
            st.notice(m, "支付成功", "订单" + o.orderId + "已支付" + p.amount + "元。");
        }
    }

    /** WeChat Pay style signature: HMAC-SHA256 over the sorted parameters, upper-case hex. */
    private static String sign(Map<String, String> params, String key) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
        sb.append("key=").append(key);
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(sb.toString().getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02X", b));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
