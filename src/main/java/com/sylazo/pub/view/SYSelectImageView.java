/*
 * Draws the chosen pictures and an add cell itself on one canvas, with no child views. Cells are
 * 70 dp with 8 dp gaps. The column count comes from the available width, and the height comes from
 * the rows needed. mImageArr holds temp-file paths and mBitmaps their thumbnails at the same
 * index. updateUI decodes only paths without a thumbnail, so both lists must grow and be cleared
 * together.
 */
package com.sylazo.pub.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.sylazo.pub.Utils.photoPic.FileUtils;
import com.sylazo.pub.config.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * 选图控件：把已选图片的缩略图排成网格，最后一格是“添加”（控件自己的图片，没有时画一个“+”），最多 9 张。
 * 点“添加”可选拍照或从相册选，都用 Config.TAKE_PHOTO 请求；宿主 Activity 在 onActivityResult 中把结果交给
 * addPotoFromCanerm。每张图先复制成缓存目录下的临时文件，getImageArr 给出这些文件的路径，clearFile 删除它们
 */
public class SYSelectImageView extends ImageView {

	private static final int MAX = 9;
	private ArrayList<String> mImageArr = new ArrayList<String>();
	private ArrayList<Bitmap> mBitmaps = new ArrayList<Bitmap>();
	private int mCell;
	private int mSpace;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Rect mRect = new Rect();

	public SYSelectImageView(Context context) {
		this(context, null);
	}

