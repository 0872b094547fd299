/*
 * Draws a square metronome control from bitmap resources and turns touches on it into listener
 * callbacks. A drag inside the compass ring rotates the compass and reports the turn in 6-degree
 * steps. Taps on the left and right wedges outside the ring report plus and minus, and a tap on
 * the center toggles play and pause. The constructor loads the bitmaps and derives every size and
 * the center from them, so the drawing and hit-test methods share one geometry; onTouchEvent sets
 * the pressed, touching and playing flags that onDraw reads to choose which bitmaps to show.
 */
package com.zenbevia.android.ui.self.beat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zenbevia.android.R;

public class ControlView extends View {
    
    /** The compass bitmap. */
    Bitmap compassBitmap;
    
    /** The background bitmap. */
    Bitmap backgroundBitmap;
    
    /** The plus bitmap. */
    Bitmap plusBitmap;
    
    /** The minus bitmap. */
    Bitmap minusBitmap;
    
    /** The plus pressed bitmap. */
    Bitmap plusPressedBitmap;
    
    /** The minus pressed bitmap. */
    Bitmap minusPressedBitmap;
    
    /** The play bitmap. */
    Bitmap playBitmap;
    
    /** The pause bitmap. */
    Bitmap pauseBitmap;
    
    /** The touch bitmap. */
    Bitmap touchBitmap;
    
    /** The plus pressed. */
    boolean plusPressed = false;
    
    /** The minus pressed. */
    boolean minusPressed = false;
    
    /** The playing. */
    boolean playing = false;
    
    /** The touching center. */
    boolean touchingCenter = false;
    
    /** The show touch. */
    boolean showTouch = false;
    
    /** The compass width. */
    private int compassWidth;
    
    /** The compass height. */
    private int compassHeight;
    
    /** The size. */
    private double size;
    
    /** The plus width. */
    private int plusWidth;
    
    /** The plus height. */
    private int plusHeight;
    
    /** The play width. */
    private int playWidth;
    
    /** The play height. */
    private int playHeight;
    
    /** The touch width. */
    private int touchWidth;
    
    /** The touch height. */
    private int touchHeight;
    
    /** The center of the control. */
    private float centerX, centerY;
    
    /** Touch tracking state. */
    private float startX, startY, lastAngle, lastX, lastY;
    
    /** The compass rotation in degrees. */
    float angle;
    
    /** The accumulated angle. */
    private float accumulatedAngle = 0;
    
    /** The listener. */
    ControlListener listener;
    
    /**
     * Receives the events of this control.
     */
    public interface ControlListener {
        
        /**
         * Called when the compass has turned by at least 6 degrees.
         *
         * @param degrees the accumulated rotation
         */
        void onRotate(float degrees);
        
        /**
         * Called when the minus button is released.
         */
        void onMinus();
        
        /**
         * Called when the plus button is released.
         */
        void onPlus();
        
        /**
         * Called when playing starts.
         */
        void onPlay();
        
        /**
         * on pause.
         */
        void onPause();
    }

    /**
     * The only constructor is the two-argument one used when the view is inflated from layout XML.
     */
    public ControlView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Bitmaps must be loaded first because computeLayout reads their widths and heights, and
        // it returns without setting any size if the background is missing.
        loadBitmaps();
        computeLayout();

