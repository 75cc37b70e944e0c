/*
 * Draws a ring-shaped progress indicator with a bar, an optional filled inner circle and centred
 * multi-line text. Layout and paints are set up once, when the view is attached. After that,
 * onDraw uses angle and spinning to pick between a growing arc and a fixed-length bar that
 * rotates. Redraws are posted through a handler on the main looper, which also advances the angle
 * and reschedules itself for as long as spinning is set.
 */
package com.welvaren.plugin.assistant.sdk.assistant.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

public class RingProgress extends View {
	/** Half of the ring's width, computed from the layout. */
	private int size = 100;

	/**
	 * Circle radius property, set to control the size of the circle inside the
	 * loop of the circle.
	 */
	private int circleRadius = 80;

	/** Sweep angle of the bar while spinning. */
	private int barLength = 60;

	/** Stroke width of the bar. */
	private int barWidth = 20;

	/** Circle thickness. */
	private int rimWidth = 20;

	/**
	 * Text size in pixels, passed to Paint.setTextSize; it also sets the spacing between text
	 * lines.
	 */
	private int textSize = 20;

	private int paddingTop = 5;

	private int paddingBottom = 5;

	private int paddingLeft = 5;

	private int paddingRight = 5;

	/** Bar color; A stands for transparency. */
	private int barColor = 0xAA000000;

	/**
	 * Central circle fill color, default: 0, default does not fill can not be
	 * seen.
	 */
	private int circleColor = 0x00000000;

	/** Contour color; A stands for transparency. */
	private int rimColor = 0xAADDDDDD;

	private int textColor = 0xFF000000;

	private Paint barPaint = new Paint();

	private Paint circlePaint = new Paint();

	private Paint rimPaint = new Paint();

	private Paint textPaint = new Paint();

	private RectF boundsRect = new RectF();

	private RectF arcRect = new RectF();

	/** Degrees added to the angle on each animation step. */
	private int spinSpeed = 2;

	/**
	 * A value of 0 posts the next spin step without delay, so the ring advances once per pass of
	 * the message queue.
	 */
	private int delayMillis = 0;

	/**
	 * When not spinning this is the bar's sweep in degrees; while spinning it is the bar's start
	 * offset.
	 */
	int angle = 0;

	boolean spinning = false;

	private String text = "";

	/**
	 * This is what onDraw draws; setText fills it by splitting on newlines.
	 */
	private String[] textLines = new String[] {};
	
	private Handler handler;
	
