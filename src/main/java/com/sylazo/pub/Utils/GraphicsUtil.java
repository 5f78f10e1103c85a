/*
 * Static helpers for screen metrics, bitmap scaling and cropping, button icons, toasts, a spinning
 * loading indicator and view snapshots. initDisplayConfig fills the shared static screen fields
 * from an Activity's display. getDimension reads SCREEN_HEIGHT from those fields, so it uses the
 * 1920 default until that call has run. The toast methods post to the UI thread and reuse two
 * static Toast instances, one in the default position and one centred, so a new message replaces
 * the text already shown. startLoading and stopLoading share one static rotation animation and
 * switch the view between GONE and VISIBLE.
 */
package com.sylazo.pub.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.Toast;

import java.lang.reflect.Field;

public class GraphicsUtil
{
	public static String TAG = "GraphicsUtil";
	
	public static int DENSITY;//屏幕像素密度
	public static float SCALE = 1; //密度缩放
	public static float SCALEDDENSITY;//缩放字体占位
	public static int withPic;//屏幕宽度像素
	public static int heightPic;//屏幕高度像素

	public static float density;
	public static int SCREEN_WIDTH = 1080;
	public static int DISPLAY_HEIGHT = 800; 
	public static int SCREEN_HEIGHT = 1920;
	public static int SCREEN_WIDTH_STD = 480;
	public static int SCREEN_HEIGHT_STD = 1280; 
	public static float BMP_SCALE  = 1.5f; 
	/**
	 * Looks up the internal status_bar_height dimension id by reflection and resolves it to pixels
	 * through the context's resources. Any failure along the way is swallowed and 0 is returned.
	 */
	public static int getStatusBarHeight(Context context)
	{
		int statusBarHeight = 0;
		try
		{
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
			int x = Integer.parseInt(field.get(obj).toString());
			statusBarHeight = context.getResources().getDimensionPixelSize(x);
		}
		catch (Exception e)
		{
		}
		return statusBarHeight;
	}
	/**
	 * Scales a size by SCREEN_HEIGHT over SCREEN_HEIGHT_STD and rounds the result. With the
	 * defaults, 1920/1280 = 1.5, so 100 becomes 150.
	 */
	public static int getDimension(int value)
	{
		float des_scale = 1.0f*((float)SCREEN_HEIGHT/(float)SCREEN_HEIGHT_STD);
		value = Math.round(value * des_scale);
		return value;
	}
	/**
	 * The context must be an Activity, since it is cast to reach the window's display; a plain
	 * application context throws ClassCastException. This call overwrites density, SCALE, DENSITY,
	 * SCALEDDENSITY, withPic, heightPic, SCREEN_WIDTH and SCREEN_HEIGHT.
	 */
	public static void initDisplayConfig(Context context)
	{
		Display display = ((Activity)context).getWindow().getWindowManager().getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		dm=   context.getResources().getDisplayMetrics(); 
		density = dm.density; 
		Log.e("desity", String.valueOf(density));
		int screenWidth  = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);
		SCALE = outMetrics.density;
		DENSITY = outMetrics.densityDpi;
		Log.i(TAG, "scale=" + SCALE);
		Log.i(TAG, "densitydpi=" +  DENSITY);
		SCALEDDENSITY = outMetrics.scaledDensity;
		withPic=outMetrics.widthPixels;
		heightPic=outMetrics.heightPixels;
		Log.e(TAG, "withPic="+String.valueOf(withPic));
		Log.e(TAG, "heightPic="+String.valueOf(heightPic));
		// SCREEN_WIDTH and SCREEN_HEIGHT come from Display.getWidth and getHeight, while withPic
		// and heightPic come from getMetrics. getDimension depends on the SCREEN_HEIGHT set here.
		SCREEN_WIDTH = display.getWidth();
		SCREEN_HEIGHT = display.getHeight();
		Log.e(TAG, "with="+String.valueOf(screenWidth));
		Log.e(TAG, "height="+String.valueOf(screenHeight));
	}
	
	/**
	 * 按目标尺寸等比缩放后裁剪（宽度居中，高度从顶部开始）
	 */
	public static Bitmap clipBitmapFromTop(Bitmap srcBitmap, int width, int height)
	{
		final int bitmapW = srcBitmap.getWidth();
		final int bitmapH = srcBitmap.getHeight();
		final float hScale = height / (float) bitmapH;
		final float wScale = width / (float) bitmapW;
		Bitmap result = null;
		// The larger ratio is used so the scaled image covers the target in both directions.
		// Example: a 200x100 source into 100x100 gives hScale 1 > wScale 0.5, so it scales to
		// 200x100 and crops from x = 50.
		if (hScale > wScale)
		{
			final int desW = (int) (bitmapW * hScale);
			final int desH = height;
			Bitmap dstBit = Bitmap.createScaledBitmap(srcBitmap, desW, desH,
					true);
			result = Bitmap.createBitmap(dstBit, (desW - width) / 2, 0, width,
					height);
		}
		else
		{
			// Otherwise the width fits exactly and the extra height is cut from the bottom.
			// Example: 100x200 into 100x100 gives wScale 1, scales to 100x200 and keeps rows 0 to
			// 99.
			final int desW = width;
			final int desH = (int) (bitmapH * wScale);
			Bitmap dstBit = Bitmap.createScaledBitmap(srcBitmap, desW, desH,
					true);
			result = Bitmap.createBitmap(dstBit, 0, 0, width, height);
		}
		return result;
	}
	
	public static Bitmap getBitmapFromResources(Context act, int resID)
	{
		Resources res = act.getResources();
		return BitmapFactory.decodeResource(res, resID);
	}

	public static void renderBtnIconNormal(Context act, Button btn, int res_normal, int iconWidth, int iconHeight)
	{
		Bitmap bitNormal = getBitmapFromResources(act, res_normal);

		// Marks the decoded bitmap as 160 dpi before it is scaled to exactly iconWidth by
		// iconHeight pixels.
		bitNormal.setDensity(160);

		Bitmap scaledBmpNormal = Bitmap.createScaledBitmap(bitNormal, iconWidth, iconHeight, true);

		BitmapDrawable drawNormal = new BitmapDrawable(scaledBmpNormal);
		drawNormal.setAntiAlias(true);

		// Only the top slot is filled, so any left, right or bottom compound drawable on the
		// button is cleared.
		btn.setCompoundDrawablesWithIntrinsicBounds(null, drawNormal, null, null);
	}
	
	/**
	 * Uses the same scaling as renderBtnIconNormal, but builds a StateListDrawable that shows
	 * res_p while pressed or checked and res_normal otherwise, placed above the text.
	 */
	public static void renderBtnIcon(Context act, Button btn, int res_normal, int res_p, int iconWidth, int iconHeight)
	{
		StateListDrawable sld = new StateListDrawable();

		Bitmap bitNormal = getBitmapFromResources(act, res_normal);
		Bitmap bitPress = getBitmapFromResources(act, res_p);

		bitNormal.setDensity(160);
		bitPress.setDensity(160);

		Bitmap scaledBmpNormal = Bitmap.createScaledBitmap(bitNormal, iconWidth, iconHeight, true);
		Bitmap scaledBmpPress = Bitmap.createScaledBitmap(bitPress, iconWidth, iconHeight, true);

		BitmapDrawable drawNormal = new BitmapDrawable(scaledBmpNormal);
		drawNormal.setAntiAlias(true);
		BitmapDrawable drawPress = new BitmapDrawable(scaledBmpPress);
		drawPress.setAntiAlias(true);

		sld.addState(new int[] { android.R.attr.state_pressed }, drawPress);
		sld.addState(new int[] { android.R.attr.state_checked }, drawPress);
		// The empty state set matches every state, so it must be added last. StateListDrawable
		// picks the first matching entry, so placed earlier it would hide the pressed image.
		sld.addState(new int[] {}, drawNormal);
		btn.setCompoundDrawablesWithIntrinsicBounds(null, sld, null, null);
	}
	/**
	 * Left-placed variant of renderBtnIconNormal; the icon goes in the first slot and the other
	 * three are cleared.
	 */
	public static void renderBtnIconNormalLeft(Context act, Button btn, int res_normal, int iconWidth, int iconHeight)
	{
		Bitmap bitNormal = getBitmapFromResources(act, res_normal);

		bitNormal.setDensity(160);

		Bitmap scaledBmpNormal = Bitmap.createScaledBitmap(bitNormal, iconWidth, iconHeight, true);

		BitmapDrawable drawNormal = new BitmapDrawable(scaledBmpNormal);
		drawNormal.setAntiAlias(true);

		btn.setCompoundDrawablesWithIntrinsicBounds(drawNormal, null, null, null);
	}
	
	/**
	 * Left-placed variant of renderBtnIcon, keeping the same pressed, checked, default order.
	 */
	public static void renderBtnIconLeft(Context act, Button btn, int res_normal, int res_p, int iconWidth, int iconHeight)
	{
		StateListDrawable sld = new StateListDrawable();

		Bitmap bitNormal = getBitmapFromResources(act, res_normal);
		Bitmap bitPress = getBitmapFromResources(act, res_p);

		bitNormal.setDensity(160);
		bitPress.setDensity(160);

		Bitmap scaledBmpNormal = Bitmap.createScaledBitmap(bitNormal, iconWidth, iconHeight, true);
		Bitmap scaledBmpPress = Bitmap.createScaledBitmap(bitPress, iconWidth, iconHeight, true);

		BitmapDrawable drawNormal = new BitmapDrawable(scaledBmpNormal);
		drawNormal.setAntiAlias(true);
		BitmapDrawable drawPress = new BitmapDrawable(scaledBmpPress);
		drawPress.setAntiAlias(true);

		sld.addState(new int[] { android.R.attr.state_pressed }, drawPress);
		sld.addState(new int[] { android.R.attr.state_checked }, drawPress);
		sld.addState(new int[] {}, drawNormal);
		btn.setCompoundDrawablesWithIntrinsicBounds(sld, null, null, null);
	}
	/**
	 * Shared by both showTextToast overloads and hideToast. Reusing one instance makes a new
	 * message replace the text on screen instead of queueing another toast.
	 */
	private static Toast toast = null;
	
	/**
	 * Cancels only the default-position toast; toastCenter is untouched. Before the first
	 * showTextToast this does nothing.
	 */
	public static void hideToast()
	{
		if(toast != null)
		{
			toast.cancel();
		}
	}
	
	public static void showTextToast(Activity context, String msg)
	{
		
		final Activity contextTmp = context;
		final String msgTmp = msg;
		// Posts to the UI thread so callers may be on a worker thread. The toast itself is built
		// from the application context rather than the Activity.
		contextTmp.runOnUiThread(new Runnable()
		{
			public void run()
			{
				if (toast == null)
				{
					toast = Toast.makeText(contextTmp.getApplicationContext(), msgTmp, Toast.LENGTH_SHORT);
				}
				else
				{
					toast.setText(msgTmp);
				}
				toast.show();
			}
		});
	}
	/**
	 * Same as the String overload, but resolves the text from the Activity's string resources each
	 * time it runs.
	 */
	public static void showTextToast(Activity context, int resid)
	{
		final Activity contextTmp = context;
		final int residTmp = resid;
		contextTmp.runOnUiThread(new Runnable()
		{
			public void run()
			{
				if (toast == null)
				{
					toast = Toast.makeText(contextTmp.getApplicationContext(), contextTmp.getString(residTmp), Toast.LENGTH_SHORT);
				}
				else
				{
					toast.setText(contextTmp.getString(residTmp));
				}
				toast.show();
			}
		});
	}

	/**
	 * Kept separate because gravity is set only when this instance is first created; later setText
	 * calls keep the centred position.
	 */
	private static Toast toastCenter = null;
	
	public static void showTextToastCenter(Activity context, String msg)
	{
		
		final Activity contextTmp = context;
		final String msgTmp = msg;
		contextTmp.runOnUiThread(new Runnable()
		{
			public void run()
			{
				if (toastCenter == null)
				{
					toastCenter = Toast.makeText(contextTmp.getApplicationContext(), msgTmp, Toast.LENGTH_SHORT);
			        toastCenter.setGravity(Gravity.CENTER_VERTICAL|Gravity.CENTER_HORIZONTAL, 0, 0);
				}
				else
				{
					toastCenter.setText(msgTmp);
				}
				toastCenter.show();
			}
		});
	}
	public static void showTextToastCenter(Activity context, int resid)
	{
		final Activity contextTmp = context;
		final int residTmp = resid;
		contextTmp.runOnUiThread(new Runnable()
		{
			public void run()
			{
				if (toastCenter == null)
				{
					toastCenter = Toast.makeText(contextTmp.getApplicationContext(), contextTmp.getString(residTmp), Toast.LENGTH_SHORT);
			        toastCenter.setGravity(Gravity.CENTER_VERTICAL|Gravity.CENTER_HORIZONTAL, 0, 0);
				}
				else
				{
					toastCenter.setText(contextTmp.getString(residTmp));
				}
				toastCenter.show();
			}
		});
	}

	private static RotateAnimation mRotateAnima = null;

	/**
	 * 开始加载进度
	 */
	public static void startLoading(View iv)
	{
		// Acts only on a GONE view, so a view that is already VISIBLE or INVISIBLE is neither
		// shown nor restarted. One animation instance is built on first use and shared by every
		// view passed in.
		if (iv.getVisibility() == View.GONE)
		{
			iv.setVisibility(View.VISIBLE);
			if (mRotateAnima == null)
			{
				// Rotates from 0 to -28800 degrees about the view's centre, which is 80
				// counter-clockwise turns over 76000 ms (about 950 ms per turn), restarted
				// endlessly.
				mRotateAnima = new RotateAnimation(0.0f, -28800.0f,
						Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);
				mRotateAnima.setFillAfter(false);
				mRotateAnima.setRepeatCount(Animation.INFINITE);
				mRotateAnima.setRepeatMode(Animation.RESTART);
				mRotateAnima.setInterpolator(new LinearInterpolator());
				mRotateAnima.setDuration(76000L);
			}
			iv.startAnimation(mRotateAnima);
		}
	}

	/**
	 * 停止加载进度
	 */
	public static void stopLoading(View iv)
	{
		// Only a VISIBLE view is stopped; it loses its animation and becomes GONE, which lets the
		// next startLoading run again.
		if (iv.getVisibility() == View.VISIBLE)
		{
			iv.clearAnimation();
			iv.setVisibility(View.GONE);
		}
	}
	/**
	 * Draws the view into a new ARGB_8888 bitmap of its current size, so the view must already be
	 * laid out. A zero width or height makes createBitmap throw.
	 */
	public static Bitmap viewToBitmap(View view)
	{
		//获取view的快照
		Bitmap bitmapRet = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmapRet);
		view.draw(canvas);
		
		return bitmapRet;
	}
	public static int getFontHeight(float fontSize) 
	{
	    Paint paint = new Paint();
	    paint.setTextSize(fontSize);
	    FontMetrics fm = paint.getFontMetrics();
	    // fm.top is negative, so descent - top is the full height from top to descent. It is
	    // rounded up and padded by 2 pixels, so 20.4 becomes 23.
	    return (int) Math.ceil(fm.descent - fm.top) + 2;
	    }
	
	
}
