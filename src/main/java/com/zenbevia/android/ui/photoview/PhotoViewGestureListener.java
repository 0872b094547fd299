/*
 * Turns double taps and confirmed single taps on a PhotoView2 into zoom changes and tap callbacks.
 * A double tap steps the scale through the view's medium, maximum and minimum levels, zooming
 * around the tap point. A single tap is reported as a position relative to the displayed photo, as
 * a tap outside the photo, or as raw view coordinates, depending on which listeners the view
 * holds. With no view set, every tap is left unhandled.
 */
package com.zenbevia.android.ui.photoview;

import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

public class PhotoViewGestureListener implements GestureDetector.OnDoubleTapListener {

    private PhotoView2 photoView;

    public PhotoViewGestureListener(PhotoView2 photoView) {
        setPhotoView(photoView);
    }

    @Override
    public boolean onDoubleTap(MotionEvent ev) {
        if (photoView == null) {
            return false;
        }

        try {
            float scale = photoView.getScale();
            float x = ev.getX();
            float y = ev.getY();

            // The scale cycles upward and then back down: with minimum 1, medium 2 and maximum 3,
            // a scale of 1.5 goes to 2, 2 goes to 3, and 3 goes back to 1.
            if (scale < photoView.getMediumScale()) {
                photoView.setScale(photoView.getMediumScale(), x, y, true);
            } else if (scale >= photoView.getMediumScale() && scale < photoView.getMaximumScale()) {
                photoView.setScale(photoView.getMaximumScale(), x, y, true);
            } else {
                photoView.setScale(photoView.getMinimumScale(), x, y, true);
            }
        } catch (ArrayIndexOutOfBoundsException e) {
        }

        // Returns true even when scaling threw the ignored exception, so the double tap is still
        // reported as handled.
        return true;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent ev) {
        // The individual events inside a double tap are always reported as not handled.
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent ev) {
        if (photoView == null) {
            return false;
        }

        final ImageView imageView = photoView.getImageView();

        if (photoView.getOnPhotoTapListener() != null) {
            final RectF displayRect = photoView.getDisplayRect();

            // With a null display rect, neither photo callback fires and only the view-tap
            // listener is tried.
            if (null != displayRect) {
                final float x = ev.getX(), y = ev.getY();

                // Check to see if the user tapped on the photo
                if (displayRect.contains(x, y)) {
                    // Coordinates become fractions of the displayed photo: with left 100 and width
                    // 400, a tap at x 300 gives 0.5.
                    float xResult = (x - displayRect.left)
                            / displayRect.width();
                    float yResult = (y - displayRect.top)
                            / displayRect.height();

                    photoView.getOnPhotoTapListener().onPhotoTap(imageView, xResult, yResult);
                    // A hit on the photo returns here, so the view-tap listener does not also
                    // fire.
                    return true;
                } else {
                    photoView.getOnPhotoTapListener().onOutsidePhotoTap();
                }
            }
        }

        // Reached for taps outside the photo, or when no photo listener is set; passes raw view
        // coordinates.
        if (photoView.getOnViewTapListener() != null) {
            photoView.getOnViewTapListener().onViewTap(imageView, ev.getX(), ev.getY());
        }

        // Returns false even when a listener ran, unless the tap landed on the photo.
        return false;
    }

    public void setPhotoView(PhotoView2 photoView) {
        this.photoView = photoView;
    }

}
