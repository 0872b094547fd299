/*
 * Shows a list of image paths in a swipeable pager, lets the user delete the current image, and
 * hands the edited list back to the caller. startForResult packs the list and the start position
 * into the intent, and onCreate reads them before it builds the pager and controls. Page changes
 * and deletes keep the shared images and index fields in step. barVisible tracks the action bar,
 * which a tap toggles and a swipe hides. Leaving by the back button or by system back returns the
 * list under "data" with RESULT_OK.
 */
package com.zenbevia.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.zenbevia.android.R;
import com.zenbevia.android.adapter.PhotoPagerAdapter;
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.app.activity.NormalActivity;

import java.util.ArrayList;

public class PreviewActivity extends NormalActivity {
	ImageView backButton;
	ImageView deleteButton;
	TextView pageIndicator;
	View actionLayout;
	ViewPager viewPager2;
	PreviewActivity activity;
	BaseActivity baseActivity;
	PhotoPagerAdapter adapter;
	PhotoPagerAdapter.PhotoListener adapterListener;
	public static final int REQUEST_CODE = 30;
	ArrayList<String> images;
	int index;
	boolean barVisible = true;
	/**
	 * Sends back the current list, including any deletions, and closes the screen; the index is
	 * not returned.
	 */
	private void returnResult() {
		Intent i = new Intent();
		i.putExtra("data", images);
		setResult(Activity.RESULT_OK, i);
		finish();
	}
	
	/**
	 * Must run before initViews, which needs both images and adapterListener.
	 */
	private void readIntent() {
		adapterListener = new PhotoPagerAdapter.PhotoListener() {

			@Override
			public void onTap(int pos) {
				barVisible = !barVisible;
				actionLayout.setVisibility(barVisible ? View.VISIBLE : View.GONE);
			}

			@Override
			public void onLongPress(int pos) {
				
			}
		};
		images = getIntent().getStringArrayListExtra("data");
		// Defaults to the first page when the caller sent no index.
		index = getIntent().getIntExtra("index", 0);
	}
	
	private void initViews() {

		viewPager2 = (ViewPager) findViewById(R.id.viewpager);
		adapter = new PhotoPagerAdapter(activity, images, adapterListener);
		viewPager2.setAdapter(adapter);
		viewPager2.setCurrentItem(index);
		viewPager2.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int arg0) {
				// Selecting position 2 of 5 stores 2 and shows "3/5"; a visible bar is hidden on
				// each swipe.
				index = arg0;
				pageIndicator.setText((index + 1) + "/" + images.size());
				if (barVisible) {
					barVisible = false;
					actionLayout.setVisibility(View.GONE);
				}
			}
		});
		pageIndicator = (TextView) findViewById(R.id.page);
		backButton = (ImageView) findViewById(R.id.back);
		deleteButton = (ImageView) findViewById(R.id.delete);
		actionLayout = findViewById(R.id.actionlayout);
		// The indicator is set here from the start index because setCurrentItem ran before the
		// page listener was attached.
		pageIndicator.setText((index + 1) + "/" + images.size());
		
		deleteButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				// An empty list has nothing at index to remove, so the tap is ignored.
				if (images.isEmpty()) {
					return;
				}
				images.remove(index);
				// after removing the last image, jump back to the first one
				int pos = index >= images.size() ? 0 : index;
				index = pos;
				// Deleting position 2 of 3 leaves 2 items, so pos becomes 0 and the indicator
				// reads "1/2"; deleting the only image shows "0/0".
				adapter.updateImages(images);
				viewPager2.setCurrentItem(pos);
				pageIndicator.setText((images.isEmpty() ? 0 : pos + 1) + "/" + images.size());
			}
			
		});
		backButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				returnResult();
			}		
		});
		// Applies the starting bar state, which is visible.
		actionLayout.setVisibility(barVisible ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onBackPressed() {
		returnResult();
		// returnResult has already set the result and called finish before the superclass handles
		// back.
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_preview);
		activity = PreviewActivity.this;
		readIntent();
		initViews();
		pageName = "图片预览";
	}

	public static void startForResult(BaseActivity baseActivity, int pos, ArrayList<String> images) {
		Intent intent = new Intent(baseActivity, PreviewActivity.class);
		intent.putExtra("index", pos);
		intent.putExtra("data", images);
		baseActivity.startActivityForResult(intent, REQUEST_CODE);
	}
}
