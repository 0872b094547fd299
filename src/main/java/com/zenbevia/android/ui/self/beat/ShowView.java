/*
 * Draws the metronome's status panel on top of the bg_show bitmap: a note icon at the top left,
 * the tempo after it, the time signature at the top right and a row of beat bars along the bottom.
 * The constructor loads dimensions and bitmaps, then computeSize copies their sizes, which fix the
 * measured size and place the text. The four public setters store a value and invalidate, so
 * onDraw repaints from the current noteIndex, speed, beat and cbeat.
 */
package com.zenbevia.android.ui.self.beat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.zenbevia.android.R;

public class ShowView extends View {
	/**
	 * noteIndex selects img[noteIndex] and sets the time-signature denominator to 2^noteIndex, so
	 * it must stay in 0–5; the default of 2 with beat 4 shows 4/4.
	 */
	int noteIndex = 2;
	int speed = 120;
	int beat = 4;
	/**
	 * Index of the highlighted bar; -1 matches no loop index, so no bar is highlighted.
	 */
	int cbeat = -1;
	private double viewWidth;
	private double viewHeight;
	private int padding;
	private int spacing;
	private Bitmap bgBitmap;
	private Bitmap[] img;
	private double imgWidth;
	private double imgHeight;
	private int topOffset;
	private int sideOffset;

