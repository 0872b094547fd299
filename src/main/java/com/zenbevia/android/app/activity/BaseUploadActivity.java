/*
 * Adds an upload-waiting overlay that is separate from the base loading overlay and ignores its
 * keepLoading flag. The overlay is inflated once from the uploadloadding ViewStub and after that
 * only shown or hidden.
 */
package com.zenbevia.android.app.activity;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;

import com.zenbevia.android.R;

public class BaseUploadActivity extends ImmesionThemeActivity {
    View uploadLoadingView;

    /**
     * 隐藏上传等待框
     */
    public void hideUploadLoading() {
        if (uploadLoadingView != null)
            uploadLoadingView.setVisibility(View.GONE);
    }

    /**
     * 显示上传等待框
     */
    public void showUploadLoading() {
        // On first inflation the layout gets the translate_un background and swallows every touch,
        // which blocks the screen during an upload.
        if (uploadLoadingView != null) {
            uploadLoadingView.setVisibility(View.VISIBLE);
        } else {
            ViewStub stub = findViewById(R.id.uploadloadding);
            if (stub != null) {
                uploadLoadingView = stub.inflate();
                View view = uploadLoadingView.findViewById(R.id.loadinglayout);
                if (view != null) {
                    view.setBackgroundResource(R.color.translate_un);
                    view.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            return true;
                        }
                    });
                }
            }
        }
    }
}
