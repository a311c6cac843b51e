/*
 * Builds and sends the HTTP calls for one backend as static helpers that keep no state of their
 * own. getOKHttpTask picks the debug or release host from App.isDebug() and creates a new
 * OKHttpTask on every call. getHttp, download and upload pass their arguments straight to that
 * task's onExecute. Most other methods go through serverInvoke, which sends a dotted service name
 * and an ordered argument list built by getInvokeParams to one shared invoke path, so a request is
 * defined by that name plus the position of each argument. Login, registration, password and
 * local-pay helpers first read saved values from SharedUtils and encrypt the password before
 * sending, and every result comes back only through the OKHttpCallBack the caller supplies.
 */
package com.dorrirel.warehouse9.express;

import android.content.Context;

import com.dorrirel.library.App;
import com.dorrirel.library.bean.Abs;
import com.dorrirel.library.bean.AbsS;
import com.dorrirel.library.bean.AbsT;
import com.dorrirel.library.bean.FileInfo;
import com.dorrirel.library.okhttp.OKHttpCallBack;
import com.dorrirel.library.okhttp.OKHttpTask;
import com.dorrirel.library.utils.EncryptToBase64Util;
import com.dorrirel.library.utils.EncryptToHamcUtil;
import com.dorrirel.library.utils.SharedUtils;
import com.dorrirel.warehouse9.express.bean.AccountBalance;
import com.dorrirel.warehouse9.express.bean.AccountTransData;
import com.dorrirel.warehouse9.express.bean.AlipayResult;
import com.dorrirel.warehouse9.express.bean.CommentData;
import com.dorrirel.warehouse9.express.bean.CommentStat;
import com.dorrirel.warehouse9.express.bean.CreditCard;
import com.dorrirel.warehouse9.express.bean.CreditCert;
import com.dorrirel.warehouse9.express.bean.CreditDetail;
import com.dorrirel.warehouse9.express.bean.DepositCard;
import com.dorrirel.warehouse9.express.bean.GrabOrder;
import com.dorrirel.warehouse9.express.bean.KeyLabel;
import com.dorrirel.warehouse9.express.bean.LoginToken;
import com.dorrirel.warehouse9.express.bean.MemDetail;
import com.dorrirel.warehouse9.express.bean.MemMerchantOrderMsg;
import com.dorrirel.warehouse9.express.bean.MemMessage;
import com.dorrirel.warehouse9.express.bean.MemWeixin;
import com.dorrirel.warehouse9.express.bean.MessagePageMsg;
import com.dorrirel.warehouse9.express.bean.OrderDetailMsg;
import com.dorrirel.warehouse9.express.bean.OrderResult;
import com.dorrirel.warehouse9.express.bean.Page;
import com.dorrirel.warehouse9.express.bean.SiteSimQuestion;
import com.dorrirel.warehouse9.express.bean.UnionResult;
import com.dorrirel.warehouse9.express.bean.VersionInfo;
import com.dorrirel.warehouse9.express.bean.WXAPPInfo;
import com.dorrirel.warehouse9.express.bean.WXPayResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Has no fields and every member is static, so callers use it without creating an instance and
 * each call starts from its own arguments and the current SharedUtils values.
 */
public class APIManager {
    /**
     * 下载是3,
     * 上传是2,
     * 普通是0
     */
    public static OKHttpTask getOKHttpTask(Context mContext,
                                           int uploadOrDownload,
                                           OKHttpCallBack okHttpCallBack) {
        // App.isDebug() is read on every call rather than cached, so each request uses whatever it
        // returns at that moment, and both hosts get the same path prefix below.
        String host = (App.isDebug() ? "https://test.express-api.example"
                : "https://www.express-api.example");
        // The prefix ends with a slash, and every relative path passed later through getHttp
        // starts without one, so the two join into one path. A fresh task is built for each
        // request, so no task or callback is reused between calls.
        return new OKHttpTask(mContext, uploadOrDownload, host
                + "/jhsd-call/", okHttpCallBack);
    }

    /**
     * 普通请求
     *
     * @param okHttpCallBack
     * @param objects
     */
    public static void getHttp(OKHttpCallBack okHttpCallBack, Context mContext,
                               Object... objects) {
        // Mode 0 is the plain request. The varargs array goes to onExecute whole: in every call in
        // this class its first element is the relative path and the rest are that endpoint's
        // arguments in order. For example, getFilePath sends {"fileCall/getFilePath", fileId}, and
        // serverInvoke sends {"directCall/invoke", name, params}.
        getOKHttpTask(mContext, 0, okHttpCallBack).onExecute(
                objects);
    }

    /**
     * 下载文件
     *
     * @param mContext
     * @param httpServerAddr
     * @param fileLocalPath
     * @param okHttpCallBack
     */
    public static void download(Context mContext,
                                String httpServerAddr, String fileLocalPath,
                                OKHttpCallBack<String> okHttpCallBack) {
        // Mode 3 with two arguments, remote address first and local path second; swapping them
        // still compiles because both are String.
        getOKHttpTask(mContext, 3, okHttpCallBack)
                .onExecute(httpServerAddr,
                        fileLocalPath);
    }

    /**
     * 上传文件
     *
     * @param mContext
     * @param httpServerAddr
     * @param fileLocalPath
     * @param okHttpCallBack
     */
    public static void upload(Context mContext,
                              String httpServerAddr, String fileLocalPath,
                              OKHttpCallBack<FileInfo> okHttpCallBack) {
        // Same two-argument order as download but in mode 2, and the callback is typed to FileInfo
        // rather than String.
        getOKHttpTask(mContext, 2, okHttpCallBack).onExecute(
                httpServerAddr, fileLocalPath);
    }

