/*
 * Shows the bound phone number, masked, from the "mobile" extra, and opens ModifyMobileActivity
 * when the change view is tapped. A receiver registered in onCreate and removed in onDestroy
 * closes the screen on a "MODIFY_MOBILE" broadcast. On Android 13 and later that receiver is
 * registered as not exported.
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

public class MobileActivity extends ImmesionThemeActivity {
	MobileActivity activity;

	BackTitleTopbar topbar;
	TextView mobileText;
	View changeView;

	String mobile;

	public static void start(Context context, String mobile){
		Intent intent = new Intent(context, MobileActivity.class);
		intent.putExtra("mobile", mobile);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		pageName = "已绑定手机";
		setContentView(R.layout.activity_mobile);
		// The extra must be read before initViews, which masks it for display and hands it to the
		// change view.
		readMobileExtra();
		initViews();
		registerSystemReceiver();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The exception thrown when the receiver is not registered is swallowed so destroying the
		// screen cannot fail on it.
		try {
			unregisterReceiver(modifyMobileReceiver);
		} catch (Exception e) {
			// ignore if not registered
		}
	}

	private BroadcastReceiver modifyMobileReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Only "MODIFY_MOBILE" closes the screen; any other action is ignored.
			switch (action) {
				case "MODIFY_MOBILE":
					finish();
					break;
				default:
					break;
			}
		}

	};

	private void registerSystemReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("MODIFY_MOBILE");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(modifyMobileReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(modifyMobileReceiver, intentFilter);
		}
	}

	private void initViews() {
		topbar=(BackTitleTopbar) findViewById(R.id.topbar);
		topbar.setBackListener(activity);
		mobileText = (TextView) findViewById(R.id.mobile);
		changeView = findViewById(R.id.change);
		mobileText.setText(TextStyleUtils.maskPhone(mobile));
		changeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The unmasked number from the extra is passed on, not the masked display text.
				ModifyMobileActivity.start(activity, mobile);
			}
		});
	}

	private void readMobileExtra(){
		Intent intent = getIntent();
		mobile = intent.getStringExtra("mobile");
	}
}