	public RingProgress(Context context) {
		super(context);
		initHandler(context);
	}
	public RingProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		initHandler(context);
	}
	
	/**
	 * The handler runs handleMessage on the main looper, the UI thread.
	 */
	private void initHandler(Context context) {
		if (handler == null) {
			handler = new Handler(context.getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {
					RingProgress.this.invalidate();//刷新
					if (spinning) {
						// With spinSpeed 2, for example, 360 becomes 362 and is reset to 0, so the
						// bar starts again at the top.
						angle += spinSpeed;
						if (angle > 360) {
							angle = 0;
						}
						// The handler reschedules only while spinning; setProgress clears
						// spinning, which ends the loop after the current message.
						handler.sendEmptyMessageDelayed(0, delayMillis);
					}
				}
			};
		}
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Layout and paints are computed only here, so setters for widths, colours, padding and
		// text size must run before attachment to take effect.
		computeLayout();
		initPaints();
		invalidate();
	}
	
	/** Initialization Paint. */
	private void initPaints() {
		barPaint.setColor(barColor);
		barPaint.setAntiAlias(true);
		barPaint.setStyle(Paint.Style.STROKE);
		barPaint.setStrokeWidth(barWidth);

		rimPaint.setColor(rimColor);
		rimPaint.setAntiAlias(true);
		rimPaint.setStyle(Paint.Style.STROKE);
		rimPaint.setStrokeWidth(rimWidth);

		circlePaint.setColor(circleColor);
		circlePaint.setAntiAlias(true);
		circlePaint.setStyle(Paint.Style.FILL);

		textPaint.setColor(textColor);
		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setAntiAlias(true);
		textPaint.setTextSize(textSize);
	}

	/** Computes the drawing rectangles and radii from the layout. */
	private void computeLayout() {
		// The padding getters are overridden below to return these fields, so these assignments
		// keep the field values (5 by default, or what the setters gave) rather than the view's
		// own padding.
		paddingTop = getPaddingTop();
		paddingBottom = getPaddingBottom();
		paddingLeft = getPaddingLeft();
		paddingRight = getPaddingRight();

		// Width and height are taken from the layout params as pixels, so the view needs fixed
		// sizes; MATCH_PARENT or WRAP_CONTENT would give negative values here.
		boundsRect = new RectF(paddingLeft, paddingTop, getLayoutParams().width 
				- paddingRight, getLayoutParams().height - paddingBottom);

		// The rectangle is inset by barWidth on each side so the stroked arcs, which are centred
		// on it, stay within the bounds.
		arcRect = new RectF(paddingLeft + barWidth, paddingTop + barWidth, 
				getLayoutParams().width - paddingRight - barWidth,
				getLayoutParams().height - paddingBottom - barWidth);

		// For a width of 200 with defaults: size = (200 - 5 - 20) / 2 = 87 after integer division,
		// and circleRadius = 87 - 20 + 1 = 68.
		size = (getLayoutParams().width - paddingRight - barWidth) / 2;
		circleRadius = size - barWidth + 1;
	}

	/** Draws the rim, the bar, the inner circle and the text lines. */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// A start of 360 with a sweep of 360 draws the full rim circle.
		canvas.drawArc(arcRect, 360, 360, false, rimPaint);
		if(spinning){
			canvas.drawArc(arcRect, angle - 90, barLength, false, barPaint);
		}else{
			// Not spinning: the arc grows clockwise from the top (-90 degrees) by angle degrees.
			canvas.drawArc(arcRect, -90, angle, false, barPaint);
		}

		// This centre matches arcRect's centre only when rimWidth equals barWidth, as it does with
		// the defaults.
		canvas.drawCircle(arcRect.width() / 2 + rimWidth + paddingLeft, arcRect.height() / 2 + rimWidth + paddingTop, circleRadius, circlePaint);

		int index = 0;
		for (String line : textLines) {
			float width = textPaint.measureText(line) / 2f;
			float offset = textSize / 2;
			// Lines are centred horizontally. For textSize 20 and two lines, offset is 10 and
			// textSize / 3 is 6, so the baselines fall at h/2 - 4 and h/2 + 16; a single line sits
			// at h/2 + 6.
			canvas.drawText(line, getWidth() / 2 - width, getHeight()/ 2 + textSize * index - ((textLines.length - 1) * offset- textSize / 3), textPaint);
			index++;
		}

	}

	public void setProgress100(int progress) {
		// Maps a percentage to degrees: 50 gives 180 and 100 gives 360.
		setProgress((int) (3.6 * progress));
	}

	public void setProgress(int progress) {
		this.spinning = false;
		this.angle = progress;
		// The redraw goes through the main-looper handler instead of a direct invalidate, and with
		// spinning now false the handler does not reschedule.
		handler.sendEmptyMessage(0);
	}

	public void setText(String text) {
		this.text = text;
		// This does not trigger a redraw, so the new lines appear on the next draw; a null text
		// throws here.
		this.textLines = text.split("\n");
	}

	public void setRimShader(Shader shader) {
		// Applied straight to the paint; initPaints sets only the colour, so the shader survives
		// attachment.
		this.rimPaint.setShader(shader);

	}

	@Override
	public int getPaddingBottom() {
		// These getters return the fields, not the view's real padding, and computeLayout reads
		// them.
		return paddingBottom;
	}

	@Override
	public int getPaddingLeft() {
		return paddingLeft;
	}

	@Override
	public int getPaddingRight() {
		return paddingRight;
	}

	@Override
	public int getPaddingTop() {
		return paddingTop;
	}

	public void setBarColor(int barColor) {
		this.barColor = barColor;
	}

	public void setBarLength(int barLength) {
		this.barLength = barLength;
	}

	public void setBarWidth(int barWidth) {
		this.barWidth = barWidth;
	}

	public void setCircleColor(int circleColor) {
		this.circleColor = circleColor;
	}

	public void setCircleRadius(int circleRadius) {
		this.circleRadius = circleRadius;
	}

	public void setDelayMillis(int delayMillis) {
		this.delayMillis = delayMillis;
	}

	public void setPaddingBottom(int paddingBottom) {
		this.paddingBottom = paddingBottom;
	}

	public void setPaddingLeft(int paddingLeft) {
		this.paddingLeft = paddingLeft;
	}

	public void setPaddingRight(int paddingRight) {
		this.paddingRight = paddingRight;
	}

	public void setPaddingTop(int paddingTop) {
		this.paddingTop = paddingTop;
	}

	public void setRimColor(int rimColor) {
		this.rimColor = rimColor;
	}

	public void setRimWidth(int rimWidth) {
		this.rimWidth = rimWidth;
	}

	public void setSpinSpeed(int spinSpeed) {
		this.spinSpeed = spinSpeed;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

}