    /**
     * 方法名称：getLoginToken
     * 授权码
     * 参数：手机号
     */
    public static void getLoginToken(Context mContext,
                                     String mobile,
                                     OKHttpCallBack<AbsT<LoginToken>> okHttpCallBack) {
        // Calls getHttp directly instead of serverInvoke, so the mobile number is a bare element
        // after the path, not an element inside a parameter list.
        getHttp(okHttpCallBack, mContext, "loginCall/getLoginToken",mobile);
    }

    /**
     * 方法名称：login
     * 登录
     */
    public static void login(Context mContext,
                             String openId,
                             String token,
                             OKHttpCallBack<Abs> okHttpCallBack) {
        // Also a direct path call. The fixed "ANDROID" tag sits between openId and token, and
        // moving it shifts which position each value is sent in.
        getHttp(okHttpCallBack, mContext, "loginCall/login",openId,"ANDROID",token);
    }

    /**
     * 判断是否已经登录
     */
    public static void isLogined(Context mContext,
                                 OKHttpCallBack<Abs> okHttpCallBack) {
        // Passes null rather than an empty list; every parameterless serverInvoke call in this
        // class does the same, so the params element of the request is null, not [].
        serverInvoke(mContext,"waymem.memLoginHandler.isLogined",null,okHttpCallBack);
    }

    /**
     * 方法名称：logout
     * 退出登录
     */
    public static void logout(Context mContext,
                              OKHttpCallBack<Abs> okHttpCallBack) {
        // This logout goes through the loginCall path with no extra arguments; invokeLogout
        // further down reaches a logout service through serverInvoke, so the two are separate
        // routes and neither calls the other.
        getHttp(okHttpCallBack, mContext, "loginCall/logout");
    }

    /**
     * 获取微信应用信息
     * 微信登录
     */
    public static void getWXAppInfo(Context mContext,
                                    OKHttpCallBack<WXAPPInfo> okHttpCallBack) {
        // Sends no arguments, so it needs no saved account data and can run before any login.
        serverInvoke(mContext,
                "waymem.memLoginHandler.getWxAppInfo",
                null,
                okHttpCallBack);
    }

    /**
     * 已经登录后绑定微信
     */
    public static void doSetWeixin(Context mContext,
                                   String wxCode,
                                   OKHttpCallBack<AbsT<MemWeixin>> okHttpCallBack) {
        // wxCode becomes a one-element list; unlike wxLogin, no platform tag or app version is
        // added.
        serverInvoke(mContext,
                "waymem.memLoginHandler.doSetWeixin",
                getInvokeParams(wxCode),
                okHttpCallBack);
    }

    /**
     * 微信登录
     */
    public static void wxLogin(Context mContext,
                               String wxCode,
                               OKHttpCallBack<AbsT<MemDetail>> okHttpCallBack) {

        // The version name is read when the call is made and sent third, after the platform tag
        // and wxCode.
        String versionNo = App.getVersionName();
        serverInvoke(mContext,
                "waymem.memLoginHandler.wxLogin",
                getInvokeParams("ANDROID", wxCode,versionNo),
                okHttpCallBack);
    }

    /**
     * 根据文件Id查询真实路径
     *
     * @param mContext
     * @param fileId
     * @param okHttpCallBack
     */
    public static void getFilePath(Context mContext,
                                   long fileId,
                                   OKHttpCallBack<String> okHttpCallBack) {
        // fileId is autoboxed to Long when it is placed in the varargs array next to the path.
        getHttp(okHttpCallBack, mContext, "fileCall/getFilePath", fileId);
    }

    /**
     * 基础的远程请求
     *
     * @param mContext
     * @param exporterServiceFullName 爆露的服务名称,如org.springtrain.service.ExpService.findBookById
     * @param params                  远程请求所带的参数
     * @param okHttpCallBack
     */
    public static void serverInvoke(Context mContext,
                                    String exporterServiceFullName,
                                    List<Object> params,
                                    OKHttpCallBack okHttpCallBack) {
        // Every service call uses this same invoke path; only the service name differs, and params
        // follows it as one element even when it is null. The callback is a raw OKHttpCallBack, so
        // the compiler does not link a wrapper's result type to the service name it sends; keeping
        // the two consistent is up to each wrapper method.
        getHttp(okHttpCallBack, mContext, "directCall/invoke",
                exporterServiceFullName, params);
    }

    /**
     * 将object对象数组变成list对象
     *
     * @param args
     * @return
     */
    public static List<Object> getInvokeParams(Object... args) {
        // A new ArrayList is created on each call, so one request's list never shares storage with
        // another's.
        List<Object> parmas = new ArrayList<Object>();
        // Elements are appended in argument order, which is the order the service receives them.
        // Null elements are kept as nulls, primitive arguments arrive already autoboxed, and a
        // call with no arguments returns an empty list rather than null. A null array passed in
        // place of the varargs makes Collections.addAll throw NullPointerException.
        Collections.addAll(parmas, args);
        return parmas;
    }

    /**
     * 检查Android是否有更新
     *
     * @param mContext
     * @param okHttpCallBack
     */
    public static void getAndroidReleaseVersion(Context mContext,
                                                OKHttpCallBack<VersionInfo> okHttpCallBack) {
        // Sends one fixed string argument; the returned VersionInfo is not compared with
        // App.getVersionName() here, so that comparison is left to the callback.
        serverInvoke(mContext, "jhsd.siteHandler.getAndroidReleaseVersion",
                getInvokeParams("jhsd"), okHttpCallBack);
    }

