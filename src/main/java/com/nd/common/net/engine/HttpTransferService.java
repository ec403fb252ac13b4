/*
 * Sends POST requests on a background thread and hands the outcome back through the request's
 * callbacks. netPostGetData picks a session id and returns it at once. The worker then opens a
 * connection through initConnection, with headers merged by combineParamMap, and writes the
 * request bytes with postData. It reads the body in writeBufferData and passes it to onComplete;
 * any failure is mapped to a ResponseCode value for onProcessError, and closeConn runs last in
 * every case. The static maps are keyed by session id and shared by all calls: sessionMap holds
 * live connections so that createSession can skip ids in use, and requestPropertyMap holds merged
 * headers until the body is sent or read.
 */
package com.nd.common.net.engine;

import android.content.Context;

import com.nd.common.constant.ConstantParam;
import com.nd.common.net.request.BaseRequest;
import com.nd.common.utils.ThreadUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.zip.GZIPInputStream;

public class HttpTransferService extends CNetHttpTransfer {
	private static final String TAG = "HttpTransferService";

	// -----------------------下载相关变量区--------------------------------//
	// 保存session对象
	private static Map<Integer, HttpURLConnection> sessionMap = new HashMap<Integer, HttpURLConnection>();
	// 下载文件的大小
	private static Map<Integer, Long> fileSizeMap = new HashMap<Integer, Long>();
	// 下载文件的参数
	private static Map<Integer, HashMap<String, Object>> requestPropertyMap = new HashMap<Integer, HashMap<String, Object>>();
	// 是否缓存Header信息
	private static boolean isCache = false;
	/**
	 * Filled per session id, and only while isCache is true.
	 */
	private static Map<Integer, Map<String, List<String>>> headerFields = new HashMap<Integer, Map<String, List<String>>>();;
	
	private static int percent = 100;

	// -------------------------------------------------------------//

	@SuppressWarnings("unchecked")
	@Override
	public int netPostGetData(final Context ctx, final BaseRequest request) {
		// The id is chosen on the caller's thread and returned immediately. The result arrives
		// later through the request callbacks on the worker thread.
		final int sessionId = createSession();

		// 线程执行
		ThreadUtils.runOnSubThread(new Runnable() {
			public void run() {
				HttpURLConnection conn = null;
				// Catch order matters here. SocketTimeoutException, ProtocolException and
				// SocketException are all IOExceptions, so they must come before the IOException
				// clause to get their own codes. Any other Exception is reported as MEMORY_ERROR.
				try {
					// 初始化网络链接
					conn = initConnection(ctx, sessionId, request);
					// A null connection means initConnection has already reported
					// BUILD_CONNECTION_FAILED, so the worker simply returns, and closeConn does
					// nothing for null.
					if (conn == null)
						return;
					conn.setRequestMethod("POST");
					conn.setUseCaches(false);

					// post方式提交
					byte[] bs = request.getByteBuffer();
					if (bs != null && bs.length > 0) {
						InputStream ins = new ByteArrayInputStream(bs);

						// The length header is set before getOutputStream, because
						// HttpURLConnection rejects header changes once the connection is open.
						conn.setRequestProperty("CONTENT-LENGTH", String
								.valueOf((long) bs.length));

						conn.setDoOutput(true);
						BufferedOutputStream out = new BufferedOutputStream(
								conn.getOutputStream());
						// 数据post方式提交
						postData(out, ins, sessionId);
					}

					// The connection is registered only after the body is sent; from here until
					// closeConn removes it, createSession treats this id as taken.
					sessionMap.put(sessionId, conn);

					// 缓存Header信息
					cacheHeaderFields(sessionId, conn.getHeaderFields());

					// write data
					writeBufferData(conn, sessionId, request);

				} catch (SocketTimeoutException e) {
					// 请求超时
					showException(e, ResponseCode.REQUEST_TIME_OUT,
							request);

				} catch (ProtocolException e) {
					// io网络异常
					showException(e, ResponseCode.NETWORK_FAILED,
							request);

				} catch (SocketException e) {
					// 网络异常
					showException(e, ResponseCode.NETWORK_FAILED,
							request);

				} catch (IOException e) {
					// io网络异常
					showException(e, ResponseCode.NETWORK_FAILED,
							request);

				} catch (OutOfMemoryError e) {
					// oom error
					showException(new RuntimeException(e),
							ResponseCode.MEMORY_ERROR, request);
					// The error is wrapped because showException accepts only an Exception; its
					// trace is printed here as well.
					e.printStackTrace();
				} catch (Exception e) {
					// 其他异常
					showException(e, ResponseCode.MEMORY_ERROR,
							request);

				} finally {
					// 关闭链接
					closeConn(conn, sessionId);
				}
			}
		});

		return sessionId;
	}

