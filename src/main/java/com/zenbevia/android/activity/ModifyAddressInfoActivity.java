/*
 * Edits one delivery address whose receiver name, phone, region code and detail arrive as extras.
 * The region code is resolved into province, city and district, whose names are shown as one line.
 * Picking a region opens ChooseCityActivity, and an OK result brings a new code back through
 * onActivityResult into loadArea. Saving validates the form and posts it to the address endpoint;
 * on error "0" the screen broadcasts ACTION_MODIFY_ADDRESS and closes.
 */
package com.zenbevia.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zenbevia.android.R;
import com.zenbevia.android.app.ApiEndpoints;
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.app.activity.ImmesionThemeActivity;
import com.zenbevia.android.bean.gson.ResultBean;
import com.zenbevia.android.bean.gson.address.AddressBean;
import com.zenbevia.android.bean.gson.address.AreaBean;
import com.zenbevia.android.module.login.LoginRequests;
import com.zenbevia.android.ui.self.topbar.BackTitleSaveTopbar;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.common.Logger;
import com.zenbevia.android.util.okgo.OkDownloader;

import java.util.LinkedHashMap;

public class ModifyAddressInfoActivity extends ImmesionThemeActivity {
    /**
     * Caps the detail field both through setMaxLength and in the remaining-count text shown by
     * detailWatcher.
     */
    private static final int MAX_DETAIL_LENGTH = 70;
    ModifyAddressInfoActivity activity;

    private BackTitleSaveTopbar topbar;
    private EditText nameEdit;
    private EditText mobileEdit;
    private EditText detailEdit;
    private View addressLayout;
    private TextView addressText;

    /**
     * Set only by the loadArea callback; any level that stays null is left out of the saved
     * request.
     */
    private AddressBean province,city,district;
    private TextView limitText;

    public static final String ACTION_MODIFY_ADDRESS = "MODIFY_ADDRESS";
    /**
     * 地区选择后返回的code
     */
    private String areaCode;

