/*
 * Downloads one URL to a file under Globals.FILE_SAVEPATH behind a modal progress dialog, then
 * asks the system to open it. showDownloadDialog must be called first: it creates mDialog and
 * starts the worker thread. That thread updates and dismisses the dialog only through mHandler, on
 * the main thread. The worker and the dialog's cancel button share just the volatile mCancel flag.
 * A cancelled or failed download has its file deleted.
 */
package com.sylazo.pub.widget;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.sylazo.pub.Application.Globals;
import com.sylazo.pub.R;
import com.sylazo.pub.Utils.photoPic.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 文件下载：把 url 下载到 Globals.FILE_SAVEPATH/fileName（带进度框），完成后用能打开它的应用打开
 */
public class UpdateManager {

	private Activity mActivity;
	private String mUrl;
	private String mFileName;
	private File mFile;
	private ProgressDialog mDialog;
	/**
	 * Written on the main thread by the cancel button and read by the worker on every loop pass
	 * and at the end; volatile makes the change visible across the two threads.
	 */
	private volatile boolean mCancel;
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public UpdateManager(Activity activity, String url, String fileName) {
		this.mActivity = activity;
		this.mUrl = url;
		this.mFileName = fileName;
		this.mFile = new File(Globals.FILE_SAVEPATH + fileName);
	}

	/** 显示下载进度框并开始下载；“取消”停止下载并删掉未下完的文件 */
	public void showDownloadDialog() {
		mDialog = new ProgressDialog(mActivity);
		mDialog.setTitle("正在下载");
		mDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mDialog.setMax(100);
		// Back and outside taps cannot close the dialog, so 取消 is the only way out and it always
		// goes through mCancel.
		mDialog.setCancelable(false);
		mDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mCancel = true;
			}
		});
		mDialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				download();
			}
		}).start();
	}

	private void download() {
		boolean ok = false;
		HttpURLConnection conn = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			conn = (HttpURLConnection) new URL(mUrl).openConnection();
			// getContentLength gives -1 when the server sends no length; then no progress is
			// posted and the bar stays at 0.
			int length = conn.getContentLength();
			in = conn.getInputStream();
			mFile.getParentFile().mkdirs();
			out = new FileOutputStream(mFile);
			byte[] buf = new byte[4096];
			long count = 0;
			int n;
			// mCancel is checked before each read, so a cancel stops the copy within one 4096-byte
			// chunk.
			while (!mCancel && (n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
				count += n;
				if (length > 0) {
					// count is a long so count * 100 cannot overflow an int on large files; for
					// example, 4096 of 8192 bytes gives 50.
					final int progress = (int) (count * 100 / length);
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							mDialog.setProgress(progress);
						}
					});
				}
			}
			out.close();
			in.close();
			conn.disconnect();
			// A cancel that arrives after the last read still counts as not ok, so the file is
			// deleted.
			ok = !mCancel;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// After a normal run these close again the streams already closed above; after an
			// exception they are the only close.
			FileUtils.closeQuietly(out);
			FileUtils.closeQuietly(in);
			if (conn != null) {
				conn.disconnect();
			}
		}
		// This runs after finally has closed the output stream, so the partial file can be
		// deleted.
		if (!ok) {
			mFile.delete();
		}
		final boolean done = ok;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mDialog.dismiss();
				if (done) {
					try {
						installAPK();
					} catch (ActivityNotFoundException e) {
						Toast.makeText(mActivity, R.string.please_install_open_app, Toast.LENGTH_SHORT).show();
					}
				} else if (!mCancel) {
					Toast.makeText(mActivity, "下载失败", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/** 按扩展名的 MIME 类型用 ACTION_VIEW 打开已保存的文件；没有应用能打开时抛 ActivityNotFoundException */
	public void installAPK() {
		int dot = mFileName.lastIndexOf('.');
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
				dot < 0 ? "" : mFileName.substring(dot + 1).toLowerCase());
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(mFile), type == null ? "*/*" : type);
		mActivity.startActivity(intent);
	}
}
