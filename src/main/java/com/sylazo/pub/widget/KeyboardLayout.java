/*
 * Reports soft-keyboard changes by comparing the layout's new and old height in onSizeChanged: the
 * first sizing reports INIT, shrinking reports SHOW and growing reports HIDE. A change in width
 * alone reports nothing, and nothing is reported until a listener is set.
 */
package com.sylazo.pub.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 根布局：高度变化时报告软键盘弹出（变矮）或收起（变高）
 */
public class KeyboardLayout extends RelativeLayout {

	public static final int KEYBOARD_STATE_SHOW = -3;
	public static final int KEYBOARD_STATE_HIDE = -2;
	public static final int KEYBOARD_STATE_INIT = -1;

	private onKybdsChangeListener mListener;

	public KeyboardLayout(Context context) {
		super(context);
	}

	public KeyboardLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnkbdStateListener(onKybdsChangeListener listener) {
		this.mListener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (mListener == null) {
			return;
		}
		// oldh is 0 on the first layout, so that size change is not read as a keyboard event.
		if (oldh == 0) {
			mListener.onKeyBoardStateChange(KEYBOARD_STATE_INIT);
		} else if (h < oldh) {
			mListener.onKeyBoardStateChange(KEYBOARD_STATE_SHOW);
		} else if (h > oldh) {
			mListener.onKeyBoardStateChange(KEYBOARD_STATE_HIDE);
		}
	}

	public interface onKybdsChangeListener {
		void onKeyBoardStateChange(int state);
	}
}
