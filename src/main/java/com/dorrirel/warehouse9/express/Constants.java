/*
 * Holds the shared fixed values used by the app. These are server and MQTT addresses for a
 * development and a live build, key strings, relative HTTP path segments, dotted remote handler
 * names, payment-type codes and message-type tags. Every member is a public static final String
 * except one int. Most are literals, and a few path constants are built by joining a segment
 * constant and a suffix. The class has no methods and no state beyond these constants, so callers
 * read the fields directly and no call order applies.
 */
package com.dorrirel.warehouse9.express;

/**
 * Each field is static final and set from a constant expression, so the Java compiler inlines its
 * value into every class that reads it; a changed value here takes effect only in code recompiled
 * against it.
 */
public class Constants {
    // 服务器地址 dev:开发版 online:线上版(正式)
    public static final String DNS_ADDRESS_DEV = "http://test.courier-app.example";

    /**
     * The development and online addresses differ only in host name and carry no port or trailing
     * slash, so a path appended to either must supply its own leading slash, as HTTP_BASECALL
     * does.
     */
    public static final String DNS_ADDRESS_ONLINE = "http://live.courier-app.example";

    // 百度自动版本更新下载地址
    public static final String DOWNLOAD_ADDRESS = "http://shouji.baidu.com/software/9962470.html";
    // 用户登录标示
    public final static String USERISLOGIN = "UserIsLogin";
    // 用户token
    public final static String USERTOKEN = "UserEncryptToken";
    // 用户是否已经使用app
    public final static String USERFIRSTUSE = "UserFirstUse";

    // openid
    public final static String USEROPENID = "UserOpenId";

    // 用户名,手机号码
    public final static String USERACCOUNT = "UserAccount";
    // 用户密码
    public final static String USERPWD = "UserPwd";

    /**
     * Key strings are matched by exact, case-sensitive value, so these upper-case keys and the
     * camel-case ones below differ from any variant with other casing; renaming a field is
     * harmless, but editing its literal changes the key itself.
     */
    public final static String SIMSTATE = "SIMSTATE";
    public final static String CREDITSTATE = "CREDITSTATE";
    public final static String BONDAMOUNT = "BONDAMOUNT";
    public final static String ISMESSAGENOTICE = "isMessageNotice";
    public final static String ISPLAYSUOUND = "isPlaySound";
    public final static String ISOPENVIBRATION = "isOpenVibration";
    public final static String ISLOADTHUMBNAIL = "isLoadThumbnail";
    public final static String ISNODISTURBSTART = "isNoDisturbStart";
    public final static String ISNODISTURBSTOP = "isNoDisturbStop";
    public final static String ISNODISTURBMODE = "isNoDisturbMode";
    /**
     * Unlike its neighbours this value is a short code rather than a key name, and it equals the
     * first segment of many INVOKE_ handler names below and the start of the HTTP_BASECALL path.
     */
    public final static String APPCODE = "jhsd";
    public final static String CLIENTTYPE = "ANDROID";
    public final static String APPVERSION = "AppVersion";
    public final static String APP_FOLDER_NAME = "APP_FOLDER_NAME";

    // 轨迹路线pointList的key
    public final static String ROUTE_PLAN_NODE = "ROUTE_PLAN_NODE";
    public final static String USERWXBACK = "UserWXBack";

    /**
     * Starts and ends with a slash, while the call segments below end with one but do not start
     * with one; joined in order after the host, this base and HTTP_INVOKE give the path
     * /jhsd-call/directCall/invoke.
     */
    public static final String HTTP_BASECALL = "/jhsd-call/";

    /**
     * Each of the three segment constants ends in a slash, so an operation name can be appended
     * directly, as the derived constants after it do.
     */
    public static final String HTTP_DIRECTCALL = "directCall/";// 直接访问jhsd接口
    /**
     * A concatenation of two constants is itself a constant expression, so "directCall/" plus
     * "invoke" yields "directCall/invoke" at compile time and is inlined like a literal.
     */
    public static final String HTTP_INVOKE = HTTP_DIRECTCALL + "invoke";
    public static final String HTTP_FILECALL = "fileCall/";// 访问文件上传和下载
    public static final String HTTP_GETFILEPATH = HTTP_FILECALL + "getFilePath";
    public static final String HTTP_PAGEFILECONTENT = HTTP_FILECALL + "pageFileContent";
    public static final String HTTP_LOGINCALL = "loginCall/";// 登录和token接口
    /**
     * The login segment carries three operations, giving "loginCall/getLoginToken",
     * "loginCall/login" and "loginCall/logout".
     */
    public static final String HTTP_GETLOGINTOKEN = HTTP_LOGINCALL + "getLoginToken";
    public static final String HTTP_LOGIN = HTTP_LOGINCALL + "login";
    public static final String HTTP_LOGOUT = HTTP_LOGINCALL + "logout";
    /**
     * This is a dotted handler name rather than a path, and its first segment differs from
     * INVOKE_SENDAUTHCODESMS, so the two are separate values and not interchangeable.
     */
    public static final String HTTP_SENDAUTHCODESMS = "warehouse9.userHandler.sendAuthCodeSms";

