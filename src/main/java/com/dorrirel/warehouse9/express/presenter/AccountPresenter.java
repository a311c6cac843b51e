/*
 * Drives the account screen: it shows the member profile cached in the local database, refreshes
 * it from the server, and handles the avatar, nickname, WeChat binding and logout actions through
 * dialogs and API callbacks. init must run first, because it loads OpenId, the key every database
 * lookup here uses. A photo change spans several calls: setPhoto starts the gallery or the camera,
 * and handleResult then receives the picker, camera and crop results in turn. The image Uri
 * travels between those steps in the photoUri field until the cropped file is uploaded. EventBus
 * events come back through handleEventBus to redraw the profile, store WeChat login data or close
 * the screen after logout.
 */
package com.dorrirel.warehouse9.express.presenter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.dorrirel.library.bean.Abs;
import com.dorrirel.library.bean.EventBusInfo;
import com.dorrirel.library.bean.FileInfo;
import com.dorrirel.library.db.DbException;
import com.dorrirel.library.glide.GlideUtils;
import com.dorrirel.library.okhttp.OKHttpCallBack;
import com.dorrirel.library.utils.DBUtils;
import com.dorrirel.library.utils.ImageUtils;
import com.dorrirel.library.utils.NetUtils;
import com.dorrirel.library.utils.PhotoUtils;
import com.dorrirel.library.utils.SharedUtils;
import com.dorrirel.library.utils.ToastUtils;
import com.dorrirel.library.utils.ValidUtils;
import com.dorrirel.warehouse9.express.APIManager;
import com.dorrirel.warehouse9.express.R;
import com.dorrirel.warehouse9.express.bean.MemDetail;
import com.dorrirel.warehouse9.express.bean.MemWeixin;
import com.dorrirel.warehouse9.express.view.AccountView;
import com.dorrirel.warehouse9.express.view.widget.UserDialog;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import de.greenrobot.event.EventBus;

public class AccountPresenter extends BasePresenter {
    /**
     * Profile last read from the database by initData; setaNickname edits it in place and writes
     * only its nickName column back.
     */
    private MemDetail memDetail;
    /**
     * Key of the cached MemDetail row; it stays null until init reads it from shared preferences.
     */
    private String OpenId = null;

    private AccountView view;

    public AccountPresenter(AccountView view) {
        super(view);
        this.view = view;
    }

    public void init() {
        // OpenId is loaded before anything else, since both the cached display and the server
        // refresh look the row up by it; the cached data is drawn first, then a fresh copy is
        // requested.
        OpenId = SharedUtils.getString("UserOpenId", null);
        initData();
        getMemData();
    }

