/*
 * Static helpers that build and show AlertDialogs. Each dialog has a fixed 提示 title or a given
 * one, an OK button, and optionally a cancel button or a text field. The OK choice goes back
 * through one of two callback interfaces.
 */
package com.sylazo.pub.Utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

/**
 * 提示对话框
 */
public class ShowAlertView {

	public interface ClickCallback {
		void clickOk();
	}

	public interface OvalClickCallback {
		void ovalClickOk(String edtStr);
	}

	/**
	 * Wraps a ClickCallback as a button listener; the callback is called without a null check when
	 * OK is pressed, so it must not be null.
	 */
	private static DialogInterface.OnClickListener ok(final ClickCallback callback) {
		return new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				callback.clickOk();
			}
		};
	}

	/**
	 * 消息 + 确定
	 */
	public static void Show(Context context, String msg) {
		new AlertDialog.Builder(context).setTitle("提示").setMessage(msg)
				.setPositiveButton("确定", null).show();
	}

	/**
	 * 消息 + 确定，确定时回调
	 */
	public static void showDialog(Context context, String msg, ClickCallback callback) {
		// setCancelable(false) stops back and outside taps from closing it, so OK is the only way
		// out and the callback runs when it is pressed.
		new AlertDialog.Builder(context).setTitle("提示").setMessage(msg).setCancelable(false)
				.setPositiveButton("确定", ok(callback)).show();
	}

	/**
	 * 消息 + 确定/取消，确定时回调
	 */
	public static void showOkAndNegative(Context context, String msg, ClickCallback callback) {
		showOkAndNegative(context, msg, "提示", callback);
	}

	/**
	 * 消息（如电话号码）+ 标题（如 拨打电话）+ 确定/取消
	 */
	public static void showOkAndNegative(Context context, String msg, String title, ClickCallback callback) {
		// The cancel button has a null listener, so it only closes the dialog and never calls the
		// callback.
		new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
				.setPositiveButton("确定", ok(callback)).setNegativeButton("取消", null).show();
	}

	/**
	 * 带输入框的对话框（审批意见、备注），确定时把输入的文字交给回调
	 */
	public static void showOvalDialog(Context context, String msg, final OvalClickCallback callback) {
		// The EditText is final so the OK listener can read its text at click time; msg is used
		// both as the title and as the hint.
		final EditText edt = new EditText(context);
		edt.setHint(msg);
		new AlertDialog.Builder(context).setTitle(msg).setView(edt)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callback.ovalClickOk(edt.getText().toString());
					}
				}).setNegativeButton("取消", null).show();
	}
}
