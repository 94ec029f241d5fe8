/*
 * Draws a ring that fills with progress out of MAX steps: setProgress clamps the count, stores it
 * in a volatile field and asks for a redraw, and onDraw reads that field to size a blue arc over a
 * grey ring and the percentage text. Paint and oval are reused on each draw, so style, width and
 * colour are set again for every shape.
 */
package com.yz.rc.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise with the progress and shows it as a percentage in the middle.
 * setProgress may be called from any thread.
 */
public class RoundProgressBar extends View {
	/** ConfigRouter3's run counts one step a second up to 45. */
	private static final int MAX = 45;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private volatile int progress;

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setProgress(int progress) {
		this.progress = Math.min(progress, MAX);
		// postInvalidate lets a worker thread ask for the redraw, and the volatile field makes the
		// new count visible to onDraw on the UI thread.
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The stroke is a twelfth of the width (120 px gives 10 px), and the oval is inset by it
		// so the stroke stays inside the view.
		float stroke = getWidth() / 12f;
		oval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(stroke);
		paint.setColor(Color.LTGRAY);
		canvas.drawArc(oval, 0, 360, false, paint);
		paint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
		// The arc starts at twelve o'clock (-90 degrees) and sweeps clockwise: progress 9 gives
		// 360 * 9 / 45 = 72 degrees.
		canvas.drawArc(oval, -90, 360f * progress / MAX, false, paint);
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(getHeight() / 5f);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setColor(Color.DKGRAY);
		// Integer division truncates, so 44 shows 4400 / 45 = 97% and 100% appears only at MAX;
		// lowering the baseline by a third of the text size roughly centres the digits.
		canvas.drawText(progress * 100 / MAX + "%", getWidth() / 2f, getHeight() / 2f + paint.getTextSize() / 3, paint);
	}
}
