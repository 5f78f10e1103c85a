/*
 * Draws a CheckBox as a pill-shaped switch instead of the stock box. onMeasure asks for 52 by 30
 * dp, and onDraw paints a rounded track whose colour follows isChecked(), then a white knob at the
 * matching end. setChecked repaints so the knob moves as soon as the state changes.
 */
package com.sylazo.pub.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * 开关样式的 CheckBox：选中时绿色底、圆钮在右，未选中灰色底、圆钮在左
 */
public class UISwitchButton extends CheckBox {

	/**
	 * Shared by both draw calls in onDraw; its colour is set before each call, so the track colour
	 * never carries over to the knob.
	 */
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF mRect = new RectF();

	public UISwitchButton(Context context) {
		super(context);
	}

	public UISwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// resolveSize keeps the dp size unless the parent's spec limits it; at density 2 the
		// request is 104 by 60 px.
		setMeasuredDimension(resolveSize((int) (52 * density), widthMeasureSpec),
				resolveSize((int) (30 * density), heightMeasureSpec));
	}

	@Override
	public void setChecked(boolean checked) {
		super.setChecked(checked);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// A radius of half the height makes both ends full semicircles. The knob sits r from the
		// chosen end with radius r minus 2 dp, leaving a 2 dp rim; with a height of 60 px at
		// density 2, r is 30 and the knob radius is 26.
		float r = getHeight() / 2f;
		mRect.set(0, 0, getWidth(), getHeight());
		mPaint.setColor(isChecked() ? Color.parseColor("#4cd964") : Color.parseColor("#cccccc"));
		canvas.drawRoundRect(mRect, r, r, mPaint);
		mPaint.setColor(Color.WHITE);
		canvas.drawCircle(isChecked() ? getWidth() - r : r, r, r - 2 * getResources().getDisplayMetrics().density, mPaint);
	}
}
