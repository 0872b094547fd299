/*
 * Shows a blurred version of a remote image, or of a fallback resource, in an ImageView. load
 * fetches the bitmap through NetworkHelper and gives it to a new BlurProcessor; the processor
 * reports back to uiHandler with MSG_RESULT, which sets the drawable, recycles the previously
 * shown blurred bitmap and calls the done listener. When the URL is empty or the fetch fails, the
 * fallback resource is decoded and blurred instead, but only if a fallback id has been set, as
 * loadWithFallback does.
 */
package com.zenbevia.android.util.blur;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.zenbevia.android.util.common.BitmapUtils;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.okgo.NetworkHelper;
import com.zenbevia.android.util.okgo.OkDownloader;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.Response;

public class BlurImageLoader {
	Context context;
	ImageView imageView;
	int blurRadius = 1;
	int scale = 1;
	Bitmap blurredBitmap = null;
	/**
	 * -1 means no fallback, and load then leaves the view unchanged on an error or an empty URL.
	 */
	int fallbackResId = -1;

	public BlurImageLoader(Context context, ImageView imageView, int blurRadius, int scale) {
		this.context = context;
		this.imageView = imageView;
		this.blurRadius = blurRadius;
		this.scale = scale;
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that constructs this loader, so
	 * results are applied on that thread.
	 */
	private Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == BlurProcessor.MSG_RESULT) {
				BitmapDrawable bitmapDrawable = new BitmapDrawable(context.getResources(), (Bitmap) msg.obj);
				if (imageView.getScaleType() == ImageView.ScaleType.MATRIX) {
					BitmapUtils.setDrawable(imageView, bitmapDrawable);
				} else {
					imageView.setImageDrawable(bitmapDrawable);
				}
				// The old bitmap is recycled only after the new drawable has replaced it, so the
				// view never draws a recycled bitmap, and the loader holds only the latest result.
				if (blurredBitmap != null) {
					blurredBitmap.recycle();
					blurredBitmap = null;
				}
				blurredBitmap = (Bitmap) msg.obj;
				if (onBlurDoneListener != null) {
					onBlurDoneListener.onBlurDone();
				}
			}
		}
	};
	BlurProcessor processor;

	public void applyBitmap(Bitmap bitmap) {
		if (bitmap != null) {
			processor = new BlurProcessor(context, bitmap, uiHandler);
			processor.blur(blurRadius, scale);
		}
	}

	public void setOnBlurDoneListener(OnBlurDoneListener l) {
		onBlurDoneListener = l;
	}

	OnBlurDoneListener onBlurDoneListener;

	public void load(String imageUrl) {
		if (CommonUtils.isNotEmpty(imageUrl)) {
			NetworkHelper.getBitmap(context, imageUrl, new OkDownloader.DownloadCallback() {
				@Override
				public void onError(Exception e) {
					super.onError(e);
					if (fallbackResId != -1) {
						applyBitmap(BitmapUtils.decodeResource(context, fallbackResId));
					}
				}

				@Override
				public void onResponse(Response response) throws Exception {
					super.onResponse(response);
					Bitmap bitmap = (Bitmap) response.body();
					processor = new BlurProcessor(context, bitmap, uiHandler);
					processor.blur(blurRadius, scale);
				}
			}, CacheMode.REQUEST_FAILED_READ_CACHE, null);
		} else {
			if (fallbackResId != -1) {
				applyBitmap(BitmapUtils.decodeResource(context, fallbackResId));
			}
		}
	}

	public void loadWithFallback(String imageUrl, int resId) {
		fallbackResId = resId;
		load(imageUrl);
	}

	public interface OnBlurDoneListener {
		void onBlurDone();
	}

}
