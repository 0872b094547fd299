/*
 * Draws a two-row grid of eight rounded cells over a background bitmap, each labeled with a time
 * signature, and lets the user pick one by tapping. The selected signature is held as a numerator
 * and a power-of-two exponent. selectBeat sets it from outside, and drawing fills the matching
 * cell and lightens its label. A tap that starts and ends in the same cell parses that cell's
 * label and passes its numerator and exponent to the ChooseListener.
 */
package com.zenbevia.android.ui.self.beat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zenbevia.android.R;

public class ControlbnView extends View {
    private RectF[] cells;
    /**
     * Labels in cell order: the first four fill the top row from left to right, and the rest fill
     * the bottom row.
     */
    private String[] timeSignatures = {"2/4", "3/4", "4/4", "5/4", "3/8", "7/8", "6/8", "12/8"};
    private int padding;
    private int cornerRadius;
    private Bitmap background;
    /**
     * The denominator as a power of two: exponent 2 means 4 and exponent 3 means 8.
     */
    int selectedExponent = 0;
    int selectedNumerator = 0;
    /**
     * Cell under the last press, or -1 when the press missed every cell.
     */
    private int selectedIndex;
    private double width, height;

    public ControlbnView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Dimensions and the background must be loaded before computeCells, which reads the
        // padding and the bitmap size.
        loadDimens();
        loadBackground();
        computeCells();

