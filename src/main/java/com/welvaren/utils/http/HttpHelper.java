/*
 * Runs HTTP requests through a builder-configured engine, either directly as GET/POST or through a
 * bgp layer that can re-issue a request against other hosts. Builder settings are copied into a
 * ResponseMeta, and the DefaultHttpEngine is created from it. The first global Builder to be built
 * becomes the template that later non-global builders copy. execute sends each request through
 * dispatchRequest, which picks the bgp2 flow, the older bgp flow, or dispatchByMethod; the two
 * adapter classes rewrite hosts, sign new-platform requests and turn an HttpResult into a bgp
 * state. The executor, default builder and context are static and shared by every instance.
 */
package com.welvaren.utils.http;

import android.content.Context;
import android.os.Message;

import com.lanvelor.common.bgp.IRequest;
import com.lanvelor.common.bgp.RequestParams;
import com.lanvelor.common.bgp.ResponseParams;
import com.lanvelor.common.bgp.SsjjBgp;
import com.lanvelor.common.bgp2.flow.BgpBack;
import com.lanvelor.common.bgp2.flow.BgpParam;
import com.lanvelor.common.bgp2.flow.BgpResponse;
import com.lanvelor.common.bgp2.flow.IBgpRequest;
import com.welvaren.utils.Ut;
import com.welvaren.utils.http.cookie.CookieJar;
import com.welvaren.utils.http.request.HttpEngine;
import com.welvaren.utils.http.request.exception.HttpException;
import com.welvaren.utils.http.request.handler.ResultHandler;
import com.welvaren.utils.http.request.handler.ResultMessageBuilder;
import com.welvaren.utils.http.request2.DownloadTask;
import com.welvaren.utils.http.request2.FileParam;
import com.welvaren.utils.http.request2.HttpRequest;
import com.welvaren.utils.http.request2.HttpResult;
import com.welvaren.utils.http.request2.ResponseMeta;
import com.welvaren.utils.http.utils.BgpUtils;
import com.welvaren.utils.http.utils.HttpLog;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HttpHelper {

	/**
	 * Mutable settings holder whose setters all return this for chaining; the three timeout
	 * setters reject zero or negative values with IllegalArgumentException.
	 */
	public static class Builder
	{
		private int connectTimeout;
		private int readTimeout;
		private int writeTimeout;
		private boolean retryOnConnectionFailure;
		private boolean gzip;
		private boolean trustAllCertificate;
		private boolean dataEncrypt;

        private int maxCacheSize;

		private String certificatePath;
		private CookieJar cookieJar;
		private InputStream certificateStream;
		private boolean isDefault;
		private boolean global;

		/**
		 * Skips applyDefaults, so all three timeouts stay 0 and retry stays false unless the
		 * caller sets them.
		 */
		public Builder() {
		}

		/**
		 * applyDefaults must run first so that values copied from defaultBuilder overwrite it; a
		 * global builder keeps only the defaults and whatever the caller sets afterwards.
		 */
		public Builder(boolean global) {
			this.global = global;
			applyDefaults();
			// 如果不是 global，且默认构造存在，则继承初始化的内容
			if (!global && null != defaultBuilder)
				copyFrom(defaultBuilder);
		}

		/**
		 * Goes through the setters, so timeouts are revalidated and a null cookie jar in the
		 * source leaves the current jar in place; dataEncrypt and maxCacheSize are not carried
		 * over.
		 */
		private void copyFrom(Builder builder) {
			setConnectTimeout(builder.connectTimeout);
			setReadTimeout(builder.readTimeout);
			setWriteTimeout(builder.writeTimeout);
			setRetryOnConnectionFailure(builder.retryOnConnectionFailure);
			setCookieJar(builder.cookieJar);
			setIsGzip(builder.gzip);

			setTrustAllCertificate(builder.trustAllCertificate);

			if (builder.certificatePath != null)
				setHttpCertificate(builder.certificatePath);

			if (builder.certificateStream != null)
				setHttpCertificate(builder.certificateStream);
		}

		/**
		 * Gives each timeout the value 5, turns retry on and gzip off; trust-all is switched on
		 * only when Ut.isAllowFiddlerCatch() returns true, and is otherwise left unset.
		 */
		private void applyDefaults() {
			// 默认5秒连接超时间
			setConnectTimeout(5);
			setReadTimeout(5);
			setWriteTimeout(5);
			setRetryOnConnectionFailure(true);
			setIsGzip(false);

			if (Ut.isAllowFiddlerCatch())
				setTrustAllCertificate(true);
		}

		public Builder setConnectTimeout(int connectTimeout) {
			if (connectTimeout > 0)
				this.connectTimeout = connectTimeout;
			else
				throw new IllegalArgumentException("connectTimeout must be > 0");
			return this;
		}

		public Builder setReadTimeout(int readTimeout) {
			if (readTimeout > 0)
				this.readTimeout = readTimeout;
			else
				throw new IllegalArgumentException("readTimeout must be > 0");
			return this;
		}

		public Builder setWriteTimeout(int writeTimeout) {
			if (writeTimeout > 0)
				this.writeTimeout = writeTimeout;
			else
				throw new IllegalArgumentException("writeTimeout must be > 0");
			return this;
		}

		/**
		 * Only the first global builder becomes defaultBuilder; a later global build does not
		 * replace it.
		 */
		public HttpHelper build() {
			if (global && defaultBuilder == null)
				defaultBuilder = this;

			return new HttpHelper(this);
		}

		/**
		 * Registers the template the same way as build but creates no HttpHelper and no engine.
		 */
		public void buildGlobal() {
			if (global && defaultBuilder == null)
				defaultBuilder = this;

		}

		public Builder isDefault(boolean isDefault) {
			this.isDefault = isDefault;
			return this;
		}

		public Builder maxCacheSize(int size) {
			this.maxCacheSize = size;
			return this;
		}

		/**
		 * A null jar is ignored rather than clearing the current one.
		 */
		public Builder setCookieJar(CookieJar cookieJar) {
			if (cookieJar != null)
				this.cookieJar = cookieJar;
			return this;
		}

		/**
		 * When a path is also set, createConfig uses the path and ignores this stream.
		 */
		public Builder setHttpCertificate(InputStream certificate) {
			this.certificateStream = certificate;
			return this;
		}

		public Builder setHttpCertificate(String certificate) {
			this.certificatePath = certificate;
			return this;
		}

		public Builder setIsDataEncrypt(boolean isDataEncrypt) {
			this.dataEncrypt = isDataEncrypt;
			return this;
		}

		public Builder setIsGzip(boolean isGzip) {
			this.gzip = isGzip;
			return this;
		}

		public Builder setRetryOnConnectionFailure(boolean retry) {
			this.retryOnConnectionFailure = retry;
			return this;
		}

		// 设置是否信任所有证书
		public Builder setTrustAllCertificate(boolean isTrust) {
			this.trustAllCertificate = isTrust;
			return this;
		}
	}

	/**
	 * Created by the first constructor and shared by every instance; it keeps two core threads,
	 * and because a SynchronousQueue holds no tasks, each busy submission starts a new thread with
	 * no upper bound; extra threads end after 60 idle seconds.
	 */
	private static ExecutorService executor = null;
	private static Builder defaultBuilder = null;
	private HttpEngine httpEngine = null;
	/**
	 * Used to init the engine and to open asset certificates; while it is null, certificate paths
	 * cannot be opened.
	 */
	private static Context context = null;

	/**
	 * Adapters are created lazily on the first bgp request and then reused by this instance.
	 */
	private IRequest bgpRequest = null;
	private IBgpRequest bgp2Request = null;

	private HttpHelper(Builder builder) {
		ResponseMeta config = createConfig(builder);

		if (executor == null) {
			executor = new ThreadPoolExecutor(2, Integer.MAX_VALUE, 60L,
					TimeUnit.SECONDS, new SynchronousQueue<Runnable>());

		}
		// createConfig returns null only for a null builder, in which case the global template's
		// settings are used.
		if (config == null) {
			config = createConfig(defaultBuilder);
		}

		if (httpEngine == null) {
			httpEngine = new DefaultHttpEngine(context, config);
		}

		// init runs on every construction, after the engine exists.
		this.httpEngine.init(context);
	}

	public static HttpHelper createDefault() {
		return new Builder(false).isDefault(true).build();
	}

	public static HttpHelper create() {
		return createDefault();
	}

	/**
	 * The same value goes to all three timeouts, so a value of 0 or less throws
	 * IllegalArgumentException from setConnectTimeout.
	 */
	public static HttpHelper createWithTimeout(int timeout) {
		return new Builder(false).isDefault(true)
				.setConnectTimeout(timeout).setReadTimeout(timeout)
				.setWriteTimeout(timeout).build();
	}

	/**
	 * 10秒超时的Helper
	 */
	public static HttpHelper createShortTimeout() {
		return new Builder(false).isDefault(true).setConnectTimeout(10)
				.setReadTimeout(10).setWriteTimeout(10).build();
	}

	/**
	 * 同步请求
	 */
	public HttpResult execute(HttpRequest request) {
		// These checks throw before any network work, for a null request, an empty URL or a null
		// method.
		if (request == null || Ut.isStringEmpty(request.getFullUrl()))
		{
			throw new RuntimeException("request url is empty");
		}

		if (request.getMethod() == null)
			throw new RuntimeException("request method is empty");

		HttpResult result = null;

		// Any exception from dispatching is printed and swallowed, so the caller always gets an
		// HttpResult back.
		try {
            result = dispatchRequest(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
		// A null result becomes code 1001; for example a method other than GET or POST makes
		// dispatchByMethod return null and ends up here.
		if(result == null)
		{
			return new HttpResult.Builder()
					.setCode(1001)
					.setUrl(request.getFullUrl())
					.setException(new HttpException("response is empty")).build();
		}
		return result;
	}

	/**
	 * 直接按请求方法发送，不经过bgp
	 */
	public HttpResult executeRaw(HttpRequest request)
	{
		// Skips execute's checks: a null request throws NullPointerException and an unsupported
		// method returns null instead of a 1001 result.
		return dispatchByMethod(request);
	}
	
	/**
	 * 异步请求
	 */
	public void enqueue(final HttpRequest request, final HttpCallback callback) {
		// A null request or empty URL returns at once, without calling onStart or any other
		// callback.
		if (request == null || Ut.isStringEmpty(request.getFullUrl()))
			return;

		try {
			// onStart runs on the calling thread, before the task is handed to the pool.
			if (callback != null)
				callback.onStart();
			
			if (executor != null) {
				executor.execute(new Runnable() {
					@Override
					public void run() {
						// execute never returns null, so getCode below is always safe.
						HttpResult result = execute(request);

                        Message msg;
                        // Code 1000 is sent as message kind 5 and anything else as kind 1; a null
                        // callback is passed through as-is.
                        if (result.getCode() == 1000)
                            msg = new ResultMessageBuilder(5,
                                    callback, result).build();
                        else
                            msg = new ResultMessageBuilder(1,
                                    callback, result).build();

						ResultHandler.getInstance().sendMessage(msg);
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private HttpResult dispatchRequest(HttpRequest request) {
		// bgp is used only when it is supported and the request follows redirects; every other
		// request goes straight to dispatchByMethod.
		if (BgpUtils.isBgpSupported() && request.isFollowRedirect())
		{
			if (BgpUtils.isHwBgp2Supported())
			{
				if (bgp2Request == null)
					bgp2Request = new Bgp2Request();

				// Blocks until the bgp2 flow finishes; the HttpResult is whatever Bgp2Request
				// stored under "response", which is absent when the engine returned null or threw,
				// and execute then turns that null into a 1001 result.
				BgpResponse result = BgpUtils.requestSync(new BgpParam().setUrl(request.getFullUrl())
								.setParamObj("request", request), bgp2Request);

				// Both branches return the same stored result; the state only changes the log
				// line.
				if (result.state == 1) {
					HttpLog.logInfo("bgp 请求成功");
					return (HttpResult) result.getExtData("response");
				} else {
					HttpLog.logInfo("bgp 请求失败");

                    return (HttpResult) result.getExtData("response");
				}
			}
			else
			{
				SsjjBgp bgp = BgpUtils.getBgp();
				// With no bgp instance available, the request is sent directly.
				if (bgp == null)
					return dispatchByMethod(request);

				if (bgpRequest == null)
					bgpRequest = new BgpRequest();

				ResponseParams res = bgp.req(new RequestParams.Builder()
						.url(request.getFullUrl())
						.paramObj("request", request).build(),
						bgpRequest);

				// As in the bgp2 branch, the stored response is returned whichever state ends the
				// flow.
				if (res.getReqState() == ResponseParams.ReqState.STATE_FINISH) {
					HttpLog.logInfo("bgp 请求成功");
					return (HttpResult) res
							.getObj("response");
				} else {
					HttpLog.logInfo("bgp 请求失败");

                     return (HttpResult) res
                            .getObj("response");
				}
			}
		} else {
			return dispatchByMethod(request);
		}
	}

	/**
	 * Only GET and POST are dispatched; any other method yields null.
	 */
	private HttpResult dispatchByMethod(HttpRequest httpRequest) {
		HttpRequest.Method method = httpRequest.getMethod();
		if (method == null)
			return null;
		switch (method) {
		case GET:
			return doGet(httpRequest);
			case POST:
				return doPost(httpRequest);
			default:return null;
		}
	}

	private HttpResult doGet(HttpRequest request) {
		// A null request or missing engine yields null, which execute maps to code 1001.
		if (request == null || this.httpEngine == null)
			return null;
		return this.httpEngine.get(request);
	}

	private HttpResult doPost(HttpRequest request) {
		if (request == null || this.httpEngine == null)
			return null;
		return this.httpEngine.post(request);
	}

	/**
	 * 设置公共参数
	 */
	public void setCommonParam(String key, Object value) {
		// Forwarded to the engine; silently ignored when there is no engine.
		if (this.httpEngine != null) {
			this.httpEngine.setCommonParam(key, value);
		}
	}

	/**
	 * Tasks run in list order: null tasks are skipped, and a task with an empty URL gets onFailure
	 * (when it has a listener) plus an error log, while the loop goes on to the next task.
	 */
	public void downloadFileList(HttpRequest request) {
		List<DownloadTask> downloadList = request.getDownloads();
		if (downloadList == null || downloadList.size() <= 0) {
			return;
		}

		for (DownloadTask task : downloadList) {
			if (task == null)
				continue;
			if (Ut.isStringEmpty(task.getUrl())) {
				if (task.getListener() != null)
					task.getListener()
							.onFailure(
									new HttpException("download url is empty"));
				HttpLog.logError("下载文件失败，请求url为空");
				continue;
			}
			if (this.httpEngine != null) {
				this.httpEngine.downloadFile(request, task);
			}
		}

	}

	/**
	 * Same loop as downloadFileList, but over the request's file uploads, and each one goes to
	 * downloadResource.
	 */
	public void downloadResourceList(HttpRequest request) {
		List<FileParam> files = request.getFileUploads();
		if (files == null || files.size() <= 0) {
			return;
		}

		for (FileParam task : files) {
			if (task == null)
				continue;
			if (Ut.isStringEmpty(task.getUrl())) {
				if (task.getListener() != null)
					task.getListener()
							.onFailure(
									new HttpException("download url is empty"));
				HttpLog.logError("下载文件失败，请求url为空");
				continue;
			}
			if (this.httpEngine != null) {
				this.httpEngine.downloadResource(request, task);
			}
		}

	}

	/**
	 * Copies the builder's settings into the config the engine is built with; the certificate path
	 * takes precedence over a certificate stream.
	 */
	private ResponseMeta createConfig(Builder builder) {
		if (builder != null) {
			ResponseMeta responseMeta = new ResponseMeta();
			responseMeta.setConnectTimeout(builder.connectTimeout);
			responseMeta.setWriteTimeout(builder.writeTimeout);
			responseMeta.setReadTimeout(builder.readTimeout);
			responseMeta.setDataEncrypt(builder.dataEncrypt);
			responseMeta.setGzip(builder.gzip);
			responseMeta.setCookieJar(builder.cookieJar);
			responseMeta.setCertificatePath(builder.certificatePath);
			responseMeta.setTrustAllCertificate(builder.trustAllCertificate);
			InputStream stream = null;
			// The path is opened from the app's assets; when context is null or the open fails, an
			// error is logged and the config carries the path with a null stream.
			if (builder.certificatePath != null) {
				try {
					if (context != null)
						stream = context.getAssets().open(builder.certificatePath);
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (stream == null)
					Ut.logCommonE("Https证书不存在:"
							+ builder.certificatePath);
				responseMeta.setCertificateStream(stream);
			} else if (builder.certificateStream != null) {
				responseMeta.setCertificateStream(builder.certificateStream);
			}
			return responseMeta;
		}
		return null;
	}

	/**
	 * Callback that the older bgp layer calls for each candidate URL; it rebuilds the request for
	 * that URL, sends it directly and maps the outcome to a ReqState, with the HttpResult stored
	 * under "response".
	 */
	private class BgpRequest implements IRequest {

		@Override
		public ResponseParams doReq(String url, int retryTime,
				RequestParams request) {
			try {
				// The original request is the object dispatchRequest stored under "request".
				HttpRequest httpRequest = (HttpRequest) request
						.getObj("request");
				// 把extras中链接的域名替换为当前请求的域名
				HttpRequest newRequest = httpRequest.copyWithUrl(httpRequest, url);
				// For each extra whose value has a host, every occurrence of that host is replaced
				// by the candidate URL's host, and the result is put into params under the same
				// key; for example, a value on host H1 with a candidate on host H2 becomes the
				// same value on H2, and values with no host are skipped.
				for (Map.Entry<String, String> entry : newRequest.getExtras().entrySet()) {
					String rawUrl = Ut.getHost(entry.getValue());
					if (Ut.isStringEmpty(rawUrl))
						continue;
					String newUrl = Ut.getHost(url);
					String finalUrl = entry.getValue().replace(rawUrl, newUrl);
					if (entry.getKey() != null)
						newRequest.getParams()
								.put(entry.getKey(), finalUrl);
				}

				// Runs after the rewrite, so the signing step sees the final URL and params.
				applyNewPlatRule(newRequest);

				HttpResult result = dispatchByMethod(newRequest);

				if (result != null) {
                    // Unless the request is keep-alive or force-network, an HTML body counts as
                    // failure even when the status was a success.
                    if (!httpRequest.isKeepAlive()
                            && Ut.isHtml(result.getData()) && !httpRequest.isForceNetwork()) {
                        return new ResponseParams.Builder()
                                .state(ResponseParams.ReqState.STATE_FAIL)// 更新为失败状态
                                .paramObj("response", result)
                                .build();
                    }

					if (result.isSuccess()) {
						return new ResponseParams.Builder()
								.state(ResponseParams.ReqState.STATE_FINISH)
								.paramObj("response", result)
								.build();
					} else {
						HttpException exception = result.getException();
						if (exception != null) {
							int code = exception.getErrorCode();
							HttpLog.logInfo("bgp response code: " + code);
							// Engine error codes 1002, 1003 and 1007 map to STATE_FAIL; otherwise
							// HTTP 401 maps to STATE_CANCEL and every other error to
							// STATE_FAIL_DONT_TRY_RESERVE.
							if (code == 1002
									|| code == 1003
									|| code == 1007) {
								return new ResponseParams.Builder()
										.state(ResponseParams.ReqState.STATE_FAIL)
										.paramObj("response",
												result).build();
							} else {
								if (exception.getHttpCode() == 401) {
									return new ResponseParams.Builder()
											.state(ResponseParams.ReqState.STATE_CANCEL)
											.paramObj("response",
													result).build();
								}
								return new ResponseParams.Builder()
										.state(ResponseParams.ReqState.STATE_FAIL_DONT_TRY_RESERVE)
										.paramObj("response",
												result).build();
							}

						} else {
							// Reached when a failed result has no exception, so the 1001 result it
							// builds carries a null exception.
							HttpResult errorResult = new HttpResult.Builder()
									.setUrl(url)
									.setCode(1001)
									.setException(result.getException()).build();
							return new ResponseParams.Builder()
									.state(ResponseParams.ReqState.STATE_CANCEL)
									.paramObj("response",
											errorResult).build();
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any thrown exception, including a ClassCastException from the stored request, is
				// reported as STATE_CANCEL with a 1001 result.
				HttpResult errorResult = new HttpResult.Builder()
						.setUrl(url)
						.setCode(1001)
						.setException(e).build();
				return new ResponseParams.Builder()
						.state(ResponseParams.ReqState.STATE_CANCEL)
						.paramObj("response", errorResult)
						.build();
			}
			// Reached only when dispatchByMethod returned null.
			HttpResult result = new HttpResult.Builder()
					.setCode(1001)
					.setUrl(url)
					.setException(new HttpException("response is empty")).build();
			return new ResponseParams.Builder()
					.state(ResponseParams.ReqState.STATE_CANCEL)
					.paramObj("response", result)
					.build();
		}
	}

	/**
	 * Callback for the bgp2 flow: it fills a BgpResponse and reports it through bgpBack.onBack
	 * with state 1 on success, -1 or -2 on failure.
	 */
	private class Bgp2Request implements IBgpRequest {

		@Override
		public void doRequest(String url, BgpParam param, BgpBack bgpBack) {
			BgpResponse result = new BgpResponse();
			// rawUrl keeps the caller's original URL, while requestUrl below records the rewritten
			// one for this attempt.
			result.rawUrl = param.getUrl();
			try {
				HttpRequest httpRequest = (HttpRequest) param
						.getParamObj("request");
				// 把extras中链接的域名替换为当前请求的域名
				HttpRequest newRequest = httpRequest.copyWithUrl(httpRequest, url);
				result.requestUrl = newRequest.getFullUrl();


				// Same host rewrite of the extras as in BgpRequest.doReq.
				for (Map.Entry<String, String> entry : newRequest.getExtras().entrySet()) {
					String rawUrl = Ut.getHost(entry.getValue());
					if (Ut.isStringEmpty(rawUrl))
						continue;
					String newUrl = Ut.getHost(url);
					String finalUrl = entry.getValue().replace(rawUrl, newUrl);
					if (entry.getKey() != null)
						newRequest.getParams()
								.put(entry.getKey(), finalUrl);
				}

				applyNewPlatRule(newRequest);

				HttpResult httpResult = dispatchByMethod(newRequest);

				if (httpResult != null) {
                    // An HTML body is reported as state -1 with errCode "-3" under the same
                    // keep-alive and force-network conditions as the older path.
                    if (!httpRequest.isKeepAlive()
                            && Ut.isHtml(httpResult.getData()) && !httpRequest.isForceNetwork()) {
                        result.state = -1;
                        result.httpCode = -1;//更新为失败状态
                        result.msg = "data is html";
                        result.errCode = "-3";
                        result.exception = httpResult.getException();
                        result.data = httpResult.getData();
                        result.setExtData("response", httpResult);
                        if (bgpBack != null) {
                            bgpBack.onBack(-1, "data is html", result);
                        }
                        return;
                    }

					if (httpResult.isSuccess()) {
						result.state = 1;
						result.data = httpResult.getData();
						result.httpCode = httpResult.getCode();
						result.msg = "success";
						result.setExtData("response", httpResult);
						if (bgpBack != null)
							bgpBack.onBack(1, "request succ", result);
					} else {
						HttpException exception = httpResult.getException();
						if (exception != null) {
							int code = exception.getErrorCode();
							HttpLog.logInfo("bgp response code: " + code);
							// Codes 1002, 1003 and 1007 give state -1; otherwise HTTP 401, 403 and
							// 404 give -2 (the older path only treats 401 specially) and any other
							// error gives -1.
							if (code == 1002
									|| code == 1003
									|| code == 1007) {
								result.state = -1;
								result.httpCode = httpResult.getCode();
								result.msg = httpResult.getMessage();
								result.errCode = "-1";
								result.exception = httpResult.getException();
								result.data = httpResult.getData();
								result.setExtData("response", httpResult);
								if (bgpBack != null) {
									bgpBack.onBack(-1, "server err", result);
								}
							} else {
								if (exception.getHttpCode() == 401 
								    || exception.getHttpCode() == 403
								    || exception.getHttpCode() == 404) {
									result.state = -2;
									result.httpCode = httpResult.getCode();
									result.msg = httpResult.getMessage();
									result.errCode = "-1";
									result.exception = httpResult.getException();
									result.data = httpResult.getData();
									result.setExtData("response", httpResult);
									if (bgpBack != null) {
										bgpBack.onBack(-2, "server err", result);
									}
								} else {
									result.state = -1;
									result.httpCode = httpResult.getCode();
									result.errCode = "-1";
									result.msg = httpResult.getMessage();
									result.exception = httpResult.getException();
									result.setExtData("response", httpResult);
									if (bgpBack != null) {
										bgpBack.onBack(-1, "server err", result);
									}
								}
							}
						} else {
							// A failed result without an exception is reported as -2 with httpCode
							// 1001.
							result.state = -2;
							result.httpCode = 1001;
							result.errCode = "-1";
							result.msg = httpResult.getMessage();
							result.exception = httpResult.getException();
							result.setExtData("response", httpResult);
							if (bgpBack != null) {
								bgpBack.onBack(-2, "server err", result);
							}
						}
					}
				} else {
					// A null engine result and a thrown exception both store no "response" data,
					// so dispatchRequest returns null for them.
					result.state = -2;
					result.httpCode = 1001;
					result.errCode = "-1";
					result.msg = "response is empty";
					result.exception = new HttpException("response is empty");
					if (bgpBack != null) {
						bgpBack.onBack(-2, "response is empty", result);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				result.state = -2;
				result.httpCode = 1001;
				result.errCode = "-1";
				result.msg = e.getMessage();
				result.exception = e;
				if (bgpBack != null) {
					bgpBack.onBack(-2, "server err", result);
				}
			}
		}
	}

	/**
	 * 新平台（v2）的请求，若地址匹配 api / translates / psgw 的域名规则，则调用 signRequest
	 */
	private void applyNewPlatRule(HttpRequest request) {
		// 检查是否为新平台（v2）
		if(!request.getParams().getParamMap().containsKey("new_plat")){
			return;
		}
		// The value is read as a String; any other type stored in the map (through an unchecked
		// path) throws ClassCastException, which the callers' catch blocks turn into a failure result.
		String val = request.getParams().getParamMap().get("new_plat");
		if(!"v2".equals(val)){
			return;
		}
		// 匹配 api[数字|-bak|-demo|-db-v数字]、translates[-bak|-demo] 开头的域名，或 psgw[-bak|-demo] 域名下的 /translates
		String pattern = "^https?:\\/\\/(?:(?:api(?:[1-9]|(?:-(?:bak|demo|db(?:-v\\d+(?:-\\d+)*)?))*)|translates(?:-(bak|demo))?)\\.[A-Za-z0-9-]+(?:\\.[A-Za-z0-9-]+)*|psgw(?:-(?:bak|demo))?\\.[A-Za-z0-9-]+(?:\\.[A-Za-z0-9-]+)*\\/translates)(?:\\/.*)?$";
		// The pattern is compiled again on every call.
		Pattern r = Pattern.compile(pattern);
		Matcher m = r.matcher(request.getFullUrl());
		// matches() requires the whole URL to fit the pattern, not just a prefix.
		if(m.matches()){
			request.signRequest();
		}
	}
}