	/**
	 * <简述> post方式数据提交 <功能详细描述>
	 * 
	 * @param out
	 *            输出流
	 * @param in
	 *            输入流
	 * @param sessionId
	 *            会话Id
	 */
	private void postData(OutputStream out, InputStream in, int sessionId)
			throws IOException {
		// The merged headers are no longer needed once the body is being written. writeBufferData
		// repeats this removal, so requests without a body clear them too.
		requestPropertyMap.remove(sessionId);
		if (out == null)
			return;
		// Copies the body in 1 KB chunks until read returns -1; flushing and closing the stream
		// then completes the request body.
		byte[] buf = new byte[1024];

		int firstRead;
		while ((firstRead = in.read(buf)) != -1)
			out.write(buf, 0, firstRead);

		out.flush();

		out.close();
		in.close();

	}

	/**
	 * <简述> 读取响应数据到缓冲区 <功能详细描述>
	 * 
	 * @param conn
	 *            连接
	 * @param sessionId
	 *            会话Id
	 */
	@SuppressWarnings("unchecked")
	private void writeBufferData(final HttpURLConnection conn,
			final int sessionId, final BaseRequest request)
			throws IOException {
		// 销毁传入的参数
		requestPropertyMap.remove(sessionId);

		int status = conn.getResponseCode();

		// Only 200, 206, 301 and 302 count as success. A 404, for example, is reported as
		// SERVER_INTERNAL_ERROR with the message "404#server internal error", and the body is not
		// read.
		if (status != 200 && status != 206 && status != 301 && status != 302) {
			request.onProcessError(ResponseCode.SERVER_INTERNAL_ERROR,
					new RuntimeException(status + "#server internal error"));
			return;
		}
		InputStream inputStream = conn.getInputStream();
		String innerz = conn.getContentEncoding();
		// Gzip-encoded bodies are unwrapped here, so onComplete receives decoded bytes.
		if (innerz != null && innerz.toLowerCase().contains("gzip")) {
			inputStream = new GZIPInputStream(inputStream);
		}

		int firstRead;
		byte[] buf = new byte[8192];

		// write
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		// Reads in 8 KB chunks and holds the whole body in memory before onComplete. A large
		// response can therefore raise the OutOfMemoryError that the worker catches.
		while ((firstRead = inputStream.read(buf)) > 0) {
			outputStream.write(buf, 0, firstRead);
		}
		byte[] byteResonpse = outputStream.toByteArray();
		outputStream.flush();
		outputStream.close();
		inputStream.close();
		request.onComplete(byteResonpse);

	}

	/**
	 * <简述> 创建回话 <功能详细描述>
	 * 
	 * @return 回话Id
	 */
	private int createSession() {
		// Starts from a random value in 0..999 and steps upward past 0 and past ids already in
		// sessionMap. For example, a draw of 0 becomes 1, or 2 if 1 is live, so ids can exceed
		// 999.
		int sessionId = (int) (Math.random() * 1000);
		while (sessionMap.containsKey(sessionId) || sessionId == 0) {
			sessionId = sessionId + 1;
		}

		return sessionId;
	}

