package stubserver;

import java.math.BigDecimal;

/** Stand-in backend: waysale.payHandler (a payment for a money order) and waysale.cartOrderHandler. */
class SaleHandler extends Handler {

    @Override
    Object call(String name, Call c) {
        State st = c.st;
        State.Member m = c.member();
        switch (name) {
            case "waysale.payHandler.requestPay": {
                String type = c.str(0);
                if (type == null) throw new Refusal("请选择支付方式");
                if (!st.site.getJSONArray("payTypes").contains(type)) throw new Refusal("不支持的支付方式");
                State.MoneyOrder o = st.moneyOrders.get(c.str(1));
                if (o == null || !o.openId.equals(m.openId) || o.type == State.MoneyOrder.WITHDRAW) {
                    throw new Refusal("订单不存在");
                }
                if (!"CREATED".equals(o.state)) throw new Refusal("该订单已支付");
                return newPayment(c, m, type, o);
            }
            case "waysale.cartOrderHandler.createSimpleOrder": {
                int type = c.num(0);
                BigDecimal price = c.money(1);
                if (price == null) throw new Refusal("订单金额格式错误");
                if (type == State.MoneyOrder.WITHDRAW) throw new Refusal("订单类型错误");
                return State.orderResult(st.newMoneyOrder(m, type, price, "CREATED"));
            }
            case "waysale.cartOrderHandler.getDealingOrderNum": {
                int type = c.num(0);
                int n = 0;
                for (State.MoneyOrder o : st.moneyOrders.values()) {
                    if (o.openId.equals(m.openId) && o.type == type
                            && ("CREATED".equals(o.state) || "PENDING".equals(o.state))) n++;
                }
                return n;
            }
            default:
                throw unknown(name);
        }
    }

    /** A new unpaid payment, remembered as the session's current one; the reply's target is its number. */
    static String newPayment(Call c, State.Member m, String type, State.MoneyOrder o) {
        State.Payment p = new State.Payment();
        p.payNo = "P" + c.st.nextId();
        p.orderId = o.orderId;
        p.openId = m.openId;
        p.payType = type;
        p.amount = o.amount;
        p.state = "CREATED";
        c.st.payments.put(p.payNo, p);
        c.session.payNo = p.payNo;
        return p.payNo;
    }
}
