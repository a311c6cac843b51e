/*
 * Answers three message calls from the member's in-memory message list: a newest-first page of one
 * category (1 to 3), reading one message, which marks it read, and deleting one.
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Stand-in backend: waymem.memMsgHandler (the member's system messages: pages, read, delete). */
class MemMsgHandler extends Handler {

    static final int PAGE_SIZE = 10;

    @Override
    Object call(String name, Call c) {
        State.Member m = c.member();
        switch (name) {
            case "waymem.memMsgHandler.getMessagePageMsg": {
                int cate = c.num(0);
                if (cate < 1 || cate > 3) throw new Refusal("消息类型错误");
                int pageNo = c.pageNo(1);
                List<JSONObject> all = new ArrayList<JSONObject>();
                for (int i = m.messages.size() - 1; i >= 0; i--) {
                    if (m.messages.get(i).getIntValue("msgCate") == cate) all.add(m.messages.get(i));
                }
                JSONObject page = State.page(all, pageNo, PAGE_SIZE);
                JSONObject r = new JSONObject();
                r.put("pageNo", pageNo);
                r.put("totalPageNo", all.isEmpty() ? 0 : page.getIntValue("lastPageNo"));
                r.put("memMessages", page.getJSONArray("result"));
                return r;
            }
            case "waymem.memMsgHandler.getMemMessage": {
                JSONObject g = find(m, c.id(0));
                if (g.getIntValue("state") == 0) {
                    g.put("state", 1);
                    g.put("readTime", System.currentTimeMillis());
                }
                return g;
            }
            case "waymem.memMsgHandler.deleteMemMessage":
                m.messages.remove(find(m, c.id(0)));
                c.msg = "删除成功";
                return null;
            default:
                throw unknown(name);
        }
    }

    private static JSONObject find(State.Member m, long msgId) {
        for (JSONObject g : m.messages) if (g.getLongValue("msgId") == msgId) return g;
        throw new Refusal("消息不存在");
    }
}
