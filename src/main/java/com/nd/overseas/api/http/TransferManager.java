/*
 * Runs each POST on a cached thread pool and reports its progress to a CallbackHandler as
 * messages. post returns a request ID at once; the worker opens the connection, registers it under
 * that ID, writes the body, reports the status and, on success, reads the whole response into the
 * holder. cancel and getConnection read the same map.
 */
package com.nd.overseas.api.http;

import android.content.Context;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 帐号服务器的HTTP传输：在工作线程POST请求包，结果通过CallbackHandler回到主线程。
 * what 1：HTTP状态(arg2)；what 3：响应已放入PayloadHolder；what 0(arg2≠0)：连接失败；what -1：读写异常(arg2错误码)
 */
public class TransferManager {
    private static final TransferManager instance = new TransferManager();
    /**
     * IDs start at 1 and grow by one per post.
     */
    private final AtomicInteger ids = new AtomicInteger();
    private final Map<Integer, HttpURLConnection> running = new ConcurrentHashMap<>();
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static TransferManager getInstance() {
        return instance;
    }

    public int post(final String url, final byte[] body, final PayloadHolder holder, Object unused,
                    final CallbackHandler handler, Context context) {
        final int id = ids.incrementAndGet();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(Timeouts.connectTimeout);
                    conn.setReadTimeout(Timeouts.readTimeout);
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    // The connection is registered before connect, so cancel can already
                    // disconnect it while it is connecting.
                    running.put(id, conn);
                    conn.connect();
                } catch (IOException e) {
                    // Every message carries the request ID in arg1, and failures pass the
                    // exception as obj.
                    send(handler, 0, id, -1, e);
                    return;
                }
                try {
                    OutputStream os = conn.getOutputStream();
                    os.write(body);
                    os.close();
                    int status = conn.getResponseCode();
                    // The status is sent before the body is read, so a handler receives what 1
                    // even for a request that later ends with what 3.
                    send(handler, 1, id, status, null);
                    // Status 200–399 counts as success; for example, 404 stops here after the what
                    // 1 message, and nothing goes into the holder.
                    if (status < 200 || status >= 400) {
                        return;
                    }
                    InputStream in = conn.getInputStream();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buf = new byte[4096];
                    for (int n; (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                    }
                    in.close();
                    holder.setPayload(out.toByteArray());
                    send(handler, 3, id, 0, null);
                } catch (IOException e) {
                    // A timeout is reported as arg2 -1 and any other I/O error as -2.
                    send(handler, -1, id, e instanceof SocketTimeoutException ? -1 : -2, e);
                } finally {
                    running.remove(id);
                    conn.disconnect();
                }
            }
        });
        return id;
    }

    private void send(CallbackHandler handler, int what, int id, int arg2, Exception e) {
        if (handler != null) {
            // Message.obtain takes a message from the pool; the handler's own thread receives it.
            Message.obtain(handler, what, id, arg2, e).sendToTarget();
        }
    }

    /**
     * Unknown or already finished IDs are ignored.
     */
    public void cancel(int id, CallbackHandler handler) {
        HttpURLConnection conn = running.remove(id);
        if (conn != null) {
            conn.disconnect();
        }
    }

    public HttpURLConnection getConnection(int id) {
        return running.get(id);
    }
}
