package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * Stand-in backend: jhsd.creditHandler (work state, identity verification, bank cards, bond orders, cash
 * withdrawal).
 */
class CreditHandler extends Handler {

    static final Pattern ID_CARD = Pattern.compile("\\d{17}[\\dXx]|\\d{15}");
    static final Pattern CARD_NO = Pattern.compile("\\d{16,19}");

    @Override
    Object call(String name, Call c) {
        State st = c.st;
        State.Member m = c.member();
        switch (name) {
            case "jhsd.creditHandler.getWorkState":
                return m.workState;
            case "jhsd.creditHandler.doSetWorkState": {
                int state = c.num(0);
                if (state != 0 && state != 1) throw new Refusal("参数错误");
                m.workState = state;
                c.msg = state == 1 ? "已上班" : "已下班";
                return null;
            }
            case "jhsd.creditHandler.getCreditDetail":
                return st.creditDetail(m);
            case "jhsd.creditHandler.requestCreditAuth":
            case "jhsd.creditHandler.fillCreditCert":
                return requestCreditAuth(c, m);
            case "jhsd.creditHandler.addCreditCard": {
                JSONObject card = c.obj(0);
                if (card == null || blank(card.getString("custName"))) throw new Refusal("请输入持卡人姓名");
                if (card.getString("certId") == null || !ID_CARD.matcher(card.getString("certId")).matches()) {
                    throw new Refusal("身份证号码格式错误");
                }
                if (card.getString("cardNo") == null || !CARD_NO.matcher(card.getString("cardNo")).matches()) {
                    throw new Refusal("信用卡号格式错误");
                }
                if (card.getString("cvn2") == null || !card.getString("cvn2").matches("\\d{3}")) {
                    throw new Refusal("安全码格式错误");
                }
                if (card.getString("expired") == null || !card.getString("expired").matches("(0[1-9]|1[0-2])\\d{2}")) {
                    throw new Refusal("有效期格式错误");
                }
                mobile(card.getString("mobile"), "手机号格式错误");
                m.creditCard = card;
                c.msg = "添加信用卡成功";
                return null;
            }
            case "jhsd.creditHandler.listDepositCard":
                return new JSONArray(new ArrayList<Object>(m.cards));
            case "jhsd.creditHandler.addDepositCard": {
                String cardNo = c.str(0), bankNo = c.str(1), bankName = c.str(2);
                JSONObject bank = null;
                for (Object b : st.banks) if (((JSONObject) b).getString("key").equals(bankNo)) bank = (JSONObject) b;
                if (bank == null) throw new Refusal("请选择银行");
                if (!bank.getString("label").equals(bankName)) throw new Refusal("银行信息不符");
                if (cardNo == null || !CARD_NO.matcher(cardNo).matches()) throw new Refusal("银行卡号格式错误");
                String mobile = mobile(c.str(3), "手机号格式错误");
                for (State.Member x : st.members.values()) {
                    for (JSONObject k : x.cards) if (k.getString("cardNo").equals(cardNo)) throw new Refusal("该银行卡已绑定");
                }
                JSONObject card = new JSONObject();
                card.put("bankNo", bankNo);
                card.put("cardNo", cardNo);
                card.put("mobile", mobile);
                card.put("bankName", bankName);
                m.cards.add(card);
                c.msg = "绑定成功";
                return null;
            }
            case "jhsd.creditHandler.deleteDepositCard": {
                State.MoneyOrder w = st.pendingWithdraw(m);
                if (w != null && w.cardNo.equals(c.str(0))) throw new Refusal("该银行卡有未完成的提现，暂不能删除");
                if (c.str(0) == null || !State.removeCard(m, c.str(0))) throw new Refusal("银行卡不存在");
                c.msg = "删除成功";
                return null;
            }
            case "jhsd.creditHandler.createBondOrder": {
                BigDecimal amount = c.money(0);
                if (amount == null) throw new Refusal("保证金金额格式错误");
                return State.orderResult(st.newMoneyOrder(m, State.MoneyOrder.BOND, amount, "CREATED"));
            }
            case "jhsd.creditHandler.judgeHasWithDrawOrder":
                if (st.pendingWithdraw(m) == null) throw new Refusal("没有未完成的提现订单");
                c.msg = "已有提现订单，请等待提现完成后重试";
                return null;
            case "jhsd.creditHandler.createWithDrawOrder": {
                if (c.str(0) == null) throw new Refusal("提现金额不能为空");
                BigDecimal amount;
                try {
                    amount = c.args.getBigDecimal(0);
                } catch (RuntimeException e) {
                    throw new Refusal("提现金额格式错误");
                }
                if (amount.stripTrailingZeros().scale() > 2) throw new Refusal("提现金额格式错误");
                if (amount.signum() <= 0) throw new Refusal("提现金额不能为零");
                if (m.balance.signum() <= 0) throw new Refusal("对不起，您没有可提现的余额");
                if (amount.compareTo(m.balance) > 0) throw new Refusal("提现金额不能超过余额");
                if (m.cards.isEmpty()) throw new Refusal("您未绑定银行卡，请先绑定银行卡");
                if (st.pendingWithdraw(m) != null) throw new Refusal("已有提现订单，请等待提现完成后重试");
                amount = amount.setScale(2);
                State.MoneyOrder o = st.newMoneyOrder(m, State.MoneyOrder.WITHDRAW, amount, "PENDING");
                o.cardNo = m.cards.get(0).getString("cardNo");
                m.balance = m.balance.subtract(amount);
                st.addTrans(m, o.orderId, m.cards.get(0).getString("bankName"), amount, "WITHDRAW", o.time);
                st.notice(m, "提现申请已提交", "您申请提现" + amount + "元至" + m.cards.get(0).getString("bankName")
                        + "（尾号" + o.cardNo.substring(o.cardNo.length() - 4) + "），请等待处理。");
                c.msg = "提现申请已提交";
                return State.orderResult(o);
            }
            case "jhsd.creditHandler.getBondTips":
                return st.site.getString("bondTips").replace("{minBond}", st.site.getString("minBond"));
            default:
                throw unknown(name);
        }
    }