        postInvalidate();
    }

    /**
     * Rotate.
     *
     * @param degree the degree
     */
    private void rotate(float degree) {
        // Keeps the angle between -360 and 360 with Java's remainder, which keeps the sign: 355
        // plus 10 gives 365, which becomes 5, and -370 becomes -10; exactly 360 or -360 is left as
        // it is.
        angle += degree;
        if (angle > +360 || angle < -360) {
            angle = angle % 360;
        }
    }
    
    /**
     * Draw touch.
     *
     * @param canvas the canvas
     */
    private void drawTouch(Canvas canvas) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);

        Matrix matrix = new Matrix();
        // Centers the touch highlight on the view center; onDraw paints the play button over it
        // afterward.
        matrix.postTranslate((float) (size - touchWidth) / 2, (float) (size - touchHeight) / 2);
        canvas.drawBitmap(touchBitmap, matrix, paint);
    }
    
    /**
     * Compute layout.
     */
    private void computeLayout() {
        // With no background there is no size to derive, so every dimension stays at zero.
        if (backgroundBitmap == null) {
            return;
        }

        compassWidth = compassBitmap.getWidth();
        compassHeight = compassBitmap.getHeight();
        // The background width is the side of the whole control; its height is never read, and the
        // center below uses size for both axes, so the background is taken to be square.
        size = backgroundBitmap.getWidth();

        // The plus button is treated as square, and the same width also positions the minus button
        // in drawButtons.
        plusHeight = plusWidth = plusBitmap.getWidth();

        playWidth = playBitmap.getWidth();
        playHeight = playBitmap.getHeight();

        touchWidth = touchBitmap.getWidth();
        touchHeight = touchBitmap.getHeight();

        centerX = centerY = (float) (size / 2);
    }
    
    /**
     * Checks if is in ring.
     *
     * @param x the x
     * @param y the y
     * @return true, if is in ring
     */
    private boolean isInRing(float x, float y) {
        // Ring hit test: the distance from the center must lie between the play button's radius
        // and the compass's radius, both found by integer division, so a 301-pixel compass gives a
        // radius of 150.
        double distance = Math.sqrt((x - centerX) * (x - centerX) + (y - centerY) * (y - centerY));

        if (distance < compassWidth / 2 && distance > playWidth / 2) {
            return true;
        }

        return false;
    }
    
    /**
     * Checks if is in minus area.
     *
     * @param x the x
     * @param y the y
     * @return true, if is in minus area
     */
    private boolean isInMinusArea(float x, float y) {
        boolean inMinusArea = false;

        // The minus wedge lies right of center: x must be past the center by at least the compass
        // radius divided by the square root of 2, which is where the compass circle sits at 45
        // degrees, and no further than the view's width.
        if (x < size && x >= size / 2 + Math.sqrt(2) * compassWidth / 4) {
            // A ratio of |dy| to dx below 1 keeps the point within 45 degrees of the horizontal
            // line through the center; dx is positive here because of the bound above.
            if (Math.abs(size / 2 - y) / (x - size / 2) < 1) {
                inMinusArea = true;
            }
        }

        double distance = Math.sqrt((x - centerX) * (x - centerX) + (y - centerY) * (y - centerY));

        // The result is also stored in minusPressed; drawButtons reads it to show the pressed
        // bitmap, and ACTION_UP reads it to call onMinus. The point must also lie between the
        // compass edge and the background edge.
        minusPressed = inMinusArea && distance > compassWidth / 2 && distance < size / 2;

        return minusPressed;
    }
    
    /**
     * Checks if is in center.
     *
     * @param x the x
     * @param y the y
     * @return true, if is in center
     */
    private boolean isInCenter(float x, float y) {
        double distance = Math.sqrt((x - centerX) * (x - centerX) + (y - centerY) * (y - centerY));

        // The radius is half the diagonal of a square touch bitmap, so a 100-pixel highlight
        // counts any point within about 70.7 pixels as the center.
        if (distance < Math.sqrt(2) * touchWidth / 2) {
            return true;
        }

        return false;
    }
    
    /**
     * Checks if is in plus area.
     *
     * @param x the x
     * @param y the y
     * @return true, if is in plus area
     */
    private boolean isInPlusArea(float x, float y) {
        boolean inPlusArea = false;

        // Mirror of the minus test on the left side, from x above 0 up to the compass circle at 45
        // degrees.
        if (x > 0 && x <= size / 2 - Math.sqrt(2) * compassWidth / 4) {
            if (Math.abs(size / 2 - y) / (size / 2 - x) < 1) {
                inPlusArea = true;
            }
        }

        double distance = Math.sqrt((x - centerX) * (x - centerX) + (y - centerY) * (y - centerY));

        // Stored in plusPressed as a side effect, in the same way as minusPressed.
        plusPressed = inPlusArea && distance > compassWidth / 2 && distance < size / 2;

        return plusPressed;
    }
    
    /**
     * Compute angle.
     *
     * @param centerX the center x
     * @param centerY the center y
     * @param x the x
     * @param y the y
     * @return the angle in degrees
     */
    float computeAngle(float centerX, float centerY, float x, float y) {
        // Returns the direction from the center to the point in degrees, measured from the
        // positive x axis; view y grows downward, so the angle grows clockwise on screen.
        double angle = 0;
        float distanceX = x - centerX;
        float distanceY = y - centerY;

        if (distanceX != 0) {
            // The arctangent of the absolute slope is the angle within the quadrant, and the
            // branches place it: a point 10 right and 10 above the center (dy = -10) gives tmp 45
            // and a result of 360 - 45 = 315, while 10 left and 10 below gives 180 - 45 = 135.
            double tmp = Math.atan(Math.abs(distanceY / distanceX));

            if (distanceX > 0) {
                if (distanceY >= 0) {
                    angle = tmp;
                } else {
                    angle = Math.PI * 2 - tmp;
                }
            } else {
                if (distanceY >= 0) {
                    angle = Math.PI - tmp;
                } else {
                    angle = Math.PI + tmp;
                }
            }
        } else {
            // A point straight above gives -90 rather than 270; the difference is a full turn, so
            // the wrap correction in ACTION_MOVE turns a step from 271 to -90 into -1.
            if (distanceY > 0) {
                angle = Math.PI / 2;
            } else {
                angle = -Math.PI / 2;
            }
        }

        return (float) (angle * 180 / Math.PI);
    }
    
    /**
     * Draw background.
     *
     * @param canvas the canvas
     */
    public void drawBackground(Canvas canvas) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        Matrix matrix = new Matrix();
        canvas.drawBitmap(backgroundBitmap, matrix, paint);
    }

    public void drawCompass(Canvas canvas) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);

        Matrix matrix = new Matrix();
        // The pre and post calls apply to each point from right to left: move the compass center
        // to the origin, rotate by angle, move it back, then shift it to the middle of the size
        // square, so the compass turns around its own center.
        matrix.setTranslate((float) compassWidth / 2, (float) compassHeight / 2);
        matrix.preRotate(angle);
        matrix.preTranslate((float) -compassWidth / 2, (float) -compassHeight / 2);
        matrix.postTranslate((float) (size - compassWidth) / 2, (float) (size - compassHeight) / 2);

        canvas.drawBitmap(compassBitmap, matrix, paint);
    }

    public void drawButtons(Canvas canvas) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);

        // Centers the plus button in the margin between the left edge and the compass: with size
        // 600, compass 400 and button 60, the margin is 100 and x is 20.
        float x = (float) (((size - compassWidth) / 2 - plusWidth) / 2);
        float y = (float) ((size - plusHeight) / 2);
        Matrix matrix = new Matrix();
        matrix.postTranslate(x, y);
        canvas.drawBitmap(plusPressed ? plusPressedBitmap : plusBitmap, matrix, paint);

        matrix = new Matrix();
        // The minus button mirrors it from the right edge: 600 - 20 - 60 = 520.
        matrix.postTranslate((float) (size - x - plusWidth), y);
        canvas.drawBitmap(minusPressed ? minusPressedBitmap : minusBitmap, matrix, paint);
    }

    public void drawPlayButton(Canvas canvas) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);

        Matrix matrix = new Matrix();
        matrix.postTranslate((float) (size - playWidth) / 2, (float) (size - playHeight) / 2);
        canvas.drawBitmap(playing ? pauseBitmap : playBitmap, matrix, paint);
    }

    /**
     * Each drawable is cast to BitmapDrawable, so each resource must load as one; the Bitmaps are
     * kept and reused on every draw.
     */
    public void loadBitmaps() {
        backgroundBitmap = ((BitmapDrawable) getContext().getResources().getDrawable(R.drawable.bg_control)).getBitmap();
        compassBitmap = ((BitmapDrawable) getContext().getResources().getDrawable(R.drawable.bg_compass)).getBitmap();
        plusBitmap = ((BitmapDrawable) getContext().getResources().getDrawable(R.drawable.control_plus)).getBitmap();
        minusBitmap = ((BitmapDrawable) getContext().getResources().getDrawable(R.drawable.control_minus)).getBitmap();
        plusPressedBitmap = ((BitmapDrawable) getContext().getResources().getDrawable(R.drawable.control_plus1)).getBitmap();
        minusPressedBitmap = ((BitmapDrawable) getContext().getResources().getDrawable(R.drawable.control_minus1)).getBitmap();
        playBitmap = ((BitmapDrawable) getContext().getResources().getDrawable(R.drawable.jiepaiqi_bofang)).getBitmap();
        pauseBitmap = ((BitmapDrawable) getContext().getResources().getDrawable(R.drawable.jiepaiqi_zanting)).getBitmap();
        touchBitmap = ((BitmapDrawable) getContext().getResources().getDrawable(R.drawable.jiepaiqi_dianji_da)).getBitmap();
    }

    /**
     * Paint order sets the stacking: the compass over the background, then the buttons, then the
     * touch highlight only while a center touch lasts, and the play button last so it sits on top
     * of the highlight.
     */
    @Override protected void onDraw(Canvas canvas) {
        drawBackground(canvas);
        drawCompass(canvas);
        drawButtons(canvas);
        if (showTouch) {
            drawTouch(canvas);
        }
        drawPlayButton(canvas);
        super.onDraw(canvas);
    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The incoming specs are ignored and the view always measures size by size; UNSPECIFIED
        // has zero mode bits, so the packed value is just size.
        int widthSpec = MeasureSpec.makeMeasureSpec((int) size, MeasureSpec.UNSPECIFIED);
        setMeasuredDimension(widthSpec, widthSpec);
    }

    @Override public boolean onTouchEvent(MotionEvent event) {
        // Returning false declines the gesture, so its later events are not delivered here.
        if (compassBitmap == null) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A press in the ring starts a drag and records the angle from which later moves
                // are measured.
                if (isInRing(event.getX(), event.getY())) {
                    startX = event.getX();
                    startY = event.getY();

                    lastAngle = computeAngle(centerX, centerY, startX, startY);
                } else {
                    // NaN marks that no drag is under way; ACTION_MOVE then seeds lastAngle from
                    // the first point inside the ring, so sliding into the ring does not jump the
                    // compass.
                    lastAngle = Float.NaN;
                    // The area tests set minusPressed or plusPressed as they run, so the redraw
                    // shows the pressed bitmap; the early return skips the reset of
                    // accumulatedAngle below.
                    if (isInMinusArea(event.getX(), event.getY())) {
                        invalidate();
                        return true;
                    } else if (isInPlusArea(event.getX(), event.getY())) {
                        invalidate();
                        return true;
                    } else {
                        // Only a press that starts in the center can toggle play on release.
                        touchingCenter = isInCenter(event.getX(), event.getY());
                        if (touchingCenter) {
                            invalidate();
                            showTouch = true;
                        }
                    }
                }

                // Only a positive leftover from an earlier drag is cleared here; ACTION_UP and
                // ACTION_CANCEL set it to zero in every case.
                if (accumulatedAngle > 0) {
                    accumulatedAngle = 0;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Sliding off the center cancels the tap: touchingCenter becomes false, so
                // ACTION_UP will not toggle play.
                if (touchingCenter) {
                    touchingCenter = isInCenter(event.getX(), event.getY());
                    if (!touchingCenter) {
                        showTouch = false;
                        invalidate();
                    }
                }

                if (isInRing(event.getX(), event.getY())) {
                    lastX = startX = event.getX();
                    lastY = startY = event.getY();

                    float currentAngle = computeAngle(centerX, centerY, lastX, lastY);
                    if (Float.isNaN(lastAngle)) {
                        lastAngle = currentAngle;
                    }

                    // Wrap correction for crossing the 0/360 line: going from 359 to 1 gives a raw
                    // step of -358, which becomes +2; steps between -270 and 270 are used as they
                    // are.
                    float dAngle = currentAngle - lastAngle;
                    if (dAngle < -270) {
                        dAngle += 360;
                    } else if (dAngle > 270) {
                        dAngle -= 360;
                    }
                    rotate(dAngle);

                    if (listener != null) {
                        // Rotation accumulates and is reported only while a listener is set; the
                        // compass itself still turns without one.
                        accumulatedAngle += dAngle;
                        if (Math.abs(accumulatedAngle) >= 6) {
                            // The listener receives the whole accumulated amount with the
                            // remainder included, and then only whole 6-degree units are removed
                            // with the sign kept: 13.5 is reported as 13.5 and leaves 1.5, and
                            // -13.5 leaves -1.5.
                            listener.onRotate(accumulatedAngle);
                            accumulatedAngle -= (int) (accumulatedAngle / 6) * 6;
                        }
                    }

                    lastAngle = currentAngle;

                    invalidate();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // Cancel clears every pressed and touch flag without calling the listener.
                plusPressed = minusPressed = false;
                touchingCenter = showTouch = false;
                accumulatedAngle = 0;
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                // Plus and minus fire on release from the flags set at the press; moving the
                // finger off the button does not clear them.
                if (minusPressed && listener != null) {
                    listener.onMinus();
                }

                if (plusPressed && listener != null) {
                    listener.onPlus();
                }

                plusPressed = minusPressed = false;

                if (showTouch) {
                    showTouch = false;
                    invalidate();
                }

                // Play toggles only if the press began in the center, never left it, and ends
                // there; playing flips even when there is no listener.
                if (touchingCenter && isInCenter(event.getX(), event.getY())) {
                    playing = !playing;

                    if (listener != null) {
                        if (playing) {
                            listener.onPlay();
                        } else {
                            listener.onPause();
                        }
                    }
                }

                // Any leftover under 6 degrees is dropped at the end of the gesture.
                accumulatedAngle = 0;

                invalidate();
                break;
        }
        // Each event is consumed, so once a down event is accepted the rest of the gesture comes
        // here.
        return true;
    }
    
    /**
     * Sets the play.
     *
     * @param value the new play
     */
    public void setPlay(boolean value) {
        // Changes the state from outside without calling onPlay or onPause.
        playing = value;
        invalidate();
    }
    
    /**
     * Sets the control listener.
     *
     * @param listener the new control listener
     */
    public void setControlListener(ControlListener listener) {
        // A null listener stops all callbacks and also stops rotation from accumulating.
        this.listener = listener;
    }
}
