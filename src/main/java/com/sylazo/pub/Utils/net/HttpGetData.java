/*
 * Sends GET, POST and multipart upload requests through the async-http library and hands the
 * response text, or a failure message, to a callback. Relative paths get Config.ULR as a prefix
 * and go through a shared client whose cookie store keeps the login session. Absolute http(s) URLs
 * go through a second client whose proxy is reset from the system ProxySelector before each GET or
 * POST. Each request runs with its own HttpContext chained to the client's, and GET/POST can show
 * a progress dialog that closes when the reply arrives.
 */
package com.sylazo.pub.Utils.net;

import android.app.ProgressDialog;
import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.loopj.android.http.TextHttpResponseHandler;
import com.sylazo.pub.config.Config;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URI;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.client.methods.HttpUriRequest;
import cz.msebera.android.httpclient.conn.params.ConnRoutePNames;
import cz.msebera.android.httpclient.impl.client.BasicCookieStore;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.protocol.BasicHttpContext;
import cz.msebera.android.httpclient.protocol.HttpContext;

/**
 * 网络请求：一个 AsyncHttpClient，Cookie 保存登录会话；回调在主线程
 */
public class HttpGetData {

	private static AsyncHttpClient client = new Client();
	// 外部服务（绝对地址）用的客户端，走系统的代理设置
	private static AsyncHttpClient outClient = new Client();

	/**
	 * 每个请求用自己的 HttpContext（上级是客户端共用的那个，Cookie 在其中）：请求在多个线程上同时执行，
	 * 共用一个 context 时会拿到别的请求的连接（Connection has been shut down）
	 */
	private static class Client extends AsyncHttpClient {
		@Override
		protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest uriRequest,
				String contentType, ResponseHandlerInterface responseHandler, Context context) {
			// BasicHttpContext(parent) falls back to the shared context for attributes it lacks,
			// so cookies stay shared while per-request connection state stays separate.
			return super.newAsyncHttpRequest(client, new BasicHttpContext(httpContext), uriRequest, contentType, responseHandler, context);
		}
	}

	static {
		// 登录打开的会话（Cookie）随后续每个请求发送
		client.setCookieStore(new BasicCookieStore());
	}

	/**
	 * succcess receives the response body; fail receives the text ConnetFailturMessage builds from
	 * the failure's throwable.
	 */
	public interface getDataCallBack {
		void succcess(String res);

		void fail(String error);
	}

	public interface upLoadfileCallBack {
		void success(String res);

		void fail(String error);
	}

	/**
	 * Config.ULR 加相对路径（每次调用时读取 Config.ULR）
	 */
	public static String getAbsoluteUrl(String path) {
		// Plain concatenation with no slash handling, so one side must supply the separator, e.g.
		// ULR "X/" and path "a/b" give "X/a/b".
		return Config.ULR + path;
	}

	private static boolean isAbsolute(String path) {
		return path.startsWith("http://") || path.startsWith("https://");
	}

	// 绝对地址原样使用，相对路径加上服务器地址
	private static String toUrl(String path) {
		if (isAbsolute(path)) {
			return path;
		}
		return getAbsoluteUrl(path);
	}

	/**
	 * 相对路径发往服务器（Config.ULR）；绝对地址按系统代理设置（http.proxyHost/http.proxyPort，
	 * Android 由设备的代理设置填入）发送
	 */
	private static AsyncHttpClient clientFor(String path) {
		if (!isAbsolute(path)) {
			return client;
		}
		// ProxySelector.select always returns at least one entry, which is DIRECT when no proxy
		// applies; only the first entry is used.
		Proxy proxy = ProxySelector.getDefault().select(URI.create(path)).get(0);
		if (proxy.type() == Proxy.Type.HTTP) {
			InetSocketAddress address = (InetSocketAddress) proxy.address();
			// outClient is shared, so this proxy stays set on it until the next absolute request
			// changes it.
			outClient.setProxy(address.getHostString(), address.getPort());
		} else {
			// For DIRECT or SOCKS results, any proxy left from an earlier request is removed so it
			// is not reused.
			outClient.getHttpClient().getParams().removeParameter(ConnRoutePNames.DEFAULT_PROXY);
		}
		return outClient;
	}

	public static void post(Context context, String path, RequestParams params, String progressText, getDataCallBack callBack) {
		// clientFor runs before the request is queued, so the proxy setting is in place when the
		// request is sent.
		clientFor(path).post(context, toUrl(path), params, new ReplyHandler(context, progressText, callBack));
	}

	public static void get(Context context, String path, RequestParams params, String progressText, getDataCallBack callBack) {
		clientFor(path).get(context, toUrl(path), params, new ReplyHandler(context, progressText, callBack));
	}

	/**
	 * multipart 上传一个文件，字段名 file
	 */
	public static void uploadFile(String filePath, String path, Context context, final upLoadfileCallBack callBack) throws FileNotFoundException {
		RequestParams params = new RequestParams();
		// A missing file throws FileNotFoundException here, before any request is made.
		params.put("file", new File(filePath));
		// Uploads always use the session client, even for absolute URLs, and show no progress
		// dialog.
		client.post(context, toUrl(path), params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String res) {
				callBack.success(res);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String res, Throwable throwable) {
				// String.valueOf gives "null" when throwable is null, so the message builder
				// always receives a string.
				callBack.fail(ConnetFailturMessage.connetFailturMessage(String.valueOf(throwable)));
			}
		});
	}

	/**
	 * 显示进度框（文字不为空时），收到回复后关闭
	 */
	private static class ReplyHandler extends TextHttpResponseHandler {
		/**
		 * Stays null when no progress text was given; dismiss checks for that.
		 */
		private ProgressDialog mDialog;
		private getDataCallBack mCallBack;

		ReplyHandler(Context context, String progressText, getDataCallBack callBack) {
			mCallBack = callBack;
			// Null or empty text means no dialog, e.g. passing "" runs the request without showing
			// progress.
			if (progressText != null && !"".equals(progressText)) {
				mDialog = new ProgressDialog(context);
				mDialog.setMessage(progressText);
				mDialog.show();
			}
		}

		private void dismiss() {
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String res) {
			// The dialog is closed before the callback runs, so an exception thrown by the
			// callback still leaves no dialog open.
			dismiss();
			mCallBack.succcess(res);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String res, Throwable throwable) {
			dismiss();
			mCallBack.fail(ConnetFailturMessage.connetFailturMessage(String.valueOf(throwable)));
		}
	}
}
