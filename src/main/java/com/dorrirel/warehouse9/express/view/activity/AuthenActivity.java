/*
 * Collects a user's real-name verification: name, ID number, four photos and an emergency contact,
 * and sends them to the server as a CreditCert. Each photo slot tapped sets picPosition and opens
 * a source dialog; the album or camera result is cropped, and the crop result triggers an upload
 * whose returned file ID is stored in creditCert for that slot. The contact fields can be filled
 * from the system contact picker. Submitting validates the form in a fixed order, compares the
 * contact mobile with the locally stored member record, then posts the request and shows a success
 * dialog. photoUri, picPosition and creditCert are shared across these asynchronous steps.
 */
package com.dorrirel.warehouse9.express.view.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.dorrirel.library.bean.Abs;
import com.dorrirel.library.bean.EventBusInfo;
import com.dorrirel.library.bean.FileInfo;
import com.dorrirel.library.db.DbException;
import com.dorrirel.library.okhttp.OKHttpCallBack;
import com.dorrirel.library.utils.DBUtils;
import com.dorrirel.library.utils.ImageUtils;
import com.dorrirel.library.utils.PhotoUtils;
import com.dorrirel.library.utils.SharedUtils;
import com.dorrirel.library.utils.ToastUtils;
import com.dorrirel.library.utils.ValidUtils;
import com.dorrirel.library.view.widget.DrawableEditText;
import com.dorrirel.warehouse9.express.APIManager;
import com.dorrirel.warehouse9.express.R;
import com.dorrirel.warehouse9.express.bean.CreditCert;
import com.dorrirel.warehouse9.express.bean.MemDetail;
import com.dorrirel.warehouse9.express.view.widget.ExamDialog;
import com.dorrirel.warehouse9.express.view.widget.UserDialog;

import de.greenrobot.event.EventBus;

/** 实名认证  */
public class AuthenActivity extends AbsActionbarActivity {

    /**
     * Set by the generated injector during ButterKnife.inject and cleared again by its reset.
     */
    @InjectView(R.id.agree_service_text) TextView agreeServiceText;
    @InjectView(R.id.front_face_image) ImageView frontFaceImage;
    @InjectView(R.id.hand_id_image) ImageView handIdImage;
    @InjectView(R.id.id_front_image) ImageView idFrontImage;
    @InjectView(R.id.id_back_image) ImageView idBackImage;
    @InjectView(R.id.realname_edit) EditText nameEdit;
    @InjectView(R.id.id_number_edit) EditText idNumberEdit;
    @InjectView(R.id.contacts_name) DrawableEditText contactsNameED;
    @InjectView(R.id.contacts_phone) DrawableEditText contactsPhoneED;
    /**
     * Inserted into the agreement sentence, and its length decides which trailing characters are
     * coloured.
     */
    private String protocolName = "9号速递服务协议";

    /**
     * Photo slot awaiting upload: 1 face, 2 hand-held ID, 3 ID front, 4 ID back. It stays 0 until
     * a slot is tapped, and the upload switch ignores 0.
     */
    private int picPosition;
    /**
     * Holds the camera output target, and later the cropped image returned by openPhotoCut. Both
     * the upload and the preview read it.
     */
    private Uri photoUri;

    /**
     * Accumulates across the screen's lifetime: the four file IDs come only from successful
     * uploads, while the text fields are re-read on every submit.
     */
    private CreditCert creditCert = new CreditCert();

    /**
     * Loaded at submit time. If the lookup throws, the value from any earlier submit is kept,
     * which is null on the first one.
     */
    private MemDetail memDetail;

