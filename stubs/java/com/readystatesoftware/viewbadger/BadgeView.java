package com.readystatesoftware.viewbadger;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for android-viewbadger's BadgeView: a small red badge over the top right corner of a
 * target view. Hidden until show(), which puts the target and the badge into a FrameLayout at the
 * target's place (once; a later badge on the same target replaces the earlier one).
 */
public class BadgeView extends TextView {

	private View mTarget;

	public BadgeView(Context context, View target) {
		super(context);
		mTarget = target;
		float dp = context.getResources().getDisplayMetrics().density;
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.parseColor("#CCFF0000"));
		bg.setCornerRadius(8 * dp);
		setBackgroundDrawable(bg);
		setTextColor(Color.WHITE);
		setTypeface(Typeface.DEFAULT_BOLD);
		setPadding((int) (5 * dp), 0, (int) (5 * dp), 0);
		setVisibility(View.GONE);
	}

	public void show() {
		if (getParent() == null && mTarget.getParent() instanceof ViewGroup) {
			ViewGroup parent = (ViewGroup) mTarget.getParent();
			FrameLayout box;
			if (parent instanceof Box) {
				box = (Box) parent;
				box.removeViews(1, box.getChildCount() - 1);
			} else {
				int index = parent.indexOfChild(mTarget);
				ViewGroup.LayoutParams lp = mTarget.getLayoutParams();
				parent.removeView(mTarget);
				box = new Box(getContext());
				parent.addView(box, index, lp);
				box.addView(mTarget);
			}
			box.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
		}
		setVisibility(View.VISIBLE);
	}

	/** The FrameLayout a badge puts around its target. */
	private static class Box extends FrameLayout {
		Box(Context context) {
			super(context);
		}
	}
}
