package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in backend: jhsd.orderHandler (the order pool near the courier, grabbing with the refusals the app routes
 * on, pickup, delivery with the customer's confirm code, cancel, the courier's orders, wallet transactions,
 * comments). Order states: 0 待抢单, 2 待取货, 3 配送中, 1 已完成.
 */
class OrderHandler extends Handler {

    @Override
    Object call(String name, Call c) {
        State st = c.st;
        State.Member m = c.member();
        switch (name) {
            case "jhsd.orderHandler.pageGrabWaitOrder": {
                final double lng = c.coord(0), lat = c.coord(1);
                final String field = c.str(2), dir = c.str(3);
                if (!"orderTime".equals(field) && !"expressFee".equals(field) && !"custDistance".equals(field)) {
                    throw new Refusal("排序字段错误");
                }
                if (!"asc".equals(dir) && !"desc".equals(dir)) throw new Refusal("排序方式错误");
                int pageNo = c.pageNo(4), pageSize = c.pageSize(5);
                List<JSONObject> pool = new ArrayList<JSONObject>();
                for (State.Order d : st.orders.values()) {
                    if (d.state == 0 && State.distance(lat, lng, d.mch.lat, d.mch.lng) <= st.site.getDoubleValue("poolRadius")) {
                        pool.add(st.grabOrder(d, m, lng, lat));
                    }
                }
                Collections.sort(pool, new Comparator<JSONObject>() {
                    @Override
                    public int compare(JSONObject a, JSONObject b) {
                        int r = a.getBigDecimal(field).compareTo(b.getBigDecimal(field));
                        return "asc".equals(dir) ? r : -r;
                    }
                });
                return State.page(pool, pageNo, pageSize);
            }
            case "jhsd.orderHandler.getGrabOrderByMOrderId": {
                double lng = c.coord(0), lat = c.coord(1);
                return st.grabOrder(visible(c, m, c.str(2)), m, lng, lat);
            }
            case "jhsd.orderHandler.doGrabOrder":
                return grab(c, m);
            case "jhsd.orderHandler.pageMemGrabOrderByState": {
                int state = c.num(0);
                if (state != 1 && state != 2 && state != 3) throw new Refusal("订单状态错误");
                return State.page(mine(st, m, state), c.pageNo(1), c.pageSize(2));
            }
            case "jhsd.orderHandler.pageMemAllGrabOrder":
                return State.page(mine(st, m, -1), c.pageNo(0), c.pageSize(1));
            case "jhsd.orderHandler.finishOrderCarry": {
                State.Order d = assigned(c, m, c.str(0));
                if (d.state != 2) throw new Refusal("订单当前状态不能取货");
                if (!State.PICKUP_CODE.equals(c.str(1)) && !d.carryCode.equals(c.str(1))) throw new Refusal("取货码错误");
                d.state = 3;
                d.stepTimes.put("carryTime", System.currentTimeMillis());
                c.msg = "取货成功";
                return null;
            }
            case "jhsd.orderHandler.finishOrderDelivery": {
                State.Order d = assigned(c, m, c.str(0));
                if (d.state == 2) throw new Refusal("请先确认取货");
                if (d.state != 3) throw new Refusal("订单当前状态不能送达");
                if (!d.deliveryCode.equals(c.str(1))) throw new Refusal("收货码错误，请向客户确认");
                d.state = 1;
                long now = System.currentTimeMillis();
                d.stepTimes.put("deliveryTime", now);
                m.balance = m.balance.add(d.expressFee);
                st.addTrans(m, d.mOrderId, d.mch.merchantName, d.expressFee, "JHSD", now);
                st.push(m, 2004, 1, null);
                c.msg = "配送成功";
                return null;
            }
            case "jhsd.orderHandler.cancelOrderCarry": {
                State.Order d = assigned(c, m, c.str(0));
                if (d.state != 2) throw new Refusal("已取货的订单不能取消");
                d.state = 0;
                d.courier = null;
                d.carryCode = null;
                d.stepTimes.remove("grabTime");
                d.stepTimes.put("cancelTime", System.currentTimeMillis());
                st.announce(d, m);
                c.msg = "取消成功";
                return null;
            }
            case "jhsd.orderHandler.getMerchantOrderMsg": {
                State.Order d = visible(c, m, c.str(0));
                JSONObject r = new JSONObject();
                r.put("mOrderId", d.mOrderId);
                r.put("merchantBaseMsg", st.merchantBase(d.mch));
                r.put("goodsMsg", d.goods);
                r.put("remark", d.remark);
                r.put("totalGoodsNum", goodsNum(d));
                r.put("finalPrice", d.goodsPrice.add(d.expressFee).doubleValue());
                r.put("postPrice", d.expressFee.doubleValue());
                return r;
            }
            case "jhsd.orderHandler.getOrderDetailMsg":
                return detail(st, visible(c, m, c.str(0)));
            case "jhsd.orderHandler.pageAccountTrans": {
                List<JSONObject> all = new ArrayList<JSONObject>(m.trans);
                Collections.reverse(all);
                return State.page(all, c.pageNo(0), c.pageSize(1));
            }
            case "jhsd.orderHandler.pageSelfOrderDeliveryComment": {
                int level = c.num(0);
                if (level < 0 || level > 4) throw new Refusal("评价等级错误");
                List<JSONObject> all = new ArrayList<JSONObject>();
                for (int i = m.comments.size() - 1; i >= 0; i--) {
                    JSONObject k = m.comments.get(i);
                    if (level == 0 || k.getIntValue("level") == level) all.add(k); // 4 (with pictures): none
                }
                return State.page(all, c.pageNo(1), c.pageSize(2));
            }
            case "jhsd.orderHandler.getSelfOrderDeliveryCommentStat": {
                JSONArray r = new JSONArray();
                for (int level = 1; level <= 3; level++) {
                    int n = 0;
                    for (JSONObject k : m.comments) if (k.getIntValue("level") == level) n++;
                    JSONObject s = new JSONObject();
                    s.put("level", level);
                    s.put("num", n);
                    r.add(s);
                }
                return r;
            }
            default:
                throw unknown(name);
        }
    }

