/*
 * Shows image pages in a pager where a tap closes the screen and a long press opens an image menu
 * for that page through QrCodeImageHandler. startForResult marks score mode, which shows the page
 * indicator, and expects a result holding the list and the last viewed index. start launches
 * without a result and hides the indicator. Both launchers return without launching on a null or
 * empty list, and onCreate finishes at once in that case too. The index field follows page
 * selection, so returnResult reports where the user stopped.
 */
package com.zenbevia.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.zenbevia.android.R;
import com.zenbevia.android.adapter.PhotoPagerAdapter;
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.app.activity.NormalActivity;
import com.zenbevia.android.module.image.QrCodeImageHandler;

import java.util.ArrayList;

public class PreviewScoreActivity extends NormalActivity {
	TextView pageIndicator;
	ViewPager viewPager3;
	PreviewScoreActivity activity;
	BaseActivity baseActivity;
	PhotoPagerAdapter adapter;
	PhotoPagerAdapter.PhotoListener adapterListener;
	public static final int REQUEST_CODE = 30;
	ArrayList<String> images;
	boolean scoreMode;
	int index;
	
	/**
	 * The list goes back unchanged, together with the page that was showing.
	 */
	private void returnResult() {
		Intent i = new Intent();
		i.putExtra("data", images);
		i.putExtra("index", index);
		setResult(Activity.RESULT_OK, i);
		finish();
	}
	
	private void readIntent() {
		adapterListener = new PhotoPagerAdapter.PhotoListener() {

			@Override
			public void onTap(int pos) {
				returnResult();
			}

			@Override
			public void onLongPress(int pos) {
				// A long press on a position past the end of the list opens no menu.
				if(pos < images.size()){
					QrCodeImageHandler ih = new QrCodeImageHandler(activity);
					ih.showImageMenu(images.get(pos), false);
				}

			}
		};
		images = getIntent().getStringArrayListExtra("data");
		index = getIntent().getIntExtra("index", 0);
		// Defaults to false, so an intent without this extra hides the indicator.
		scoreMode = getIntent().getBooleanExtra("isScore", false);
		pageName = "谱内容点击-非全屏";
	}
	
	private void initViews() {

		viewPager3 = (ViewPager) findViewById(R.id.viewpager);
		adapter = new PhotoPagerAdapter(activity, images, adapterListener);
		viewPager3.setAdapter(adapter);
		viewPager3.setCurrentItem(index);
		viewPager3.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int arg0) {
				// Keeps index in step, so a later tap or back returns the page now shown: swiping
				// to position 3 returns index 3 and shows "4/n".
				index = arg0;
				pageIndicator.setText((index + 1) + "/" + images.size());
			}
		});
		pageIndicator = (TextView) findViewById(R.id.page);
		pageIndicator.setText((index + 1) + "/" + images.size());
		// The indicator is visible only when the screen was launched through startForResult.
		pageIndicator.setVisibility(scoreMode ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onBackPressed() {
		// The result is set before any finish, which hands the result over as it stands.
		returnResult();
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_preview_score);
		activity = PreviewScoreActivity.this;
		readIntent();
		// With no pages the screen closes before the pager is built, and the return skips the rest
		// of onCreate.
		if(images == null || images.size() == 0)
		{
			finish();
			return;
		}
		initViews();
		
	}

	public static void startForResult(BaseActivity baseActivity, int pos, ArrayList<String> images) {
		Intent intent = new Intent(baseActivity, PreviewScoreActivity.class);
		intent.putExtra("index", pos);
		intent.putExtra("data", images);
		intent.putExtra("isScore", true);
		// The intent is built first but used only when the list has items.
		if(images == null || images.size() == 0)
		{
			return;
		}
		
		baseActivity.startActivityForResult(intent, REQUEST_CODE);
	}

	public static void start(BaseActivity baseActivity, int pos, ArrayList<String> images) {
		Intent intent = new Intent(baseActivity, PreviewScoreActivity.class);
		intent.putExtra("index", pos);
		intent.putExtra("data", images);
		intent.putExtra("isScore", false);
		if(images == null || images.size() == 0)
		{
			return;
		}
		
		// Launched without a request code, so the result set by returnResult reaches no caller.
		baseActivity.startActivity(intent);
	}
}
