package stubserver;

/**
 * Stand-in backend: jhsd.siteHandler (version, pay types, banks, exam, protocol texts, QR code address) and the
 * fileCall/getFilePath path (a stored file's address, relative to /jhsd-call/).
 */
class SiteHandler extends Handler {

    @Override
    Object call(String name, Call c) {
        State st = c.st;
        switch (name) {
            case "jhsd.siteHandler.getAndroidReleaseVersion":
                appCode(c, c.str(0));
                return st.version;
            case "jhsd.siteHandler.supportedPayTypes":
                return st.site.getJSONArray("payTypes");
            case "jhsd.siteHandler.supportedDepositBanks":
                return st.banks;
            case "jhsd.siteHandler.listSiteSimQuestion":
                c.member();
                return st.questions;
            case "jhsd.siteHandler.doSiteSimSuccess": {
                State.Member m = c.member();
                if (m.creditState == -1) throw new Refusal("请先提交实名认证资料");
                m.examTries++;
                m.simState = 1;
                c.msg = "恭喜您通过考试";
                return null;
            }
            case "jhsd.siteHandler.doSiteSimFailure": {
                State.Member m = c.member();
                m.examTries++;
                c.msg = "考试未通过，已记录";
                return null;
            }
            case "jhsd.siteHandler.getRegProtocol":
                return st.site.getString("regProtocol");
            case "jhsd.siteHandler.getServiceProtocol":
                return st.site.getString("serviceProtocol");
            case "jhsd.siteHandler.getBankProtocol":
                return st.site.getString("bankProtocol");
            case "jhsd.siteHandler.getAppQrcodeUrl":
                if (c.num(0) != 1) throw new Refusal("不支持的二维码类型");
                appCode(c, c.str(1));
                return st.site.getString("appQrcodeUrl");
            case "fileCall.getFilePath": {
                State.StoredFile f = st.files.get(c.id(0));
                if (f == null) throw new Refusal("文件不存在");
                if (f.owner != null) {
                    State.Member m = c.member();
                    if (!m.openId.equals(f.owner)) throw new Refusal("文件不存在");
                }
                return State.filePath(f.fileId);
            }
            default:
                throw unknown(name);
        }
    }

    private static void appCode(Call c, String code) {
        if (!c.st.site.getString("appCode").equals(code)) throw new Refusal("未知的应用");
    }
}