    /**
     * The layout must be set before inject, because the injector looks the views up in it.
     * initView runs last because it uses the injected agreeServiceText.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authen);
        setTitle(R.string.user_author);
        ButterKnife.inject(this);
        initView();
    }


    private void initView(){
        SpannableStringBuilder builder = new SpannableStringBuilder(
                String.format( getString(R.string.auth_agree),protocolName) );

        ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.examination_blue_text));

        // Colours the last protocolName.length() characters. The name has 8 characters, so a
        // 20-character sentence gets characters 12 to 20 coloured. That covers exactly the name
        // only when the format string ends with %s.
        builder.setSpan(span, builder.length() - protocolName.length(), builder.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        agreeServiceText.setText(builder);

        // This replaces the listener the injector attached, so taps on the agreement text come
        // here instead of reaching onClick.
        agreeServiceText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!isCanClick(v))return;
                hasProgress(View.VISIBLE);
                // Fetches the protocol content and opens it in CommonWebActivity. The progress
                // indicator is hidden on both outcomes, and a failure also shows the server
                // message.
                APIManager.getServiceProtocol(mActivity, new OKHttpCallBack<String>() {
                    @Override
                    public void onSuccess(String info, String res) {
                        hasProgress(View.GONE);
                        StartActivity(CommonWebActivity.class,"9号速递服务协议",info,true);
                    }
                    @Override
                    public void onFailure(String strMsg) {
                        super.onFailure(strMsg);
                        hasProgress(View.GONE);
                        ToastUtils.show(mActivity,strMsg);
                    }
                });
            }
        });

    }

    @OnClick({R.id.next_text, R.id.front_face_layout, R.id.hand_id_layout, R.id.id_front_layout,R.id.id_back_layout,R.id.contacts_layout,R.id.agree_service_text})
    public void onClick(View view){
        // Each branch below runs only when isCanClick accepts the view.
        if(!isCanClick(view))return;
        switch (view.getId()){
            case R.id.front_face_layout:
                choosePic();
                // choosePic only shows the dialog, so picPosition is set before the user can pick
                // an image and before any result returns.
                picPosition = 1;
                break;
            case R.id.hand_id_layout:
                choosePic();
                picPosition = 2;
                break;
            case R.id.id_front_layout:
                choosePic();
                picPosition = 3;
                break;
            case R.id.id_back_layout:
                choosePic();
                picPosition = 4;
                break;
            case R.id.contacts_layout:
                Uri uri = ContactsContract.Contacts.CONTENT_URI;
                Intent intent = new Intent(Intent.ACTION_PICK, uri);
                // Request code 1 is handled by case 1 in onActivityResult.
                startActivityForResult(intent, 1);
                break;
            case R.id.next_text:
                submitUserAuth();
                break;
        }
    }

    /**
     * Offers the album at list position 0 and the camera at position 1. The camera path first
     * stores the target in photoUri so the camera result can fall back to it.
     */
    private void choosePic(){

        String[] datas = new String[]{"相册选取", "重新拍照"};
        new UserDialog.Builder(mActivity,UserDialog.LIST).setTitle(R.string.authen_choose_picture)
                .setListData(datas).setOnClickListener(new UserDialog.OnClickListener() {
            @Override
            public void onClick(UserDialog.Builder builder, View view, int position, Object extra) {
                if(!isCanClick(view))return;
                switch (position){
                    case 0:
                        PhotoUtils.openImageChoice(mActivity);
                        break;
                    case 1:
                        photoUri =  PhotoUtils.getSysDCIM();
                        PhotoUtils.openSystemCamera(mActivity,photoUri);
                        break;
                }
            }
        }).show();
    }