    /**
     * The only numeric constant, fixed at 10 items.
     */
    public static final int PAGESIZE = 10;
    /**
     * Payment-type codes are lower-case words compared by exact value; "local" is the code whose
     * name matches the local-pay handler names further down.
     */
    public final static String PAYMENTLOCALPAY = "local";
    public final static String PAYMENTALIPAY = "alipay";
    public final static String PAYMENTWXPAY = "wxpay";
    public final static String PAYMENTUnionPAY = "unionpay";
    /**
     * Every INVOKE_ value has three dot-separated parts; INVOKE_LOGIN, for example, splits into
     * "waymem", "memLoginHandler" and "login". The first parts used in this class are jhsd, waymem
     * and waysale.
     */
    public final static String INVOKE_SENDAUTHCODESMS = "waymem.memLoginHandler.sendAuthCodeSms";
    public final static String INVOKE_REGISTER = "waymem.memLoginHandler.memRegister";
    public final static String INVOKE_ISREGISTERABLE = "waymem.memLoginHandler.isRegisterable";
    public final static String INVOKE_LOGIN = "waymem.memLoginHandler.login";
    public final static String INVOKE_LOGOUT = "waymem.memLoginHandler.logout";
    public final static String INVOKE_WXLOGIN = "waymem.memLoginHandler.wxLogin";
    public final static String INVOKE_WXREGISTER = "waymem.memLoginHandler.wxMemRegister";
    public final static String INVOKE_ISLOGINED = "waymem.memLoginHandler.isLogined";
    public final static String INVOKE_GETWXAPPINFO = "waymem.memLoginHandler.getWxAppInfo";
    // 获取app开放api的版本
    public final static String INVOKE_GETVERSION = "jhsd.siteHandler.getAndroidReleaseVersion";
    // 用户订单
    public final static String INVOKE_PAGEMEMALLGRABORDER = "jhsd.orderHandler.pageMemAllGrabOrder";
    public final static String INVOKE_GETORDERDETAILMSG = "jhsd.orderHandler.getOrderDetailMsg";
    public final static String INVOKE_PAGEMEMGRABORDERBYSTATE = "jhsd.orderHandler.pageMemGrabOrderByState";
    // 关于合约
    public final static String INVOKE_GETSERVICEPROTOCOL = "jhsd.siteHandler.getServiceProtocol";
    // 微信支付
    public final static String INVOKE_PREPAREWXPAY = "waymem.accountHandler.prepareWxpayForApp";
    // 支付宝
    public final static String INVOKE_PREPAREALIPAY = "waymem.accountHandler.prepareAlipay";
    public final static String INVOKE_PREPAREUNIONPAY = "waymem.accountHandler.prepareUnionpay";
    // 银联验签
    public final static String INVOKE_VERIFYUNIONPAY = "waymem.accountHandler.verifyUnionpayAppJson";
    // 下单
    public final static String INVOKE_CREATESIMPLEORDER = "waysale.cartOrderHandler.createSimpleOrder";
    // 获取用户所有账单记录
    public final static String INVOKE_PAGEACCOUNTTRANS = "jhsd.orderHandler.pageAccountTrans";
    // 用户余额
    public final static String INVOKE_GETACCOUNTBALANCE = "waymem.accountHandler.getAccountBalance";
    // 判断支付宝和微信的支付结果
    public final static String INVOKE_ISPAYSUCCESS = "waymem.accountHandler.isPaySuccess";
    // 用户充值校验
    public final static String INVOKE_REQUESTCHARGE = "waymem.accountHandler.requestCharge";
    //余额支付预支付合同
    public final static String INVOKE_DOLOCALPAY="waymem.accountHandler.doLocalpay";
    /**
     * Shares waymem.accountHandler with INVOKE_DOLOCALPAY above, and the two names differ only in
     * their last segment.
     */
    public final static String INVOKE_PREPARELOCALPAY="waymem.accountHandler.prepareLocalpay";
    //免密支付
    public final static String INVOKE_REQUESTPAY="waysale.payHandler.requestPay";
    // 重置登录密码
    public final static String INVOKE_DOSETPWD = "waymem.memLoginHandler.doSetLoginPwdByMobile";
    /**
     * The two password operations sit under different handlers: memLoginHandler for the
     * set-by-mobile name and memInfoHandler for the change name.
     */
    public final static String INVOKE_DOCHANGEPWD = "waymem.memInfoHandler.doChangeLoginPassword";

