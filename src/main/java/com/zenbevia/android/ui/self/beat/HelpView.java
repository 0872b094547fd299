/*
 * Draws a help overlay of yellow outlines and short labels sized to match the metronome screen's
 * images. The view is as wide as the bg_show bitmap and stacks that area, a beat-note row and a
 * round control at the bottom. The constructor reads dimension resources and bitmap sizes into
 * fields, and every draw method combines those fields into coordinates; the bitmaps themselves are
 * never drawn here. onMeasure reports the computed size, and setMargin changes the vertical
 * spacing around the beat-note row and triggers a new layout.
 */
package com.zenbevia.android.ui.self.beat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.zenbevia.android.R;

public class HelpView extends View {

	/**
	 * Loaded only so their pixel sizes can be copied into the width and height fields below; no
	 * draw method renders them.
	 */
	private Bitmap showBitmap;
	private Bitmap beatNoteBitmap;
	private Bitmap controlBitmap;
	private Bitmap beatPlusBitmap;
	private Bitmap compassBitmap;
	private Bitmap playBitmap;
	private Bitmap controlPlusBitmap;

	/**
	 * Measured size reported by onMeasure; the width equals the bg_show bitmap's width, and the
	 * height is recomputed whenever margin changes.
	 */
	private int viewWidth;
	private int viewHeight;
	private int showBitmapWidth;
	private int showBitmapHeight;
	private int beatNoteWidth;
	private int beatNoteHeight;
	private int controlWidth;
	private int plusWidth;
	private int plusIconWidth;
	private int compassWidth;
	private int playWidth;

	private int padding;
	private int paddingStart;
	private int barWidth;
	private int barHeight;
	private int sideWidth;
	private int bottomOffset;
	/**
	 * The constructor leaves this at 0, so until setMargin runs the beat-note row sits directly
	 * under the show area and the speed-dial label rests on the outer circle's top.
	 */
	private int margin;
	private int border;
	private int gap;
	private int textOffset;

	public HelpView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Dimension resources are read before the bitmaps; loadBitmaps derives viewHeight from
		// margin, which is still 0 at this point.
		initDimensions();
		loadBitmaps();
		this.postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 左侧框
		drawLeftBox(canvas);
		// 左侧文字
		drawCurrentSpeedLabel(canvas);

		drawCurrentBeatLabel(canvas);
		// 右侧框
		drawRightBox(canvas);
		drawBottomBox(canvas);
		drawCurrentRhythmLabel(canvas);
		// 左侧框
		drawLeftPanel(canvas);
		// 左侧文字
		drawChangeBeatLabel(canvas);

		drawMiddlePanel(canvas);

		drawBeatLabel(canvas);

		drawRightPanel(canvas);

		drawChangeNoteLabel(canvas);
		// The circles of the bottom control share one center: horizontally centered and
		// controlWidth/2 above the bottom edge, which is the middle of the last controlWidth band
		// that viewHeight reserves.
		drawOuterCircle(canvas);
		drawPlayPauseLabel(canvas);
		drawInnerCircle(canvas);
		drawSpeedDialLabel(canvas);

