/*
 * Shows and edits the signed-in user's account profile: avatar, name, intro, mobile, email, region
 * address, and the QQ, Weibo and WeChat bindings. onCreate wires every row to one shared click
 * listener, loads the account into the accountInfo field and registers updateReceiver. Edit
 * screens reach back through broadcast actions, which the receiver writes into accountInfo and the
 * rows. Binding runs an SDK auth flow whose result feeds a LoginRequests call, and a reply whose
 * "error" is "1" counts as bound. A new avatar goes from ImageCropper through onActivityResult to
 * AvatarUploader, where an "error" of "0" counts as success.
 */
package com.zenbevia.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zenbevia.android.R;
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.app.activity.ImmesionThemeActivity;
import com.zenbevia.android.bean.gson.address.AddressBean;
import com.zenbevia.android.bean.gson.address.AreaBean;
import com.zenbevia.android.bean.gson.mine.accountinfo.AccountInfoBean;
import com.zenbevia.android.module.image.ImageCropper;
import com.zenbevia.android.module.login.LoginRequests;
import com.zenbevia.android.module.login.ThirdPartyBindHelper;
import com.zenbevia.android.module.permission.PermissionHelper;
import com.zenbevia.android.ui.self.dialog.AskAgainDialog;
import com.zenbevia.android.ui.self.topbar.SimpleTopbar;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.common.DisplayUtils;
import com.zenbevia.android.util.common.Logger;
import com.zenbevia.android.util.common.TextStyleUtils;
import com.zenbevia.android.util.imageloader.ImageLoader2;
import com.zenbevia.android.util.okgo.OkDownloader;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import app.db.UserSession;
import profile.AvatarUploader;

/**
 * Uses the callback form of loadAccountInfo, requestCached and pageName without declaring them, so
 * they come from the superclass chain.
 */
public class AccountSettingActivity extends ImmesionThemeActivity {


    View avatarLayout;
    CircleImageView avatarView;
    View nameLayout;
    TextView nameText;
    View signLayout;
    TextView signText;
    View mobileLayout;
    TextView mobileText;
    View emailLayout;
    TextView emailText;
    View qqLayout;
    TextView qqText;
    View weiboLayout;
    TextView weiboText;
    View wxLayout;
    TextView wxText;
    TextView addressText;
    /**
     * Set to this as the first step of onCreate, so the anonymous listeners and callbacks can pass
     * the activity as a Context.
     */
    AccountSettingActivity activity;
    /**
     * Stays null until the first load completes, and showAccountInfo ignores a null result. The
     * receiver and bind callbacks then change this object in place instead of reloading it.
     */
    AccountInfoBean accountInfo;
    SimpleTopbar topbar;
    ImageCropper imageCropper;
    /**
     * Set in onCreate as the larger of 100dp in pixels and 300. For example, a density of 2 gives
     * 200 px, which becomes 300, while a density of 4 gives 400.
     */
    int cropSize;
    /**
     * The most specific positive region code from the account (county over city over province),
     * used to label the address and to seed the address editor.
     */
    private String areaCode;
    /**
     * Broadcast only after an avatar upload succeeds and the follow-up account reload returns.
     */
    public static final String ACTION_MODIFY_THUMB = "MODIFY_THUMB";
    private Tencent tencent;
    /**
     * Filled from qqLoginListener's JSON, except qqUnionId, which bindQq fills. They keep their
     * values between bind attempts.
     */
    String qqAccessToken, qqExpiresIn, qqOpenId, qqUnionId;
    /**
     * Set in weiboAuthListener.onComplete and read back by weiboBindCallback to get the uid it
     * stores as the Weibo binding.
     */
    Oauth2AccessToken weiboToken;

