/*
 * Shrinks a bitmap and blurs it on a background thread, then delivers the result to a caller's
 * handler. blur copies the source into an ARGB_8888 bitmap, scales it by 1/scale and starts a
 * thread; that thread posts its output to resultHandler, which forwards it to targetHandler as
 * MSG_RESULT.
 */
package com.zenbevia.android.util.blur;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;

public class BlurProcessor {
	/**
	 * The what value a target handler must check to recognise a finished blur.
	 */
	public final static int MSG_RESULT = 10;

    Context context;
    Bitmap blurredBitmap;
    Bitmap source;
    Handler targetHandler;

    public BlurProcessor(Context context, Bitmap source, Handler targetHandler) {
        this.context = context;
        this.source = source;
        this.targetHandler = targetHandler;
    }

    private void blurAsync(Bitmap bitmap, int radius) {

        if (bitmap == null) return;

        new Thread() {
            @Override
            public void run() {
                super.run();
                long startTime = System.currentTimeMillis();
                Bitmap result = net.qiujuer.genius.blur.StackBlur.b(bitmap, radius, true);
                Message message = Message.obtain();
                message.obj = result;
	            message.what = 1;
	            resultHandler.sendMessage(message);
            }

        }.start();
    }

    /**
     * Created during construction, so it runs on the constructing thread's looper; the background
     * result passes through it before reaching targetHandler.
     */
    private Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                Bitmap result = (Bitmap) msg.obj;
                Message message = Message.obtain();
                message.what = MSG_RESULT;
                message.obj = result;
                targetHandler.sendMessage(message);
                blurredBitmap = result;
            }
        }
    };

    public void blur(int radius, int scale) {
        int width = source.getWidth();
        int height = source.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(source, 0, 0, paint);

        // Float division keeps the fraction: scale 4 on an 800x600 source gives a factor of 0.25
        // and a 200x150 bitmap to blur, while scale 1 keeps the full size.
        float f = (float) 1 / scale;
        Matrix matrix = new Matrix();
        matrix.postScale(f, f);

        Bitmap scaled = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // Only the intermediate copy is recycled; the source stays with the caller.
        bitmap.recycle();
        blurAsync(scaled, radius);
    }
}
