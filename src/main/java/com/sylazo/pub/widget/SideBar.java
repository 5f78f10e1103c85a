/*
 * Draws the 27 entries of the letter array evenly down the view and maps a touch's y to a slot.
 * Each change of slot reports the letter and shows it in the optional TextView, while up or cancel
 * clears the highlight and hides that TextView. mChoose links touch handling to onDraw's highlight
 * colour. onTouchEvent always returns true, so the view keeps the whole gesture.
 */
package com.sylazo.pub.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 通讯录右侧字母条 A~Z、#：触摸时报告字母，并在 setTextView 给的 TextView 中显示它
 */
public class SideBar extends View {

	private static final String[] b = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P",
			"Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };
	private int mChoose = -1;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private TextView mTextDialog;
	private OnTouchingLetterChangedListener mListener;

	public SideBar(Context context) {
		super(context);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTextView(TextView textDialog) {
		this.mTextDialog = textDialog;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.mListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Slot height per entry; a 540 px tall view gives 20 px per letter.
		float item = getHeight() / (float) b.length;
		// Text is 80% of the slot height, capped at 14 sp.
		mPaint.setTextSize(Math.min(item * 0.8f, 14 * getResources().getDisplayMetrics().scaledDensity));
		for (int i = 0; i < b.length; i++) {
			mPaint.setColor(i == mChoose ? Color.parseColor("#3399ff") : Color.parseColor("#666666"));
			float x = (getWidth() - mPaint.measureText(b[i])) / 2;
			float y = item * i + (item - mPaint.ascent() - mPaint.descent()) / 2;
			canvas.drawText(b[i], x, y, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A y of 270 in a 540 px view gives slot 13, which is "N".
		int c = (int) (event.getY() / getHeight() * b.length);
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mChoose = -1;
			if (mTextDialog != null) {
				// INVISIBLE keeps the TextView's place in its layout.
				mTextDialog.setVisibility(View.INVISIBLE);
			}
			invalidate();
			break;
		default:
			// Only a new slot inside the array is handled, so holding still does not report again.
			if (c != mChoose && c >= 0 && c < b.length) {
				mChoose = c;
				if (mListener != null) {
					mListener.onTouchingLetterChanged(b[c]);
				}
				if (mTextDialog != null) {
					mTextDialog.setText(b[c]);
					mTextDialog.setVisibility(View.VISIBLE);
				}
				invalidate();
			}
			break;
		}
		return true;
	}

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}
}