    /**
     * 展示个人相关信息
     */
    private void initData() {
        try {
            if (view != null) {
                // Reads the cached row by OpenId; when there is no row, nothing on the screen is
                // changed.
                memDetail = DBUtils.getInstance().findById(MemDetail.class, OpenId);
                if (memDetail != null) {
                    if (!TextUtils.isEmpty(memDetail.avatarImage))
                        GlideUtils.getCircleImageToUrl(context, memDetail.avatarImage, view.getFaceView(), R.drawable.user_avatar);
                    else
                        view.getFaceView().setImageResource(R.drawable.user_avatar);

                    if (!TextUtils.isEmpty(memDetail.wxLoginInfo)) {
                        // wxLoginInfo holds JSON text, the same string handleEventBus stores from
                        // the WeChat callback, and it is parsed here only for its nickname.
                        MemWeixin memWeixin = JSON.parseObject(memDetail.wxLoginInfo, MemWeixin.class);
                        view.setWXAccount(memWeixin.userNickName);
                    }

                    if (!TextUtils.isEmpty(memDetail.nickName))
                        view.setNickname(memDetail.nickName);
                    else
                        view.setNickname(context.getString(R.string.not_set));

                    view.setMobile(memDetail.mobile);
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取账户详细信息
     */
    private void getMemData() {
        APIManager.getMemData(context, new OKHttpCallBack<MemDetail>() {
            @Override
            public void onSuccess(final MemDetail detail, String response) {
                if (detail != null) {
                    try {
                        // The old row is read before the overwrite so that one of its values can
                        // be kept.
                        MemDetail oldMem = DBUtils.getInstance().findById(MemDetail.class, OpenId);
                        DBUtils.getInstance().saveOrUpdate(detail);
                        // Writes only the authToken column from the earlier row back over the
                        // just-saved data, so the locally held token survives the refresh.
                        DBUtils.getInstance().update(oldMem, "authToken");

                        // Tells other listeners the photo may have changed; handleEventBus in this
                        // class does not react to this tag.
                        EventBus.getDefault().post(new EventBusInfo("USERPHOTO"));
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    public void setPhoto() {
        if (view != null) {
            // Position 0 of this list opens the gallery and position 1 opens the camera.
            String[] datas = {"相册选取", "重新拍照"};
            UserDialog.Builder build = new UserDialog.Builder(context, UserDialog.LIST);
            build.setTitle("请选择照片").setListData(datas).setOnClickListener(new UserDialog.OnClickListener() {
                @Override
                public void onClick(UserDialog.Builder build, View view, int position, Object object) {
                    // AccountPresenter.this is needed because the listener's view parameter hides
                    // the field; clicks stay disabled for 1000 ms after either choice.
                    AccountPresenter.this.view.setCanClick(false);
                    switch (position) {
                        //相册
                        case 0:
                            PhotoUtils.openImageChoice(context);
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    AccountPresenter.this.view.setCanClick(true);
                                }
                            }, 1000);
                            break;
                        //重新拍照
                        case 1:
                            // The camera is told to write into this DCIM Uri, and handleResult
                            // falls back to it when the camera result carries no data.
                            photoUri = PhotoUtils.getSysDCIM();
                            PhotoUtils.openSystemCamera(context, photoUri);
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    AccountPresenter.this.view.setCanClick(true);
                                }
                            }, 1000);
                            break;
                    }
                }
            }).show();
        }
    }

    /**
     * 设置个人呢称
     */
    public void setaNickname() {
        UserDialog.Builder build = new UserDialog.Builder(context, UserDialog.EDIT);
        build.setTitle("请输入称呼").setEditHint("请输入称呼").setOnClickListener(new UserDialog.OnClickListener() {
            @Override
            public void onClick(UserDialog.Builder build, View view, int position, Object object) {
                //设置了
                if (view.getId() == R.id.dialog_button_right) {
                    // A new MemDetail is created when the cache was empty, and nickName is set
                    // before validation, so the object keeps the typed text even when it is
                    // rejected.
                    if (memDetail == null) memDetail = new MemDetail();
                    memDetail.nickName = object.toString();
                    if (TextUtils.isEmpty(memDetail.nickName)) {
                        ToastUtils.show(context, "称呼不能为空");
                    } else {
                        // Names containing emoji are refused locally and never sent to the server.
                        if (!ValidUtils.hasEmoji(memDetail.nickName)) {
                            APIManager.doSetNickName(context, memDetail.nickName, new OKHttpCallBack<Abs>() {
                                @Override
                                public void onSuccess(Abs abs, String response) {
                                    if (abs.isSuccess()) {//设置成功
                                        try {
                                            // The nickName column is written only after the server
                                            // accepts the change, and no other column is touched.
                                            DBUtils.getInstance().update(memDetail, "nickName");
                                        } catch (DbException e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        onFail(abs.getMsg());
                                    }
                                }

                                @Override
                                public void onFailure(String strMsg) {
                                    super.onFailure(strMsg);
                                    onFail(strMsg);
                                }
                            });
                        } else {
                            ToastUtils.show(context, context.getResources().getString(R.string.emoji_failed));
                        }
                    }
                }
            }
        }).show();
    }

    /**
     * 退出登录
     */
    public void logout() {
        if (view != null) {
            // Progress is shown only when the network is reported as connected.
            if (NetUtils.isConnected()) {
                view.showProgress();
            }
        }
        // Logout takes two requests in sequence: invokeLogout, whose result body is not checked,
        // then logout, whose isSuccess decides the outcome.
        APIManager.invokeLogout(context, new OKHttpCallBack<Abs>() {
            @Override
            public void onSuccess(Abs abs, String response) {
                APIManager.logout(context, new OKHttpCallBack<Abs>() {
                    @Override
                    public void onSuccess(Abs abs, String response) {
                        if (abs.isSuccess()) {
                            if (null != view) {
                                view.hideProgress();
                                view.hindLoginOut();
                            }
                            // The flag is cleared before the event is posted, because
                            // handleEventBus closes the screen on this event only when the stored
                            // flag is false.
                            SharedUtils.put("UserIsLogin", false);
                            EventBus.getDefault().post(new EventBusInfo("UserIsLogin"));
                        } else {
                            onFail(abs.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(String strMsg) {
                        super.onFailure(strMsg);
                        // A failed second request hides the progress and shows the server message
                        // as a toast.
                        hindPrgress();
                        ToastUtils.show(context, strMsg);

                    }
                });
            }

            @Override
            public void onFailure(String strMsg) {
                super.onFailure(strMsg);
                onFail(strMsg);
            }
        });
    }


    //图片的Uri
    private Uri photoUri = null;

    /**
     * 回调
     */
    public void handleResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK, such as a cancelled picker, are ignored, and photoUri is
        // left as it was.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                //相册
                case 9001:
                    // Gallery result: the picked image is sent to cropping, and the Uri returned
                    // by openPhotoCut is kept for the crop result.
                    photoUri = PhotoUtils.openPhotoCut(context, data.getData());
                    break;
                //拍照
                case 9002:
                    // Camera result: a Uri in the returned intent is preferred; otherwise the DCIM
                    // Uri set in setPhoto is used.
                    if (data != null && data.getData() != null)
                        photoUri = data.getData();
                    photoUri = PhotoUtils.openPhotoCut(context, photoUri);
                    break;
                //裁剪
                case 9003:
                    try {
                        showProgress();
                        // The path comes from the Uri saved by the earlier crop call, so this case
                        // relies on 9001 or 9002 having run first.
                        String strPath = ImageUtils.getPath(context, photoUri);

                        // Upload and avatar update run as a chain: the fileId from the upload is
                        // passed to doSetMemImage, and on success getMemData refreshes the cache
                        // and posts USERPHOTO.
                        APIManager.upload(context, "apps", strPath, new OKHttpCallBack<FileInfo>() {
                            @Override
                            public void onSuccess(FileInfo detail, String response) {
                                //上传成功后,请求设置头像
                                APIManager.doSetMemImage(context, detail.fileId, new OKHttpCallBack<Abs>() {
                                    @Override
                                    public void onSuccess(Abs abs, String response) {
                                        if (abs.isSuccess()) {
                                            onSucc();
                                            getMemData();
                                        } else {
                                            onFail("设置头像失败,请重试.");
                                        }
                                    }

                                    @Override
                                    public void onFailure(String strMsg) {
                                        super.onFailure(strMsg);
                                        onFail(strMsg);
                                    }
                                });
                            }

                            @Override
                            public void onFailure(String strMsg) {
                                super.onFailure(strMsg);
                                onFail("上传头像失败:" + strMsg);
                            }
                        });
                    } catch (Exception e) {
                        // Any exception while resolving the path or starting the upload is
                        // reported with the same message as a rejected avatar update.
                        e.printStackTrace();
                        onFail("设置头像失败,请重试.");
                    }
                    break;
            }
        }
    }

    public void handleEventBus(EventBusInfo eventBusInfo) {
        // Each branch compares the event with a different tag; the MemDetail class name redraws
        // the screen from the cache.
        if (eventBusInfo.equals(MemDetail.class.getName())) {
            initData();
        } else if (eventBusInfo.equals("UserWXBack")) {
            // Hides the progress that bindWXAccount showed, whether or not data came back.
            view.hideProgress();
            if (eventBusInfo.getData() != null) {
                try {
                    MemDetail mem = DBUtils.getInstance().findById(MemDetail.class, OpenId);
                    if (mem != null) {
                        // The event data is stored as text in wxLoginInfo, which initData later
                        // parses as MemWeixin JSON; when there is no cached row, nothing is saved.
                        mem.wxLoginInfo = eventBusInfo.getData().toString();
                        DBUtils.getInstance().saveOrUpdate(mem);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (eventBusInfo.equals("UserIsLogin" ) && !SharedUtils.getBoolean("UserIsLogin", false) ) {
            // The login-state event closes the screen only when the stored flag says logged out,
            // which is the state logout sets.
            view.exitActivity();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping the view lets the callbacks that check for null skip UI work after the screen
        // is gone.
        view = null;
    }

    /**
     * 绑定微信账号
     */
    public void bindWXAccount() {
        // Without the WeChat app installed, only a toast is shown and no progress appears.
        if (view.getMyApplication().getIWXAPI().isWXAppInstalled()) {
            view.showProgress();
            SendAuth.Req req = new SendAuth.Req();
            // Asks for the user-info scope; the answer comes back later as the UserWXBack event
            // handled in handleEventBus.
            req.scope = "snsapi_userinfo";
            req.state = "warehouse9_customer";
            view.getMyApplication().getIWXAPI().sendReq(req);
        } else {
            ToastUtils.show(context, "您还未安装微信,请安装后再试.");
        }
    }
}