	public ShowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initDimens();
		this.loadBitmaps();
		// computeSize reads bgBitmap and img, so it must run after loadBitmaps.
		computeSize();
		this.postInvalidate();
	}

	private void initDimens() {
		this.padding = (int) this.getResources().getDimension(R.dimen.p12);
		this.spacing = (int) this.getResources().getDimension(R.dimen.p10);
		this.topOffset = (int) this.getResources().getDimension(R.dimen.p79);
		this.sideOffset = (int) this.getResources().getDimension(R.dimen.p50);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		drawBackground(canvas);
		drawNoteIcon(canvas);
		drawSpeedText(canvas);
		drawBeatText(canvas);
		drawBeatBars(canvas);
		super.onDraw(canvas);
	}

	private void loadBitmaps() {
		bgBitmap = ((BitmapDrawable) this.getContext().getResources()
				.getDrawable(R.drawable.bg_show)).getBitmap();
		// The array index here is the noteIndex that drawNoteIcon and drawBeatText use.
		img = new Bitmap[] {
				((BitmapDrawable) this.getContext().getResources()
						.getDrawable(R.drawable.b_n1)).getBitmap(),
				((BitmapDrawable) this.getContext().getResources()
						.getDrawable(R.drawable.b_n2)).getBitmap(),
				((BitmapDrawable) this.getContext().getResources()
						.getDrawable(R.drawable.b_n4)).getBitmap(),
				((BitmapDrawable) this.getContext().getResources()
						.getDrawable(R.drawable.b_n8)).getBitmap(),
				((BitmapDrawable) this.getContext().getResources()
						.getDrawable(R.drawable.b_n16)).getBitmap(),
				((BitmapDrawable) this.getContext().getResources()
						.getDrawable(R.drawable.b_n32)).getBitmap(), };
	}

	private void computeSize() {
		this.viewWidth = bgBitmap.getWidth();
		this.viewHeight = bgBitmap.getHeight();
		// Text placement uses img[0]'s size, whichever icon is shown.
		imgWidth = img[0].getWidth();
		imgHeight = img[0].getHeight();
	}

	private void drawBackground(Canvas canvas) {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setDither(true);
		Matrix matrix = new Matrix();
		canvas.drawBitmap(bgBitmap, matrix, paint);
	}

	private void drawNoteIcon(Canvas canvas) {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setDither(true);
		canvas.save();
		Matrix matrix = new Matrix();
		matrix.postTranslate(padding, padding);
		canvas.drawBitmap(img[noteIndex], matrix, paint);
		canvas.restore();
	}

	private void drawBeatBars(Canvas canvas) {
		Paint paint1 = new Paint();
		paint1.setAntiAlias(true);
		paint1.setColor(Color.parseColor("#1c1618"));
		Paint paint2 = new Paint();
		paint2.setAntiAlias(true);
		paint2.setColor(Color.parseColor("#ff9600"));
		float left, right, top, bottom;
		for (int i = 0; i < beat; i++) {
			// Splits the inner width into beat bars with spacing between them. viewWidth 600,
			// padding 12, spacing 10 and beat 4 give (600-24-30)/4 = 136.5, and the last bar ends
			// at 588, padding from the right. With beat 0 the loop body never runs.
			float perWidth = (float) ((viewWidth - padding * 2 - (beat - 1)
					* spacing) / beat);

			left = padding + i * (spacing + perWidth);
			right = left + perWidth;
			bottom = (float) (viewHeight - padding);
			// the first bar marks the accented beat and is taller
			if (i == 0) {
				top = (float) (viewHeight - padding - topOffset);
			} else {
				top = (float) (viewHeight - padding - sideOffset);
			}
			// Only bar cbeat gets the orange paint; every other bar uses the dark one.
			if (i == cbeat) {
				canvas.drawRect(left, top, right, bottom, paint2);
			} else {
				canvas.drawRect(left, top, right, bottom, paint1);
			}
		}
	}

	private void drawSpeedText(Canvas canvas) {
		String text = "= " + speed;
		Paint paint = new Paint();
		paint.setColor(Color.parseColor("#231815"));
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(4.0F);
		paint.setAntiAlias(true);
		paint.setTextSize(getResources().getDimension(R.dimen.sp20));
		Paint.FontMetrics fontMetrics = paint.getFontMetrics();
		float xPadding = (float) (padding + imgWidth + spacing);
		// Centers the text box on the note icon's height; padding + yPadding - fontMetrics.top
		// then converts its top into a baseline.
		float yPadding = (float) ((imgHeight - fontMetrics.bottom + fontMetrics.top) / 2);
		canvas.drawText(text, xPadding, padding + yPadding - fontMetrics.top,
				paint);
	}

	private void drawBeatText(Canvas canvas) {
		// The denominator is 2 to the power noteIndex: index 0 gives 1 and index 5 gives 32.
		String text = beat + "/" + (int) (Math.pow((double) 2, noteIndex));
		Paint paint = new Paint();
		paint.setColor(Color.parseColor("#231815"));
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(4.0F);
		paint.setAntiAlias(true);
		paint.setTextSize(getResources().getDimension(R.dimen.sp20));
		Paint.FontMetrics fontMetrics = paint.getFontMetrics();
		// Right-aligns the text so it ends padding from the view's right edge.
		float xPadding = (float) (viewWidth - padding - paint
				.measureText(text));
		float yPadding = (float) ((imgHeight - fontMetrics.bottom + fontMetrics.top) / 2);
		canvas.drawText(text, xPadding, padding + yPadding - fontMetrics.top,
				paint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Incoming specs are ignored. UNSPECIFIED has zero mode bits, so each spec built here
		// equals the plain pixel size that setMeasuredDimension receives.
		widthMeasureSpec = MeasureSpec.makeMeasureSpec((int) viewWidth,
				MeasureSpec.UNSPECIFIED);
		heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) viewHeight,
				MeasureSpec.UNSPECIFIED);
		setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * beat sets both the bar count and the time-signature numerator; only a redraw is needed
	 * because the size depends on bgBitmap alone.
	 */
	public void setBeat(int beat) {
		this.beat = beat;
		this.invalidate();
	}

	public void setCbeat(int cbeat) {
		this.cbeat = cbeat;
		this.invalidate();
	}

	public void setNoteIndex(int noteIndex) {
		this.noteIndex = noteIndex;
		this.invalidate();
	}

	public void setSpeed(int speed) {
		this.speed = speed;
		this.invalidate();
	}
}