    //支持的支付类型
    public final static String INVOKE_SUPPORTEDCHARGETYPES="waymem.accountHandler.supportedChargeTypes";
    // 用户个人资料
    public final static String INVOKE_GETMEMDATA = "waymem.memInfoHandler.getMemDetailInfo";
    //修改手机号
    public final static String INVOKE_DOSETMOBILE = "waymem.memInfoHandler.doSetMobile";
    // 修改昵称
    public final static String INVOKE_DOSETNICKNAME = "waymem.memInfoHandler.doSetNickName";
    // 绑定微信
    public final static String INVOKE_DOSETWEIXIN = "waymem.memLoginHandler.doSetWeixin";
    // 设置头像
    public final static String INVOKE_DOSETMEMIMAGE = "waymem.memInfoHandler.doSetMemImage";

    // 监听类型参数
    public final static String LISTFRAGMENT = "LISTFRAGMENT";
    /**
     * The value of each of these two tags equals its field name, as is true of most tags in the
     * message and map-control groups below.
     */
    public final static String MAPFRAGMENT = "MAPFRAGMENT";
    // start,stop消息格式
    public final static String CARRY = "CARRY";// 提货
    public final static String FINISHCARRY = "FINISHCARRY";// 完成提货
    public final static String DELIVERY = "DELIVERY";// 派送中
    public final static String FINISHDELIVERY = "FINISHDELIVERY";// 完成派送
    public final static String CANCEL = "CANCEL";// 订单取消
    public final static String COMMENT = "COMMENT";
    public final static String GRABORDER = "GRABORDER";// 抢单
    public final static String MAPGRABORDER = "MAPGRABORDER";// 地图界面抢单
    public final static String GRABORDERSUCCESS = "GRABORDERSUCCESS";// 抢单成功
    public final static String PICKEDORDER = "PICKEDORDER";// 抢单被抢
    public final static String REGISTER = "REGISTER";// 登录与注册
    public final static String LOGINEXCEPTION = "LOGINEXCEPTION";// 登录异常推送
    public final static String MESSAGE = "MESSAGE";// 消息推送
    //用户头像
    public final static String USERPHOTO = "USERPHOTO";
    // 用户昵称
    public final static String USERNICKNAME = "UserNickName";
    // 用户是否保存密码
    public final static String USERPWDSAVE = "UserIsSavePwd";
    // 用户验证码判断是否显示
    public final static String USERCAPTCHA = "UserCaptcha";
    // 用户默认登录标示判断
    public final static String USERISDEFAULTLOGIN = "UserIsDefaultLogin";
    //通知ID
    public final static String NOTIFYID = "NOTIFYID";
    // 控制新地图界面
    public final static String HIDEPROGRESS = "HIDEPROGRESS";
    public final static String SHOWPROGRESS = "SHOWPROGRESS";
    public final static String REFRESHMAP = "REFRESHMAP";
    public final static String SHOWUSER = "SHOWUSER";
    //切换用户类型
    public final static String USERATTRID="UserAttrId";
    //申请信息，错误信息
    public final static String TIPFEEMSG="TIPFEEMSG";
    // 线上mqtt地址
    public final static String MQTT_ADDRESS_ONLINE = "tcp://live.courier-app.example:7300";
    // 开发版mqtt地址
    public final static String MQTT_ADDRESS_DEV = "tcp://test.courier-app.example:7301";
    /**
     * Copies the package name declared at the top of this file as a separate literal, so moving or
     * renaming the package leaves this value unchanged.
     */
    public final static String PACKAGENAME = "com.dorrirel.warehouse9.express";
    /**
     * These two values are camel-case, unlike the upper-case tags around them.
     */
    public final static String ACTION_BRING_TO_FRONT = "ActionBringToFront";
    public final static String NOTIFICATIONDATA = "NotificationData";