    /**
     * The code extra is the region code that loadArea resolves; the other three extras prefill the
     * text fields.
     */
    public static void start(BaseActivity baseActivity, String receiver, String receiverTel,String code,String address){
        Intent intent = new Intent(baseActivity, ModifyAddressInfoActivity.class);
        intent.putExtra("receiver", receiver);
        intent.putExtra("receiver_tel", receiverTel);
        intent.putExtra("code", code);
        intent.putExtra("address", address);
        baseActivity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_modifyaddressinfo);
        // initViews must run before fillFromIntent, which writes into the views that initViews
        // looks up.
        initViews();
        fillFromIntent();
        pageName = "收货信息--编辑";
    }

    private void fillFromIntent(){
        Intent intent = getIntent();
        loadArea(intent.getStringExtra("code"));
        nameEdit.setText(intent.getStringExtra("receiver"));
        mobileEdit.setText(intent.getStringExtra("receiver_tel"));
        // Setting the detail text fires detailWatcher, so the remaining count matches the
        // prefilled address.
        detailEdit.setText(intent.getStringExtra("address"));
    }

    private void initViews() {
        topbar = (BackTitleSaveTopbar) findViewById(R.id.topbar);
        topbar.setListeners(activity, new BackTitleSaveTopbar.SaveListener() {
            @Override
            public void onSave() {
                submitAddress();
            }
        });
        nameEdit = (EditText) findViewById(R.id.name);
        mobileEdit = (EditText) findViewById(R.id.mobile);
        addressText = (TextView) findViewById(R.id.address);
        detailEdit = (EditText) findViewById(R.id.detail);
        detailEdit.addTextChangedListener(detailWatcher);
        CommonUtils.setMaxLength(detailEdit, MAX_DETAIL_LENGTH);
        limitText = (TextView) findViewById(R.id.limit);

        addressLayout = findViewById(R.id.addresslayout);
        addressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChooseCityActivity.start(activity, areaCode);
            }
        });

        nameEdit.requestFocus();
    }

    private void submitAddress(){
        String receiver = nameEdit.getText().toString();
        // Checks run in the order name, phone, phone format, region, detail, and the first failure
        // stops the save. The phone format check is the only one with no toast here.
        if(!CommonUtils.isNotEmpty(receiver)){
            CommonUtils.showToast(activity, "请填写收货人姓名");
            return;
        }

        String receiverTel = mobileEdit.getText().toString();
        if(!CommonUtils.isNotEmpty(receiverTel)){
            CommonUtils.showToast(activity, "请填写正确手机号码");
            return;
        }

        if(!LoginRequests.isValidMobile(activity, receiverTel)){
            return;
        }

        // The region is checked through the shown text, which is filled only after loadArea has
        // resolved a code.
        String address = addressText.getText().toString();
        if(!CommonUtils.isNotEmpty(address)){
            CommonUtils.showToast(activity, "请选择所在地区");
            return;
        }

        String detail = detailEdit.getText().toString();
        if(!CommonUtils.isNotEmpty(detail)){
            CommonUtils.showToast(activity, "请填写详细地址");
            return;
        }

        String url = ApiEndpoints.addressUrl();
        url = ApiEndpoints.appendUserParams(activity, url);

        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        // Levels are sent by code, and the district goes under the key "county".
        if(province != null) {
            params.put("province", province.getCode());
        }

        if(city != null) {
            params.put("city", city.getCode());
        }

        if(district != null) {
            params.put("county", district.getCode());
        }

        params.put("address", detail);
        params.put("receiver", receiver);
        params.put("receiver_tel", receiverTel);

        OkDownloader.DownloadCallback downloadCallback = new OkDownloader.DownloadCallback() {
            @Override
            public void onFinished(String result) throws Exception {
                super.onFinished(result);
                Logger.logMessage("result:" + result);
                Gson gson = new Gson();
                ResultBean resultBean = gson.fromJson(result, ResultBean.class);
                // Only error "0" counts as success; any other result leaves the screen open with
                // no message from this callback.
                if ("0".equals(resultBean.getError())) {
                    Intent intent = new Intent(ACTION_MODIFY_ADDRESS);
                    sendBroadcast(intent);
                    finish();
                }
            }

            @Override
            public void onError(Exception e) {
                super.onError(e);
            }
        };

        // Caching is off for this save.
        requestWithCache(url, downloadCallback, params, com.lzy.okgo.cache.CacheMode.NO_CACHE, null, false);
    }

    private void loadArea(String areaCode){
        // The code is stored before the null check. A null code therefore clears areaCode but
        // leaves province, city, district and the shown text as they were.
        this.areaCode = areaCode;
        if(this.areaCode == null){
            return;
        }

        ChooseCityActivity.loadAreaByCode(activity, areaCode, new ChooseCityActivity.AreaCallback() {
            @Override
            public void onAreaLoaded(AreaBean areaBean) {
                if(areaBean != null){
                    province = areaBean.getProvince();
                    city = areaBean.getCity();
                    district = areaBean.getDistrict();
                    // Names are joined with no separator and a null level is skipped; for example,
                    // a province and city with no district give just those two names.
                    String text = "";
                    if(province != null){
                        text += province.getName();
                    }
                    if(city != null){
                        text += city.getName();
                    }
                    if(district != null){
                        text += district.getName();
                    }
                    addressText.setText(text);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result with request code 200 reloads the region, using its "code" extra.
        if(resultCode == RESULT_OK){
            switch(requestCode){
                case 200:
                    loadArea(data.getStringExtra("code"));
                    break;
                default:
                    break;
            }
        }
    }

    private TextWatcher detailWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // An empty field shows the limit text, "70字以内"; otherwise it shows how many characters
            // remain, so 12 characters give "58".
            if (charSequence.length() == 0) {
                limitText.setText(MAX_DETAIL_LENGTH + "字以内");
            } else {
                limitText.setText(MAX_DETAIL_LENGTH - charSequence.length() + "");
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };
}
