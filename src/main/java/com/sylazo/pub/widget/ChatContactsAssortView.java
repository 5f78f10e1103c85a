/*
 * Draws the 27 entries of ASSORT in equal vertical slots and maps a touch's y to a slot. Down and
 * move events report the slot's letter only when the slot changes, while up or cancel clears the
 * highlight and calls onTouchAssortUP. mSelectIndex links onTouchEvent to onDraw, which colours
 * the current letter. onTouchEvent always returns true, so the view keeps receiving the whole
 * gesture.
 */
package com.sylazo.pub.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

/**
 * 右侧竖排字母条 A~Z、#：按下和滑动时报告所在字母，抬起时报告 UP
 */
public class ChatContactsAssortView extends Button {

	private static final String[] ASSORT = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
			"N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int mSelectIndex = -1;
	private OnTouchAssortListener mListener;

	public ChatContactsAssortView(Context context) {
		super(context);
	}

	public ChatContactsAssortView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnTouchAssortListener(OnTouchAssortListener listener) {
		this.mListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Slot height per entry; a 540 px tall view gives 20 px per letter.
		float item = getHeight() / (float) ASSORT.length;
		// Text is 80% of the slot height, capped at 14 sp.
		mPaint.setTextSize(Math.min(item * 0.8f, 14 * getResources().getDisplayMetrics().scaledDensity));
		for (int i = 0; i < ASSORT.length; i++) {
			mPaint.setColor(i == mSelectIndex ? Color.parseColor("#e74c3c") : Color.parseColor("#666666"));
			float x = (getWidth() - mPaint.measureText(ASSORT[i])) / 2;
			// Centres the glyph vertically in slot i, using the negative ascent and the descent.
			float y = item * i + (item - mPaint.ascent() - mPaint.descent()) / 2;
			canvas.drawText(ASSORT[i], x, y, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A y of 270 in a 540 px view gives slot 13, which is "N".
		int index = (int) (event.getY() / getHeight() * ASSORT.length);
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mSelectIndex = -1;
			if (mListener != null) {
				mListener.onTouchAssortUP();
			}
			invalidate();
			break;
		default:
			// Slots outside the array are ignored, and staying in the same slot does not report
			// again.
			if (index != mSelectIndex && index >= 0 && index < ASSORT.length) {
				mSelectIndex = index;
				if (mListener != null) {
					mListener.onTouchAssortListener(ASSORT[index]);
				}
				invalidate();
			}
			break;
		}
		return true;
	}

	public interface OnTouchAssortListener {
		void onTouchAssortListener(String str);

		void onTouchAssortUP();
	}
}