    /**
     * 使用已保存的账号、密码和LoginToken登录
     *
     * @param mContext
     * @param okHttpCallBack :result返回个MemDetail对象
     */
    public static void invokeLogin(Context mContext,
                                   OKHttpCallBack<AbsT<MemDetail>> okHttpCallBack) {
        // Each SharedUtils read defaults to an empty string, so a value that was never saved is
        // sent as "" and never as null.
        String mobile = SharedUtils.getString("UserAccount", "");
        String openId = SharedUtils.getString("UserOpenId", "");
        String token = SharedUtils.getString("UserEncryptToken", "");
        // The saved plain password is combined with openId and token by genEncryptPwd.
        // Registration, doSetPwd and doLocalpay use EncryptToBase64Util.encryptData with the token
        // alone, so this path uses a different utility from those.
        String password = EncryptToHamcUtil.genEncryptPwd(openId, token,
                SharedUtils.getString("UserPwd", ""));
        String versionNo = App.getVersionName();

        // Sent order is mobile, platform tag, encrypted password, token, version. The token goes
        // out next to the password that was built from it.
        serverInvoke(mContext, "waymem.memLoginHandler.login",
                getInvokeParams(mobile, "ANDROID", password, token,versionNo),
                okHttpCallBack);

    }

    /**
     * 手机注册
     *
     * @param mContext
     * @param okHttpCallBack
     */
    public static void memRegister(Context mContext,
                                   OKHttpCallBack<AbsT<MemDetail>> okHttpCallBack) {
        // Reads the mobile, captcha and token that must already be stored in SharedUtils; any
        // missing key becomes "" and is still sent.
        String mobile = SharedUtils.getString("UserAccount", "");
        String authCode = SharedUtils.getString("UserCaptcha", "");
        String token = SharedUtils.getString("UserEncryptToken", "");
        // Only the token and the saved password feed encryptData here. Unlike invokeLogin, openId
        // plays no part.
        String password = EncryptToBase64Util.encryptData(token,
                SharedUtils.getString("UserPwd", ""));

        // Order is mobile, captcha, encrypted password, token, then "ANDROID" last. The platform
        // tag sits in a different position from the one it has in invokeLogin.
        serverInvoke(
                mContext,
                "waymem.memLoginHandler.memRegister",
                getInvokeParams(mobile, authCode, password, token,
                        "ANDROID"), okHttpCallBack);
    }

    /**
     * 判断是否可注册
     *
     * @param mContext
     * @param mobile
     * @param okHttpCallBack
     */
    public static void isRegisterable(Context mContext,
                                      String mobile,
                                      OKHttpCallBack<Abs> okHttpCallBack) {
        // Checks the mobile number given by the caller, not the one saved under UserAccount.
        serverInvoke(mContext, "waymem.memLoginHandler.isRegisterable",
                getInvokeParams(mobile), okHttpCallBack);
    }

    /**
     * 发送手机短信
     *
     * @param mContext
     * @param mobile
     * @param okHttpCallBack
     */
    public static void sendAuthCodeSms(Context mContext,
                                       String mobile,
                                       OKHttpCallBack<Abs> okHttpCallBack) {
        // Also uses the mobile passed in rather than any saved value, so it can run before
        // anything has been stored.
        serverInvoke(mContext, "waymem.memLoginHandler.sendAuthCodeSms",
                getInvokeParams(mobile), okHttpCallBack);
    }


    /**
     * 微信注册
     */
    public static void wxRegister(Context mContext,
                                  String wxCode,
                                  OKHttpCallBack<AbsT<MemDetail>> okHttpCallBack) {
        // Reads and encrypts the same saved values as memRegister; the request differs only in its
        // service name and the trailing wxCode.
        String mobile = SharedUtils.getString("UserAccount", "");
        String authCode = SharedUtils.getString("UserCaptcha", "");
        String token = SharedUtils.getString("UserEncryptToken", "");
        String password = EncryptToBase64Util.encryptData(token,
                SharedUtils.getString("UserPwd", ""));
        serverInvoke(mContext,
                "waymem.memLoginHandler.wxMemRegister",
                getInvokeParams(mobile, authCode, password, token,
                        "ANDROID", wxCode), okHttpCallBack);
    }

    /**
     * Resets the login password with a mobile and authCode. The new password arrives as the
     * passwoed parameter rather than from SharedUtils, but it is still encrypted with the saved
     * token before sending.
     */
    public static void doSetPwd(Context mContext,
                                String mobile,
                                String authCode,
                                String passwoed,
                                OKHttpCallBack<Abs> okHttpCallBack) {
        String token = SharedUtils.getString("UserEncryptToken", "");
        String password = EncryptToBase64Util.encryptData(token, passwoed);
        // Order is mobile, authCode, encrypted password, token, with no platform tag, unlike the
        // registration calls.
        serverInvoke(mContext,
                "waymem.memLoginHandler.doSetLoginPwdByMobile",
                getInvokeParams(mobile, authCode, password, token),
                okHttpCallBack);
    }

    /**
     * Expects the MemDetail as the bare result, while the login and registration calls expect it
     * wrapped in AbsT.
     */
    public static void getMemData(Context mContext, OKHttpCallBack<MemDetail> okHttpCallBack) {
        serverInvoke(mContext, "waymem.memInfoHandler.getMemDetailInfo", null, okHttpCallBack);
    }

