/*
 * Draws a time-signature picker as one horizontal row of bitmaps: beat plus and minus icons on the
 * left, a background holding the beat/note text in the centre, and note plus and minus icons on
 * the right. Touches act as taps. ACTION_DOWN records which control was pressed, and ACTION_UP
 * acts only if the release lands on the same control. A tap changes beat within 1 to 16 or
 * noteIndex within 0 to 5 and reports to the ControlListener, while a centre tap submits both
 * values. The view's size comes from the bitmaps and padding, not from the parent.
 */
package com.zenbevia.android.ui.self.beat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zenbevia.android.R;

public class CandSView extends View {
    /**
     * Exponent of the note value: the shown denominator is 2 to this power, so the default 2 shows
     * 4.
     */
    int noteIndex =2;
    int beat=4;
    private Bitmap beatPlusIcon;
    private Bitmap beatMinusIcon;
    private Bitmap notePlusIcon;
    private Bitmap noteMinusIcon;
    private Bitmap noteBackground;
    /**
     * Set once in computeSizes and read by both drawing and hit tests, so both must keep using the
     * same slot formulas.
     */
    private double width,height;
    private double iconSize;
    private double iconHeight;
    private double backgroundWidth;
    private double backgroundHeight;
    private int padding;
    /**
     * Press flags set on ACTION_DOWN; at most one is true, and ACTION_UP acts only on that one.
     */
    boolean centerEnabled=false;
    boolean beatPlusEnabled,beatMinusEnabled,notePlusEnabled,noteMinusEnabled;
    ControlListener listener;
    public CandSView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Order matters: computeSizes reads padding and the bitmaps, so both must load first.
        loadPadding();
        loadBitmaps();
        computeSizes();
        postInvalidate();
    }

    //绘制音符拍子文本
    private void drawBeatText(Canvas canvas){
        // beat 3 with noteIndex 3 gives "3/8".
        String txt=beat+"/"+(int)(Math.pow(2,noteIndex));
        Paint textPaint=new Paint();
        textPaint.setColor(Color.parseColor("#c2c2c2"));
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setStrokeWidth(4);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(getResources().getDimension(R.dimen.sp24));
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // The baseline centres the text box vertically: with height 100, top -30 and bottom 8,
        // (100-8-30)/2+30 gives 61, leaving 31 pixels above and below the text.
        canvas.drawText(txt, (float) (width/2-textPaint.measureText(txt)/2), (float) (height - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top, textPaint);


    }
    //绘制音符背景
    private void drawNoteBackground(Canvas canvas){
        Paint paint1=new Paint();
        paint1.setAntiAlias(true);
        paint1.setDither(true);
        // The centre slot starts at 2*(iconSize+padding); with width's formula this puts the
        // background's midpoint at width/2, which isCenterHit relies on.
        canvas.drawBitmap(noteBackground, (float) ((iconSize+padding)*2),0,paint1);
    }

    //减拍子按钮
    private void drawBeatMinusIcon(Canvas canvas) {
        Paint paint2=new Paint();
        paint2.setAntiAlias(true);
        paint2.setDither(true);
        // Sits one icon plus one padding right of beat plus; the y offset centres the icon on
        // height/2, the same centre the hit tests use.
        canvas.drawBitmap(beatMinusIcon, (float) (iconSize+padding),(float)((height-iconHeight)/2), paint2);
    }
    private void drawNoteMinusIcon(Canvas canvas){
        //绘制音符减图标
        Paint paint3=new Paint();
        paint3.setAntiAlias(true);
        paint3.setDither(true);
        // width-iconSize equals 4*padding+backgroundWidth+3*iconSize, the rightmost slot, which
        // matches isNoteMinusHit's centre.
        canvas.drawBitmap(noteMinusIcon, (float)( width-iconSize),(float)((height-iconHeight)/2), paint3);
    }

    //加拍子按钮
    private void drawBeatPlusIcon(Canvas canvas) {
        Paint paint=new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        canvas.drawBitmap(beatPlusIcon, 0,(float)((height-iconHeight)/2), paint);
    }

    private void drawNotePlusIcon(Canvas canvas) {
        //绘制音符加图标
        Paint paint4=new Paint();
        paint4.setAntiAlias(true);
        paint4.setDither(true);
        // The first slot right of the background, one padding past its edge.
        canvas.drawBitmap(notePlusIcon, (float) (backgroundWidth+iconSize*2+padding*3),(float)((height-iconHeight)/2), paint4);
    }

    private void loadBitmaps() {
        // Each cast requires the drawable to be a BitmapDrawable, or ClassCastException is thrown.
        noteBackground= ((BitmapDrawable)getContext().getResources().getDrawable(R.drawable.bg_beat_note)).getBitmap();
        beatPlusIcon= ((BitmapDrawable)getContext().getResources().getDrawable(R.drawable.img_beat_plus)).getBitmap();
        beatMinusIcon= ((BitmapDrawable)getContext().getResources().getDrawable(R.drawable.img_beat_minus)).getBitmap();
        notePlusIcon=((BitmapDrawable)getContext().getResources().getDrawable(R.drawable.img_note_plus)).getBitmap();
        noteMinusIcon=((BitmapDrawable)getContext().getResources().getDrawable(R.drawable.img_note_minus)).getBitmap();
    }

    private void computeSizes() {
        // Only beat plus is measured, so every icon is laid out and hit-tested at its size.
        iconSize = beatPlusIcon.getWidth();
        iconHeight = beatPlusIcon.getHeight();
        backgroundWidth =noteBackground.getWidth();
        backgroundHeight=noteBackground.getHeight();
        // Four icon slots, four paddings and the background: padding 20, icon 40 and background
        // 120 give 80+160+120 = 360.
        width = padding*4+backgroundWidth +iconSize * 4;
        height = noteBackground.getHeight();
    }

    private boolean isBeatMinusHit(float x,float y){
        // Centre of the second slot, one icon plus one padding from the left edge.
        float centerX= (float) (iconSize/2.0+padding+iconSize);
        float centerY= (float) (height/2);
        float a2 = (x-centerX)*(x-centerX);
        float b2 = (y-centerY)*(y-centerY);
        double c = Math.sqrt(a2 + b2);
        // A hit is strictly inside the circle of radius iconSize/2 around the icon's centre, so
        // corners of the bitmap don't count.
        return c < iconSize / 2.0;
    }
    private boolean isBeatPlusHit(float x,float y){
        float centerX= (float) (iconSize/2.0);
        float centerY= (float) (height/2);
        float a2 = (x-centerX)*(x-centerX);
        float b2 = (y-centerY)*(y-centerY);
        double c = Math.sqrt(a2 + b2);
        return c < iconSize / 2.0;
    }
    private boolean isNoteMinusHit(float x,float y){
        float centerX= (float) (iconSize/2.0+padding*4+iconSize*3+backgroundWidth);
        float centerY= (float) (height/2);
        float a2 = (x-centerX)*(x-centerX);
        float b2 = (y-centerY)*(y-centerY);
        double c = Math.sqrt(a2 + b2);
        return c < iconSize / 2.0;
    }
    private boolean isNotePlusHit(float x,float y){
        float centerX= (float) (iconSize/2.0+padding*3+iconSize*2+backgroundWidth);
        float centerY= (float) (height/2);
        float a2 = (x-centerX)*(x-centerX);
        float b2 = (y-centerY)*(y-centerY);
        double c = Math.sqrt(a2 + b2);
        return c < iconSize / 2.0;
    }
    private boolean isCenterHit(float x){
        // Tests only x, so any y inside the background's horizontal span counts; with width 360
        // and background 120 the span is 120 to 240.
        return x>=width/2-backgroundWidth/2&&x<=width/2+backgroundWidth/2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawNoteBackground(canvas);
        drawBeatPlusIcon(canvas);
        drawBeatMinusIcon(canvas);
        drawBeatText(canvas);
        drawNotePlusIcon(canvas);
        drawNoteMinusIcon(canvas);
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Replaces the size super just set, so the parent's constraints are ignored; the doubles
        // are truncated to int.
        setMeasuredDimension((int) width, (int) height);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action){
            case MotionEvent.ACTION_DOWN:
                // Clears the last gesture's flags so a stale press can't fire on this release.
                noteMinusEnabled=false;
                notePlusEnabled=false;
                beatMinusEnabled=false;
                beatPlusEnabled=false;
                centerEnabled=false;
                // Checked in this priority order, with the centre first; only the first match is
                // recorded.
                if (isCenterHit(event.getX())) {
                    centerEnabled = true;
                } else if (isBeatPlusHit(event.getX(), event.getY())) {
                    beatPlusEnabled = true;
                } else if (isBeatMinusHit(event.getX(), event.getY())) {
                    beatMinusEnabled = true;
                } else if (isNotePlusHit(event.getX(), event.getY())) {
                    notePlusEnabled = true;
                } else if (isNoteMinusHit(event.getX(), event.getY())) {
                    noteMinusEnabled = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                // Once the centre was pressed, every release returns here, and onSubmit fires only
                // if the finger is still over the centre.
                if (centerEnabled){
                    if (isCenterHit(event.getX())){
                        if (listener!=null)
                            listener.onSubmit(beat, noteIndex);
                    }
                    return true;
                }
                if (beatPlusEnabled){
                    if (isBeatPlusHit(event.getX(),event.getY())){
                        // At 16 the tap is consumed with no change and no listener call.
                        if (beat<16){
                            beat++;
                            if (listener!=null)
                                listener.onBeatIncrease(beat);
                            invalidate();
                        }
                        return true;
                    }
                }
                if (beatMinusEnabled){
                    if (isBeatMinusHit(event.getX(),event.getY())){
                        // Stops at 1, so the numerator never reaches zero through touch.
                        if (beat>1){
                            beat--;
                            if (listener!=null)
                                listener.onBeatDecrease(beat);
                            invalidate();
                        }
                        return true;
                    }
                }
                if (notePlusEnabled){
                    if (isNotePlusHit(event.getX(),event.getY())){
                        // The cap of 5 makes 32 the largest denominator.
                        if (noteIndex<5){
                            noteIndex++;
                            if (listener!=null)
                                listener.onNoteIndexIncrease(noteIndex);
                            invalidate();
                        }
                        return true;
                    }
                }
                if (noteMinusEnabled){
                    if (isNoteMinusHit(event.getX(),event.getY())){
                        // At 0 the denominator is 1 and no further decrease happens.
                        if (noteIndex>0){
                            noteIndex--;
                            if (listener!=null)
                                listener.onNoteIndexDecrease(noteIndex);
                            invalidate();
                        }
                        return true;
                    }
                }
                break;
        }

        // Returning true for every event, ACTION_DOWN included, keeps the gesture's later events
        // such as ACTION_UP coming to this view.
        return true;
    }

    /**
     * Unlike the touch paths there is no range check, so the caller decides what value is shown.
     */
    public void setBeat(int beat) {
        this.beat = beat;
        invalidate();
    }

    /**
     * Also unchecked; the text redraws, but the size stays the same because it comes only from the
     * bitmaps.
     */
    public void setNoteIndex(int noteIndex) {
        this.noteIndex = noteIndex;
        invalidate();
    }
    private void loadPadding(){
        // Truncated to whole pixels; width and every hit-test centre use this value.
        padding = (int) getResources().getDimension(R.dimen.p20);
    }
    /**
     * Each change callback gets the value after the change, and onSubmit gets both current values.
     */
    public interface ControlListener{
        void onSubmit(int beat,int noteIndex);
        void onBeatIncrease(int beat);
        void onBeatDecrease(int beat);
        void onNoteIndexIncrease(int noteIndex);
        void onNoteIndexDecrease(int noteIndex);
    }

    /**
     * Null is allowed, because every call site checks listener before using it.
     */
    public void setControlListener(ControlListener controlListener) {
        this.listener = controlListener;
    }
}