	public SYSelectImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		// For example, density 2 gives 140 px cells and 16 px gaps.
		mCell = (int) (70 * density);
		mSpace = (int) (8 * density);
	}

	private int cellCount() {
		// The pictures plus the add cell, capped at 9, so with 9 pictures no add cell is drawn.
		return Math.min(mImageArr.size() + 1, MAX);
	}

	private int columns(int width) {
		// Every column but the last needs a trailing gap, so one gap is added before dividing: a
		// 300 px width with 140 px cells and 16 px gaps gives 316 / 156 = 2 columns. The result is
		// never below 1.
		return Math.max(1, (width - getPaddingLeft() - getPaddingRight() + mSpace) / (mCell + mSpace));
	}

	private void cellRect(int i) {
		int cols = columns(getWidth());
		// Cells fill row by row, so with 2 columns, cell 3 sits in row 1, column 1.
		int left = getPaddingLeft() + i % cols * (mCell + mSpace);
		int top = getPaddingTop() + i / cols * (mCell + mSpace);
		mRect.set(left, top, left + mCell, top + mCell);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With no width limit, the view asks for four columns' worth.
		int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
				? getPaddingLeft() + getPaddingRight() + 4 * (mCell + mSpace) - mSpace
				: MeasureSpec.getSize(widthMeasureSpec);
		int cols = columns(width);
		int rows = (cellCount() + cols - 1) / cols;
		// The rows times the cell plus gap, minus the final gap; for example, 3 cells in 2 columns
		// give 2 rows.
		int height = getPaddingTop() + getPaddingBottom() + rows * (mCell + mSpace) - mSpace;
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		for (int i = 0; i < cellCount(); i++) {
			cellRect(i);
			if (i < mBitmaps.size()) {
				// A thumbnail that failed to decode is null, which leaves its cell blank while
				// keeping its slot.
				if (mBitmaps.get(i) != null) {
					canvas.drawBitmap(mBitmaps.get(i), null, mRect, mPaint);
				}
				continue;
			}
			// The view's own drawable, if set, serves as the add button.
			Drawable add = getDrawable();
			if (add != null) {
				add.setBounds(mRect);
				add.draw(canvas);
			} else {
				// The fallback button is a grey outline with a plus over the middle half. The
				// paint is set back to FILL because thumbnails share it.
				mPaint.setColor(Color.parseColor("#cccccc"));
				mPaint.setStyle(Paint.Style.STROKE);
				mPaint.setStrokeWidth(mSpace / 4f);
				canvas.drawRect(mRect, mPaint);
				canvas.drawLine(mRect.centerX(), mRect.top + mCell / 4, mRect.centerX(), mRect.bottom - mCell / 4, mPaint);
				canvas.drawLine(mRect.left + mCell / 4, mRect.centerY(), mRect.right - mCell / 4, mRect.centerY(), mPaint);
				mPaint.setStyle(Paint.Style.FILL);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only a release inside the add cell counts, and only below 9 pictures; every event is
		// consumed.
		if (event.getAction() == MotionEvent.ACTION_UP && mImageArr.size() < MAX) {
			cellRect(mImageArr.size());
			if (mRect.contains((int) event.getX(), (int) event.getY())) {
				showChooser();
			}
		}
		return true;
	}

	/**
	 * The view's context must be an Activity, since the result returns through its
	 * onActivityResult.
	 */
	private void showChooser() {
		new AlertDialog.Builder(getContext()).setItems(new String[] { "拍照", "从相册选择" },
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent;
						// Both choices use the same request code, so addPotoFromCanerm tells them
						// apart by whether the returned intent carries a data Uri.
						if (which == 0) {
							intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						} else {
							intent = new Intent(Intent.ACTION_GET_CONTENT);
							intent.setType("image/*");
						}
						((Activity) getContext()).startActivityForResult(intent, Config.TAKE_PHOTO);
					}
				}).show();
	}

	/**
	 * 拍照或相册的返回：相册给图片地址（getData），拍照给缩略图（extra "data"）；存成临时文件后加入网格
	 */
	public void addPotoFromCanerm(Intent data) {
		// The timestamped name in the cache directory gives each pick its own file; the intent
		// must not be null.
		File file = new File(getContext().getCacheDir(), "sy_" + System.currentTimeMillis() + ".jpg");
		OutputStream out = null;
		InputStream in = null;
		try {
			out = new FileOutputStream(file);
			if (data.getData() != null) {
				in = getContext().getContentResolver().openInputStream(data.getData());
				byte[] buf = new byte[4096];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
				in.close();
			} else {
				Bitmap bitmap = data.getParcelableExtra("data");
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			}
			out.close();
			// The path is recorded only after the file has been fully written and closed.
			mImageArr.add(file.getPath());
		} catch (IOException e) {
			// On failure the partial file is deleted and no path is added, but the view still
			// refreshes.
			e.printStackTrace();
			FileUtils.closeQuietly(in);
			FileUtils.closeQuietly(out);
			file.delete();
		}
		updateUI();
	}

	/** 已选图片（临时文件）的路径 */
	public ArrayList<String> getImageArr() {
		// A copy, so changes made by the caller do not reach the selection.
		return new ArrayList<String>(mImageArr);
	}

	/** 为新加的图片生成缩略图并重绘 */
	public void updateUI() {
		// Starting at mBitmaps.size() decodes only paths added since the last call.
		for (int i = mBitmaps.size(); i < mImageArr.size(); i++) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(mImageArr.get(i), options);
			options.inSampleSize = 1;
			// The loop doubles the sample size while one more halving keeps both sides at least
			// one cell. For example, 1000x800 with 140 px cells stops at 4 (250x200), since 8
			// would give 125x100.
			while (options.outWidth / (options.inSampleSize * 2) >= mCell
					&& options.outHeight / (options.inSampleSize * 2) >= mCell) {
				options.inSampleSize *= 2;
			}
			options.inJustDecodeBounds = false;
			mBitmaps.add(BitmapFactory.decodeFile(mImageArr.get(i), options));
		}
		// A layout is requested because the row count may have changed.
		requestLayout();
		invalidate();
	}

	/** 删除临时文件并清空已选图片 */
	public void clearFile() {
		// The files are deleted before the lists are emptied; updateUI then only re-measures and
		// redraws.
		for (String path : mImageArr) {
			new File(path).delete();
		}
		mImageArr.clear();
		mBitmaps.clear();
		updateUI();
	}
}
