/*
 * View painted in two bands. The area above translateHeight gets color 0 (0xFFFFFF00 masked with
 * 0, fully transparent), and the area from translateHeight down is white. setTranslateHeight moves
 * the boundary and redraws.
 */
package com.zenbevia.android.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class BoardCanvas extends View {
    static final int UNSET_HEIGHT=-100;
    /**
     * Starts at 0, so before any setTranslateHeight call the whole view is white.
     */
    int translateHeight;
    boolean autoFull;
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint paintc;
        paintc = new Paint();
        paintc.setColor(0xFFFFFF00&0);
        // UNSET_HEIGHT is replaced by the bottom edge here, so the white band stays empty until
        // the next setTranslateHeight call.
        if (translateHeight==UNSET_HEIGHT){
            translateHeight=getBottom();
        }
        canvas.drawRect(new Rect(0,0,getRight(),translateHeight),paintc);
        paintc = new Paint();
        paintc.setColor(0xFFFFFFFF);
        canvas.drawRect(new Rect(0,translateHeight,getRight(),getBottom()),paintc);
    }
    public void setTranslateHeight(int height){

        if(autoFull){
            translateHeight=height;
        }else {
            translateHeight=UNSET_HEIGHT;
        }
        invalidate();
    }
    public BoardCanvas(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Does not redraw; the flag only takes effect on the next setTranslateHeight call.
     */
    public void setAutoFull(boolean autoFull) {
        this.autoFull = autoFull;
    }
}
