/*
 * Static networking and misc helpers built on the Apache HttpClient. openUrl and postUrl each
 * build a fresh client through createHttpClient, run one request and turn every failure into a
 * WelvarenException. sneakyThrow lets that checked exception escape without a throws clause.
 * Hashing, hex, dialog, keyboard and manifest meta-data helpers sit alongside.
 */
package com.welvaren.net;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Various utilities shared amongst the base Welvaren classes.
 */
public class Utility {

	private static WelvarenParameters sharedParams = new WelvarenParameters();

	public static String encodeUrl(WelvarenParameters parameters) {
		if (parameters == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		boolean first = true;
		for (int loc = 0; loc < parameters.size(); loc++) {
			if (first) {
				first = false;
			} else {
				// The "&" is added before every entry after the first even when that entry is
				// skipped, so (a,1),(null,x),(b,2) gives "a=1&&b=2".
				sb.append("&");
			}
			if (parameters.getKey(loc) != null && parameters.getValue(loc) != null) {
				sb.append(URLEncoder.encode(parameters.getKey(loc)) + "=" + URLEncoder.encode(parameters.getValue(loc)));
			}
		}
		return sb.toString();
	}

	public static String openUrl(Context context, String url, String method) {
		try {
			HttpResponse response = null;
			HttpClient client = createHttpClient(context);
			response = client.execute(method.equals("GET") ? new HttpGet(url) : null);
			Log.i("sdk", "response:" + response);
			int statusCode = response.getStatusLine().getStatusCode();
			Log.i("sdk", "statusCode:" + statusCode);
			DebugUtil.debug("ssjjSdkLog", "get statusCode:" + statusCode);
			// This exception is caught by the catch below and wrapped in a further
			// WelvarenException.
			if (statusCode == 401) {
				throw new WelvarenException(String.format("401"), statusCode);
			}
			String result = readResponse(response);
			Log.i("result", "result:" + result);
			DebugUtil.debug("ssjjSdkLog", "tijiao read result :" + result);
			return result;
		} catch (Exception e) {
			// sneakyThrow never returns; the throw keyword only satisfies the compiler.
			throw sneakyThrow(new WelvarenException(e));
		}
	}

	// 带参数的提交已经分开提交了
	public static String postUrl(Context context, String url, WelvarenParameters params) {
		String content = "";
		try {

			HttpClient client = createHttpClient(context);
			// 取密码
			String userPwd = params.getValue("user_pwd");
			params.remove("user_pwd");
			String paramsStr = encodeUrl(params);
			url = url + "?" + paramsStr;
			HttpPost post = new HttpPost(url);
			List<BasicNameValuePair> postParams = new ArrayList<BasicNameValuePair>();
			postParams.add(new BasicNameValuePair("user_pwd", userPwd));
			post.setEntity(new UrlEncodedFormEntity(postParams, "utf-8"));
			HttpResponse response = client.execute(post);
			int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode != 200) {
				content = EntityUtils.toString(response.getEntity());
				String errorMsg = null;
				int errorCode = 0;
				// If the body is not JSON, or lacks "error", the exception carries a null message
				// and code 0; if only "error_code" is missing, the message is kept and the code
				// stays 0.
				try {
					JSONObject jsonResp = new JSONObject(content);
					errorMsg = jsonResp.getString("error");
					errorCode = jsonResp.getInt("error_code");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				throw new WelvarenException(errorMsg, errorCode);
			}
			content = EntityUtils.toString(response.getEntity());
		} catch (ClientProtocolException e) {
			throw sneakyThrow(new WelvarenException(e));
		} catch (Exception e) {
			// A WelvarenException thrown above is rethrown as is; anything else is wrapped.
			throw sneakyThrow(e instanceof WelvarenException ? e : new WelvarenException(e));
		}
		return content;
	}

	protected static HttpClient createHttpClient(Context context) {
		try {
			SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
			// 设置基本参数
			HttpParams params = new BasicHttpParams();
			// These 10-second values are overwritten below before the client is built, since the
			// same params object is passed on.
			HttpConnectionParams.setConnectionTimeout(params, 10000); // 连接超时
			HttpConnectionParams.setSoTimeout(params, 10000); // 请求超时
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
			// 设置http和https支持
			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			registry.register(new Scheme("https", sf, 443));

			ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);
			HttpConnectionParams.setConnectionTimeout(params, 20000);
			// Final values: 20 s to connect, 200 s socket read timeout.
			HttpConnectionParams.setSoTimeout(params, 200000);
			return new DefaultHttpClient(ccm, params);
		} catch (Exception e) {
			// If setup fails, a client with library defaults is returned instead of an error.
			return new DefaultHttpClient();
		}
	}

