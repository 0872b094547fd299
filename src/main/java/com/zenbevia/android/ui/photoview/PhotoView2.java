/*
 * Keeps three matrices for the ImageView: baseMatrix fits the picture in the view, suppMatrix
 * holds the user's zoom and pan, and their product drawMatrix is what the view draws. Touches go
 * first to the pinch detector. When no pinch is running they also go to the gesture detector,
 * which handles drags, long presses and double taps. Each change edits suppMatrix and calls apply,
 * which first pulls the picture back into bounds. update rebuilds baseMatrix and clears the zoom;
 * it runs on each change of the view's bounds and whenever zoomability is set.
 */
package com.zenbevia.android.ui.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * Zoom controller attached to an ImageView: fits the picture in the view, then lets it be
 * pinched (between the minimum and maximum scale), dragged, and double-tapped through the scale
 * levels (PhotoViewGestureListener). Single taps go to the tap listeners.
 */
public class PhotoView2 implements View.OnTouchListener, View.OnLayoutChangeListener {

    public interface OnPhotoTapListener {
        void onPhotoTap(View view, float x, float y);

        void onOutsidePhotoTap();
    }

    public interface OnViewTapListener {
        void onViewTap(View view, float x, float y);
    }

    /**
     * Scales are relative to the fitted picture, because getScale reads suppMatrix only: 1 means
     * fitted and 3 means three times the fitted size.
     */
    private static final float MIN_SCALE = 1f;
    private static final float MEDIUM_SCALE = 1.75f;
    private static final float MAX_SCALE = 3f;

    private final ImageView imageView;
    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final RectF displayRect = new RectF();
    /**
     * Scratch buffer for getScale, refilled on each call.
     */
    private final float[] values = new float[9];
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    private OnPhotoTapListener photoTapListener;
    private OnViewTapListener viewTapListener;
    private boolean zoomable = true;

