package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.math.BigDecimal;

/**
 * Stand-in backend: the operator interface, the other side of the market (customers, merchants, staff, payment
 * providers). Each method is callable from Java (tests) and as POST/GET /operator/<method> with JSON or query
 * parameters of the same names. Refusals are Handler.Refusal (an unchecked exception).
 */
public class Operator {

    private final State st;

    Operator(State st) {
        this.st = st;
    }

    /** A customer orders from a merchant: a new order in the pool (push 2001). Answers mOrderId, deliveryCode. */
    public JSONObject placeOrder(long merchantId, String custName, String custMobile, String custAddress,
                                 double custLat, double custLng, double expressFee) {
        JSONObject p = new JSONObject();
        p.put("merchantId", merchantId);
        p.put("custName", custName);
        p.put("custMobile", custMobile);
        p.put("custLocationAddress", custAddress);
        p.put("custLatitude", custLat);
        p.put("custLongitude", custLng);
        p.put("expressFee", String.valueOf(expressFee));
        return placeOrder(p);
    }

    /**
     * Same with all fields: merchantId, custName, custMobile, custLocationAddress, custLocationDetail,
     * custAddress (optional, its own part of the address),
     * custLatitude, custLongitude, expressFee, tipFee, remark, minutes (deadline), goods [{goodsId, goodsNum}].
     */
    public JSONObject placeOrder(JSONObject p) {
        JSONObject r;
        synchronized (st) {
            State.Merchant mch = st.merchants.get(p.getLong("merchantId"));
            if (mch == null) throw new Handler.Refusal("商户不存在");
            if (Handler.blank(p.getString("custName")) || Handler.blank(p.getString("custLocationAddress"))) {
                throw new Handler.Refusal("请填写客户姓名和地址");
            }
            Handler.mobile(p.getString("custMobile"), "客户手机号格式错误");
            if (p.getString("custLatitude") == null || p.getString("custLongitude") == null) {
                throw new Handler.Refusal("请填写客户位置");
            }
            BigDecimal fee = State.money(p.getString("expressFee"));
            if (fee == null || fee.signum() <= 0) throw new Handler.Refusal("快递费错误");
            State.Order d;
            try {
                d = st.newOrder(null, mch, p, System.currentTimeMillis());
            } catch (IllegalArgumentException e) {
                throw new Handler.Refusal(e.getMessage());
            }
            st.orders.put(d.mOrderId, d);
            st.announce(d, null);
            r = order(d);
        }
        st.flushPushes();
        return r;
    }

    /** A customer tips the courier: on the given order, or the courier's latest (push 2002). */
    public JSONObject tip(String openId, double amount) {
        return tip(openId, amount, null);
    }

    public JSONObject tip(String openId, double amount, String mOrderId) {
        JSONObject r;
        synchronized (st) {
            State.Member m = member(openId);
            BigDecimal fee = State.money(String.valueOf(amount));
            if (fee.signum() <= 0) throw new Handler.Refusal("小费金额错误");
            State.Order d = null;
            for (State.Order o : st.ordersOf(m, -1)) {
                if (mOrderId == null ? d == null || o.stepTimes.getLongValue("grabTime") > d.stepTimes.getLongValue("grabTime")
                        : o.mOrderId.equals(mOrderId)) d = o;
            }
            if (d == null) throw new Handler.Refusal("该配送员没有可打赏的订单");
            d.tipFee = d.tipFee == null ? fee : d.tipFee.add(fee);
            m.balance = m.balance.add(fee);
            st.addTrans(m, d.mOrderId, d.mch.merchantName, fee, "TIPFEE", System.currentTimeMillis());
            JSONObject t = new JSONObject();
            t.put("tipFee", fee.toPlainString());
            t.put("custName", d.custName);
            t.put("mchName", d.mch.merchantName);
            t.put("mOrderId", d.mOrderId);
            st.push(m, 2002, 1, t.toJSONString());
            r = t;
            r.put("balance", m.balance);
        }
        st.flushPushes();
        return r;
    }

