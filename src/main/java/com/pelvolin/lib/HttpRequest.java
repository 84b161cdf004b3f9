/*
 * Performs blocking HTTP GET, POST and file-download requests against a base URL with a
 * per-instance timeout. Each request resolves its URL through getConnectionUrl and opens it
 * through openConnection, which applies the shared static proxy setting. GET and POST then apply
 * instance headers before per-call headers and disconnect in a finally block. They collect status,
 * headers and body into a Response instead of throwing, while download streams the body to a file
 * and reports progress through DownloadCallback. When logging is enabled, a static initializer
 * replaces the process-wide default HTTPS socket factory and hostname verifier.
 */
package com.pelvolin.lib;
import com.pelvolin.util.JPLog;

import android.text.TextUtils;

import com.maa.android.agent.instrumentation.Instrumented;
import com.mato.sdk.instrumentation.HttpInstrumentation;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

@Instrumented
public class HttpRequest {
	
	private static final String TAG = "HttpRequest";
	
	public static final int HTTP_CODE_SUCCESS = 200;
	/**
	 * Stays in a Response when no status code was read, for example when connecting failed.
	 */
	public static final int HTTP_CODE_DEFAULT = 0;

	/**
	 * 10 KB chunk size for reading response bodies and download streams.
	 */
	private static final int BUFFER_SIZE = 1024 * 10;
	public static final int DEFAULT_TIME_OUT = 15 * 1000;
	
	private String serverUrl;
	private int timeOut;
	/**
	 * Headers sent with every GET and POST of this instance; created lazily by addHeader, so null
	 * means none, and a repeated key keeps only the latest value.
	 */
	private Map<String, String> header;
	
	public void addHeader(String key, String value) {
		if (header == null) {
			header = new HashMap<String, String>();
		}
		header.put(key, value);
	}

	public void addHeader(Map<String, String> aHeader) {
		if (header == null) {
			header = new HashMap<String, String>();
		}
		// putAll copies every entry; a null aHeader throws NullPointerException here.
		header.putAll(aHeader);
	}
	
