/*
 * Draws a column of index letters in equal-height cells and maps touches on them to a letter.
 * onTouchEvent turns the touch Y into a cell index, highlights that cell, redraws and tells the
 * listener. Lifting or cancelling the touch clears the highlight. setDataResource swaps the
 * letters and resets the selection.
 */
package com.zenbevia.android.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Vertical A-Z index bar. Touching or sliding over a letter calls the listener with the letter's
 * index and text; setDataResource replaces the letters shown.
 */
public class SideBar extends View {

    public interface LetterSelectListener {
        void onStrSelect(int index, String letter);
    }

    private String[] letters = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LetterSelectListener listener;
    /**
     * Index of the highlighted letter, or -1 for none; it is reset on lift, on cancel and when new
     * letters are set.
     */
    private int selected = -1;

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setOnStrSelectCallBack(LetterSelectListener listener) {
        this.listener = listener;
    }

    public void setDataResource(String[] letters) {
        // Null becomes an empty array, so onDraw draws nothing and onTouchEvent ignores touches.
        this.letters = letters != null ? letters : new String[0];
        selected = -1;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (letters.length == 0) {
            return;
        }
        float cellHeight = (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) letters.length;
        float x = getWidth() / 2f;
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // Offset from a cell's top to the text baseline that centres the glyphs in the cell;
        // ascent is negative and descent positive, so their half-sum shifts the baseline down.
        float baselineOffset = cellHeight / 2f - (metrics.ascent + metrics.descent) / 2f;
        for (int i = 0; i < letters.length; i++) {
            paint.setColor(i == selected ? 0xfffd5c5a : Color.GRAY);
            canvas.drawText(letters[i], x, getPaddingTop() + cellHeight * i + baselineOffset, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (letters.length == 0) {
            return false;
        }
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            selected = -1;
            invalidate();
            return true;
        }
        float cellHeight = (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) letters.length;
        // Example: 540px of inner height and 27 letters give 20px cells, so a touch at y=105 gives
        // index 5, "F". Touches above or below the cells fall outside 0..length-1 and are ignored.
        int index = cellHeight <= 0 ? -1 : (int) ((event.getY() - getPaddingTop()) / cellHeight);
        // Only a change of letter calls the listener, so sliding within one cell reports it once.
        if (index >= 0 && index < letters.length && index != selected) {
            selected = index;
            invalidate();
            if (listener != null) {
                listener.onStrSelect(index, letters[index]);
            }
        }
        // Returning true keeps the rest of this gesture's move events coming to this view.
        return true;
    }
}