    /** A customer comments on an order (or, by openId, on the courier): level 1 good, 2 medium, 3 poor (push 2003). */
    public JSONObject comment(String orderIdOrOpenId, int level, String text) {
        JSONObject r;
        synchronized (st) {
            if (level < 1 || level > 3) throw new Handler.Refusal("评价等级应为1-3");
            if (Handler.blank(text)) throw new Handler.Refusal("请填写评价内容");
            State.Order d = st.orders.get(orderIdOrOpenId);
            State.Member m;
            if (d != null) {
                if (d.courier == null) throw new Handler.Refusal("该订单还没有配送员");
                m = st.members.get(d.courier);
            } else {
                m = member(orderIdOrOpenId);
            }
            r = st.addComment(m, d, level, text, d == null ? "匿名用户" : d.custName, new JSONArray(),
                    System.currentTimeMillis());
            st.push(m, 2003, 1, r.toJSONString());
        }
        st.flushPushes();
        return r;
    }

    /** Staff send a system message (push 2004). */
    public JSONObject message(String openId, String title, String text) {
        JSONObject r;
        synchronized (st) {
            State.Member m = member(openId);
            if (Handler.blank(title) || Handler.blank(text)) throw new Handler.Refusal("请填写标题和内容");
            r = st.addMessage(m, title, text, 1, System.currentTimeMillis());
            st.push(m, 2004, 1, r.toJSONString());
        }
        st.flushPushes();
        return r;
    }

    /** Staff approve the submitted identity (creditState 0 -> 1; push 2004). */
    public JSONObject approveCredit(String openId) {
        JSONObject r;
        synchronized (st) {
            State.Member m = member(openId);
            if (m.creditState != 0) throw new Handler.Refusal("没有待审核的认证资料");
            m.creditState = 1;
            m.creditNote = "审核通过";
            st.notice(m, "实名认证审核通过", "您提交的实名认证资料已审核通过。");
            r = st.creditDetail(m);
        }
        st.flushPushes();
        return r;
    }

    /** Staff end the member's sessions (push type 0 with m2 = 0 under the old authToken; a new authToken). */
    public JSONObject forceLogout(String openId) {
        JSONObject r = new JSONObject();
        synchronized (st) {
            State.Member m = member(openId);
            st.push(m, 0, 0, null);
            st.revoke(m);
            r.put("openId", m.openId);
        }
        st.flushPushes();
        return r;
    }

    /** Publishes a new current version (x.y.z) with its APK. */
    public JSONObject setVersion(String versionNo) {
        return setVersion(versionNo, null);
    }