    private static Object requestCreditAuth(Call c, State.Member m) {
        if (m.creditState == 0) throw new Refusal("认证资料正在审核中，请耐心等待");
        if (m.creditState == 1) throw new Refusal("您已通过认证，无需重复提交");
        JSONObject cert = c.obj(0);
        if (cert == null || blank(cert.getString("custName"))) throw new Refusal("请输入真实姓名");
        if (hasEmoji(cert.getString("custName"))) throw new Refusal("姓名不能包含表情");
        if (cert.getString("certId") == null || !ID_CARD.matcher(cert.getString("certId")).matches()) {
            throw new Refusal("身份证号码格式错误");
        }
        if (blank(cert.getString("contactName"))) throw new Refusal("请输入紧急联系人姓名");
        if (hasEmoji(cert.getString("contactName"))) throw new Refusal("联系人姓名不能包含表情");
        mobile(cert.getString("contactMobile"), "紧急联系人手机号格式错误");
        if (cert.getString("contactMobile").equals(m.mobile)) throw new Refusal("紧急联系人手机号不能是本人手机号");
        String[] photos = {"positiveId", "handId", "frontId", "backId"};
        String[] names = {"上半身真面照", "手执身份证照", "身份证正面照", "身份证背面照"};
        for (int i = 0; i < photos.length; i++) {
            Long id = cert.getLong(photos[i]);
            State.StoredFile f = id == null ? null : c.st.files.get(id);
            if (f == null || !m.openId.equals(f.owner)) throw new Refusal("请上传" + names[i]);
        }
        JSONObject stored = new JSONObject();
        for (String k : new String[]{"certId", "custName", "contactName", "contactMobile"}) stored.put(k, cert.getString(k).trim());
        for (String k : photos) stored.put(k, cert.getLong(k));
        m.cert = stored;
        m.realName = stored.getString("custName");
        m.creditState = 0;
        m.creditNote = null;
        c.msg = "认证资料已提交，请等待审核";
        return null;
    }
}
