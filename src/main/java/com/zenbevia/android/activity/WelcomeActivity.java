/*
 * Shows a splash screen that fetches a splash configuration and displays its picture and a jump
 * button. It moves to the index screen when a button is tapped or after five seconds. The fetched
 * bean also sets the app-wide themeMode and persists it as the app status. Once privacy is agreed,
 * the jump button also opens the bean's target: a live detail, a model screen or a shareable web
 * page. The destroyed flag stops the network callback and the timer from acting after the screen
 * is gone.
 */
package com.zenbevia.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.zenbevia.android.R;
import com.zenbevia.android.app.ApiEndpoints;
import com.zenbevia.android.app.MyApp;
import com.zenbevia.android.app.activity.NormalActivity;
import com.zenbevia.android.bean.gson.live.LiveClassDataBean;
import com.zenbevia.android.bean.gson.welcom.WelBean;
import com.zenbevia.android.module.logo.AppIconSwitcher;
import com.zenbevia.android.moudle.share.ShareHelper;
import com.zenbevia.android.sp.AppDataSp;
import com.zenbevia.android.sp.SettingSp;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.common.Logger;
import com.zenbevia.android.util.imageloader.ImageLoader2;
import com.zenbevia.android.util.okgo.OkDownloader;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

import app.router.UriRouter;

/**
 * 欢迎页
 *
 */
public class WelcomeActivity extends NormalActivity {
	WelcomeActivity activityRef;
	private ImageView splashImage;
	private View jumpButton;
	private View skipButton;
    private Timer splashTimer;
	private void initViews() {
		jumpButton = findViewById(R.id.btn_jump_to);
		splashImage = (ImageView) findViewById(R.id.image);
		jumpButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicks are ignored while themeMode is 1 or when isFastClick reports a repeated
				// tap.
				if (MyApp.themeMode == 1 || CommonUtils.isFastClick()) {
					return;
				}
				jumpToIndex();
				MobclickAgent.onEvent(activityRef,"hqgq_welcome");
				// The index is always started; without privacy agreement the target is skipped and
				// the splash closes.
				if (new SettingSp(activityRef).isAgreePrivacy()) {
					boolean stayOpen = false;
					if (welBean != null) {
						// A bean with both modelid and id opens the native screen, choosing the
						// live detail when live data exists; only without those does a non-empty
						// url open a web page.
						if (CommonUtils.isNotEmpty(welBean.getModelid())
								&& CommonUtils.isNotEmpty(welBean.getId())) {
							if (welBean.getLive() != null) {// 处理直播分类
								LiveClassDataBean liveClassDataBean = welBean
										.getLive();
								UriRouter.launchModelDetail(activityRef,
										welBean.getModelid(),
										welBean.getTitle(), welBean.getId(),
										liveClassDataBean.getTeacher_uid(),
										liveClassDataBean.getState(),
										liveClassDataBean.getMode());
								// Only the live-detail branch leaves the splash open; every other
								// path finishes it.
								stayOpen = true;
							} else {
								UriRouter.launchModel(activityRef,
										welBean.getModelid(),
										welBean.getTitle(), welBean.getId());
							}
						} else if (CommonUtils.isNotEmpty(welBean.getUrl())) {
							WebViewActivity.startWithShare(activityRef,
									welBean.getUrl(), welBean.getTitle(),
									new ShareHelper.ShareContent(welBean.getUrl(),
											welBean.getPicture(), welBean.getTitle(),
											welBean.getDescription()));
						}
					}
					if (!stayOpen) {
						finish();
					}
				} else {
					finish();
				}

			}
		});
		skipButton = findViewById(R.id.jump);
		skipButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				jumpToIndex();
				finish();
			}
		});
	}
	
	WelBean welBean;

	/**
	 * Cancels the auto-advance timer first so a manual jump does not start the index a second
	 * time.
	 */
	private void jumpToIndex() {
        if(splashTimer!=null){
            splashTimer.cancel();
        }
		IndexActivity.start(activityRef);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the activity is relaunched only to bring its task forward, it closes without
		// showing anything.
		if((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0){
			finish();
			return;
		}
		pageName = "闪屏页";
		activityRef = this;
		setContentView(R.layout.activity_welcom);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		initViews();
        String url = ApiEndpoints.appendUserParams(activityRef,ApiEndpoints.splashUrl());
        Logger.logMessage("welurl:" + url);
        requestCached(url,new OkDownloader.DownloadCallback() {
            @Override
            public void onFinished(String body) throws Exception {
                    // The response may arrive after destroy, and the flag keeps the code from
                    // touching views then. A non-null bean replaces the global themeMode, which is
                    // written to AppDataSp only when it differs. It then loads the picture and
                    // reveals the jump button.
                    if (!destroyed) {
                        welBean = new Gson().fromJson(body, WelBean.class);
                        if (welBean != null) {
                            MyApp.themeMode = welBean.getCheck_state();
                            AppDataSp appDataSp = new AppDataSp(activityRef);
                            if (appDataSp.getAppStatus() != MyApp.themeMode) {
                                appDataSp.setAppStatus(MyApp.themeMode);
                            }
                            ImageLoader2.loadWithPlaceholder(activityRef,
                                    welBean.getPicture(), splashImage,0,null);
                            jumpButton.setVisibility(View.VISIBLE);
                        }
                    }
            }

            @Override
            public void onError(Exception e) {

            }
        });
		// Fires on the Timer's background thread after 5 * 1000 = 5000 ms unless jumpToIndex or
		// onDestroy cancels it first.
		splashTimer = new Timer();
		splashTimer.schedule(new TimerTask() {
			@Override
			public void run() {
                    if (!destroyed) {
                        jumpToIndex();
                        finish();
                    }
			}
		}, 5 * 1000);
		new AppIconSwitcher(this).reset();
	}
	/**
	 * Set in onDestroy and checked by the fetch callback and the timer task.
	 */
	boolean destroyed=false;
	@Override
	protected void onDestroy() {
        super.onDestroy();
		destroyed=true;
		if (splashTimer != null) {
			splashTimer.cancel();
		}

	}

}