    public JSONObject setVersion(String versionNo, String desc) {
        synchronized (st) {
            try {
                return st.setVersion(versionNo, desc);
            } catch (IllegalArgumentException e) {
                throw new Handler.Refusal(e.getMessage());
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The payment provider reports a payment as paid (WeChat Pay, Alipay, UnionPay never do it by themselves). */
    public JSONObject payNotify(String payNo) {
        JSONObject r = new JSONObject();
        synchronized (st) {
            State.Payment p = st.payments.get(payNo);
            if (p == null) throw new Handler.Refusal("支付单不存在");
            if ("PAID".equals(p.state)) throw new Handler.Refusal("该支付单已支付");
            AccountHandler.settle(st, p);
            r.put("payNo", p.payNo);
            r.put("orderId", p.orderId);
        }
        st.flushPushes();
        return r;
    }

    /** The number of the member's latest payment (as the payment provider knows it), or null. */
    public String lastPayNo(String openIdOrMobile) {
        synchronized (st) {
            State.Member m = member(openIdOrMobile);
            String payNo = null;
            for (State.Payment p : st.payments.values()) if (p.openId.equals(m.openId)) payNo = p.payNo;
            return payNo;
        }
    }

    /** Staff pay out the member's pending withdrawal (PENDING -> DONE; push 2004). */
    public JSONObject finishWithdraw(String openId) {
        JSONObject r;
        synchronized (st) {
            State.Member m = member(openId);
            State.MoneyOrder o = st.pendingWithdraw(m);
            if (o == null) throw new Handler.Refusal("没有未完成的提现订单");
            o.state = "DONE";
            st.notice(m, "提现已到账", "您申请的" + o.amount + "元提现已转入尾号"
                    + o.cardNo.substring(o.cardNo.length() - 4) + "的银行卡。");
            r = State.orderResult(o);
        }
        st.flushPushes();
        return r;
    }

    /** The last SMS code sent to the mobile (what the customer's phone would show), or null. */
    public String smsCode(String mobile) {
        synchronized (st) {
            return st.lastSms(mobile);
        }
    }

    /** An order as the staff see it, with the customer's delivery code. */
    public JSONObject order(String mOrderId) {
        synchronized (st) {
            State.Order d = st.orders.get(mOrderId);
            if (d == null) throw new Handler.Refusal("订单不存在");
            return order(d);
        }
    }

    /** A courier outside this app takes the order from the pool (the app's view of the pool goes stale). */
    public JSONObject takeOrder(String mOrderId) {
        synchronized (st) {
            State.Order d = st.orders.get(mOrderId);
            if (d == null || d.state != 0) throw new Handler.Refusal("订单不在抢单池中");
            d.state = 2;
            d.courier = "other-courier";
            d.carryCode = st.code6();
            d.stepTimes.put("grabTime", System.currentTimeMillis());
            return order(d);
        }
    }

    /** Staff change a member's standing; a null leaves that value: creditState, simState (exam), bond. */
    public JSONObject setStanding(String openIdOrMobile, Integer creditState, Integer simState, String bond) {
        synchronized (st) {
            State.Member m = member(openIdOrMobile);
            if (creditState != null) m.creditState = creditState;
            if (simState != null) m.simState = simState;
            if (bond != null) m.bond = State.money(bond);
            return st.creditDetail(m);
        }
    }

    /** A member as the staff see it (by openId or mobile). */
    public JSONObject memberInfo(String openIdOrMobile) {
        synchronized (st) {
            State.Member m = member(openIdOrMobile);
            JSONObject r = st.memDetail(m, false);
            r.putAll(st.creditDetail(m));
            r.put("workState", m.workState);
            r.put("balance", m.balance);
            r.put("clientId", m.clientId);
            r.put("lng", m.lng);
            r.put("lat", m.lat);
            return r;
        }
    }

    private JSONObject order(State.Order d) {
        JSONObject r = st.grabOrder(d, null, d.mch.lng, d.mch.lat);
        r.put("deliveryCode", d.deliveryCode);
        r.put("courier", d.courier);
        return r;
    }

    private State.Member member(String openIdOrMobile) {
        State.Member m = openIdOrMobile == null ? null : st.members.get(openIdOrMobile);
        if (m == null && openIdOrMobile != null) m = st.memberByMobile(openIdOrMobile);
        if (m == null) throw new Handler.Refusal("会员不存在");
        return m;
    }

    /** /operator/<name> with the parameters as a JSON object. */
    Object http(String name, JSONObject p) {
        switch (name) {
            case "placeOrder":
                return placeOrder(p);
            case "tip":
                return tip(p.getString("openId"), p.getDoubleValue("amount"), p.getString("mOrderId"));
            case "comment":
                return comment(p.getString("orderId") != null ? p.getString("orderId") : p.getString("openId"),
                        p.getIntValue("level"), p.getString("text"));
            case "message":
                return message(p.getString("openId"), p.getString("title"), p.getString("text"));
            case "approveCredit":
                return approveCredit(p.getString("openId"));
            case "forceLogout":
                return forceLogout(p.getString("openId"));
            case "setVersion":
                return setVersion(p.getString("versionNo"), p.getString("versionDesc"));
            case "payNotify":
                return payNotify(p.getString("payNo"));
            case "lastPayNo":
                return lastPayNo(p.getString("openId") != null ? p.getString("openId") : p.getString("mobile"));
            case "finishWithdraw":
                return finishWithdraw(p.getString("openId"));
            case "smsCode":
                return smsCode(p.getString("mobile"));
            case "order":
                return order(p.getString("mOrderId"));
            case "takeOrder":
                return takeOrder(p.getString("mOrderId"));
            case "setStanding":
                return setStanding(p.getString("openId") != null ? p.getString("openId") : p.getString("mobile"),
                        p.getInteger("creditState"), p.getInteger("simState"), p.getString("bond"));
            case "member":
                return memberInfo(p.getString("openId") != null ? p.getString("openId") : p.getString("mobile"));
            default:
                throw new Handler.Refusal("没有这个操作：" + name);
        }
    }
}
