/*
 * Builder collects a title, a message and up to two button texts with listeners, then show()
 * creates a CustomDialog, applies them and shows it. A button is only added when its text was set.
 * Clicking an AlertDialog button closes the dialog after its listener runs.
 */
package com.sylazo.pub.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 提示框：标题、消息和确定/取消按钮，由 Builder 组装并显示；按钮点击后关闭
 */
public class CustomDialog extends AlertDialog {

	public CustomDialog(Context context) {
		super(context);
	}

	public static class Builder {
		private Context mContext;
		private CharSequence mTitle, mMessage, mPositiveText, mNegativeText;
		private DialogInterface.OnClickListener mPositiveListener, mNegativeListener;

		public Builder(Context context) {
			this.mContext = context;
		}

		public Builder setTitle(int title) {
			// Resolves the string resource through the builder's context.
			mTitle = mContext.getText(title);
			return this;
		}

		public Builder setMessage(int message) {
			mMessage = mContext.getText(message);
			return this;
		}

		public Builder setMessage(String message) {
			mMessage = message;
			return this;
		}

		public Builder setPositiveButton(int text, DialogInterface.OnClickListener listener) {
			mPositiveText = mContext.getText(text);
			mPositiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(int text, DialogInterface.OnClickListener listener) {
			mNegativeText = mContext.getText(text);
			mNegativeListener = listener;
			return this;
		}

		/**
		 * Each call makes and shows a new dialog, so calling it twice shows two.
		 */
		public CustomDialog show() {
			CustomDialog dialog = new CustomDialog(mContext);
			dialog.setTitle(mTitle);
			dialog.setMessage(mMessage);
			// A button whose text was never set stays hidden.
			if (mPositiveText != null) {
				dialog.setButton(BUTTON_POSITIVE, mPositiveText, mPositiveListener);
			}
			if (mNegativeText != null) {
				dialog.setButton(BUTTON_NEGATIVE, mNegativeText, mNegativeListener);
			}
			dialog.show();
			return dialog;
		}
	}
}