    /**
     * Dispatches on view id for every row. Most branches do nothing until accountInfo has loaded.
     * The three binding rows still start a login when it is null, because their checks fall
     * through to the else branch.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.avatorlayout:
                    pickAvatar();
                    break;

                case R.id.namelayout:
                    if (accountInfo != null) {
                        // Opens the editor seeded with the current name. The visible row changes
                        // through the MODIFY_USERNAME case of updateReceiver.
                        ModifyTextShortActivity.start(activity,
                                accountInfo.getUsername());
                    }
                    break;

                case R.id.signlayout:
                    if (accountInfo != null) {
                        ModifyTextLongActivity.start(activity,
                                accountInfo.getIntro());
                    }
                    break;
                case R.id.addresslayout:
                    if (accountInfo != null) {
                        // areaCode is still null here if no region code on the account was
                        // positive.
                        ModifyAddressInfoActivity.start(activity, accountInfo.getReceiver(), accountInfo.getReceiver_tel(), areaCode, accountInfo.getAddress());
                    }
                    break;

                case R.id.mobilelayout:
                    if (accountInfo != null) {
                        // With a mobile on file, this opens the screen showing the current number.
                        // Without one, it opens the modify screen with null so a number can be
                        // added.
                        if (CommonUtils.isNotEmpty(accountInfo.getMobile())) {
                            MobileActivity.start(activity, accountInfo.getMobile());
                        } else {
                            ModifyMobileActivity.start(activity, null);
                        }
                    }
                    break;
                case R.id.emaillayout:
                    if (accountInfo != null) {
                        if (CommonUtils.isNotEmpty(accountInfo.getEmail())) {
                            EmailActivity.start(activity, accountInfo.getEmail());
                        } else {
                            ModifyEmailActivity.start(activity, null);
                        }
                    }
                    break;
                case R.id.qqlayout:
                    // A non-empty qqid means the account is bound, so the tap asks for
                    // confirmation and then unbinds. Otherwise it starts the QQ login flow to
                    // bind.
                    if (accountInfo != null && CommonUtils.isNotEmpty(accountInfo.getQqid())) {
                        new AskAgainDialog(activity, "是否确认解除QQ绑定？", "确认", new AskAgainDialog.AskAgainCallback() {
                            @Override
                            public void onConfirm() {
                                // "qq" is the platform key passed to the helper. On success only
                                // the local copy is cleared and the row relabelled.
                                ThirdPartyBindHelper.unbindThirdParty(activity, "qq", qqLayout, new ThirdPartyBindHelper.UnbindCallback() {

                                    @Override
                                    public void onSuccess() {
                                        // An empty id makes the next tap on this row take the bind
                                        // branch.
                                        accountInfo.setQqid("");
                                        setBindStatus(accountInfo.getQqid(), qqText);

                                    }
                                });
                            }

                            @Override
                            public void onCancel() {

                            }
                        }).show();
                    } else {

                        loginWithQq();
                    }
                    break;
                case R.id.wblayout:
                    // Same unbind-or-bind pattern as QQ, keyed by weiboid and using the platform
                    // key "weibo".
                    if (accountInfo != null && CommonUtils.isNotEmpty(accountInfo.getWeiboid())) {
                        new AskAgainDialog(activity, "是否确认解除微博绑定？", "确认", new AskAgainDialog.AskAgainCallback() {
                            @Override
                            public void onConfirm() {
                                ThirdPartyBindHelper.unbindThirdParty(activity, "weibo", weiboLayout, new ThirdPartyBindHelper.UnbindCallback() {

                                    @Override
                                    public void onSuccess() {
                                        accountInfo.setWeiboid("");
                                        setBindStatus(accountInfo.getWeiboid(), weiboText);
                                    }
                                });
                            }

                            @Override
                            public void onCancel() {

                            }
                        }).show();
                    } else {
                        loginWithWeibo();
                    }
                    break;
                case R.id.wxlayout:
                    // WeChat binding is recognised by unionid, which is also the value stored when
                    // a bind succeeds.
                    if (accountInfo != null && CommonUtils.isNotEmpty(accountInfo.getUnionid())) {
                        new AskAgainDialog(activity, "是否确认解除微信绑定？", "确认", new AskAgainDialog.AskAgainCallback() {
                            @Override
                            public void onConfirm() {
                                ThirdPartyBindHelper.unbindThirdParty(activity, "weixin", wxLayout, new ThirdPartyBindHelper.UnbindCallback() {

                                    @Override
                                    public void onSuccess() {
                                        accountInfo.setUnionid("");
                                        setBindStatus(accountInfo.getUnionid(), wxText);
                                    }
                                });
                            }

                            @Override
                            public void onCancel() {

                            }
                        }).show();
                    } else {
                        loginWithWeixin();
                    }
                    break;
                // The only row that opens its editor without waiting for accountInfo.
                case R.id.passwordlayout:
                    ModifyPasswordActivity.start(activity);
                    break;

                default:
                    break;
            }
        }
    };
    /**
     * Receives the QQ login result as JSON. getString throws if access_token, expires_in or openid
     * is missing, and then the exception is only printed and bindQq is never reached.
     */
    IUiListener qqLoginListener = new LoginActivity.JsonListener() {
        @Override
        protected void onJsonResult(JSONObject jo) {
            try {
                qqAccessToken = jo.getString("access_token");
                qqExpiresIn = jo.getString("expires_in");
                qqOpenId = jo.getString("openid");
                bindQq();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Handles the server reply to a QQ bind request sent from bindQq. A success stores the QQ
     * openid as the account's qqid.
     */
    public OkDownloader.DownloadCallback qqBindCallback = new OkDownloader.DownloadCallback() {

        @Override
        public void onError(Exception err) {
            super.onError(err);
            qqText.setClickable(true);
        }

        @Override
        public void onFinished(String data) throws Exception {
            super.onFinished(data);
            try {
                JSONTokener jsonTokener = new JSONTokener(data);
                JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
                String error = jsonObject.optString("error");
                String msg = jsonObject.optString("msg");
                // optString returns an empty string, not null, for a missing key. So a reply
                // without "error" takes the failure branch.
                if (error != null && error.equals("1")) {
                    accountInfo.setQqid(qqOpenId);
                    setBindStatus(accountInfo.getQqid(), qqText);
                } else {
                    // The failure message is shown only while the account still has no QQ id. An
                    // account that already shows as bound gets no toast.
                    if (!CommonUtils.isNotEmpty(accountInfo.getQqid())) {
                        CommonUtils.showMessage(activity, msg);
                    }

                }

            } catch (Exception err) {
                // Covers parse failures, such as a body that is not a JSON object and so fails the
                // cast, by showing the error string followed by the exception message.
                CommonUtils.showMessage(activity, getString(R.string.error)
                        + err.getMessage());

            }
        }

    };

    /**
     * Holds the latest cropped bitmap between the crop result and a successful upload, when it is
     * shown. onDestroy clears it.
     */
    Bitmap avatarBitmap = null;
    /**
     * Handles the server reply to a Weibo bind. The row is clickable again on both the error and
     * finished paths. A success stores the uid from weiboToken.
     */
    private OkDownloader.DownloadCallback weiboBindCallback = new OkDownloader.DownloadCallback() {

        @Override
        public void onError(Exception err) {
            super.onError(err);
            weiboLayout.setClickable(true);
        }

        @Override
        public void onFinished(String data) throws Exception {
            super.onFinished(data);
            weiboLayout.setClickable(true);
            try {
                JSONTokener jsonTokener = new JSONTokener(data);
                JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
                String error = jsonObject.optString("error");
                String msg = jsonObject.optString("msg");
                if (error != null && error.equals("1")) {
                    accountInfo.setWeiboid(weiboToken.getUid());
                    setBindStatus(accountInfo.getWeiboid(), weiboText);
                } else {
                    CommonUtils.showMessage(activity, msg);
                }

            } catch (Exception err) {

            }
        }

    };
    /**
     * Without a stored user id, this opens login and finishes the screen, and returns before any
     * request. Otherwise it loads through the inherited callback form and renders the result.
     */
    private void loadAccountInfo() {
        if (!CommonUtils.isNotEmpty(UserSession.getUserId(activity))) {
            LoginActivity.startLogin(activity);
            finish();
            return;
        }
        // The callback argument selects the inherited overload, not this no-argument method, so
        // there is no recursion.
        loadAccountInfo(new BaseActivity.AccountInfoCallback() {
            @Override
            public void onAccountInfoLoaded(AccountInfoBean info) {
                showAccountInfo(info);
            }
        });
    }

    private void requestCameraPermission() {
        // 2 marks a pending camera permission request
        pendingAction = 2;
        PermissionHelper.requestPermission(activity, "相机");
    }

    /**
     * The only value assigned in this class is 2, in requestCameraPermission. doOpen acts on
     * nothing else.
     */
    private int pendingAction;

    /**
     * Runs on the main thread when a PermissionOpenEvent is posted. It opens the app settings page
     * only when the last request made here was for the camera.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doOpen(PermissionAssistActivity.PermissionOpenEvent event) {
        if (pendingAction == 2) {
            PermissionHelper.openAppSettings(activity);
        }
    }

    /**
     * A null info leaves the previous account and views untouched. Otherwise it replaces
     * accountInfo and refills every row, with the email and phone masked.
     */
    private void showAccountInfo(AccountInfoBean info) {
        if (info != null) {
            this.accountInfo = info;
            ImageLoader2.loadNoAnimate(activity, accountInfo.getAvatar(), avatarView);
            nameText.setText(accountInfo.getUsername());
            signText.setText(accountInfo.getIntro());
            emailText.setText(TextStyleUtils.maskEmail(accountInfo.getEmail()));
            mobileText.setText(TextStyleUtils.maskPhone(accountInfo.getMobile()));
            setBindStatus(accountInfo.getQqid(), qqText);
            setBindStatus(accountInfo.getWeiboid(), weiboText);
            setBindStatus(accountInfo.getUnionid(), wxText);
            // Each later positive code overwrites the earlier one. For example, province "11",
            // city "1101" and county "0" leave areaCode as "1101". If none is positive, areaCode
            // keeps its previous value.
            if (CommonUtils.parseLong(accountInfo.getProvince()) > 0) {
                areaCode = accountInfo.getProvince();
            }
            if (CommonUtils.parseLong(accountInfo.getCity()) > 0) {
                areaCode = accountInfo.getCity();
            }
            if (CommonUtils.parseLong(accountInfo.getCounty()) > 0) {
                areaCode = accountInfo.getCounty();
            }

            Logger.logMessage("code:" + areaCode);
            // Builds the address text from the area returned for areaCode. Missing levels are
            // skipped and the names are joined with no separator.
            ChooseCityActivity.loadAreaByCode(activity, areaCode, new ChooseCityActivity.AreaCallback() {
                @Override
                public void onAreaLoaded(AreaBean area) {
                    AddressBean province = area.getProvince();
                    AddressBean city = area.getCity();
                    AddressBean district = area.getDistrict();
                    String address = "";
                    if (province != null) {
                        address += province.getName();
                    }
                    if (city != null) {
                        address += city.getName();
                    }
                    if (district != null) {
                        address += district.getName();
                    }
                    // The street address is appended last. For example, province name A, city name
                    // B, no district and address X give "ABX".
                    addressText.setText(address + accountInfo.getAddress());
                }
            });


        }


    }

    /**
     * Any non-empty id labels the row "已绑定", not selected. An empty or null id gives "未绑定" with
     * the view selected.
     */
    public void setBindStatus(String uid, TextView textview) {
        if (CommonUtils.isNotEmpty(uid)) {
            textview.setText("已绑定");
            textview.setSelected(false);
        } else {
            textview.setText("未绑定");
            textview.setSelected(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned before initViews, because the top bar and every click listener receive this
        // reference.
        activity = this;
        pageName = "账号设置";
        setContentView(R.layout.activity_accountsetting);
        // Views must exist before loadAccountInfo, since showAccountInfo writes into them.
        initViews();
        loadAccountInfo();
        // Registration still runs if loadAccountInfo has just called finish(). onDestroy
        // unregisters the receiver.
        registerSystemReceiver();
        // imageCropper is created here, and pickAvatar and onActivityResult both depend on it.
        cropSize = Math.max(DisplayUtils.dpToPx(activity, 100.0), 300);
        imageCropper = new ImageCropper(activity, cropSize, cropSize);
    }

    private void initViews() {
        topbar = (SimpleTopbar) findViewById(R.id.topbar);
        topbar.setBackListener(activity);
        avatarLayout = findViewById(R.id.avatorlayout);
        avatarView = (CircleImageView) findViewById(R.id.avator);
        nameLayout = findViewById(R.id.namelayout);
        nameText = (TextView) findViewById(R.id.name);
        signLayout = findViewById(R.id.signlayout);
        signText = (TextView) findViewById(R.id.sign);
        mobileLayout = findViewById(R.id.mobilelayout);
        mobileText = (TextView) findViewById(R.id.mobile);
        emailLayout = findViewById(R.id.emaillayout);
        emailText = (TextView) findViewById(R.id.email);
        qqLayout = findViewById(R.id.qqlayout);
        qqText = (TextView) findViewById(R.id.qq);
        weiboLayout = findViewById(R.id.wblayout);
        weiboText = (TextView) findViewById(R.id.wb);
        wxLayout = findViewById(R.id.wxlayout);
        wxText = (TextView) findViewById(R.id.wx);

        avatarLayout.setOnClickListener(clickListener);
        nameLayout.setOnClickListener(clickListener);
        signLayout.setOnClickListener(clickListener);
        mobileLayout.setOnClickListener(clickListener);
        emailLayout.setOnClickListener(clickListener);
        qqLayout.setOnClickListener(clickListener);
        weiboLayout.setOnClickListener(clickListener);
        wxLayout.setOnClickListener(clickListener);
        // The address row is not kept in a field; only its text view is, for showAccountInfo to
        // fill.
        findViewById(R.id.addresslayout).setOnClickListener(clickListener);
        addressText = (TextView) findViewById(R.id.address);
    }


    /**
     * Only RESULT_OK results reach the cropper, along with their request code. When the cropper
     * produces a bitmap, it is uploaded as the new avatar.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Logger.logMessage("resultcode:" + resultCode + "requestcode:" + requestCode);
        if (resultCode == AccountSettingActivity.RESULT_OK) {
            imageCropper.onActivityResult(requestCode, intent, new ImageCropper.BitmapCallback() {
                @Override
                public void onBitmapReady(final Bitmap bitmap) {
                    avatarBitmap = bitmap;
                    // The bitmap is encoded with CommonUtils.encodeBitmap before upload.
                    // avatarBitmap keeps the original for display.
                    AvatarUploader.upload(activity, CommonUtils.encodeBitmap(bitmap), new OkDownloader.DownloadCallback() {
                        @Override
                        public void onError(Exception error) {
                            error.printStackTrace();
                            CommonUtils.showMessage(activity, "头像修改失败~");
                        }

                        @Override
                        public void onFinished(String data) throws Exception {
                            try {
                                Logger.logMessage(data);
                                JSONTokener jsonTokener = new JSONTokener(data);
                                JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
                                String error = jsonObject.optString("error");
                                String msg = jsonObject.optString("msg");
                                // Avatar upload treats "0" as success, unlike the bind replies in
                                // this class, which expect "1".
                                if (error != null && error.equals("0")) {
                                    // The cropped image is shown at once. The reload callback does
                                    // not pass its info to showAccountInfo; it only sends
                                    // ACTION_MODIFY_THUMB once the reload returns.
                                    avatarView.setImageBitmap(avatarBitmap);
                                    loadAccountInfo(new BaseActivity.AccountInfoCallback() {
                                        @Override
                                        public void onAccountInfoLoaded(AccountInfoBean info) {
                                            sendBroadcast(new Intent(ACTION_MODIFY_THUMB));
                                        }
                                    });
                                } else {
                                    if (msg != null) {
                                        CommonUtils.showMessage(activity, msg);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            });
        }
        // super runs after the cropper handling, for every result code.
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    protected void onDestroy() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, and any exception here is ignored.
        super.onDestroy();
        avatarBitmap = null;
        try {
            unregisterReceiver(updateReceiver);
        } catch (Exception e) {

        }
    }

    /**
     * The "content" extra carries the new value for the username, intro and mobile cases. The
     * email and address cases reload the whole account instead.
     */
    BroadcastReceiver updateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            final String content = intent.getStringExtra("content");
            if (action != null) {
                switch (action) {
                    // The WeChat auth result arrives as this broadcast after loginWithWeixin.
                    // unionid is final so the bind callback below can store it.
                    case "GET_WX_TOKEN":
                        // 获取登陆的微信token
                        String token = intent.getStringExtra("token");
                        String openid = intent.getStringExtra("openid");
                        String expires = intent.getStringExtra("expires");
                        final String unionid = intent.getStringExtra("unionid");
                        LoginRequests.weixinLogin(false, activity, token, openid, unionid, expires, new OkDownloader.DownloadCallback() {

                            @Override
                            public void onError(Exception err) {
                                super.onError(err);
                                wxLayout.setClickable(true);
                            }

                            @Override
                            public void onFinished(String data) throws Exception {
                                super.onFinished(data);
                                // Undoes the disable done in loginWithWeixin, on both the error
                                // and finished paths.
                                wxLayout.setClickable(true);
                                try {
                                    JSONTokener jsonTokener = new JSONTokener(data);
                                    JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
                                    String error = jsonObject.optString("error");
                                    String msg = jsonObject.optString("msg");
                                    if (error != null && error.equals("1")) {
                                        // The unionid from the broadcast becomes the stored WeChat
                                        // binding.
                                        accountInfo.setUnionid(unionid);
                                        setBindStatus(accountInfo.getUnionid(), wxText);
                                    } else {
                                        CommonUtils.showMessage(activity, msg);
                                    }

                                } catch (Exception err) {

                                }
                            }

                        });

                        break;
                    case "MODIFY_USERNAME":
                        // Updates the cached account and the row directly, with no server reload.
                        accountInfo.setUsername(content);
                        nameText.setText(content);
                        break;
                    case "MODIFY_INTRO":
                        accountInfo.setIntro(content);
                        signText.setText(content);
                        break;
                    case "MODIFY_MOBILE":
                        accountInfo.setMobile(content);
                        // Masked the same way as in showAccountInfo.
                        mobileText.setText(TextStyleUtils.maskPhone(content));
                        break;
                    case "MODIFY_EMAIL":
                    // Both actions refetch the account, which also recomputes areaCode and the
                    // address text.
                    case "MODIFY_ADDRESS":
                        loadAccountInfo();
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * Registers updateReceiver for the six actions handled in its switch.
     */
    private void registerSystemReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("GET_WX_TOKEN");
        filter.addAction("MODIFY_USERNAME");
        filter.addAction("MODIFY_INTRO");
        filter.addAction("MODIFY_EMAIL");
        filter.addAction("MODIFY_MOBILE");
        filter.addAction("MODIFY_ADDRESS");
        // From API 33, the not-exported flag keeps broadcasts from other apps from reaching this
        // receiver. Older versions use the two-argument form.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(updateReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(updateReceiver, filter);
        }
    }

    /**
     * Builds an implicit crop intent for a square crop scaled to width by height. The result is
     * written to outputUri as JPEG instead of being returned as data, and it comes back under
     * reqCode.
     */
    private void startCrop(Uri inputUri, Uri outputUri, int width, int height, int reqCode) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        // On API 24 and up, the crop activity gets temporary read and write access to the passed
        // URIs.
        if (Build.VERSION.SDK_INT >= 24) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        intent.setDataAndType(inputUri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);// 裁剪框比例 宽高必须一致
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", width);// 输出图片大小
        intent.putExtra("outputY", height);

        intent.putExtra("scale", true);
        intent.putExtra("output", outputUri);
        intent.putExtra("return-data", false);// 是否返回bitmap对象
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection

        startActivityForResult(intent, reqCode);
    }

    private void requestStoragePermission() {
        PermissionHelper.requestStorage(activity);
    }

    /**
     * The chosen and cropped image comes back through onActivityResult, which uploads it.
     */
    public void pickAvatar() {
        imageCropper.showCropDialog();
    }

    public static void start(Context activity) {
        Intent intent = new Intent(activity, AccountSettingActivity.class);
        activity.startActivity(intent);
    }


    /**
     * Sends a WeChat auth request with the userinfo scope and disables the row. The token arrives
     * later as the GET_WX_TOKEN broadcast, whose bind callback makes the row clickable again.
     */
    private void loginWithWeixin() {

        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "state12356";

        api.sendReq(req);
        wxLayout.setClickable(false);
    }

    /**
     * The Weibo OAuth result is delivered to weiboAuthListener.
     */
    private void loginWithWeibo() {
        UMShareAPI.get(this).doOauthVerify(activity, SHARE_MEDIA.SINA, weiboAuthListener);
    }

    UMAuthListener weiboAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {

            // Copies the auth map into the bundle keys read by Oauth2AccessToken.parseAccessToken,
            // then sends the bind request with the parsed token.
            Bundle bundle = new Bundle();
            bundle.putString("uid", map.get("uid"));
            bundle.putString("userName", map.get("name"));
            bundle.putString("access_token", map.get("access_token"));
            bundle.putString("refresh_token", map.get("refresh_token"));
            bundle.putString("expires_in", map.get("expires_in"));
            weiboToken = Oauth2AccessToken.parseAccessToken(bundle);
            LoginRequests.weiboLogin(false, activity, weiboText, weiboToken, weiboBindCallback);

        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {

            Toast.makeText(activity, "失败：" + throwable.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            Toast.makeText(activity, "取消了", Toast.LENGTH_LONG).show();
        }
    };

    /**
     * A new Tencent instance is created on each tap. bindQq later sets the token and openid on it.
     */
    public void loginWithQq() {
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", activity);
        tencent.login(activity, "get_simple_userinfo", qqLoginListener);

    }

    /**
     * Second step of the QQ bind. It asks the QQ graph endpoint for the unionid, then sets the
     * token on the Tencent instance and sends the bind request. qqBindCallback handles the reply.
     */
    private void bindQq() {
        requestCached("https://graph.qq.com/oauth2.0/me?access_token=" + qqAccessToken + "&unionid=1", new OkDownloader.DownloadCallback() {
            @Override
            public void onError(Exception error) {

            }

            @Override
            public void onFinished(String data) throws Exception {
                // the response wraps a JSON object in a callback; take the object out
                String xx = data.substring(data.indexOf("{"), data.indexOf("}") + 1);
                JSONTokener jsonTokenerXX = new JSONTokener(xx);
                JSONObject jo = (JSONObject) jsonTokenerXX.nextValue();
                qqUnionId = jo.getString("unionid");
                // The bind request is sent only when the token, expiry and openid from the login
                // are all non-empty.
                if (!TextUtils.isEmpty(qqAccessToken) && !TextUtils.isEmpty(qqExpiresIn)
                        && !TextUtils.isEmpty(qqOpenId)) {
                    tencent.setAccessToken(qqAccessToken, qqExpiresIn);
                    tencent.setOpenId(qqOpenId);
                    LoginRequests.qqLogin(false, activity, qqText, qqAccessToken, qqOpenId, qqExpiresIn, qqUnionId, qqBindCallback);
                }

            }
        });
    }
}
