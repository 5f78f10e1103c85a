/*
 * Draws mData as rows mItemHeight apart, with the selected row centred between two separator lines
 * and shifted by mMoveLen while a finger drags. Moves add up in mMoveLen, and whenever it passes
 * half a row the selection steps by one row and mMoveLen is pulled back by a full row. This keeps
 * the offset within half a row of the selected item, except at the ends of the list. Release snaps
 * to the selected row and reports it; mSelected and mMoveLen are the shared state that onDraw
 * reads.
 */
package com.sylazo.pub.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * 上下拖动的文字选择器：中间一行为选中项；拖动中选中项变化时报告 selecting，松手时报告 endSelect。
 * setDefault 只改显示，不报告
 */
public class ScrollerNumberPicker extends View {

	private ArrayList<String> mData = new ArrayList<String>();
	private int mSelected;
	/**
	 * Offset in px of the drawn rows from their rest position; positive means the content is
	 * dragged down.
	 */
	private float mMoveLen;
	private float mLastY;
	private float mItemHeight;
	private float mTextSize;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnSelectListener mOnSelectListener;

	public ScrollerNumberPicker(Context context) {
		this(context, null);
	}

	public ScrollerNumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		// 40 dp per row, which is 80 px at density 2.
		mItemHeight = 40 * density;
		mTextSize = 18 * getResources().getDisplayMetrics().scaledDensity;
		mPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setData(ArrayList<String> data) {
		mData = data;
		mSelected = 0;
		mMoveLen = 0;
		invalidate();
	}

	public void setDefault(int index) {
		mSelected = index;
		mMoveLen = 0;
		invalidate();
	}

	public void setOnSelectListener(OnSelectListener listener) {
		this.mOnSelectListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float center = getHeight() / 2f;
		mPaint.setColor(Color.parseColor("#dddddd"));
		canvas.drawLine(0, center - mItemHeight / 2, getWidth(), center - mItemHeight / 2, mPaint);
		canvas.drawLine(0, center + mItemHeight / 2, getWidth(), center + mItemHeight / 2, mPaint);
		for (int i = 0; i < mData.size(); i++) {
			// Centre of row i: with 80 px rows, mSelected 3 and mMoveLen 10, row 4 sits at center
			// + 90.
			float y = center + (i - mSelected) * mItemHeight + mMoveLen;
			// Distance from the centre as a fraction of half the height; rows at or past the edge
			// are skipped.
			float d = Math.abs(y - center) / center;
			if (d >= 1) {
				continue;
			}
			// 离中间越远字越小越淡
			mPaint.setTextSize(mTextSize * (1 - 0.4f * d));
			mPaint.setColor(i == mSelected ? Color.parseColor("#333333") : Color.parseColor("#999999"));
			// At d = 0.5 the alpha is 255 × 0.65, which truncates to 165; it is set after
			// setColor, which replaces the alpha.
			mPaint.setAlpha((int) (255 * (1 - 0.7f * d)));
			// Shifting by half of ascent plus descent centres the glyph on y.
			canvas.drawText(mData.get(i), getWidth() / 2f, y - (mPaint.ascent() + mPaint.descent()) / 2, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = event.getY();
			// Keeps parent scroll views from taking over the drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			mMoveLen += event.getY() - mLastY;
			mLastY = event.getY();
			// Dragging down 50 px with 80 px rows passes 40, so the selection moves up one and
			// mMoveLen becomes -30. The loops allow several steps per event and stop at the first
			// and last items, so the offset can keep growing at the ends.
			while (mMoveLen > mItemHeight / 2 && mSelected > 0) {
				mSelected--;
				mMoveLen -= mItemHeight;
				selecting();
			}
			while (mMoveLen < -mItemHeight / 2 && mSelected < mData.size() - 1) {
				mSelected++;
				mMoveLen += mItemHeight;
				selecting();
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// 松手停在最近的一项
			mMoveLen = 0;
			invalidate();
			// Skips the report when mSelected is not a valid index, as with empty data or a
			// setDefault past the end.
			if (mOnSelectListener != null && mSelected < mData.size()) {
				mOnSelectListener.endSelect(mSelected, mData.get(mSelected));
			}
			break;
		}
		return true;
	}

	private void selecting() {
		if (mOnSelectListener != null) {
			// Called only right after a step in the move handling, so mSelected lies within the
			// list.
			mOnSelectListener.selecting(mSelected, mData.get(mSelected));
		}
	}

	public interface OnSelectListener {
		void endSelect(int id, String text);

		void selecting(int id, String text);
	}
}