    public static void doSetMemImage(Context mContext, long fileId, OKHttpCallBack<Abs> okHttpCallBack) {
        // fileId is boxed to Long as the only list element; the image itself is not uploaded by
        // this call.
        serverInvoke(mContext, "waymem.memInfoHandler.doSetMemImage", getInvokeParams(fileId), okHttpCallBack);
    }

    public static void doSetNickName(Context mContext, String nickName, OKHttpCallBack<Abs> okHttpCallBack) {
        // nickName is sent unchanged: no trimming, length or empty check is done here.
        serverInvoke(mContext, "waymem.memInfoHandler.doSetNickName", getInvokeParams(nickName), okHttpCallBack);
    }

    /**
     * 修改手机号码
     *
     * @param mContext
     * @param mobile
     * @param verifyCode
     * @param okHttpCallBack
     */
    public static void doSetMobile(Context mContext, String mobile, String verifyCode, OKHttpCallBack<Abs> okHttpCallBack) {
        // Mobile comes first and verifyCode second; neither is checked for empty values before
        // sending.
        serverInvoke(mContext, "waymem.memInfoHandler.doSetMobile", getInvokeParams(mobile, verifyCode)
                , okHttpCallBack);

    }

    /**
     * 修改密码
     *
     * @param mContext
     * @param oldPassword
     * @param newPassword
     * @param okHttpCallBack
     */
    public static void doChangePwd(Context mContext, String oldPassword, String newPassword, OKHttpCallBack<Abs> okHttpCallBack) {
        // Reads the token once and uses it for both passwords so they are encrypted against the
        // same value.
        String token = SharedUtils.getString("UserEncryptToken", "");
        // The old password is built with genEncryptPwd from openId and token, the same way
        // invokeLogin builds its password, while the new one uses encryptData the way registration
        // does.
        String oldpassword = EncryptToHamcUtil.genEncryptPwd(SharedUtils.getString("UserOpenId", "")
                , token, oldPassword);
        String newpassword = EncryptToBase64Util.encryptData(token, newPassword);
        // Order is old password, token, new password, so the token sits between the two values
        // derived from it.
        serverInvoke(mContext, "waymem.memInfoHandler.doChangeLoginPassword",
                getInvokeParams(oldpassword,token,newpassword), okHttpCallBack);

    }

    /**
     * 退出登录
     *
     * @param mContext
     * @param okHttpCallBack
     */
    public static void invokeLogout(Context mContext, OKHttpCallBack<Abs> okHttpCallBack) {

        // Uses the same null-argument form as the other parameterless services and sends nothing
        // from SharedUtils.
        serverInvoke(mContext, "waymem.memLoginHandler.logout",
                null, okHttpCallBack);

    }

    /**
     * 设置工作状态
     * @param mContext
     * @param state
     * @param okHttpCallBack
     */
    public static void doSetWorkState(Context mContext, int state, OKHttpCallBack<Abs> okHttpCallBack) {
        // state is boxed to Integer and sent without any range check; getWorkState returns the
        // value as a bare Integer.
        serverInvoke(mContext,
                "jhsd.creditHandler.doSetWorkState", getInvokeParams(state), okHttpCallBack);
    }

    /**
     * 添加信用卡
     * @param mContext
     * @param creditCard
     * @param okHttpCallBack
     */
    public static void addCreditCard(Context mContext, CreditCard creditCard, OKHttpCallBack<Abs> okHttpCallBack) {
        // The CreditCard object itself is the single list element, not its fields sent one by one.
        serverInvoke(mContext, "jhsd.creditHandler.addCreditCard", getInvokeParams(creditCard), okHttpCallBack);
    }

    /**
     * 填补信用卡身份证信息
     * @param mContext
     * @param creditCert
     * @param okHttpCallBack
     */
    public static void fillCreditCert(Context mContext, CreditCert creditCert, OKHttpCallBack<Abs> okHttpCallBack) {
        // Sends a CreditCert the same way requestCreditAuth does; only the service name tells the
        // two requests apart.
        serverInvoke(mContext, "jhsd.creditHandler.fillCreditCert", getInvokeParams(creditCert), okHttpCallBack);
    }

    /**
     *查看是否有信用认证信息
     * @param mContext
     * @param okHttpCallBack
     */
    public static void getCreditDetail(Context mContext, OKHttpCallBack<CreditDetail> okHttpCallBack) {
        // Parameterless call that returns the CreditDetail bare, not wrapped.
        serverInvoke(mContext, "jhsd.creditHandler.getCreditDetail", null, okHttpCallBack);
    }

    /**
     * 获取当前的工作状态
     * @param mContext
     * @param okHttpCallBack
     */
    public static void getWorkState(Context mContext, OKHttpCallBack<Integer> okHttpCallBack) {
        // The work state comes back as a bare Integer, with no wrapper carrying a status.
        serverInvoke(mContext, "jhsd.creditHandler.getWorkState", null, okHttpCallBack);
    }

    /**
     * 获得储蓄卡列表
     * @param mContext
     * @param okHttpCallBack
     */
    public static void listDepositCard(Context mContext, OKHttpCallBack<List<DepositCard>> okHttpCallBack) {
        // Returns the cards as a plain List with no wrapper.
        serverInvoke(mContext, "jhsd.creditHandler.listDepositCard", null, okHttpCallBack);
    }

    /**
     * 添加储蓄卡
     * @param mContext
     * @param cardNo 卡号
     * @param bankNo 行号
     * @param bankName 银行名称
     * @param mobile 实际填写的手机号
     * @param okHttpCallBack
     */
    public static void addDepositCard(Context mContext, String cardNo, String bankNo, String bankName, String mobile, OKHttpCallBack<Abs> okHttpCallBack) {
        // Four Strings in a fixed order: card number, bank number, bank name, mobile. Swapping any
        // two still compiles, so the order here is the only thing that decides which value goes
        // where.
        serverInvoke(mContext, "jhsd.creditHandler.addDepositCard", getInvokeParams(cardNo, bankNo, bankName, mobile), okHttpCallBack);
    }