    /**
     * Copies the four text fields into creditCert, then checks in order: name, ID number presence
     * and format, the four uploaded photos, contact name, contact mobile presence and format, and
     * emoji in either name. The first failing check shows its message and nothing is sent.
     */
    private void submitUserAuth(){
        creditCert.contactName = contactsNameED.getText().toString();
        creditCert.contactMobile = contactsPhoneED.getText().toString();
        creditCert.custName = nameEdit.getText().toString();
        creditCert.certId = idNumberEdit.getText().toString();
        if (TextUtils.isEmpty(creditCert.custName)){
            ToastUtils.show(mActivity, R.string.error_name_required);
        }else if (TextUtils.isEmpty(creditCert.certId)){
            ToastUtils.show(mActivity, R.string.error_cert_required);
        } else if (!ValidUtils.isIDCard(creditCert.certId)) {
            ToastUtils.show(mActivity, R.string.error_cert_format);
        } else if (null == creditCert.positiveId ){
            ToastUtils.show(mActivity,"请上传上半身真面照");
        } else if (null == creditCert.handId ){
            ToastUtils.show(mActivity,"请上传手执身份证照");
        } else if (null == creditCert.frontId ){
            ToastUtils.show(mActivity,"请上传身份证正面照");
        } else if (null == creditCert.backId ){
            ToastUtils.show(mActivity,"请上传身份证背面照");
        } else if (TextUtils.isEmpty(creditCert.contactName)){
            ToastUtils.show(mActivity, R.string.error_contact_name_required);
        } else if (TextUtils.isEmpty(creditCert.contactMobile)){
            ToastUtils.show(mActivity, R.string.error_contact_mobile_required);
        } else if (!ValidUtils.isMobileNO(creditCert.contactMobile)) {
            ToastUtils.show(mActivity, R.string.error_contact_mobile_format);
        } else if ( ValidUtils.hasEmoji(creditCert.contactName) || ValidUtils.hasEmoji(creditCert.custName)) {
            ToastUtils.show(mActivity,getResources().getString(R.string.emoji_failed));
        } else{

            // The open ID defaults to null when none is saved. A DbException is only printed, and
            // the comparison below then uses whatever memDetail already held.
            String openId = SharedUtils.getString("UserOpenId", null);
            try {
                memDetail = DBUtils.getInstance().findById(MemDetail.class , openId);
            } catch (DbException e) {
                e.printStackTrace();
            }
            // The emergency contact's mobile must differ from the account's own mobile. That
            // mobile is read from the local MemDetail stored under the saved open ID; without a
            // stored record this check is skipped and the form is sent.
            if (memDetail != null && memDetail.mobile.equals(creditCert.contactMobile)){
                // Marks the phone field with an error and sends nothing.
                contactsPhoneED.setError(mActivity.getString(R.string.error_mobile_repeat));
            }else{
                APIManager.requestCreditAuth(mActivity, creditCert, new OKHttpCallBack<Abs>() {
                    @Override
                    public void onSuccess(Abs abs, String res) {

                        // A success response posts this class's name on the default EventBus
                        // before showing the dialog. A rejected response shows the server's
                        // message instead.
                        if(abs.isSuccess()){
                            EventBus.getDefault().post(new EventBusInfo(AuthenActivity.class.getName()));
                            submitSuc();
                        }else{
                            ToastUtils.show(mActivity,abs.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(String strMsg) {
                        // A transport failure only reaches the base callback; this screen shows
                        // nothing itself.
                        super.onFailure(strMsg);
                    }
                });
            }
        }
    }

    /**
     * The dialog cannot be cancelled, so the user must choose a button. Both buttons call Back(),
     * and the right one also starts ExaminationActivity.
     */
    private void submitSuc(){
        new ExamDialog.Builder(mActivity,ExamDialog.SUCCESS).setTitle(R.string.authen_submit_success).setErrorText(R.string.authen_dialog_text)
                .setButtonRight(R.string.to_exam).setButtonLeft(R.string.cancel).setCancelable(false).setOnClickListener(new ExamDialog.OnClickListener() {
            @Override
            public void onClick(ExamDialog.Builder builder, View view, Object extra) {
                if(!isCanClick(view))return;
                switch (view.getId()){
                    case R.id.dialog_button_right:
                        Back();
                        StartActivity(ExaminationActivity.class);
                        break;
                    case R.id.dialog_button_left:
                        Back();
                        break;
                }
            }
        }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker, camera or crop leaves the fields, photoUri and creditCert unchanged.
        if(resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    if (data != null) {
                        Uri uri = data.getData();
                        // A null result means the contact query was empty or unavailable. In that
                        // case the fields keep their text and the user has already been shown a
                        // message.
                        if (getPhoneContacts(uri) != null) {
                            String[] contacts = getPhoneContacts(uri);
                            contactsNameED.setText(contacts[0]);
                            contactsPhoneED.setText(contacts[1]);
                        }
                    }
                    break;
                //相册返回
                case 9001:
                    photoUri = PhotoUtils.openPhotoCut(mActivity,data.getData());
                    break;
                //系统相机返回
                case 9002:
                    // Uses the URI the camera returned if there is one, otherwise the target
                    // prepared in choosePic.
                    if(data != null && data.getData() != null)
                        photoUri = data.getData();
                    // The crop result replaces photoUri, so the later upload and preview use the
                    // cropped image.
                    photoUri = PhotoUtils.openPhotoCut(mActivity,photoUri);
                    break;
                //裁剪完成后上传
                case 9003:
                    try {
                        // If resolving the path throws, the exception is printed and showProgress
                        // never runs, so no indicator is left showing.
                        String path = ImageUtils.getPath(mActivity, photoUri);
                        showProgress();
                        APIManager.upload(mActivity, "apps", path, new OKHttpCallBack<FileInfo>() {
                            @Override
                            public void onSuccess(FileInfo info, String res) {
                                hideProgress();
                                // picPosition and photoUri are read when the upload finishes, not
                                // when it started. Each case shows the preview for its slot and
                                // stores the file ID that submitUserAuth requires.
                                switch (picPosition){
                                    case 1:     //上传上半身真面照
                                        frontFaceImage.setVisibility(View.VISIBLE);
                                        Glide.with(mActivity).load(photoUri).asBitmap().into(frontFaceImage);
                                        creditCert.positiveId = info.fileId;
                                        break;
                                    case 2:     //上传手执身份证
                                        handIdImage.setVisibility(View.VISIBLE);
                                        Glide.with(mActivity).load(photoUri).asBitmap().into(handIdImage);
                                        creditCert.handId = info.fileId;
                                        break;
                                    case 3:     //上传身份证正面照
                                        idFrontImage.setVisibility(View.VISIBLE);
                                        Glide.with(mActivity).load(photoUri).asBitmap().into(idFrontImage);
                                        creditCert.frontId = info.fileId;
                                        break;
                                    case 4:     //上传身份证背面照
                                        idBackImage.setVisibility(View.VISIBLE);
                                        Glide.with(mActivity).load(photoUri).asBitmap().into(idBackImage);
                                        creditCert.backId = info.fileId;
                                        break;
                                }
                            }

                            @Override
                            public void onFailure(String strMsg) {
                                super.onFailure(strMsg);
                                ToastUtils.show(mActivity,"图片上传失败，请稍后再试");
                                hideProgress();
                            }
                        });
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    break;
            }
        }
    }

    /**
     * Returns {display name, first phone number} for the picked contact. The number stays null if
     * the contact has no phone rows.
     */
    private String[] getPhoneContacts(Uri uri) {
        String[] contact = new String[2];
        ContentResolver cr = getContentResolver(); //获取通讯录
        Cursor cursor = cr.query( uri, null, null, null, null);
        // A null or empty cursor is treated as denied access: it shows a long toast and returns
        // null.
        if(cursor!=null&&cursor.getCount() > 0) {
            cursor.moveToFirst(); // 光标移动到头进行判断
            int index = cursor .getColumnIndex(ContactsContract. CommonDataKinds.Phone.DISPLAY_NAME);
            contact[0] = cursor.getString(index); // 取得联系人名字
            int ContactId_Index = cursor .getColumnIndex(ContactsContract. CommonDataKinds.Phone._ID); // 取得联系人ID
            String ContactId = cursor.getString(ContactId_Index);
            // Queries phone rows by the contact's _ID and keeps only the first row's DATA1.
            Cursor phones = cr.query(ContactsContract.CommonDataKinds.Phone. CONTENT_URI, null, ContactsContract. CommonDataKinds.Phone. CONTACT_ID + "=?",
                new String[]{ContactId}, null); // 根据联系人ID查询对应的电话，可能有多个电话
            if (null != phones) {
                if (phones.moveToFirst()) {
                    contact[1] = phones.getString(phones.getColumnIndex( ContactsContract.CommonDataKinds.Phone.DATA1));
                }
                phones.close();
            }
            cursor.close();
        }else{
            if (cursor != null) cursor.close();
            ToastUtils.showLong(mActivity,"您已拒绝获取通讯录权限，请确认同意后才能直接添加联系人姓名和电话");
            return null;
        }
        return contact;
    }

    /**
     * Passes null as the first argument of the two-argument hasProgress. The protocol request uses
     * the one-argument form instead.
     */
    public void showProgress(){
        hasProgress(null,View.VISIBLE);
    }

    public void hideProgress(){
        hasProgress(null,View.GONE);
    }
    public void exitActivity(){
        Back();
    }

}
