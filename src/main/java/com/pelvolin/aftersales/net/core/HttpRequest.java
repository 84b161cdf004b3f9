/*
 * Runs GET, POST and file-download calls over HttpURLConnection against a base server URL. A call
 * may give a path relative to that base or a full http/https URL. Headers set on the instance are
 * applied first, then the per-call map, so a per-call value replaces an instance value under the
 * same key. Network errors are logged, not thrown: GET and POST return a Response whose httpCode
 * stays 0 if no status was read, and download returns false. In logging mode the static block
 * installs a default TLS socket factory and hostname verifier that both delegate to the platform
 * defaults.
 */
package com.pelvolin.aftersales.net.core;

import android.text.TextUtils;

import com.pelvolin.aftersales.AftersalesAppEngine;
import com.pelvolin.aftersales.util.ConfigPrefs;
import com.pelvolin.util.JPLog;
import com.maa.android.agent.instrumentation.Instrumented;
import com.mato.sdk.instrumentation.HttpInstrumentation;
import com.mato.sdk.proxy.Address;
import com.mato.sdk.proxy.Proxy;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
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
	
	public static final int HTTP_CODE_DEFAULT = 0;
	public static final int HTTP_CODE_SUCCESS = 200;
	/**
	 * 15 * 1000 = 15000 ms, used for both connect and read timeouts.
	 */
	public static final int DEFAULT_TIME_OUT = 15 * 1000;//默认超时时间，单位毫秒
	private static final int BUFFER_SIZE = 10 * 1024;//缓存大小

	private String serverUrl;//服务器地址
	private int timeOut;//超时时间
	/**
	 * Created on the first addHeader call; stays null if no instance headers are added, which
	 * setHttpHeader skips.
	 */
	private Map<String, String> header;

	public void addHeader(String key, String value){
		if(header == null){
			header = new HashMap<String, String>();
		}
		// A repeated key replaces the earlier value.
		header.put(key, value);
	}

	public void addHeader(Map<String, String> header){
		if(this.header == null){
			this.header = new HashMap<String, String>();
		}
		this.header.putAll(header);
	}

	public HttpRequest(String serverUrl){
		this(serverUrl, DEFAULT_TIME_OUT);
	}

	public HttpRequest(String serverUrl, int timeOut) {
		JPLog.i(TAG, getTID() + "HttpRequest#serverUrl=" + serverUrl + ", timeOut=" + timeOut);
		this.serverUrl = serverUrl;
		this.timeOut = timeOut;
	}

	/**
	 * 启动Get请求
	 * @return 请求结果
	 */
	public Response startGet(){
		return startGet(null, null);
	}

	/**
	 * 启动Get请求
	 * @param requestUrl 请求地址
	 * @return 请求结果
	 */
	public Response startGet(String requestUrl, Map<String, String> header){
		// A null or empty requestUrl falls back to serverUrl itself.
		String connectionUrl = getConnectionUrl(requestUrl);
		JPLog.d(TAG, getTID() + "startGet#connectionUrl=" + connectionUrl);
		Response result = new Response();
		HttpURLConnection conn = null;
		try {
			conn = openConnection(connectionUrl);
			conn.setRequestMethod("GET");
			conn.setDoInput(true);
			conn.setConnectTimeout(timeOut);
			conn.setReadTimeout(timeOut);

			setHttpHeader(conn, this.header);
			setHttpHeader(conn, header);
			conn.connect();

			// For error codes, getInputStream throws and the catch takes over, so httpCode and
			// headers are filled in while data stays null.
			result.httpCode = conn.getResponseCode();
			JPLog.d(TAG, getTID() + "startGet#httpCode=" + result.httpCode);
			result.headers = conn.getHeaderFields();
			BufferedInputStream bis = new BufferedInputStream(conn.getInputStream());
			result.data = readStream(bis);
		} catch (Exception e) {
			JPLog.e(TAG, getTID() + "startGet#net error, Exception=", e);
		} finally {
			if(conn != null){
				conn.disconnect();
			}
		}
		// Guarded because toString decodes the whole body into a String.
		if(JPLog.isLogable){
			JPLog.d(TAG, getTID() + "startGet#result=" + result);
		}
		return result;
	}

	/**
	 * 启动Post请求
	 * @param postData 要提交的数据
	 * @return 请求结果
	 */
	public Response startPost(String postData){
		// The string is encoded with the platform default charset.
		return startPost(null, postData.getBytes(), null);
	}

	/**
	 * 启动Post请求
	 * @param requestUrl 请求URL
	 * @param postData 要提交的数据
	 * @return 请求结果
	 */
	public Response startPost(String requestUrl, String postData){
		return startPost(requestUrl, postData.getBytes(), null);
	}

	/**
	 * 启动Post请求
	 * @param requestUrl 请求URL
	 * @param postData 要提交的数据
	 * @return 请求结果
	 */
	public Response startPost(String requestUrl, String postData, Map<String, String> header){
		return startPost(requestUrl, postData.getBytes(), header);
	}

	/**
	 * 启动Post请求
	 * @param postData 要提交的数据
	 * @return 请求结果
	 */
	public Response startPost(byte[] postData){
		return startPost(null, postData, null);
	}

	/**
	 * 启动Post请求
	 * @param requestUrl 请求URL
	 * @param postData 要提交的数据
	 * @return 请求结果
	 */
	public Response startPost(String requestUrl, byte[] postData, Map<String, String> header){
		String connectionUrl = getConnectionUrl(requestUrl);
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

			// Set before the header maps so that a Content-Type entry in either map replaces this
			// default.
			conn.setRequestProperty( "Content-Type", "application/x-www-form-urlencoded"); //设置请求头
			setHttpHeader(conn, this.header);
			setHttpHeader(conn, header);
			conn.connect();

			// A null body connects and sends no data.
			if(postData != null){
				BufferedOutputStream out = new BufferedOutputStream(conn.getOutputStream());
				out.write(postData);
				out.flush();
			}

			result.httpCode = conn.getResponseCode();
			JPLog.d(TAG, getTID() + "startPost#httpCode=" + result.httpCode);
			result.headers = conn.getHeaderFields();
			BufferedInputStream bis = new BufferedInputStream(conn.getInputStream());
			result.data = readStream(bis);
		} catch (Exception e) {
			JPLog.e(TAG, getTID() + "startPost#net error, Exception=", e);
		} finally {
			if(conn != null){
				conn.disconnect();
			}
		}
		if(JPLog.isLogable){
			JPLog.d(TAG, getTID() + "startPost#result=" + result);
		}
		return result;
	}

	/**
	 * 下载文件
	 * @param requestUrl 文件地址
	 * @param downloadPath 下载存储地址
	 * @return 下载成功/失败
	 */
	public boolean download(String requestUrl, String downloadPath){
		String connectionUrl = getConnectionUrl(requestUrl);
		JPLog.d(TAG, getTID() + "download#connectionUrl=" + connectionUrl + ", downloadPath=" + downloadPath);
		HttpURLConnection conn = null;
		BufferedOutputStream bos = null;
		try {
			conn = openConnection(connectionUrl);
			conn.setRequestMethod("GET");
			conn.setDoInput(true);
			// Downloads always use DEFAULT_TIME_OUT, not the timeout given to the constructor.
			conn.setConnectTimeout(DEFAULT_TIME_OUT);
			conn.setReadTimeout(DEFAULT_TIME_OUT);
			conn.connect();

			// Only exactly 200 counts as success; any other code returns false before a file is
			// created.
			if(conn.getResponseCode() == HTTP_CODE_SUCCESS) {
				BufferedInputStream bis = new BufferedInputStream(conn.getInputStream());
				bos = new BufferedOutputStream(new FileOutputStream(downloadPath));
				byte[] cache = new byte[BUFFER_SIZE];
				int byteCount;
				while ((byteCount = bis.read(cache)) != -1) {
					bos.write(cache, 0, byteCount);
				}
				bos.flush();
			}else{
				return false;
			}
		} catch (Exception e) {
			JPLog.e(TAG, "downloadPlugin#net error, Exception=", e);
			return false;
		} finally {
			if(conn != null){
				conn.disconnect();
			}
			if(bos != null){
				try {
					bos.close();
				} catch (Exception e) {}
			}
		}
		return true;
	}

	/**
	 * 获取连接的url
	 * @param relatedPath 相对路径或完整的url
	 * @return 连接的url
	 */
	private String getConnectionUrl(String relatedPath){
		String connectionUrl = serverUrl;
		if(!TextUtils.isEmpty(relatedPath)){
			if(relatedPath.startsWith("http://")||relatedPath.startsWith("https://")){//包含协议头的Url
				connectionUrl = relatedPath;
			}else{
				connectionUrl = serverUrl + relatedPath;
			}
		}
		return connectionUrl;
	}

	public static HttpURLConnection openConnection(String strUrl) throws IOException {
		HttpURLConnection conn;
		Address address = Proxy.getAddress();
		// When the getMaa setting is on and Proxy.getAddress returns an address, the connection
		// goes through an HTTP proxy at that host and port.
		if (ConfigPrefs.getInstance(AftersalesAppEngine.getApplication()).getMaa() && address != null) {
			java.net.Proxy proxy = new java.net.Proxy(java.net.Proxy.Type.HTTP,
					new InetSocketAddress(address.getHost(),
							address.getPort()));
			conn = (HttpURLConnection) (new URL(strUrl).openConnection(proxy));
		} else {
			URL url = new URL(strUrl);
			// Without that proxy, the connection is opened through
			// HttpInstrumentation.openConnection.
			conn = (HttpURLConnection) (!(url instanceof URL) ? url.openConnection()
					: HttpInstrumentation.openConnection(url));
		}

		return conn;
	}

	private void setHttpHeader(HttpURLConnection conn, Map<String, String> header){
		if(header != null) {
			for (String key : header.keySet()) {
				conn.setRequestProperty(key, header.get(key));
			}
		}
	}

	/**
	 * 读取数据流
	 * @return 读取到的全部数据
	 * @throws IOException
	 */
	private byte[] readStream(InputStream inStream) throws IOException {
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		// 1024 << 4 = 16384 bytes read per call; the output grows until the stream ends.
		byte[] buffer = new byte[1024 << 4];
		int len = 0;
		while ((len = (inStream.read(buffer))) != -1) {
			bout.write(buffer, 0, len);
		}
		return bout.toByteArray();
	}

	static{
		// Both objects delegate every check to the platform's default trust manager and hostname
		// verifier, so certificate and hostname checks stay the same as the defaults.
		if(JPLog.isLogable){
			//调试模式下使用系统默认的证书和主机名校验
			try {
				TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
				tmf.init((KeyStore) null);
				final X509TrustManager defaultTm = (X509TrustManager) tmf.getTrustManagers()[0];
				final HostnameVerifier defaultVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
				SSLContext sc = SSLContext.getInstance("TLS");
				sc.init(null, new TrustManager[]{new X509TrustManager() {

					@Override
					public void checkClientTrusted(X509Certificate[] arg0, String arg1) throws CertificateException {
						defaultTm.checkClientTrusted(arg0, arg1);
					}

					@Override
					public void checkServerTrusted(X509Certificate[] arg0, String arg1) throws CertificateException {
						defaultTm.checkServerTrusted(arg0, arg1);
					}

					@Override
					public X509Certificate[] getAcceptedIssuers() {
						return defaultTm.getAcceptedIssuers();
					}
				}}, new SecureRandom());

				HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());

				HttpsURLConnection.setDefaultHostnameVerifier(new HostnameVerifier() {
					@Override
					public boolean verify(String s, SSLSession sslSession) {
						return defaultVerifier.verify(s, sslSession);
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 获得默认的代理
	 * @return 默认代理，没有时为null
	 */
	public static java.net.Proxy getDefaultProxy(){
		java.net.Proxy proxy = null;
		String proxyHost = android.net.Proxy.getDefaultHost();
		int proxyPort = android.net.Proxy.getDefaultPort();
		// A proxy is built only when a host is set and the port is positive; otherwise the result
		// is null.
		if(!TextUtils.isEmpty(proxyHost) && proxyPort > 0){
			JPLog.d(TAG, "getDefaultProxy# host=" + proxyHost + ", port=" + proxyPort);
			proxy = new java.net.Proxy(java.net.Proxy.Type.HTTP, new InetSocketAddress(proxyHost, proxyPort));
		}
		return proxy;
	}

	/**
	 * 获取serverUrl
	 * @return 服务器地址
	 */
	public String getServerUrl() {
		return serverUrl;
	}

	/**
	 * 获取超时时间
	 * @return 超时时间，单位毫秒
	 */
	public long getTimeOut() {
		// The int field is widened to long.
		return timeOut;
	}

	private String getTID(){
		return "[TID:" + Thread.currentThread().getId() + "]";
	}

	public static class Response {

		/**
		 * Stays 0 when the request fails before a status code is read.
		 */
		public int httpCode = HTTP_CODE_DEFAULT;
		public byte[] data = null;
		public Map<String, List<String>> headers;

		@Override
		public String toString() {
			// The body is decoded with the platform default charset.
			return "Response [httpCode=" + httpCode + ",\nheaders=" + headers
					+ ",\ndata=" + (data!=null?new String(data):"null") + "]";
		}
	}
}