    /**
     * 删除储蓄卡
     * @param mContext
     * @param cardno
     * @param okHttpCallBack
     */
    public static void deleteDepositCard(Context mContext, String cardno, OKHttpCallBack<Abs> okHttpCallBack) {
        // The card number is the only argument, so the delete is chosen by card number alone.
        serverInvoke(mContext, "jhsd.creditHandler.deleteDepositCard", getInvokeParams(cardno), okHttpCallBack);
    }

    /**
     * 分页获得所有待抢单列表
     * @param mContext
     * @param lng 经度
     * @param lat 纬度
     * @param sortField 排序字段
     * @param sortAsc 是否升序
     * @param pageNo 第几页
     * @param pageSize pageSize
     * @param okHttpCallBack
     */
    public static void pageGrabWaitOrder(Context mContext, String lng, String lat, String sortField, String sortAsc, int pageNo, int pageSize, OKHttpCallBack<Page<GrabOrder>> okHttpCallBack) {
        // Six values in this exact order: lng, lat, sortField and sortAsc as Strings, then pageNo
        // and pageSize boxed to Integer. For example, pageNo 2 with pageSize 20 is sent as the
        // fifth and sixth elements, 2 and 20.
        serverInvoke(mContext, "jhsd.orderHandler.pageGrabWaitOrder", getInvokeParams(lng, lat, sortField, sortAsc, pageNo, pageSize), okHttpCallBack);
    }

    /**
     * 获得待抢单订单数据
     * @param mContext
     * @param lng
     * @param lat
     * @param mOrderId
     * @param okHttpCallBack
     */
    public static void getGrabOrderByMOrderId(Context mContext, String lng, String lat, String mOrderId, OKHttpCallBack<GrabOrder> okHttpCallBack) {
        // Same three arguments as doGrabOrder, but this request only asks for one order and
        // returns it bare.
        serverInvoke(mContext, "jhsd.orderHandler.getGrabOrderByMOrderId", getInvokeParams(lng, lat, mOrderId), okHttpCallBack);
    }

    /**
     * 抢单
     * @param mContext
     * @param lng 经度
     * @param lat 纬度
     * @param mOrderId 商户订单号
     * @param okHttpCallBack
     */
    public static void doGrabOrder(Context mContext, String lng, String lat, String mOrderId, OKHttpCallBack<AbsT<List<GrabOrder>>> okHttpCallBack) {
        // Coordinates go first, then the order id. The result is a list of orders wrapped in AbsT,
        // not a single order.
        serverInvoke(mContext, "jhsd.orderHandler.doGrabOrder", getInvokeParams(lng, lat, mOrderId), okHttpCallBack);
    }

    /**
     * 获得单条详情
     * @param mContext
     * @param mOrderId
     * @param okHttpCallBack
     */
    public static void getOrderDetailMsg(Context mContext, String mOrderId, OKHttpCallBack<OrderDetailMsg> okHttpCallBack) {
        // Only the order id is sent, with no coordinates, unlike the grab lookups.
        serverInvoke(mContext, "jhsd.orderHandler.getOrderDetailMsg", getInvokeParams(mOrderId), okHttpCallBack);
    }

    /**
     * 获得用户所有订单
     * @param mContext
     * @param pageNo 第几页
     * @param pageSize pageSize
     * @param okHttpCallBack
     */

    public static void pageMemAllGrabOrder(Context mContext, int pageNo, int pageSize, OKHttpCallBack<Page<GrabOrder>> okHttpCallBack) {
        // Two boxed ints, pageNo first and then pageSize.
        serverInvoke(mContext, "jhsd.orderHandler.pageMemAllGrabOrder", getInvokeParams(pageNo, pageSize), okHttpCallBack);
    }

    /**
     * 获得根据订单状态筛选的列表
     * @param mContext
     * @param orderState 订单状态
     * @param pageNo 第几页
     * @param pageSize pageSize
     * @param okHttpCallBack
     */
    public static void pageMemGrabOrderByState(Context mContext, int orderState, int pageNo, int pageSize, OKHttpCallBack<Page<GrabOrder>> okHttpCallBack) {
        // orderState goes ahead of the paging pair, which keeps the pageNo then pageSize order
        // used by pageMemAllGrabOrder.
        serverInvoke(mContext, "jhsd.orderHandler.pageMemGrabOrderByState", getInvokeParams(orderState, pageNo, pageSize), okHttpCallBack);
    }

    /**
     * 完成取货
     * @param mContext
     * @param mOrderId 订单id
     * @param confirmCode 验证码
     * @param okHttpCallBack
     */
    public static void finishOrderCarry(Context mContext, String mOrderId, String confirmCode, OKHttpCallBack<Abs> okHttpCallBack) {
        // Same argument shape as finishOrderDelivery; only the service name differs, so calling
        // the wrong one compiles and sends the code to the other step.
        serverInvoke(mContext, "jhsd.orderHandler.finishOrderCarry", getInvokeParams(mOrderId,confirmCode), okHttpCallBack);
    }