    /** Checks in this order; each refusal text holds exactly one of the keywords the app routes on. */
    private static Object grab(Call c, State.Member m) {
        State st = c.st;
        double lng = c.coord(0), lat = c.coord(1);
        State.Order d = st.orders.get(c.str(2));
        if (d == null) throw new Refusal("订单不存在");
        if (m.creditState != 1) throw new Refusal("您尚未通过认证，请确认认证状态");
        if (m.simState != 1) throw new Refusal("您尚未通过考试，请先通过考试");
        if (m.workState != 1) throw new Refusal("您当前不在工作状态，请先上班");
        if (m.bond.compareTo(State.money(st.site.getString("minBond"))) < 0) {
            throw new Refusal("您的保证金不足" + st.site.getString("minBond") + "元，请先交纳保证金");
        }
        List<State.Order> open = new ArrayList<State.Order>(st.ordersOf(m, 2));
        open.addAll(st.ordersOf(m, 3));
        if (!open.isEmpty()) {
            JSONArray t = new JSONArray();
            for (State.Order o : open) t.add(st.grabOrder(o, m, lng, lat));
            throw new Refusal("您还有未签收的订单，请先完成配送", null, t);
        }
        if (d.state != 0) throw new Refusal("抢单失败，订单已被其他配送员抢走");
        d.state = 2;
        d.courier = m.openId;
        d.carryCode = st.code6();
        d.stepTimes.put("grabTime", System.currentTimeMillis());
        c.msg = "恭喜您，抢单成功！";
        JSONArray r = new JSONArray();
        r.add(st.grabOrder(d, m, lng, lat));
        return r;
    }

    /** The courier's orders (state < 0: all), latest first. */
    private static List<JSONObject> mine(State st, State.Member m, int state) {
        List<State.Order> l = st.ordersOf(m, state);
        Collections.sort(l, new Comparator<State.Order>() {
            @Override
            public int compare(State.Order a, State.Order b) {
                return Long.compare(b.stepTimes.getLongValue("grabTime"), a.stepTimes.getLongValue("grabTime"));
            }
        });
        List<JSONObject> r = new ArrayList<JSONObject>();
        double lat = m.lat != null ? m.lat : st.defaultLat(), lng = m.lng != null ? m.lng : st.defaultLng();
        for (State.Order d : l) r.add(st.grabOrder(d, m, lng, lat));
        return r;
    }

    /** An order in the pool or assigned to this courier. */
    private static State.Order visible(Call c, State.Member m, String id) {
        State.Order d = id == null ? null : c.st.orders.get(id);
        if (d == null || (d.state != 0 && !m.openId.equals(d.courier))) throw new Refusal("订单不存在");
        return d;
    }

    private static State.Order assigned(Call c, State.Member m, String id) {
        State.Order d = id == null ? null : c.st.orders.get(id);
        if (d == null || !m.openId.equals(d.courier)) throw new Refusal("订单不存在");
        return d;
    }

    private static int goodsNum(State.Order d) {
        int n = 0;
        for (Object g : d.goods) n += ((JSONObject) g).getIntValue("goodsNum");
        return n;
    }

    /** OrderDetailMsg shape. */
    private static JSONObject detail(State st, State.Order d) {
        JSONObject base = new JSONObject();
        base.put("orderId", d.mOrderId);
        base.put("mOrderId", d.mOrderId);
        base.put("memId", 0);
        base.put("orderSource", 1);
        base.put("totalPrice", d.goodsPrice.add(d.expressFee).doubleValue());
        base.put("finalPrice", d.goodsPrice.add(d.expressFee).doubleValue());
        base.put("postPrice", d.expressFee.doubleValue());
        base.put("reducePrice", 0.0);
        base.put("discountPrice", 0.0);
        base.put("goodsNum", d.goods.size());
        base.put("remark", d.remark);
        base.put("orderState", d.state);
        base.put("orderStateName", State.stateName(d.state));
        base.put("createMan", 0);
        base.put("createTime", d.orderTime);
        base.put("deleteMark", 0);
        base.put("commonFinished", d.state == 1);
        base.put("isH", 0);
        base.put("orderType", 1);
        base.put("totalNum", goodsNum(d));
        JSONObject mch = st.merchantBase(d.mch);
        mch.put("merchantDesc", "");
        mch.put("picImagePath", null);
        mch.put("logoImagePath", null);
        mch.put("favId", 0);
        mch.put("memFav", false);
        JSONObject addr = new JSONObject();
        addr.put("orderId", d.mOrderId);
        addr.put("consignee", d.custName);
        addr.put("address", d.custAddress);
        addr.put("locationAddress", d.custLocationAddress);
        addr.put("locationDetailAddress", d.custLocationDetail);
        addr.put("mobile", d.custMobile);
        JSONObject pay = new JSONObject();
        pay.put("name", "在线支付");
        pay.put("value", "online");
        JSONObject inv = new JSONObject();
        inv.put("doInvoice", 0);
        JSONObject r = new JSONObject();
        r.put("baseMsg", base);
        r.put("merchantBaseMsg", mch);
        r.put("goodsMsg", d.goods);
        r.put("addressMsg", addr);
        r.put("payType", pay);
        r.put("invoiceData", inv);
        return r;
    }
}