        postInvalidate();
    }
    
    /**
     * Draw labels.
     *
     * @param canvas the canvas
     */
    private void drawLabels(Canvas canvas) {
        Paint paint = new Paint();
        paint.setStrokeWidth(4f);
        paint.setStyle(Style.FILL);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(Color.parseColor("#1c171a"));
        paint.setTextSize(getResources().getDimension(R.dimen.sp25));

        for (int i = 0; i < 8; i++) {
            FontMetrics fm = paint.getFontMetrics();
            // Centers the text horizontally in the cell; the baseline places the span from fm.top
            // to fm.bottom in the middle of the cell, and because fm.top is negative, subtracting
            // it moves the baseline down from the top of that span.
            float x = cells[i].left / 2 + cells[i].right / 2 - paint.measureText(timeSignatures[i]) / 2;
            float y = cells[i].top + (cells[i].bottom - cells[i].top - fm.bottom + fm.top) / 2 - fm.top;
            // A cell counts as selected when its label equals the numerator, a slash and 2 to the
            // exponent, so 3 and 3 match "3/8"; a pair with no label highlights nothing.
            if (timeSignatures[i].equals(selectedNumerator + "/" + (int) Math.pow(2, selectedExponent))) {
                Paint p = new Paint();
                p.setStrokeWidth(4f);
                p.setStyle(Style.FILL);
                p.setAntiAlias(true);
                p.setDither(true);
                p.setColor(Color.parseColor("#d2d5d5"));
                p.setTextSize(getResources().getDimension(R.dimen.sp25));
                canvas.drawText(timeSignatures[i], x, y, p);
            } else {
                canvas.drawText(timeSignatures[i], x, y, paint);
            }
        }
    }
    
    /**
     * Draw background.
     *
     * @param canvas the canvas
     */
    private void drawBackground(Canvas canvas) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        Matrix matrix = new Matrix();
        canvas.drawBitmap(background, matrix, paint);
    }
    
    /**
     * Draw cells.
     *
     * @param canvas the canvas
     */
    private void drawCells(Canvas canvas) {
        Paint paint = new Paint();
        paint.setStrokeWidth(3f);
        paint.setStyle(Style.STROKE);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(Color.parseColor("#1c171a"));

        for (int i = 0; i < 8; i++) {
            // Each cell gets an outline, and the selected one is also filled on top of it in a
            // darker color.
            canvas.drawRoundRect(cells[i], cornerRadius, cornerRadius, paint);
            
            if (timeSignatures[i].equals(selectedNumerator + "/" + (int) Math.pow(2, selectedExponent))) {
                Paint p = new Paint();
                p.setStrokeWidth(3f);
                p.setStyle(Style.FILL);
                p.setAntiAlias(true);
                p.setDither(true);
                p.setColor(Color.parseColor("#392f2b"));
                RectF r = new RectF(cells[i].left, cells[i].top, cells[i].right, cells[i].bottom);
                canvas.drawRoundRect(r, cornerRadius, cornerRadius, p);
            }
        }
    }

    private RectF createCell(int x, int y, int size) {
        RectF cell = new RectF();
        cell.left = x;
        cell.right = x + size;
        cell.top = y;
        cell.bottom = y + size;
        return cell;
    }
    
    private void loadDimens() {
        padding = (int) getResources().getDimension(R.dimen.p8);
        cornerRadius = (int) getResources().getDimension(R.dimen.p5);
    }
    
    private void computeCells() {
        width = background.getWidth();
        height = background.getHeight();

        // Four cells and three gaps span 4 size + 3 padding and are centered: with width 550 and
        // padding 8, size is 100 and x1 is 275 - 4 - 100 - 8 - 100 = 63, and the last cell ends at
        // 487, leaving 63 on both sides.
        int size = (int) (width / 5.5);
        int x1 = (int) (width / 2 - padding / 2 - size - padding - size);
        int x2 = x1 + size + padding;
        int x3 = x2 + size + padding;
        int x4 = x3 + size + padding;
        // The two rows are centered the same way around the middle of the height.
        int y1 = (int) (height / 2 - padding / 2 - size);
        int y2 = y1 + size + padding;

        cells = new RectF[8];

        cells[0] = createCell(x1, y1, size);
        cells[1] = createCell(x2, y1, size);
        cells[2] = createCell(x3, y1, size);
        cells[3] = createCell(x4, y1, size);

        cells[4] = createCell(x1, y2, size);
        cells[5] = createCell(x2, y2, size);
        cells[6] = createCell(x3, y2, size);
        cells[7] = createCell(x4, y2, size);
    }

    public void selectBeat(int numerator, int exponent) {
        selectedNumerator = numerator;
        selectedExponent = exponent;
        invalidate();
    }

    @Override protected void onDraw(Canvas canvas) {
        drawBackground(canvas);
        drawCells(canvas);
        drawLabels(canvas);
        super.onDraw(canvas);
    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The view always takes the background's size, whatever the parent offers.
        setMeasuredDimension((int) width, (int) height);
    }

    @Override public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Remembers the pressed cell so the release can be matched to it.
                selectedIndex = cellAt(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
                // isInCell checks the index first, so a press outside every cell (-1) never
                // reaches the array; nothing happens without a listener.
                if (isInCell(selectedIndex, event.getX(), event.getY()) && listener != null) {
                    String[] ss = timeSignatures[selectedIndex].split("/");
                    selectedNumerator = Integer.valueOf(ss[0]);
                    // This only updates the fields and does not redraw; the highlight changes when
                    // selectBeat or another redraw follows.
                    selectedExponent = exponentOf(Integer.valueOf(ss[1]));
                    // The range check skips a denominator that is not a power of two from 1 to 32,
                    // for which exponentOf gives -1.
                    if (selectedExponent >= 0 && selectedExponent <= 5) {
                        listener.onChoose(selectedNumerator, selectedExponent);
                    }
                }
                break;
        }
        
        // Each event is consumed so that the release of a gesture is delivered here.
        return true;

    }
    
    private int exponentOf(int den) {
        // Tries the powers 1 through 32: 8 gives 3, and any other value, such as 6, gives -1.
        for (int i = 0; i <= 5; i++) {
            if (den == (int) Math.pow(2, i)) {
                return i;
            }
        }

        return -1;
    }

    private int cellAt(float x, float y) {
        for (int i = 0; i < 8; i++) {
            // Edges are inclusive, and the first match in index order wins.
            if (x >= cells[i].left && x <= cells[i].right && y >= cells[i].top && y <= cells[i].bottom) {
                return i;
            }
        }

        return -1;
    }
    
    private void loadBackground() {
        background = ((BitmapDrawable) getContext().getResources().getDrawable(R.drawable.bg_show)).getBitmap();
    }

    private boolean isInCell(int index, float x, float y) {
        return index >= 0 && index < 8 && x >= cells[index].left && x <= cells[index].right && y >= cells[index].top && y <= cells[index].bottom;
    }
    
    public interface ChooseListener {
        void onChoose(int numerator, int exponent);
    }
    
    ChooseListener listener;
    
    public void setOnChooseListener(ChooseListener listener) {
        this.listener = listener;
    }
}