    /**
     * 确认送达
     * @param mContext
     * @param mOrderId 订单id
     * @param confirmCode 验证码
     * @param okHttpCallBack
     */
    public static void finishOrderDelivery(Context mContext, String mOrderId, String confirmCode, OKHttpCallBack<Abs> okHttpCallBack) {
        // Order id first, confirmation code second, as in finishOrderCarry.
        serverInvoke(mContext, "jhsd.orderHandler.finishOrderDelivery", getInvokeParams(mOrderId,confirmCode), okHttpCallBack);
    }

    /**
     * 取消取货
     * @param mContext
     * @param mOrderId 商户订单号
     * @param okHttpCallBack
     */
    public static void cancelOrderCarry(Context mContext, String mOrderId, OKHttpCallBack<Abs> okHttpCallBack) {
        // Sends only the order id, with no code or coordinates.
        serverInvoke(mContext, "jhsd.orderHandler.cancelOrderCarry", getInvokeParams(mOrderId), okHttpCallBack);
    }

    /**
     * 获取账户余额
     * @param mContext
     * @param okHttpCallBack
     */
    public static void getAccountBalance(Context mContext, OKHttpCallBack<AccountBalance> okHttpCallBack) {
        // Parameterless; the balance comes back bare as an AccountBalance.
        serverInvoke(mContext, "waymem.accountHandler.getAccountBalance", null, okHttpCallBack);
    }

    /**
     * 支持的充值方式
     * @param mContext
     * @param okHttpCallBack
     */
    public static void supportedChargeTypes(Context mContext, OKHttpCallBack<List<String>> okHttpCallBack) {
        // Uses the account handler, while supportedPayTypes below uses the site handler, so the
        // two lists come from separate services.
        serverInvoke(mContext,"waymem.accountHandler.supportedChargeTypes",null,okHttpCallBack);
    }

    /*********************支付逻辑********************************/

    /**
     * 支持的支付方式
     * @param mContext
     *@param okHttpCallBack
     */
    public static void supportedPayTypes(Context mContext,OKHttpCallBack<List<String>> okHttpCallBack) {
        // Returns plain strings; the values are not checked here against the prepare methods
        // further down.
        serverInvoke(mContext,"jhsd.siteHandler.supportedPayTypes",null,okHttpCallBack);

    }

    /**
     * 请求充值
     * @param mContext
     * @param payType 充值方式
     * @param fee 金额
     * @param okHttpCallBack
     */
    public static void requestCharge(Context mContext, String payType, double fee, OKHttpCallBack<AbsS> okHttpCallBack) {
        // fee is boxed to Double and sent with no rounding, so a sum such as 0.1 + 0.2 goes out as
        // 0.30000000000000004 rather than 0.3.
        serverInvoke(mContext, "waymem.accountHandler.requestCharge", getInvokeParams(payType, fee), okHttpCallBack);
    }

    /**
     * 请求支付订单
     * @param mContext
     * @param payType
     * @param payNo
     * @param okHttpCallBack
     */
    public static void requestPay(Context mContext, String payType, String payNo, OKHttpCallBack<AbsS> okHttpCallBack) {
        // Goes to a separate pay handler, unlike requestCharge, with payType before payNo; both
        // return AbsS.
        serverInvoke(mContext,"waysale.payHandler.requestPay",getInvokeParams(payType,payNo),okHttpCallBack);
    }

    /**
     * 微信
     * @param mContext
     * @param okHttpCallBack
     */
    public static void prepareWxpay(Context mContext, OKHttpCallBack<WXPayResult> okHttpCallBack) {
        // Like each prepare method, sends no arguments; they differ only in service name and
        // result type.
        serverInvoke(mContext, "waymem.accountHandler.prepareWxpayForApp", null, okHttpCallBack);
    }

    /**
     * 支付宝
     * @param mContext
     * @param okHttpCallBack
     */
    public static void prepareAlipay(Context mContext, OKHttpCallBack<AlipayResult> okHttpCallBack) {
        // Parameterless, with the result typed to AlipayResult.
        serverInvoke(mContext, "waymem.accountHandler.prepareAlipay", null, okHttpCallBack);
    }

    /**
     * 银联支付
     * @param mContext
     * @param okHttpCallBack
     */
    public static void prepareUnionpay(Context mContext, OKHttpCallBack<UnionResult> okHttpCallBack) {
        // Parameterless; the json later passed to verifyUnionpay is a separate call made by the
        // caller.
        serverInvoke(mContext, "waymem.accountHandler.prepareUnionpay", null, okHttpCallBack);
    }

    /**
     * 准备本地支付
     * @param mContext
     * @param okHttpCallBack
     */
    public static void prepareLocalpay(Context mContext, OKHttpCallBack<Abs> okHttpCallBack) {
        // Parameterless; doLocalpay is the call that actually sends the pay password.
        serverInvoke(mContext, "waymem.accountHandler.prepareLocalpay", null, okHttpCallBack);
    }

    /**
     * 使用支付密码进行本地支付
     * @param mContext
     * @param payPwd
     * @param okHttpCallBack
     */
    public static void doLocalpay(Context mContext, String payPwd, OKHttpCallBack<Abs> okHttpCallBack) {
        // The token is read afresh here, so a token saved later changes what the next payment is
        // encrypted with.
        String token =  SharedUtils.getString("UserEncryptToken", "");
        // The pay password is encrypted with encryptData and the token, the same utility used for
        // registration passwords.
        String payPassword = EncryptToBase64Util.encryptData(token, payPwd);
        // Encrypted pay password first, then the token that was used to encrypt it.
        serverInvoke(mContext, "waymem.accountHandler.doLocalpay", getInvokeParams(payPassword,token), okHttpCallBack);
    }