    public PhotoView2(ImageView imageView) {
        this.imageView = imageView;
        // The MATRIX scale type is needed for the setImageMatrix call in apply to take effect;
        // with other scale types the view computes its own matrix.
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.setOnTouchListener(this);
        // Bounds changes rerun update, and that is how the fit is computed once the view first
        // gets its size.
        imageView.addOnLayoutChangeListener(this);
        gestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // onScroll distances are the finger movement reversed, so negating them moves the
                // picture with the finger; apply then clamps the move at the edges.
                suppMatrix.postTranslate(-distanceX, -distanceY);
                apply();
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // Forwarded so that long-click listeners set on the view still fire.
                imageView.performLongClick();
            }
        });
        gestureDetector.setOnDoubleTapListener(new PhotoViewGestureListener(this));
        scaleDetector = new ScaleGestureDetector(imageView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getScale();
                float factor = detector.getScaleFactor();
                // Skips the step when the scale is already at a limit and the pinch pushes further
                // past it: at scale 3 only shrinking factors pass, and at 1 only growing ones.
                if ((scale < MAX_SCALE || factor < 1f) && (scale > MIN_SCALE || factor > 1f)) {
                    // Clamps the factor so the result stays in range. At scale 2.5 with factor 1.4
                    // the bounds are 0.4 and 1.2, so factor 1.2 is used and the scale becomes
                    // exactly 3.
                    factor = Math.max(MIN_SCALE / scale, Math.min(MAX_SCALE / scale, factor));
                    suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                    apply();
                }
                return true;
            }
        });
    }

    public ImageView getImageView() {
        return imageView;
    }

    public void setZoomable(boolean zoomable) {
        this.zoomable = zoomable;
        update();
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        this.photoTapListener = listener;
    }

    public OnPhotoTapListener getOnPhotoTapListener() {
        return photoTapListener;
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        this.viewTapListener = listener;
    }

    public OnViewTapListener getOnViewTapListener() {
        return viewTapListener;
    }

    public float getMinimumScale() {
        return MIN_SCALE;
    }

    public float getMediumScale() {
        return MEDIUM_SCALE;
    }

    public float getMaximumScale() {
        return MAX_SCALE;
    }

    /**
     * Length of the matrix's x axis, sqrt(scaleX² + skewY²); with no rotation this is just scaleX,
     * so after a 2x zoom it returns 2.
     */
    public float getScale() {
        suppMatrix.getValues(values);
        return (float) Math.sqrt(values[Matrix.MSCALE_X] * values[Matrix.MSCALE_X]
                + values[Matrix.MSKEW_Y] * values[Matrix.MSKEW_Y]);
    }

    /** Scales around (focalX, focalY); the change is applied at once. */
    public void setScale(float scale, float focalX, float focalY, boolean animate) {
        // Clamped to 1..3. setScale replaces suppMatrix outright, so any earlier pan is dropped
        // before apply centres or bounds the picture.
        scale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale));
        suppMatrix.setScale(scale, scale, focalX, focalY);
        apply();
    }

    /** Bounds of the picture as drawn now, or null without a picture. */
    public RectF getDisplayRect() {
        Drawable drawable = imageView.getDrawable();
        if (drawable == null) {
            return null;
        }
        // The same RectF is returned on every call and overwritten by the next one, so callers
        // that keep it must copy it.
        displayRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawMatrix.mapRect(displayRect);
        return displayRect;
    }

    /** Fits a new picture in the view and resets the zoom. */
    public void update() {
        Drawable drawable = imageView.getDrawable();
        int viewWidth = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
        int viewHeight = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
        baseMatrix.reset();
        // Without a picture, a view with a positive size and a picture with a positive intrinsic
        // size, baseMatrix stays identity and the picture is drawn at its own size. Example: a
        // 2000x1000 picture in 1000x1000 content is scaled by 0.5 to 1000x500 and moved down 250
        // to centre it.
        if (drawable != null && viewWidth > 0 && viewHeight > 0
                && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            RectF source = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            RectF target = new RectF(0, 0, viewWidth, viewHeight);
            baseMatrix.setRectToRect(source, target, Matrix.ScaleToFit.CENTER);
        }
        // Clearing suppMatrix drops any zoom and pan, so a new picture or a size change starts
        // fitted.
        suppMatrix.reset();
        apply();
    }

    private void apply() {
        // Bounds are corrected in suppMatrix before the product is composed, so the view is never
        // given an out-of-bounds matrix.
        keepInBounds();
        drawMatrix.set(baseMatrix);
        // postConcat applies suppMatrix after baseMatrix, so zoom and pan act in view coordinates
        // on the already fitted picture.
        drawMatrix.postConcat(suppMatrix);
        imageView.setImageMatrix(drawMatrix);
    }

    /** Stops the picture from being dragged away from the view's edges. */
    private void keepInBounds() {
        Drawable drawable = imageView.getDrawable();
        if (drawable == null) {
            return;
        }
        // Composes the same product as apply, on a fresh matrix, to see where the picture would
        // land.
        Matrix matrix = new Matrix(baseMatrix);
        matrix.postConcat(suppMatrix);
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        matrix.mapRect(rect);
        int viewWidth = imageView.getWidth();
        int viewHeight = imageView.getHeight();
        float dx = 0;
        float dy = 0;
        // Each axis is handled separately. A picture no wider than the view is centred: 600 wide
        // at left 100 in a 1000 view gives dx = 200 - 100 = 100. A wider picture only has its gaps
        // closed: left at 50 shifts by -50, and right at 900 shifts by 100.
        if (rect.width() <= viewWidth) {
            dx = (viewWidth - rect.width()) / 2 - rect.left;
        } else if (rect.left > 0) {
            dx = -rect.left;
        } else if (rect.right < viewWidth) {
            dx = viewWidth - rect.right;
        }
        if (rect.height() <= viewHeight) {
            dy = (viewHeight - rect.height()) / 2 - rect.top;
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < viewHeight) {
            dy = viewHeight - rect.bottom;
        }
        // The correction is stored in suppMatrix, so it persists and later gestures start from the
        // bounded position.
        suppMatrix.postTranslate(dx, dy);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (imageView.getDrawable() == null) {
            return false;
        }
        boolean handled = false;
        if (zoomable) {
            // The pinch detector sees every event. The gesture detector is fed only outside a
            // pinch, so two-finger moves are not also read as drags.
            handled = scaleDetector.onTouchEvent(event);
            if (!scaleDetector.isInProgress()) {
                handled = gestureDetector.onTouchEvent(event) || handled;
            }
            if (v.getParent() != null) {
                // While zoomed past the fit, the parent may not intercept touches, so drags pan
                // the picture; at fit scale the parent is allowed to take them.
                v.getParent().requestDisallowInterceptTouchEvent(getScale() > MIN_SCALE);
            }
        } else {
            // Not zoomable: pinches are ignored, but the gesture detector still receives drags,
            // long presses and taps.
            handled = gestureDetector.onTouchEvent(event);
        }
        return handled;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Only a real change of bounds refits, so repeated layouts at the same size keep the
        // user's zoom.
        if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
            update();
        }
    }
}