		drawLeftCircle(canvas);
		drawSpeedUpLabel(canvas);
		drawRightCircle(canvas);
		drawSlowDownLabel(canvas);
	}

	private void drawPlayPauseLabel(Canvas canvas) {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.parseColor("#fdcd00"));
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(getResources().getDimension(R.dimen.sp10));
		float textWidth = paint.measureText("播放暂停");
		// The baseline lies textOffset below the bottom of the outer circle, whose radius is half
		// the diagonal of a playWidth square (playWidth 100 gives about 70.7).
		canvas.drawText("播放暂停", (float) (viewWidth / 2 - textWidth / 2.0),
				(float) (viewHeight - controlWidth / 2 + Math.sqrt((double) 2)
						* playWidth / 2.0 + textOffset), paint);
	}

	private void drawSpeedDialLabel(Canvas canvas) {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.parseColor("#fdcd00"));
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(getResources().getDimension(R.dimen.sp10));
		float textWidth = paint.measureText("速度转盘");
		// The baseline sits 2*margin above the top of the same outer circle, so this text is above
		// the control while drawPlayPauseLabel's text is below it.
		canvas.drawText("速度转盘", (float) (viewWidth / 2 - textWidth / 2.0),
				(float) (viewHeight - controlWidth / 2 - Math.sqrt((double) 2)
						* playWidth / 2.0 - margin * 2), paint);
	}

	private void drawSpeedUpLabel(Canvas canvas) {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.parseColor("#fdcd00"));
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(getResources().getDimension(R.dimen.sp10));
		float textWidth = paint.measureText("加速");
		// x centers the text on drawLeftCircle's center, because (controlWidth/2 -
		// compassWidth/2)*2/4 equals half the ring width under integer division; for example,
		// controlWidth 400 and compassWidth 200 give 100*2/4 = 50. y puts the baseline
		// plusIconWidth/2 + gap below the circles' center line.
		canvas.drawText(
				"加速",
				viewWidth / 2
						- controlWidth
						/ 2
						+ (controlWidth / 2 - compassWidth / 2) * 2 / 4
						- textWidth / 2,
				viewHeight - controlWidth / 2 + plusIconWidth / 2 + gap, paint);

	}

	private void drawSlowDownLabel(Canvas canvas) {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.parseColor("#fdcd00"));
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(getResources().getDimension(R.dimen.sp10));
		float textWidth = paint.measureText("减速");
		// Mirrors drawSpeedUpLabel: the same offset is taken inward from the control's right edge,
		// which centers the text on drawRightCircle's center.
		canvas.drawText(
				"减速",
				viewWidth / 2
						+ controlWidth
						/ 2
						- (controlWidth / 2 - compassWidth / 2) * 2 / 4
						- textWidth / 2,
				viewHeight - controlWidth / 2 + plusIconWidth / 2 + gap, paint);
	}

	private void drawOuterCircle(Canvas canvas) {
		Paint paint = new Paint();
		paint.setStrokeWidth(4.0F);
		paint.setAntiAlias(true);
		paint.setColor(Color.parseColor("#ffd003"));
		paint.setStyle(Paint.Style.STROKE);
		// With radius sqrt(2)*playWidth/2, the circle passes through the corners of a playWidth
		// square centered on the control.
		canvas.drawCircle(viewWidth / 2, viewHeight - controlWidth / 2,
				(float) (Math.sqrt((double) 2) * playWidth / 2.0), paint);
	}

	private void drawInnerCircle(Canvas canvas) {
		Paint paint = new Paint();
		paint.setStrokeWidth(4.0F);
		paint.setAntiAlias(true);
		paint.setColor(Color.parseColor("#ffd003"));
		paint.setStyle(Paint.Style.STROKE);
		// Traces the compass edge: the radius is half of compassWidth, around the shared center.
		canvas.drawCircle(viewWidth / 2, viewHeight - controlWidth / 2,
				compassWidth / 2, paint);

	}

	private void drawLeftCircle(Canvas canvas) {
		Paint paint = new Paint();
		paint.setStrokeWidth(4.0F);
		paint.setAntiAlias(true);
		paint.setColor(Color.parseColor("#ffd003"));
		paint.setStyle(Paint.Style.STROKE);
		// The ring between the control's edge (controlWidth/2) and the compass edge
		// (compassWidth/2) is halved. The center sits mid-ring on the left, and the radius is half
		// the ring minus padding; for example, ring 100 and padding 6 give a center 50 in from the
		// control's edge and a radius of 44.
		canvas.drawCircle(viewWidth / 2 - controlWidth / 2
				+ ((controlWidth / 2 - compassWidth / 2) / 2), viewHeight
				- controlWidth / 2, (controlWidth / 2 - compassWidth / 2) / 2
				- padding, paint);
	}

	private void drawRightCircle(Canvas canvas) {
		Paint paint = new Paint();
		paint.setStrokeWidth(4.0F);
		paint.setAntiAlias(true);
		paint.setColor(Color.parseColor("#ffd003"));
		paint.setStyle(Paint.Style.STROKE);
		// Mirror of drawLeftCircle about the vertical center line.
		canvas.drawCircle(viewWidth / 2 + controlWidth / 2
				- ((controlWidth / 2 - compassWidth / 2) / 2), viewHeight
				- controlWidth / 2, (controlWidth / 2 - compassWidth / 2) / 2
				- padding, paint);
	}

	private void drawLeftBox(Canvas canvas) {
		Paint paint = new Paint();
		paint.setStrokeWidth(4.0F);
		paint.setAntiAlias(true);
		paint.setColor(Color.parseColor("#ffd003"));
		paint.setStyle(Paint.Style.STROKE);
		// Outlines a barWidth by barHeight area in the top-left corner, inset paddingStart from
		// the left and padding from the top; drawCurrentSpeedLabel aligns with its right edge and
		// height.
		canvas.drawRect(paddingStart, padding, paddingStart + barWidth, padding
				+ barHeight, paint);
	}

	private void drawRightBox(Canvas canvas) {
		Paint paint = new Paint();
		paint.setStrokeWidth(4.0F);
		paint.setAntiAlias(true);
		paint.setColor(Color.parseColor("#ffd003"));
		paint.setStyle(Paint.Style.STROKE);
		// The right edge reduces to viewWidth - paddingStart, so the box is sideWidth wide with
		// the same inset as the left box and the same height.
		canvas.drawRect(viewWidth - paddingStart - sideWidth, padding,
				viewWidth - paddingStart - sideWidth + sideWidth, padding
						+ barHeight, paint);
	}

	private void drawBottomBox(Canvas canvas) {
		Paint paint = new Paint();
		paint.setStrokeWidth(4.0F);
		paint.setAntiAlias(true);
		paint.setColor(Color.parseColor("#ffd003"));
		paint.setStyle(Paint.Style.STROKE);
		// Spans the width inset by paddingStart and ends padding above the bottom of the show
		// area; its height of textOffset + bottomOffset uses the same dimension (p79) that
		// ShowView gives its tallest beat bar.
		canvas.drawRect(paddingStart, showBitmapHeight - textOffset
				- bottomOffset - padding, viewWidth - paddingStart,
				showBitmapHeight - padding, paint);
	}

	private void drawLeftPanel(Canvas canvas) {
		Paint paint = new Paint();
		paint.setStrokeWidth(4.0F);
		paint.setAntiAlias(true);
		paint.setColor(Color.parseColor("#ffd003"));
		paint.setStyle(Paint.Style.STROKE);
		// The content is two plusWidth items with a gap between them; it ends gap to the left of
		// the beat-note area and is vertically centered on it, with every edge pushed out by
		// border. With viewWidth 600, beatNoteWidth 200, plusWidth 60, gap 20 and border 2, left =
		// 300-100-40-120-2 = 38 and right = 38+120+20+4 = 182.
		canvas.drawRect(viewWidth / 2 - beatNoteWidth / 2 - gap * 2 - plusWidth
				* 2 - border, showBitmapHeight + margin * 2 + beatNoteHeight
				/ 2 - plusWidth / 2 - border, viewWidth / 2 - beatNoteWidth / 2
				- gap * 2 - plusWidth * 2 - border + plusWidth * 2 + gap
				+ border * 2, showBitmapHeight + margin * 2 + beatNoteHeight
				/ 2 - plusWidth / 2 - border + plusWidth + border * 2, paint);
	}

	private void drawMiddlePanel(Canvas canvas) {
		Paint paint = new Paint();
		paint.setStrokeWidth(4.0F);
		paint.setAntiAlias(true);
		paint.setColor(Color.parseColor("#ffd003"));
		paint.setStyle(Paint.Style.STROKE);
		// Frames a beatNoteWidth by beatNoteHeight area that is centered horizontally and starts
		// 2*margin below the show area, enlarged by border on every side.
		canvas.drawRect(viewWidth / 2 - beatNoteWidth / 2 - border,
				showBitmapHeight + margin * 2 - border, viewWidth / 2
						- beatNoteWidth / 2 + beatNoteWidth + border,
				showBitmapHeight + margin * 2 - border + beatNoteHeight
						+ border * 2, paint);
	}

	private void drawRightPanel(Canvas canvas) {
		Paint paint = new Paint();
		paint.setStrokeWidth(4.0F);
		paint.setAntiAlias(true);
		paint.setColor(Color.parseColor("#ffd003"));
		paint.setStyle(Paint.Style.STROKE);
		// Mirrors drawLeftPanel: the content starts gap to the right of the beat-note area and is
		// 2*plusWidth + gap wide, with the same vertical placement.
		canvas.drawRect(viewWidth / 2 + beatNoteWidth / 2 + gap - border,
				showBitmapHeight + margin * 2 + beatNoteHeight / 2 - plusWidth
						/ 2 - border, viewWidth / 2 + beatNoteWidth / 2 + gap
						- border + plusWidth * 2 + gap + border * 2,
				showBitmapHeight + margin * 2 + beatNoteHeight / 2 - plusWidth
						/ 2 - border + plusWidth + border * 2, paint);
	}

	private void drawCurrentSpeedLabel(Canvas canvas) {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.parseColor("#fdcd00"));
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(getResources().getDimension(R.dimen.sp10));
		Paint.FontMetrics fontMetrics = paint.getFontMetrics();
		// vertically centers the text inside the bar
		float y = (barHeight - fontMetrics.bottom + fontMetrics.top) / 2.0F;
		// The text sits padding to the right of the left box. padding + y is the top of the text,
		// and subtracting the negative fontMetrics.top turns that into a baseline; for example,
		// barHeight 40, top -10 and bottom 3 put the baseline at padding + 23.5.
		canvas.drawText("当前速度", paddingStart + barWidth + padding, (float) padding
				+ y - fontMetrics.top, paint);
	}

	private void drawCurrentBeatLabel(Canvas canvas) {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.parseColor("#fdcd00"));
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(getResources().getDimension(R.dimen.sp10));
		Paint.FontMetrics fontMetrics = paint.getFontMetrics();
		float textWidth = paint.measureText("当前拍号");
		float y = (barHeight - fontMetrics.bottom + fontMetrics.top) / 2.0F;
		// Same vertical centering as drawCurrentSpeedLabel, but right-aligned so the text ends
		// padding to the left of the right box.
		canvas.drawText("当前拍号", viewWidth - paddingStart - sideWidth - padding
				- textWidth, (float) padding + y - fontMetrics.top, paint);
	}

	private void drawCurrentRhythmLabel(Canvas canvas) {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.parseColor("#fdcd00"));
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(getResources().getDimension(R.dimen.sp10));
		float textWidth = paint.measureText("当前节奏");
		// Centered horizontally, with the baseline textOffset + paddingStart below the bottom
		// box's top edge.
		canvas.drawText(
				"当前节奏",
				viewWidth / 2 - textWidth / 2,
				showBitmapHeight - bottomOffset - padding + paddingStart, paint);
	}

	private void drawChangeBeatLabel(Canvas canvas) {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.parseColor("#fdcd00"));
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(getResources().getDimension(R.dimen.sp10));
		float textWidth = paint.measureText("换节拍");
		// Centered on the left panel's content, whose midpoint is plusWidth + gap/2 in from its
		// left end; the baseline is textOffset below the panel's lower edge.
		canvas.drawText(
				"换节拍",
				viewWidth / 2 - beatNoteWidth / 2 - gap * 2 - plusWidth * 2
						+ plusWidth + gap / 2 - textWidth / 2,
				showBitmapHeight + margin * 2 + beatNoteHeight / 2 + plusWidth
						/ 2 + border + textOffset, paint);
	}

	private void drawBeatLabel(Canvas canvas) {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.parseColor("#fdcd00"));
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(getResources().getDimension(R.dimen.sp10));
		float textWidth = paint.measureText("拍号");
		// The baseline lies textOffset below the middle panel's lower edge, which is
		// beatNoteHeight + border below the row's top.
		canvas.drawText(
				"拍号",
				viewWidth / 2 - textWidth / 2,
				showBitmapHeight + margin * 2 + border + beatNoteHeight
						+ textOffset, paint);
	}

	private void drawChangeNoteLabel(Canvas canvas) {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.parseColor("#fdcd00"));
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(getResources().getDimension(R.dimen.sp10));
		float textWidth = paint.measureText("换音符");
		// gap*3/2 + plusWidth is the midpoint of the right panel's content (gap in, then half of
		// 2*plusWidth + gap), so the text centers there; the vertical placement matches
		// drawChangeBeatLabel.
		canvas.drawText(
				"换音符",
				viewWidth / 2 + beatNoteWidth / 2 + gap * 3 / 2 + plusWidth
						- textWidth / 2,
				showBitmapHeight + margin * 2 + beatNoteHeight / 2
						+ plusWidth / 2 + border + textOffset, paint);
	}

	private void initDimensions() {
		// The int cast truncates each dimension to whole pixels, so the draw methods work in
		// integer arithmetic and halves such as gap/2 round down.
		paddingStart = (int) this.getContext().getResources()
				.getDimension(R.dimen.p8);
		padding = (int) this.getContext().getResources()
				.getDimension(R.dimen.p6);
		barHeight = (int) this.getContext().getResources()
				.getDimension(R.dimen.p40);
		barWidth = (int) this.getContext().getResources()
				.getDimension(R.dimen.p95);
		sideWidth = (int) this.getContext().getResources()
				.getDimension(R.dimen.p50);
		bottomOffset = (int) this.getResources().getDimension(R.dimen.p79);
		textOffset = (int) this.getResources().getDimension(R.dimen.p12);
		gap = (int) this.getResources().getDimension(R.dimen.p20);
		border = (int) this.getResources().getDimension(R.dimen.p2);
	}

	private void loadBitmaps() {
		// Each drawable is cast straight to BitmapDrawable, so these resources must load as
		// bitmaps or the constructor throws ClassCastException.
		showBitmap = ((BitmapDrawable) this.getContext().getResources()
				.getDrawable(R.drawable.bg_show)).getBitmap();
		beatNoteBitmap = ((BitmapDrawable) this.getContext().getResources()
				.getDrawable(R.drawable.bg_beat_note)).getBitmap();
		controlBitmap = ((BitmapDrawable) this.getContext().getResources()
				.getDrawable(R.drawable.bg_control)).getBitmap();
		beatPlusBitmap = ((BitmapDrawable) this.getContext().getResources()
				.getDrawable(R.drawable.img_beat_plus)).getBitmap();
		compassBitmap = ((BitmapDrawable) this.getContext().getResources()
				.getDrawable(R.drawable.bg_compass)).getBitmap();
		playBitmap = ((BitmapDrawable) this.getContext().getResources()
				.getDrawable(R.drawable.control_play)).getBitmap();
		controlPlusBitmap = ((BitmapDrawable) this.getContext().getResources()
				.getDrawable(R.drawable.control_plus)).getBitmap();

		showBitmapWidth = showBitmap.getWidth();
		showBitmapHeight = showBitmap.getHeight();
		beatNoteWidth = beatNoteBitmap.getWidth();
		beatNoteHeight = beatNoteBitmap.getHeight();
		controlWidth = controlBitmap.getWidth();

		viewWidth = showBitmapWidth;
		// Stacks the show area, 2*margin above and 2*margin below the beat-note row, the row
		// itself, and a controlWidth-tall band for the round control.
		viewHeight = showBitmapHeight + margin * (4) + beatNoteHeight
				+ controlWidth;

		plusWidth = beatPlusBitmap.getWidth();
		compassWidth = compassBitmap.getWidth();
		playWidth = playBitmap.getWidth();
		plusIconWidth = controlPlusBitmap.getWidth();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Incoming specs are ignored, so the view always reports viewWidth by viewHeight.
		setMeasuredDimension(viewWidth, viewHeight);
	}

	/**
	 * The height grows by 4*margin; for example, margin 10 adds 40 pixels. Every draw method below
	 * the show area reads margin, so all of them shift.
	 */
	public void setMargin(int margin) {
		this.margin = margin;
		// The new height needs a measure pass, which requestLayout asks for; invalidate redraws.
		viewHeight = showBitmapHeight + margin * (4) + beatNoteHeight
				+ controlWidth;
		this.requestLayout();
		this.invalidate();
	}
}