    /**
     * 校验银联支付结果
     * @param mContext
     * @param json
     * @param okHttpCallBack
     */
    public static void verifyUnionpay(Context mContext, String json, OKHttpCallBack<Abs> okHttpCallBack) {
        // The json string is forwarded unchanged as the only argument.
        serverInvoke(mContext, "waymem.accountHandler.verifyUnionpayAppJson", getInvokeParams(json), okHttpCallBack);
    }

    /**
     * 查询是否支付成功
     * @param mContext
     * @param payNo
     * @param okHttpCallBack
     */
    public static void isPaySuccess(Context mContext, String payNo, OKHttpCallBack<Abs> okHttpCallBack) {
        // payNo is the only argument; the result type is Abs.
        serverInvoke(mContext, "waymem.accountHandler.isPaySuccess", getInvokeParams(payNo), okHttpCallBack);
    }

    /**
     * 获取商户订单信息
     * @param mContext
     * @param mOrderId
     * @param okHttpCallBack
     */
    public static void getMerchantOrderMsg(Context mContext, String mOrderId, OKHttpCallBack<MemMerchantOrderMsg> okHttpCallBack) {
        // Returns the merchant order as a bare object, typed to MemMerchantOrderMsg.
        serverInvoke(mContext, "jhsd.orderHandler.getMerchantOrderMsg", getInvokeParams(mOrderId), okHttpCallBack);
    }

    /**
     * 分页获取交易记录
     * @param mContext
     * @param pageNo 第几页
     * @param pageSize pageSize
     * @param okHttpCallBack
     */
    public static void pageAccountTrans(Context mContext, int pageNo, int pageSize, OKHttpCallBack<Page<AccountTransData>> okHttpCallBack) {
        // Sent to the order handler even though it pages account transactions; pageNo goes before
        // pageSize.
        serverInvoke(mContext, "jhsd.orderHandler.pageAccountTrans", getInvokeParams(pageNo, pageSize), okHttpCallBack);
    }


    /**
     * 创建订单
     * @param mContext
     * @param orderType 订单类型
     * @param finalPrice 最终价格
     * @param targetId
     * @param okHttpCallBack
     */
    public static void createSimpleOrder(Context mContext, int orderType, double finalPrice, Long targetId, OKHttpCallBack<AbsT<OrderResult>> okHttpCallBack) {
        // orderType and finalPrice are boxed to Integer and Double. targetId is already a Long
        // object, so a null value is added to the list as a null element rather than failing here.
        serverInvoke(mContext, "waysale.cartOrderHandler.createSimpleOrder", getInvokeParams(orderType, finalPrice, targetId), okHttpCallBack);
    }

    /**
     * 获得处理中的订单数
     * @param mContext
     * @param orderTypes 订单类型
     * @param okHttpCallBack
     */
    public static void getDealingOrderNum(Context mContext, int orderTypes, OKHttpCallBack<AbsT<Integer>> okHttpCallBack) {
        // The count comes back wrapped in AbsT<Integer>, while getWorkState returns a bare
        // Integer.
        serverInvoke(mContext, "waysale.cartOrderHandler.getDealingOrderNum", getInvokeParams(orderTypes), okHttpCallBack);
    }

    /**
     * 申请信用认证
     * @param mContext
     * @param creditCert 信用卡用户
     * @param okHttpCallBack
     */
    public static void requestCreditAuth(Context mContext, CreditCert creditCert, OKHttpCallBack<Abs> okHttpCallBack) {
        // The whole CreditCert is sent as one element, the same form fillCreditCert uses.
        serverInvoke(mContext, "jhsd.creditHandler.requestCreditAuth", getInvokeParams(creditCert), okHttpCallBack);
    }

    /**
     * 支持的储蓄卡银行列表
     * @param mContext
     * @param okHttpCallBack
     */
    public static void supportedDepositBanks(Context mContext, OKHttpCallBack<List<KeyLabel>> okHttpCallBack) {
        // Each bank is a KeyLabel in a plain List with no wrapper.
        serverInvoke(mContext, "jhsd.siteHandler.supportedDepositBanks", null, okHttpCallBack);
    }

    /**
     * 添加保证金
     * @param mContext
     * @param bondAmount
     * @param okHttpCallBack
     */
    public static void createBondOrder(Context mContext, double bondAmount, OKHttpCallBack<AbsT<OrderResult>> okHttpCallBack) {
        // Same shape as createWithDrawOrder: one boxed Double and an AbsT<OrderResult> result;
        // only the service name decides whether the bond goes up or down.
        serverInvoke(mContext, "jhsd.creditHandler.createBondOrder", getInvokeParams(bondAmount),
                okHttpCallBack);
    }

    /**
     * 删除用户消息
     * @param mContext
     * @param msgId
     * @param okHttpCallBack
     */
    public static void deleteMemMessage(Context mContext, long msgId, OKHttpCallBack<Abs> okHttpCallBack) {
        // msgId is boxed to Long as the only argument.
        serverInvoke(mContext, "waymem.memMsgHandler.deleteMemMessage",getInvokeParams(msgId),okHttpCallBack);
    }

    /**
     * 获取用户消息列表信息
     * @param mContext
     * @param msgCate
     * @param pageNo
     * @param okHttpCallBack
     */
    public static void getMessagePageMsg(Context mContext, int msgCate, int pageNo, OKHttpCallBack<MessagePageMsg> okHttpCallBack) {
        // Sends a category and a page number but no page size, unlike the other paged calls in
        // this class.
        serverInvoke(mContext, "waymem.memMsgHandler.getMessagePageMsg",getInvokeParams(msgCate,pageNo),okHttpCallBack);
    }

