/*
 * Lets the user choose whether a password-reset code goes to the mobile number or to the email
 * address held in the FindWayBean from the launching intent, then opens ForgetThirdActivity for
 * that channel. onCreate reads the extras, binds the views and shows only the channels that have
 * an address. selectWay keeps selectedType and the selected state and icons of both rows in step.
 * The commit click passes the chosen address and the bean's token on to the next screen.
 */
package com.zenbevia.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbevia.android.R;
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.app.activity.ImmesionThemeActivity;
import com.zenbevia.android.bean.gson.forget.FindWayBean;
import com.zenbevia.android.ui.self.topbar.BackTitleTopbar;
import com.zenbevia.android.util.common.CommonUtils;

public class ForgetSecondActivity extends ImmesionThemeActivity {

    /**
     * The extras "bean" and "account" are the keys loadIntentData reads back, and the bean is read
     * with getSerializableExtra.
     */
    public static void start18(BaseActivity context, FindWayBean findWayBean,String account) {
        Intent intent = new Intent(context, ForgetSecondActivity.class);
        intent.putExtra("bean", findWayBean);
        intent.putExtra("account",account);
        context.startActivity(intent);
    }

    public static final int TYPE_MOBILE = 1;
    public static final int TYPE_EMAIL = 2;
    FindWayBean findWayBean;
    /**
     * Stays zero until selectWay runs, and goToNextStep treats zero as no choice made; otherwise
     * it holds TYPE_MOBILE or TYPE_EMAIL.
     */
    int selectedType;
    ForgetSecondActivity activity;
    View emailLayout, mobileLayout;
    TextView emailText, mobileText;
    TextView commitButton;
    BackTitleTopbar topbar;
    ImageView emailIcon, mobileIcon;
    View mobileTip;
    View emailLabel;
    TextView desAccount;
    String account = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_f2);
        activity = this;
        // Extras must be loaded before initViews, because initViews reads account to build the
        // header text.
        loadIntentData();
        initViews();
        String email = findWayBean == null ? null : findWayBean.getEmail();
        String mobile = findWayBean == null ? null : findWayBean.getMobile();
        // With neither address there is nothing to send a code to, so an error toast shows and
        // both rows and the commit button are hidden; returning here also leaves selectedType at
        // zero.
        if (findWayBean == null || (!CommonUtils.isNotEmpty(email) && !CommonUtils.isNotEmpty(mobile))) {
            CommonUtils.showToast(activity, getString(R.string.error));
            mobileLayout.setVisibility(View.GONE);
            emailLayout.setVisibility(View.GONE);
            commitButton.setVisibility(View.GONE);
            return;
        }

        if (CommonUtils.isNotEmpty(findWayBean.getMobile())) {
            mobileText.setText(findWayBean.getMobile());
            mobileLayout.setVisibility(View.VISIBLE);
            selectWay(TYPE_MOBILE);
        }
        if (CommonUtils.isNotEmpty(findWayBean.getEmail())) {
            emailText.setText(findWayBean.getEmail());
            emailLayout.setVisibility(View.VISIBLE);
            // Mobile takes priority when both addresses exist, because email is selected only if
            // the mobile branch has not already selected mobile.
            if (selectedType != TYPE_MOBILE) selectWay(TYPE_EMAIL);
        }
    }

    private void initViews() {
        mobileLayout = findViewById(R.id.mobilelayout);
        mobileText = (TextView) findViewById(R.id.mobiletext);
        emailLayout = findViewById(R.id.emaillayout);
        emailText = (TextView) findViewById(R.id.emailtext);
        mobileLayout.setOnClickListener(clickListener);
        emailLayout.setOnClickListener(clickListener);
        commitButton = (TextView) findViewById(R.id.commit);
        commitButton.setOnClickListener(clickListener);
        topbar = (BackTitleTopbar) findViewById(R.id.topbar);
        topbar.setBackListener(activity);
        desAccount = (TextView) findViewById(R.id.des_account);
        if (CommonUtils.isNotEmpty(account)) {
            // The text before the account is six characters long, so the coloured span covers just
            // the account; for example, account "abc" gives the range 6 to 9.
            String s = "您正在为帐号" + account + "找回密码";
            SpannableString ss = new SpannableString(s);
            ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.textblack)), 6, 6 + account.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            desAccount.setText(ss);
        }
        emailIcon = (ImageView) findViewById(R.id.emailimg);
        mobileIcon = (ImageView) findViewById(R.id.mobileimg);
        emailLabel = findViewById(R.id.emailtext);
        mobileTip = findViewById(R.id.mobiletip);
    }

    private void loadIntentData() {
        findWayBean = (FindWayBean) getIntent().getSerializableExtra("bean");
        account = getIntent().getStringExtra("account");
        pageName = "找回密码2";
    }

    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            switch (id) {
                case R.id.commit:
                    goToNextStep();
                    break;
                case R.id.mobilelayout:
                    selectWay(TYPE_MOBILE);
                    break;
                case R.id.emaillayout:
                    selectWay(TYPE_EMAIL);
                    break;
            }

        }
    };

    /**
     * Does nothing while selectedType is zero; otherwise it maps the int type to
     * ForgetThirdActivity's string constant and sends the matching address so the next screen can
     * show it.
     */
    private void goToNextStep() {
        if (selectedType != 0) {
            String type = selectedType == TYPE_MOBILE ?
                    ForgetThirdActivity.WAY_MOBILE : ForgetThirdActivity.WAY_EMAIL;
            String text = selectedType == TYPE_MOBILE ? findWayBean.getMobile() : findWayBean.getEmail();
            ForgetThirdActivity.start19(activity, findWayBean.getToken(), type, text, account);
        }
    }

    /**
     * Updates both rows on every call, so only the row matching type appears selected, and each
     * icon switches between its coloured and its _g drawable.
     */
    public void selectWay(int type) {
        selectedType = type;
        mobileLayout.setSelected(type == TYPE_MOBILE);
        mobileTip.setSelected(type == TYPE_MOBILE);
        mobileIcon.setImageResource(type == TYPE_MOBILE ? R.drawable.icon_mobile : R.drawable.icon_mobile_g);
        emailLayout.setSelected(type == TYPE_EMAIL);
        emailLabel.setSelected(type == TYPE_EMAIL);
        emailIcon.setImageResource(type == TYPE_EMAIL ? R.drawable.icon_email : R.drawable.icon_email_g);
    }
}
