package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.regex.Pattern;

/**
 * Stand-in backend: base of the handler classes (one per backend handler name). A handler answers a full service
 * name ("jhsd.orderHandler.doGrabOrder", "loginCall.login") with the reply's target, or throws Refusal, which
 * becomes {"success": false, "msg": ...}. Call carries the positional arguments and the caller's SID session.
 */
abstract class Handler {

    static final Pattern MOBILE = Pattern.compile("1[3-9]\\d{9}");

    abstract Object call(String name, Call c);

    static Refusal unknown(String name) {
        return new Refusal("没有这个服务：" + name);
    }

    /** A refusal; errCode and target are optional parts of the reply. */
    static class Refusal extends RuntimeException {
        final String errCode;
        final Object target;

        Refusal(String msg) {
            this(msg, null, null);
        }

        Refusal(String msg, String errCode, Object target) {
            super(msg);
            this.errCode = errCode;
            this.target = target;
        }
    }

    /** One call: state, session, arguments; msg is the success message. */
    static class Call {
        final State st;
        final State.Session session;
        final JSONArray args;
        String msg = "操作成功";

        Call(State st, State.Session session, JSONArray args) {
            this.st = st;
            this.session = session;
            this.args = args == null ? new JSONArray() : args;
        }

        /** The logged-in member; member-scoped calls fail without one. */
        State.Member member() {
            State.Member m = st.sessionMember(session);
            if (m == null) throw new Refusal("请先登录");
            return m;
        }

        String str(int i) {
            return i < args.size() ? args.getString(i) : null;
        }

        int num(int i) {
            try {
                return args.getInteger(i);
            } catch (RuntimeException e) {
                throw new Refusal("参数错误");
            }
        }

        long id(int i) {
            try {
                return args.getLong(i);
            } catch (RuntimeException e) {
                throw new Refusal("参数错误");
            }
        }

        double coord(int i) {
            try {
                return Double.parseDouble(str(i));
            } catch (RuntimeException e) {
                throw new Refusal("位置信息错误");
            }
        }

        /** A positive amount with at most two decimals, or null. */
        BigDecimal money(int i) {
            try {
                BigDecimal b = args.getBigDecimal(i);
                if (b.signum() <= 0 || b.stripTrailingZeros().scale() > 2) return null;
                return b.setScale(2, RoundingMode.HALF_UP);
            } catch (RuntimeException e) {
                return null;
            }
        }

        JSONObject obj(int i) {
            try {
                return i < args.size() ? args.getJSONObject(i) : null;
            } catch (RuntimeException e) {
                throw new Refusal("参数错误");
            }
        }

        int pageNo(int i) {
            int p = num(i);
            if (p < 1) throw new Refusal("页码错误");
            return p;
        }

        int pageSize(int i) {
            int p = num(i);
            if (p < 1 || p > 100) throw new Refusal("每页条数错误");
            return p;
        }
    }

    static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    static boolean hasEmoji(String s) {
        for (int i = 0; i < s.length(); i++) {
            char ch = s.charAt(i);
            if (Character.isSurrogate(ch) || (ch >= 0x2600 && ch <= 0x27BF)) return true;
        }
        return false;
    }

    static String mobile(String s, String msg) {
        if (s == null || !MOBILE.matcher(s).matches()) throw new Refusal(msg);
        return s;
    }

    static String password(String plain) {
        if (plain == null) throw new Refusal("密码解析失败，请重试");
        if (plain.length() < 6 || plain.length() > 20) throw new Refusal("密码长度应为6-20位");
        return plain;
    }
}
