package stubserver;

import com.alibaba.fastjson.JSONObject;
import com.dorrirel.library.utils.EncryptToHamcUtil;

/**
 * Stand-in backend: loginCall/* paths and waymem.memLoginHandler (login tokens, password and WeChat login,
 * registration, SMS codes, password reset, the SID session binding and logout).
 */
class MemLoginHandler extends Handler {

    @Override
    Object call(String name, Call c) {
        State st = c.st;
        switch (name) {
            case "loginCall.getLoginToken": {
                String mobile = c.str(0);
                State.Member m = null;
                if (!blank(mobile)) {
                    m = st.memberByMobile(mobile);
                    if (m == null) throw new Refusal("该账户不存在");
                }
                State.Token t = st.issueToken(mobile, m == null ? null : m.openId);
                JSONObject r = new JSONObject();
                r.put("openId", m == null ? "" : m.openId);
                r.put("encryptToken", t.token);
                return r;
            }
            case "loginCall.login": {
                State.Member m = st.members.get(c.str(0));
                if (m == null || !m.authToken.equals(c.str(2))) throw new Refusal("登录已失效，请重新登录");
                st.bind(c.session, m);
                c.msg = "登录成功";
                return null;
            }
            case "loginCall.logout":
            case "waymem.memLoginHandler.logout":
                st.unbind(c.session);
                c.msg = "已退出登录";
                return null;
            case "waymem.memLoginHandler.isLogined":
                if (st.sessionMember(c.session) == null) throw new Refusal("未登录");
                c.msg = "已登录";
                return null;
            case "waymem.memLoginHandler.getWxAppInfo":
                return st.site.getJSONObject("wxApp");
            case "waymem.memLoginHandler.login":
                return login(c);
            case "waymem.memLoginHandler.wxLogin": {
                JSONObject wx = wx(c, c.str(1));
                State.Member m = st.memberByWx(wx.getString("wxOpenId"));
                if (m == null) throw new Refusal("该微信尚未绑定账号，请先注册", "1001", null);
                st.bind(c.session, m);
                return st.memDetail(m, true);
            }
            case "waymem.memLoginHandler.doSetWeixin": {
                State.Member m = c.member();
                JSONObject wx = wx(c, c.str(0));
                State.Member other = st.memberByWx(wx.getString("wxOpenId"));
                if (other != null && other != m) throw new Refusal("该微信已绑定其他账号");
                m.wxOpenId = wx.getString("wxOpenId");
                c.msg = "绑定成功";
                return State.memWeixin(wx);
            }
            case "waymem.memLoginHandler.memRegister":
                return register(c, null);
            case "waymem.memLoginHandler.wxMemRegister":
                return register(c, c.str(5));
            case "waymem.memLoginHandler.isRegisterable": {
                String mobile = mobile(c.str(0), "手机号格式错误");
                if (st.memberByMobile(mobile) != null) throw new Refusal("该手机号已注册");
                c.msg = "访问成功，该手机号可以使用"; // the app routes on it: the forgot-password screen turns 访问 into "该账户不存在"
                return null;
            }
            case "waymem.memLoginHandler.sendAuthCodeSms":
                st.sendSms(mobile(c.str(0), "手机号格式错误"));
                c.msg = "验证码已发送";
                return null;
            case "waymem.memLoginHandler.doSetLoginPwdByMobile": {
                State.Token t = token(c, c.str(3));
                State.Member m = st.memberByMobile(c.str(0));
                if (m == null) throw new Refusal("该账户不存在");
                if (t.openId != null && !t.openId.equals(m.openId)) throw new Refusal("授权已失效，请重试");
                if (!st.smsValid(m.mobile, c.str(1))) throw new Refusal("验证码错误或已过期");
                m.password = password(st.decrypt(t.token, c.str(2)));
                st.smsCodes.remove(m.mobile);
                t.openId = m.openId;
                st.revoke(m);
                c.msg = "密码已重置，请重新登录";
                return null;
            }
            default:
                throw unknown(name);
        }
    }

    private static State.Token token(Call c, String token) {
        State.Token t = token == null ? null : c.st.tokens.get(token);
        if (t == null) throw new Refusal("授权已失效，请重试");
        return t;
    }

    private static JSONObject wx(Call c, String code) {
        JSONObject wx = code == null ? null : c.st.wxAccounts.get(code);
        if (wx == null) throw new Refusal("微信授权失败，请重试");
        return wx;
    }

    /** login(mobile, "ANDROID", genEncryptPwd(openId, token, pwd), token, version). */
    private static Object login(Call c) {
        State st = c.st;
        State.Token t = token(c, c.str(3));
        State.Member m = st.memberByMobile(c.str(0));
        if (m == null) throw new Refusal("该账户不存在");
        if ((!blank(t.mobile) && !t.mobile.equals(m.mobile)) || (t.openId != null && !t.openId.equals(m.openId))) {
            throw new Refusal("授权已失效，请重试");
        }
        String expected;
        try {
            expected = EncryptToHamcUtil.genEncryptPwd(m.openId, t.token, m.password);
        } catch (Exception e) {
            expected = null;
        }
        if (expected == null || !expected.equals(c.str(2))) throw new Refusal("用户名或密码错误");
        t.openId = m.openId;
        st.bind(c.session, m);
        c.msg = "登录成功";
        return st.memDetail(m, true);
    }

    /** memRegister(mobile, code, encryptData(token, pwd), token, "ANDROID"[, wxCode]). */
    private static Object register(Call c, String wxCode) {
        State st = c.st;
        State.Token t = token(c, c.str(3));
        if (t.openId != null) throw new Refusal("授权已失效，请重试");
        String mobile = mobile(c.str(0), "手机号格式错误");
        if (st.memberByMobile(mobile) != null) throw new Refusal("该手机号已注册");
        JSONObject wx = null;
        if (!blank(wxCode)) {
            wx = wx(c, wxCode);
            if (st.memberByWx(wx.getString("wxOpenId")) != null) throw new Refusal("该微信已绑定其他账号");
        }
        if (!st.smsValid(mobile, c.str(1))) throw new Refusal("验证码错误或已过期");
        String pwd = password(st.decrypt(t.token, c.str(2)));
        st.smsCodes.remove(mobile);
        State.Member m = st.newMember(mobile, pwd);
        if (wx != null) m.wxOpenId = wx.getString("wxOpenId");
        t.openId = m.openId;
        st.bind(c.session, m);
        c.msg = "注册成功";
        return st.memDetail(m, true);
    }
}