    /**
     * The handler names from here to the end have no group comments, and jhsd.siteHandler,
     * jhsd.creditHandler and jhsd.orderHandler entries are interleaved, so they are best found by
     * value rather than by position.
     */
    public final static String INVOKE_DOSITESIMSUCCESS = "jhsd.siteHandler.doSiteSimSuccess";
    public final static String INVOKE_DOSITESIMFAILURE = "jhsd.siteHandler.doSiteSimFailure";
    public final static String INVOKE_DOSETWORKSTATE = "jhsd.creditHandler.doSetWorkState";
    public final static String INVOKE_GETWORKSTATE = "jhsd.creditHandler.getWorkState";
    public final static String INVOKE_DOGRABORDER = "jhsd.orderHandler.doGrabOrder";
    public final static String INVOKE_GETGRABORDERBYMORDERID = "jhsd.orderHandler.getGrabOrderByMOrderId";
    public final static String INVOKE_GETMERCHANTORDERMSG = "jhsd.orderHandler.getMerchantOrderMsg";
    /**
     * Unlike its jhsd neighbours this name uses the waysale prefix, and the three after it use
     * waymem.memMsgHandler.
     */
    public final static String INVOKE_GETDEALINGORDERNUM = "waysale.cartOrderHandler.getDealingOrderNum";
    public final static String INVOKE_GETMEMMESSAGE = "waymem.memMsgHandler.getMemMessage";
    public final static String INVOKE_DELETEMEMMESSAGE = "waymem.memMsgHandler.deleteMemMessage";
    public final static String INVOKE_GETMESSAGEPAGEMSG = "waymem.memMsgHandler.getMessagePageMsg";
    public final static String INVOKE_GETCREDITDETAIL = "jhsd.creditHandler.getCreditDetail";
    public final static String INVOKE_JUDGEHASWITHDRAWORDER = "jhsd.creditHandler.judgeHasWithDrawOrder";
    public final static String INVOKE_GETBONDTIPS = "jhsd.creditHandler.getBondTips";
    public final static String INVOKE_LISTDEPOSITCARD = "jhsd.creditHandler.listDepositCard";
    public final static String INVOKE_FILLCREDITCERT = "jhsd.creditHandler.fillCreditCert";
    public final static String INVOKE_CREATEBONDORDER = "jhsd.creditHandler.createBondOrder";
    public final static String INVOKE_CREATEWITHDRAWORDER = "jhsd.creditHandler.createWithDrawOrder";
    public final static String INVOKE_ADDCREDITCARD = "jhsd.creditHandler.addCreditCard";
    public final static String INVOKE_REQUESTCREDITAUTH = "jhsd.creditHandler.requestCreditAuth";
    public final static String INVOKE_ADDDEPOSITCARD = "jhsd.creditHandler.addDepositCard";
    public final static String INVOKE_DELETEDEPOSITCARD = "jhsd.creditHandler.deleteDepositCard";
    public final static String INVOKE_FINISHORDERCARRY = "jhsd.orderHandler.finishOrderCarry";
    public final static String INVOKE_FINISHORDERDELIVERY = "jhsd.orderHandler.finishOrderDelivery";
    public final static String INVOKE_PAGEGRABWAITORDER = "jhsd.orderHandler.pageGrabWaitOrder";
    public final static String INVOKE_PAGESELFORDERDELIVERYCOMMENT = "jhsd.orderHandler.pageSelfOrderDeliveryComment";
    public final static String INVOKE_GETSELFORDERDELIVERYCOMMENTSTAT = "jhsd.orderHandler.getSelfOrderDeliveryCommentStat";
    public final static String INVOKE_CANCELORDERCARRY = "jhsd.orderHandler.cancelOrderCarry";
    public final static String INVOKE_LISTSITESIMQUESTION = "jhsd.siteHandler.listSiteSimQuestion";
    public final static String INVOKE_GETAPPQRCODEURL = "jhsd.siteHandler.getAppQrcodeUrl";
    public final static String INVOKE_GETREGPROTOCOL = "jhsd.siteHandler.getRegProtocol";
    public final static String INVOKE_SUPPORTEDDEPOSITBANKS = "jhsd.siteHandler.supportedDepositBanks";
    /**
     * This one and the deposit-bank name above sit under jhsd.siteHandler, while the similarly
     * named INVOKE_SUPPORTEDCHARGETYPES is under waymem.accountHandler.
     */
    public final static String INVOKE_SUPPORTEDPAYTYPES = "jhsd.siteHandler.supportedPayTypes";
    public final static String INVOKE_GETBANKPROTOCOL = "jhsd.siteHandler.getBankProtocol";
}