	/**
	 * 初始化连接
	 * 
	 * @param sessionId
	 */
	@SuppressWarnings("unchecked")
	private HttpURLConnection initConnection(final Context ctx,
			final int sessionId, final BaseRequest request)
			throws ProtocolException, IOException {
		// 获取参数
		HashMap<String, Object> propertyParam = request.getPostProperty();
		// 进行编码
		String finURL = utf8URLEncode(request.getUrl().replace(" ", "%20"));
		// 进行创建链接
		URL url = new URL(finURL);
		// When the host part contains a colon, the text before it becomes the host and the text
		// after it the port, with the path and query taken from getFile.
		String host = url.getHost();
		if (host != null && host.contains(":")) {
			String[] ips = host.split(":");
			url = new URL(url.getProtocol(), ips[0], Integer.parseInt(ips[1]),
					url.getFile());
		}

		// NetChoose picks a direct or proxied connection based on the current network. A null
		// result means that step failed, and the request is told so here.
		HttpURLConnection httpURLConnection = NetChoose.getAvailableNetwork(
				ctx, url);
		if (httpURLConnection == null) {
			// 请求连接失败
			request.onProcessError(ResponseCode.BUILD_CONNECTION_FAILED,
					new RuntimeException("connect failed"));
			return null;
		}

		// Timeouts are read from ConstantParam's static fields each time a connection is set up,
		// so changes to them apply to later requests.
		httpURLConnection.setConnectTimeout(ConstantParam.connectTimeout);
		httpURLConnection.setReadTimeout(ConstantParam.readTimeout);

		// 设置参数
		HashMap<String, Object> requestProperty = combineParamMap(propertyParam);
		Iterator<Entry<String, Object>> entries = requestProperty.entrySet()
				.iterator();
		while (entries.hasNext()) {
			String key = null, value = null;
			Entry<String, Object> entry = entries.next();
			// Boolean values are treated as connection flags and matched by upper-cased key; a
			// Boolean under any other key is ignored. Every other value is cast to String and sent
			// as a header, so a value of another type throws ClassCastException, which the worker
			// reports as MEMORY_ERROR.
			if (entry.getValue() instanceof Boolean) {
				value = entry.getValue().toString();

				key = entry.getKey().toUpperCase();

				if (key.equals("USECACHES"))
					httpURLConnection.setUseCaches(Boolean.valueOf(value));
				else if (key.equals("ALLOWUSERINTERACTION"))
					httpURLConnection.setAllowUserInteraction(Boolean
							.valueOf(value));
				else if (key.equals("DOINPUT"))
					httpURLConnection.setDoInput(Boolean.valueOf(value));
				else if (key.equals("DOOUTPUT"))
					httpURLConnection.setDoOutput(Boolean.valueOf(value));

			} else {
				httpURLConnection
						.setRequestProperty(entry.getKey(), (String) entry.getValue());

			}
		}
		// Kept under the session id until postData or writeBufferData removes it.
		requestPropertyMap.put(sessionId, requestProperty);
		return httpURLConnection;
	}

	/**
	 * 
	 * <简述> 关闭链接 <功能详细描述>
	 * 
	 * @param conn
	 *            连接
	 * @param sessionId
	 *            会话Id
	 */
	private void closeConn(HttpURLConnection conn, int sessionId) {
		// 进行关闭链接
		if (conn == null) {
			return;
		}
		// Disconnecting and unregistering happen together, which frees the session id for
		// createSession.
		synchronized (conn) {
			try {
				if (conn != null)
					conn.disconnect();

				sessionMap.remove(sessionId);

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * 把字符串转化成utf-8编码形式
	 * 
	 * @param text
	 * @return
	 */
	private String utf8URLEncode(String text) {
		StringBuilder result = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			char ch = text.charAt(i);
			// ASCII characters, including '?', '&' and '%', pass through unchanged, so an
			// already-encoded URL keeps its structure. Only characters above 127 go through
			// URLEncoder.
			if (ch <= 127) {
				result.append(ch);
			} else {
				byte[] b = new byte[0];
				try {
					b = java.lang.Character.toString(ch).getBytes(
							Charset.forName("UTF-8"));
				} catch (Exception e) {
				}

				for (int j = 0; j < b.length; j++) {
					int k = b[j];
					if (k < 0)
						k += 256;
					b[j] = (byte) k;
				}

				String hex = new String(b);
				result.append(URLEncoder.encode(hex));
			}
		}

		return result.toString();
	}

	private HashMap<String, Object> combineParamMap(
			HashMap<String, Object> paramMap) {
		// Defaults are stored under upper-case keys, and the caller's keys are upper-cased too. A
		// caller's "Content-Type" therefore replaces the default CONTENT-TYPE instead of adding a
		// second entry.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("ACCEPT", "*/*");
		map.put("CONNECTION", "Keep-Alive");
		map.put("CONTENT-TYPE", "application/x-www-form-urlencoded");
		map.put("ACCEPT-LANGUAGE", "zh-cn");
		map.put("ACCEPT-CHARSET", "UTF-8");

		if (paramMap != null && !paramMap.isEmpty()) {
			Iterator<Entry<String, Object>> entries = paramMap.entrySet()
					.iterator();
			while (entries.hasNext()) {
				Entry<String, Object> entry = entries.next();
				map.put(entry.getKey().toUpperCase(), entry.getValue());
			}
		}

		return map;
	}

	private void cacheHeaderFields(int sesssionId,
			Map<String, List<String>> headerFields) {
		if (isCache) {
			HttpTransferService.headerFields.put(sesssionId, headerFields);
		}
	}

	private void showException(Exception e, int httpcod,
			BaseRequest request) {
		if (e != null)
			e.printStackTrace();
		request.onProcessError(httpcod, e);
	}
}
