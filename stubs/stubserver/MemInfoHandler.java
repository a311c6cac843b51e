package stubserver;

import com.dorrirel.library.utils.EncryptToHamcUtil;

/** Stand-in backend: waymem.memInfoHandler (member detail, avatar, nickname, mobile, login password). */
class MemInfoHandler extends Handler {

    @Override
    Object call(String name, Call c) {
        State st = c.st;
        State.Member m = c.member();
        switch (name) {
            case "waymem.memInfoHandler.getMemDetailInfo":
                // the member's own record, token included: a screen that stores it never leaves the
                // push service a record without one
                return st.memDetail(m, true);
            case "waymem.memInfoHandler.doSetMemImage": {
                State.StoredFile f = st.files.get(c.id(0));
                if (f == null || !m.openId.equals(f.owner)) throw new Refusal("图片不存在，请重新上传");
                if (f.contentType == null || !f.contentType.startsWith("image/")) throw new Refusal("请上传图片文件");
                m.avatarFileId = f.fileId;
                c.msg = "头像设置成功";
                return null;
            }
            case "waymem.memInfoHandler.doSetNickName": {
                String nick = c.str(0);
                if (blank(nick)) throw new Refusal("昵称不能为空");
                if (hasEmoji(nick)) throw new Refusal("昵称不能包含表情");
                if (nick.trim().length() > 16) throw new Refusal("昵称不能超过16个字");
                m.nickName = nick.trim();
                c.msg = "昵称设置成功";
                return null;
            }
            case "waymem.memInfoHandler.doSetMobile": {
                String mobile = mobile(c.str(0), "手机号格式错误");
                if (st.memberByMobile(mobile) != null) throw new Refusal("该手机号已注册");
                if (!st.smsValid(mobile, c.str(1))) throw new Refusal("验证码错误或已过期");
                st.smsCodes.remove(mobile);
                m.mobile = mobile;
                c.msg = "手机号修改成功";
                return null;
            }
            case "waymem.memInfoHandler.doChangeLoginPassword": {
                String token = c.str(1);
                if (!st.tokenOf(token, m)) throw new Refusal("授权已失效，请重新登录");
                String old;
                try {
                    old = EncryptToHamcUtil.genEncryptPwd(m.openId, token, m.password);
                } catch (Exception e) {
                    old = null;
                }
                if (old == null || !old.equals(c.str(0))) throw new Refusal("原密码错误");
                String pwd = password(st.decrypt(token, c.str(2)));
                if (pwd.equals(m.password)) throw new Refusal("新密码不能与原密码相同");
                m.password = pwd;
                st.revoke(m);
                c.msg = "密码修改成功，请重新登录";
                return null;
            }
            default:
                throw unknown(name);
        }
    }
}