    /**
     * 获取用户某一信息
     * @param mContext
     * @param msgId
     * @param okHttpCallBack
     */
    public static void getMemMessage(Context mContext, long msgId, OKHttpCallBack<MemMessage> okHttpCallBack) {
        // Fetches a single message by the same long id that deleteMemMessage takes.
        serverInvoke(mContext, "waymem.memMsgHandler.getMemMessage",getInvokeParams(msgId),okHttpCallBack);
    }

    /**
     * 判断是否可以提现
     * @param mContext
     * @param okHttpCallBack
     */
    public static void judgeHasWithDrawOrder(Context mContext, OKHttpCallBack<Abs> okHttpCallBack) {
        // Parameterless; the answer is carried in an Abs result rather than a boolean.
        serverInvoke(mContext, "jhsd.creditHandler.judgeHasWithDrawOrder", null, okHttpCallBack);
    }

    /**
     * 减少保证金
     * @param mContext
     * @param bondAmount
     * @param okHttpCallBack
     */
    public static void createWithDrawOrder(Context mContext, double bondAmount, OKHttpCallBack<AbsT<OrderResult>> okHttpCallBack) {
        // bondAmount is a double boxed to Double and sent without rounding, as in createBondOrder.
        serverInvoke(mContext, "jhsd.creditHandler.createWithDrawOrder",getInvokeParams(bondAmount),okHttpCallBack);
    }

    /**
     * 获取模拟测试题目列表
     * @param mContext
     * @param okHttpCallBack
     */
    public static void listSiteSimQuestion(Context mContext, OKHttpCallBack<List<SiteSimQuestion>> okHttpCallBack) {
        // Parameterless; the questions come back as a plain List.
        serverInvoke(mContext, "jhsd.siteHandler.listSiteSimQuestion", null, okHttpCallBack);
    }

    /**
     * 上报模拟测试通过
     * @param mContext
     * @param okHttpCallBack
     */
    public static void doSiteSimSuccess(Context mContext, OKHttpCallBack<Abs> okHttpCallBack) {
        // Reports a pass with no arguments, so no score or answers are sent.
        serverInvoke(mContext, "jhsd.siteHandler.doSiteSimSuccess", null, okHttpCallBack);
    }

    /**
     * 上报模拟测试未通过
     * @param mContext
     * @param okHttpCallBack
     */
    public static void doSiteSimFailure(Context mContext, OKHttpCallBack<Abs> okHttpCallBack) {
        // The counterpart of doSiteSimSuccess, with the same empty argument list.
        serverInvoke(mContext, "jhsd.siteHandler.doSiteSimFailure", null, okHttpCallBack);
    }

    /**
     * 注册协议
     * @param mContext
     * @param okHttpCallBack
     */
    public static void getRegProtocol(Context mContext, OKHttpCallBack<String> okHttpCallBack) {
        // The three protocol getters differ only in service name, and each returns its text as a
        // String.
        serverInvoke(mContext, "jhsd.siteHandler.getRegProtocol", null, okHttpCallBack);
    }

    /**
     * 服务协议
     * @param mContext
     * @param okHttpCallBack
     */
    public static void getServiceProtocol(Context mContext, OKHttpCallBack<String> okHttpCallBack) {
        // Parameterless, with a String result.
        serverInvoke(mContext, "jhsd.siteHandler.getServiceProtocol", null, okHttpCallBack);
    }

    /**
     * 银行协议
     * @param mContext
     * @param okHttpCallBack
     */
    public static void getBankProtocol(Context mContext, OKHttpCallBack<String> okHttpCallBack) {
        // Parameterless, with a String result.
        serverInvoke(mContext, "jhsd.siteHandler.getBankProtocol", null, okHttpCallBack);
    }

    /**
     * 分页评论
     * @param mContext
     * @param level 评价等级
     * @param pageNo 第几页pageNo
     * @param pageSize pageSize
     * @param okHttpCallBack
     */
    public static void pageSelfOrderDeliveryComment(Context mContext, int level, int pageNo, int pageSize, OKHttpCallBack<Page<CommentData>> okHttpCallBack) {
        // level goes first, then pageNo and pageSize, all boxed to Integer.
        serverInvoke(mContext, "jhsd.orderHandler.pageSelfOrderDeliveryComment", getInvokeParams(level, pageNo, pageSize), okHttpCallBack);
    }

    /**
     * 获取评论统计
     * @param mContext
     * @param okHttpCallBack
     */
    public static void getSelfOrderDeliveryCommentStat(Context mContext, OKHttpCallBack<List<CommentStat>> okHttpCallBack) {
        // Returns the statistics as a plain List of CommentStat.
        serverInvoke(mContext, "jhsd.orderHandler.getSelfOrderDeliveryCommentStat", null, okHttpCallBack);
    }

    /**
     * 获取二维码链接
     * @param mContext
     * @param okHttpCallBack
     */
    public static void getAppQrcodeUrl(Context mContext, OKHttpCallBack<String> okHttpCallBack) {
        // Sends two fixed arguments in this order, an int boxed to Integer and then a string; the
        // caller supplies nothing.
        serverInvoke(mContext, "jhsd.siteHandler.getAppQrcodeUrl", getInvokeParams(1,"jhsd"), okHttpCallBack);
    }

    /**
     * 获取保证金提示
     * @param mContext
     * @param okHttpCallBack
     */
    public static void getBondTips(Context mContext, OKHttpCallBack<String> okHttpCallBack) {
        // Parameterless; the tip text comes back as a String.
        serverInvoke(mContext, "jhsd.creditHandler.getBondTips", null, okHttpCallBack);
    }
}