	//日志开启(调试)时设置默认证书校验
	static {
		if (JPLog.isLogable) {
			try {	        
		        // Takes the platform default trust manager (a null KeyStore means the system CA
		        // store) and hostname verifier, then installs wrappers that forward every check to
		        // them; these become the defaults for every HttpsURLConnection created afterwards,
		        // not just this class's.
		        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		        tmf.init((KeyStore) null);
		        // Assumes the first manager from the default factory is an X509TrustManager.
		        final X509TrustManager defaultTm = (X509TrustManager) tmf.getTrustManagers()[0];
		        final HostnameVerifier defaultHv = HttpsURLConnection.getDefaultHostnameVerifier();
		        SSLContext sc = SSLContext.getInstance("TLS");
				sc.init(null, new TrustManager[] { new X509TrustManager() {
		        	public void checkClientTrusted(X509Certificate[] arg0, String arg1)
		        			throws CertificateException { defaultTm.checkClientTrusted(arg0, arg1); }
		 
					public void checkServerTrusted(X509Certificate[] arg0, String arg1)
							throws CertificateException { defaultTm.checkServerTrusted(arg0, arg1); }
	
					public X509Certificate[] getAcceptedIssuers() {
						return defaultTm.getAcceptedIssuers();
					}
				} }, new SecureRandom());
				HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
				HttpsURLConnection.setDefaultHostnameVerifier(new HostnameVerifier(){
					public boolean verify(String arg0, SSLSession arg1) {
						return defaultHv.verify(arg0, arg1);
					}
				});
			} catch (Exception e) {
				// Any failure only prints the trace, leaving the previous defaults in place.
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 根据url地址创建HttpRequest,使用默认超时时间
	 * 
	 * @param serverUrl 
	 *        绝对地址
	 */
	public HttpRequest(String serverUrl) {
		this(serverUrl, DEFAULT_TIME_OUT);
	}
	
	/**
	 * timeOut is in milliseconds and used as both connect and read timeout; zero means no timeout
	 * for HttpURLConnection.
	 */
	public HttpRequest(String serverUrl, int timeOut) {
		JPLog.i(TAG, getTID() + "HttpRequest#serverUrl=" + serverUrl + ", timeOut=" + timeOut);
		this.serverUrl = serverUrl;
		this.timeOut = timeOut;
	}

	/**
	 * get方式请求web服务
	 */
	public Response startGet() {
		// Requests serverUrl itself with only the instance headers.
		return startGet(null, null);
	}

	public Response startGet(String relativeUrl, Map<String, String> aHeader) {
		String connectionUrl = getConnectionUrl(relativeUrl);
		JPLog.d(TAG, getTID() + "startGet#connectionUrl=" + connectionUrl);
		Response result = new Response();
		HttpURLConnection conn = null;
		try {
			conn = openConnection(connectionUrl);
			conn.setRequestMethod("GET");
			conn.setDoInput(true);
			conn.setConnectTimeout(timeOut);
			conn.setReadTimeout(timeOut);
			setHttpHeader(conn, header);
			// Applied after the instance headers, so a key present in both takes the per-call
			// value.
			setHttpHeader(conn, aHeader);
			conn.connect();
			// getResponseCode sends the request and reads the status; it is stored before the body
			// read so the code survives when getInputStream then throws for an error status such
			// as 404.
			result.httpCode = conn.getResponseCode();
			JPLog.d(TAG, getTID() + "startGet#httpCode=" + result.httpCode);
			result.headers = conn.getHeaderFields();
			result.data = readStream(new BufferedInputStream(conn.getInputStream()));
		} catch (Exception e) {
			// Failures are logged, not thrown: httpCode stays 0 if no status arrived and data
			// stays null whenever the body read failed.
			JPLog.e(TAG, getTID() + "startGet#net error, Exception=", e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		// Avoids building the full body string through toString when logging is off.
		if (JPLog.isLogable) {
			JPLog.d(TAG, getTID() + "startGet#result=" + result);
		}
		return result;
	}

	/**
	 * post请求
	 */
	public Response startPost(String postData) {
		// getBytes uses the platform default charset; a null postData throws NullPointerException
		// here, before any request is made.
		return startPost(null, postData.getBytes(), null);
	}

	public Response startPost(String relativeUrl, String postData) {
		return startPost(relativeUrl, postData.getBytes(), null);
	}

	public Response startPost(String relativeUrl, String postData, Map<String, String> aHeader) {
		return startPost(relativeUrl, postData.getBytes(), aHeader);
	}

	public Response startPost(byte[] postData) {
		return startPost(null, postData, null);
	}

	public Response startPost(String relativeUrl, byte[] postData, Map<String, String> aHeader) {
		String connectionUrl = getConnectionUrl(relativeUrl);
		JPLog.d(TAG, getTID() + "startPost#connectionUrl=" + connectionUrl);
		Response result = new Response();
		HttpURLConnection conn = null;
		try {
			conn = openConnection(connectionUrl);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setConnectTimeout(timeOut);
			conn.setReadTimeout(timeOut);
			// Set before the header maps, so a Content-Type in either map replaces it.
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			setHttpHeader(conn, header);
			setHttpHeader(conn, aHeader);
			conn.connect();
			// With postData null the connection still opens but no body is written.
			if (postData != null) {
				// The body is written after connect and before getResponseCode, which is the call
				// that completes the exchange.
				BufferedOutputStream out = new BufferedOutputStream(conn.getOutputStream());
				out.write(postData);
				out.flush();
			}
			result.httpCode = conn.getResponseCode();
			JPLog.d(TAG, getTID() + "startPost#httpCode=" + result.httpCode);
			result.headers = conn.getHeaderFields();
			result.data = readStream(new BufferedInputStream(conn.getInputStream()));
		} catch (Exception e) {
			JPLog.e(TAG, getTID() + "startPost#net error, Exception=", e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		if (JPLog.isLogable) {
			JPLog.d(TAG, getTID() + "startPost#result=" + result);
		}
		return result;
	}

	/**
	 * 下载
	 * @param downloadPath 下载后保存的全路径(包含文件名)
	 */
	public boolean download(String relativeUrl, String downloadPath) {
		return download(relativeUrl, downloadPath, null);
	}
	
	/**
	 * Returns true only when the status is 200 and the whole body was copied into downloadPath.
	 */
	public boolean download(String relativeUrl, String downloadPath, DownloadCallback callback) {
		String connectionUrl = getConnectionUrl(relativeUrl);
		JPLog.d(TAG, getTID() + "download#connectionUrl=" + connectionUrl + ", downloadPath=" + downloadPath);
		boolean result = false;
		HttpURLConnection conn = null;
		
		BufferedOutputStream bos = null;
		// Stays -1 until a 200 arrives, so STATE_START and an early STATE_FAILED report -1;
		// getContentLength can also return -1 when the server sends no length.
		int length = -1;
		int downSize = 0;
		try{
			if(callback != null) {
				callback.call(DownloadCallback.STATE_START, length, downSize);
			}
			conn = openConnection(connectionUrl);
			conn.setRequestMethod("GET");
			conn.setDoInput(true);
			conn.setConnectTimeout(timeOut);
			conn.setReadTimeout(timeOut);
			// Unlike startGet and startPost, neither instance nor per-call headers are sent.
			conn.connect();
			
			// Any status other than 200, including other 2xx codes, counts as failure and no file
			// is created.
			if (conn.getResponseCode() == HTTP_CODE_SUCCESS) {
				length = conn.getContentLength();
				
				InputStream bis = new BufferedInputStream(conn.getInputStream());  
				bos = new BufferedOutputStream(new FileOutputStream(downloadPath));  
				byte[] bytes = new byte[BUFFER_SIZE];  
				int len = 0;  
				while (-1 != (len = bis.read(bytes))) {  
					bos.write(bytes, 0, len);  
					downSize += len;
					if(callback != null) {
						// Called once per chunk of at most 10 KB; with a 25600-byte body and full
						// reads, downSize goes 10240, 20480, 25600.
						callback.call(DownloadCallback.STATE_DOWNLOADING, length, downSize);
					}
				}  
				bos.flush(); 
				result = true;
				if(callback != null) {
					callback.call(DownloadCallback.STATE_FINISH, length, downSize);
				}
			} else if(callback != null) {
				callback.call(DownloadCallback.STATE_FAILED, length, downSize);
			}
		} catch (Exception e) {
			JPLog.e(TAG, "downloadPlugin#net error, Exception=", e);
			if(callback != null) {
				// An exception mid-copy reports the bytes written so far, and the partly written
				// file stays at downloadPath.
				callback.call(DownloadCallback.STATE_FAILED, length, downSize);
			}
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
			if(bos != null) {
				try {
					// Close errors are ignored so they cannot change the returned result.
					bos.close();
				} catch (Exception e) {}
			}
		}
		return result;
	}

	/**
	 * Receives STATE_START first, then STATE_DOWNLOADING per chunk, then STATE_FINISH or
	 * STATE_FAILED.
	 */
	public interface DownloadCallback {
		public static int STATE_START = 0;
		public static int STATE_DOWNLOADING = 1;
		public static int STATE_FINISH = 2;
		public static int STATE_FAILED = 3;
		public void call(int state, int length, int downSize);
	}

	private String getConnectionUrl(String relativeUrl) {
		String connectionUrl = serverUrl;
		if (!TextUtils.isEmpty(relativeUrl)) {
			if(relativeUrl.startsWith("http://") || relativeUrl.startsWith("https://")) {
				connectionUrl = relativeUrl;
			} else {
				connectionUrl = serverUrl + relativeUrl;
			}
		}		
		return connectionUrl;
	}
		
	/**
	 * Public and static so other code can open connections under the same proxy rule; the returned
	 * connection is not yet connected.
	 */
	public static HttpURLConnection openConnection(String connectionUrl) throws IOException {
		HttpURLConnection conn = null;
		Proxy proxy = null;
		if (proxySetting != null) {
			proxy = proxySetting.getProxy();
		}
		// A ProxySetting returning null falls back to a direct connection.
		if (proxy != null) {
			conn = (HttpURLConnection) new URL(connectionUrl).openConnection(proxy);
		} else {
			URL url = new URL(connectionUrl);
			// url is a freshly created non-null URL, so the instanceof test holds and the
			// connection is opened through HttpInstrumentation.
			conn = (HttpURLConnection)(url instanceof URL ? HttpInstrumentation.openConnection(url) : url.openConnection());
		}
		return conn;
	}
	
	/**
	 * A null map is skipped; each entry replaces any earlier value for the same key.
	 */
	private void setHttpHeader(HttpURLConnection conn, Map<String, String> aHeader) {
		if (aHeader != null) {
			for (String key : aHeader.keySet()) {
				conn.setRequestProperty(key, aHeader.get(key));
			}
		}
	}

	/**
	 * Reads to end of stream and returns the whole body in memory; an empty body gives a
	 * zero-length array.
	 */
	private byte[] readStream(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[BUFFER_SIZE];
		int count = -1;
		while ((count = in.read(buffer)) != -1) {
			out.write(buffer, 0, count);
		}
		return out.toByteArray();
	}

	public static class Response {
		public int httpCode = HTTP_CODE_DEFAULT;
		/**
		 * Stays null when no response headers were read.
		 */
		public Map<String, List<String>> headers;
		public byte[] data = null;
		@Override
		public String toString() {
			// Decodes data with the platform default charset, so binary bodies print garbled.
			return "Response [httpCode=" + httpCode + ",\nheaders=" + headers + ",\ndata=" + (data != null ? new String(data) : "null") + "]";
		}
	}
	
	/**
	 * Static, so one setting is shared by every instance and read again on each openConnection
	 * call.
	 */
	private static ProxySetting proxySetting;
	public static void setProxySetting(ProxySetting proxySetting) {
		HttpRequest.proxySetting = proxySetting;
	}

	public static interface ProxySetting {	
		public Proxy getProxy();
	}
	
	public String getServerUrl() {
		return serverUrl;
	}
	/**
	 * Returns the int timeout widened to long.
	 */
	public long getTimeOut() {
		return timeOut;
	}
	private String getTID() {
		// Prefixes log lines with the calling thread id so concurrent requests can be told apart.
		return "[TID:" + Thread.currentThread().getId() + "]";
	}

}