	private static String readResponse(HttpResponse response) {
		String result = null;
		HttpEntity entity = response.getEntity();
		try {
			InputStream input = entity.getContent();
			// Content-Encoding
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			Header responseHeader = response.getFirstHeader("Content-Encoding");
			InputStream is;
			// The header match ignores case, so "GZIP" or "x-gzip" also trigger decompression.
			if (responseHeader != null && responseHeader.getValue().toLowerCase().indexOf("gzip") > -1) {
				is = new GZIPInputStream(input);
			} else {
				is = input;
			}
			int bit;
			byte[] buffButes = new byte[512];
			while ((bit = is.read(buffButes)) != -1) {
				out.write(buffButes, 0, bit);
			}
			// Bytes are decoded with the platform default charset.
			result = new String(out.toByteArray());
		} catch (IllegalStateException e) {
			throw sneakyThrow(new WelvarenException(e));
		} catch (IOException e) {
			throw sneakyThrow(new WelvarenException(e));
		}
		return result;
	}

	public static String md5(String s) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update(s.getBytes());
			byte messageDigest[] = digest.digest();
			StringBuffer hexString = new StringBuffer("");
			int v = 0;
			for (int i = 0; i < messageDigest.length; i++) {
				// Adding 256 maps a signed byte to 0..255, and values below 16 get a leading zero,
				// so 0x0a becomes "0a"; the result is 32 lower-case hex characters.
				v = messageDigest[i];
				if (v < 0) {
					v += 256;
				}
				if (v < 16)
					hexString.append("0");
				hexString.append(Integer.toHexString(v));
			}
			return hexString.toString();
		} catch (NoSuchAlgorithmException nsae) {
			nsae.printStackTrace();
		}
		// Reached only when MD5 is unavailable.
		return null;
	}

	private static final char HEX_DIGITS[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D',
			'E', 'F' };

	public static String toHexString(byte[] b) {
		StringBuilder sb = new StringBuilder(b.length * 2);
		for (int i = 0; i < b.length; i++) {
			// Masking with 0xf0 before the unsigned shift keeps sign extension out of the index;
			// byte 0xAB gives "A" then "B", in upper case unlike md5.
			sb.append(HEX_DIGITS[(b[i] & 0xf0) >>> 4]);
			sb.append(HEX_DIGITS[b[i] & 0x0f]);
		}
		return sb.toString();
	}

	public static String md5sum(String filePath) {
		int len = 0;
		MessageDigest md;
		byte[] buffer = new byte[1024];
		try {
			InputStream in = new FileInputStream(filePath);
			md = MessageDigest.getInstance("MD5");
			// Reads the file 1 KB at a time; any failure, including a missing file, makes the
			// method return null.
			while ((len = in.read(buffer)) > 0) {
				md.update(buffer, 0, len);
			}
			in.close();
			return toHexString(md.digest());
		} catch (Exception e) {
			System.out.println("error");
		}
		return null;
	}

	public static void alert(Context context, String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(msg);
		// A null listener means the button just dismisses the dialog.
		builder.setNeutralButton("OK", null);
		Log.d("ssjjSdkLog", "Showing alert dialog: " + msg);
		builder.create().show();
	}

	public static void showInputMethod(View focusedView, boolean show) {
		InputMethodManager imm = (InputMethodManager) focusedView.getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);

		if (show) {
			imm.showSoftInput(focusedView, InputMethodManager.SHOW_FORCED);
		} else {
			// Hiding needs the view's window token, while showing uses the view itself.
			imm.hideSoftInputFromWindow(focusedView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * 获取 AndroidManifest 中指定 key 的 meta-data 值
	 */
	public static String getMetaData(Context context, String key) {
		// Returns "" if the lookup throws, and null when the key is absent from the meta-data
		// bundle.
		String channel = "";
		try {
			ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			channel = applicationInfo.metaData.getString(key);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return channel;
	}

	// 在不声明 throws 的情况下抛出受检异常
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast is erased at run time, so the original Throwable, checked or not, is thrown
		// unchanged; the RuntimeException return type lets callers write "throw sneakyThrow(...)".
		throw (T) thrown;
	}
}
