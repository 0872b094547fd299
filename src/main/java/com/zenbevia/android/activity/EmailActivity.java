/*
 * Shows the bound email address in masked form, with a control that opens ModifyEmailActivity for
 * it. The address arrives as an intent extra set by start and is read before initViews uses it. A
 * MODIFY_EMAIL broadcast closes the page; the receiver is registered in onCreate and unregistered
 * in onDestroy.
 */
package com.zenbevia.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenbevia.android.R;
import com.zenbevia.android.app.activity.ImmesionThemeActivity;
import com.zenbevia.android.ui.self.topbar.BackTitleTopbar;
import com.zenbevia.android.util.common.TextStyleUtils;

public class EmailActivity extends ImmesionThemeActivity {

    BackTitleTopbar topbar;
    TextView emailText;
    View changeView;
    String email;

    EmailActivity activity;

    /**
     * Any MODIFY_EMAIL broadcast closes this page, whatever its extras.
     */
    private BroadcastReceiver emailReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "MODIFY_EMAIL":
                    finish();
                    break;
            }
        }
    };

    private void registerSystemReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("MODIFY_EMAIL");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // On Android 13 and later the receiver is limited to this app's own broadcasts.
            registerReceiver(emailReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(emailReceiver, intentFilter);
        }
    }

    private void initViews() {
        topbar = (BackTitleTopbar) findViewById(R.id.topbar);
        topbar.setBackListener(activity);

        emailText = (TextView) findViewById(R.id.email);
        changeView = findViewById(R.id.change);

        // Only the display is masked; the click handler still passes the full email to
        // ModifyEmailActivity.
        emailText.setText(TextStyleUtils.maskEmail(email));
        changeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ModifyEmailActivity.start(activity, email);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        pageName = "已绑定邮箱";
        setContentView(R.layout.activity_email);
        // Must come before initViews, which reads email.
        readIntentExtras();
        initViews();
        registerSystemReceiver();
    }

    public static void start(Context context, String email) {
        Intent intent = new Intent(context, EmailActivity.class);
        intent.putExtra("email", email);
        context.startActivity(intent);
    }

    private void readIntentExtras() {
        email = getIntent().getStringExtra("email");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Swallows the exception unregisterReceiver throws for a receiver that is not registered,
        // so onDestroy still completes.
        try {
            unregisterReceiver(emailReceiver);
        } catch (Exception e) {
        }
    }
}
