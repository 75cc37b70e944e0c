/*
 * Wraps HttpURLConnection for the assistant. Every request opens a connection with 15-second
 * connect and read timeouts and sends nothing (GET), a url-encoded form, or a multipart body. It
 * then reads the whole response as UTF-8 text through read and copy. download streams the body
 * straight to a file with progress callbacks. Every failure leaves as an SdkException, wrapped
 * once by SdkException.wrap. The other methods build or parse query strings and name the network
 * type.
 */
package com.welvaren.plugin.assistant.sdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/** The assistant's HTTP: GET, form or multipart POST, file download, and query strings. */
public class HttpClient {
	/**
	 * In milliseconds, used for both connect and read.
	 */
	private static final int TIMEOUT = 15000;

	public interface DownloadListener {
		void onProgress(int downloaded, int total);

		void onComplete(int total);
	}

	/** GET; returns the body. */
	public static String request(Context context, String url) throws SdkException {
		try {
			HttpURLConnection conn = open(url);
			return read(conn);
		} catch (Exception e) {
			throw SdkException.wrap(e);
		}
	}

	/** POST of the params, as multipart when files are given; returns the body. */
	public static String request(Context context, String url, HashMap<String, Object> params, HashMap<String, File> files)
			throws SdkException {
		try {
			HttpURLConnection conn = open(url);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			// An empty files map counts as none, so the body is a plain form.
			if (files == null || files.isEmpty()) {
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				StringBuilder sb = new StringBuilder();
				if (params != null) {
					for (Map.Entry<String, Object> e : params.entrySet()) {
						// Values become text through string joining, so null is sent as null; keys
						// and values are UTF-8 url-encoded, so "a b" becomes a+b.
						sb.append(sb.length() == 0 ? "" : "&").append(encode(e.getKey())).append('=').append(encode("" + e.getValue()));
					}
				}
				OutputStream out = conn.getOutputStream();
				out.write(sb.toString().getBytes("utf-8"));
				out.close();
			} else {
				// The boundary text includes the current time. Each part below starts with two
				// dashes plus the boundary, and the body ends with the boundary followed by two
				// more dashes.
				String boundary = "----assi" + System.currentTimeMillis();
				conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
				DataOutputStream out = new DataOutputStream(conn.getOutputStream());
				if (params != null) {
					for (Map.Entry<String, Object> e : params.entrySet()) {
						out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"\r\n\r\n"
								+ e.getValue() + "\r\n").getBytes("utf-8"));
					}
				}
				for (Map.Entry<String, File> e : files.entrySet()) {
					out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"; filename=\""
							+ e.getValue().getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("utf-8"));
					// copy leaves the DataOutputStream open so later parts and the closing
					// boundary can still be written, but it closes the file stream.
					copy(new FileInputStream(e.getValue()), out, -1, null);
					out.write("\r\n".getBytes("utf-8"));
				}
				out.write(("--" + boundary + "--\r\n").getBytes("utf-8"));
				out.close();
			}
			return read(conn);
		} catch (Exception e) {
			throw SdkException.wrap(e);
		}
	}

	/** Saves the body at path, reporting progress. */
	public static void download(String url, String path, DownloadListener listener) throws SdkException {
		try {
			HttpURLConnection conn = open(url);
			// Any status other than 200 fails before the file is created.
			if (conn.getResponseCode() != 200) {
				throw new SdkException("http " + conn.getResponseCode());
			}
			File f = new File(path);
			if (f.getParentFile() != null) {
				f.getParentFile().mkdirs();
			}
			// getContentLength is -1 when the server sends no length, and copy then reports the
			// bytes so far as the total.
			int total = conn.getContentLength();
			int done = copy(conn.getInputStream(), new FileOutputStream(f), total, listener);
			if (listener != null) {
				// onComplete receives the bytes actually written, which can differ from the
				// announced length.
				listener.onComplete(done);
			}
		} catch (Exception e) {
			throw SdkException.wrap(e);
		}
	}

	public static String encodeParams(Bundle params) {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (String key : params.keySet()) {
				Object v = params.get(key);
				// A null value becomes an empty parameter such as key=; other values use their
				// string form.
				sb.append(sb.length() == 0 ? "" : "&").append(encode(key)).append('=').append(encode(v == null ? "" : "" + v));
			}
		}
		return sb.toString();
	}

	/** The query parameters of a URL. */
	public static Bundle parseUrl(String url) {
		Bundle b = new Bundle();
		Uri uri = Uri.parse(url);
		// Only the first value of a repeated key is kept.
		for (String key : uri.getQueryParameterNames()) {
			b.putString(key, uri.getQueryParameter(key));
		}
		return b;
	}

	/** "WIFI", "2G", "3G", "4G" or "" when unknown or offline. */
	public static String getNetworkType(Context context) {
		if (context == null) {
			return "";
		}
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return "";
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return "WIFI";
		}
		// Mobile subtypes are grouped: the five listed types count as 2G, LTE as 4G, and every
		// other subtype, including newer or unknown ones, as 3G.
		switch (info.getSubtype()) {
			case TelephonyManager.NETWORK_TYPE_GPRS:
			case TelephonyManager.NETWORK_TYPE_EDGE:
			case TelephonyManager.NETWORK_TYPE_CDMA:
			case TelephonyManager.NETWORK_TYPE_1xRTT:
			case TelephonyManager.NETWORK_TYPE_IDEN:
				return "2G";
			case TelephonyManager.NETWORK_TYPE_LTE:
				return "4G";
			default:
				return "3G";
		}
	}

	private static HttpURLConnection open(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		return conn;
	}

	private static String read(HttpURLConnection conn) throws Exception {
		int code = conn.getResponseCode();
		// A status of 400 or above throws, so callers only receive the bodies of successful
		// responses.
		InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
		if (code >= 400) {
			throw new SdkException("http " + code);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		copy(in, out, -1, null);
		return out.toString("utf-8");
	}

	private static int copy(InputStream in, OutputStream out, int total, DownloadListener listener) throws Exception {
		byte[] buf = new byte[8192];
		int n, done = 0;
		try {
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
				done += n;
				if (listener != null) {
					// With an unknown total, onProgress gets done as the total, for example (8192,
					// 8192), so a listener cannot show a fraction.
					listener.onProgress(done, total > 0 ? total : done);
				}
			}
		} finally {
			in.close();
			if (!(out instanceof DataOutputStream)) {
				out.close();
			}
		}
		return done;
	}

	private static String encode(String s) {
		try {
			return URLEncoder.encode(s, "utf-8");
		} catch (Exception e) {
			// Falls back to the raw text if UTF-8 encoding is rejected.
			return s;
		}
	}
}
