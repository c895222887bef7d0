// Replacement for the account SDK's net source (com.jolo), which no registry serves: written from
// the project's calls.
package com.jolo.account.net;

import com.jolo.fd.codec.bean.BaseReq;
import com.jolo.fd.codec.bean.BaseResp;
import com.jolo.fd.codec.bean.TLVCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * POSTs the TLV-encoded request to getUrl() off the main thread, decodes the answer into
 * getRespClass() and hands parseResp's result, or the failure, to the listener.
 *
 * @param <T> what parseResp makes of the response
 */
public abstract class AbstractNetSource<T, Req extends BaseReq, Resp extends BaseResp> {
    public static final int RETURN_OK = 0;
    public static final int RETURN_FAILED = -1;

    /**
     * Gets each result: the request's number, the HTTP status (-1 when none came), RETURN_OK with
     * parseResp's result or RETURN_FAILED with the failure.
     */
    public interface NetSourceListener<T> {
        void onResult(int requestCode, int responseCode, int returnCode, Object data);
    }

    private NetSourceListener<T> listener;
    private int requestCount;

    public abstract String getUrl();

    protected abstract Req getRequest();

    protected abstract Class<? extends BaseResp> getRespClass();

    protected abstract T parseResp(Resp resp);

    public void setListener(NetSourceListener<T> listener) {
        this.listener = listener;
    }

    /**
     * Starts one request; the result reaches the listener on the request's own thread.
     */
    @SuppressWarnings("unchecked")
    protected void doRequest() {
        final int requestCode = ++requestCount;
        new Thread(() -> {
            int responseCode = -1;
            try {
                byte[] body = TLVCodec.encode(getRequest());
                HttpURLConnection connection = (HttpURLConnection) new URL(getUrl()).openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(15000);
                connection.setRequestProperty("Content-Type", "application/octet-stream");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
                responseCode = connection.getResponseCode();
                if (responseCode != HttpURLConnection.HTTP_OK) {
                    throw new IOException("HTTP " + responseCode + " from " + getUrl());
                }
                byte[] answer;
                try (InputStream in = connection.getInputStream()) {
                    answer = in.readAllBytes();
                }
                T data = parseResp((Resp) TLVCodec.decode(answer, getRespClass()));
                deliver(requestCode, responseCode, RETURN_OK, data);
            } catch (Exception e) {
                deliver(requestCode, responseCode, RETURN_FAILED, e);
            }
        }).start();
    }

    private void deliver(int requestCode, int responseCode, int returnCode, Object data) {
        if (listener != null) {
            listener.onResult(requestCode, responseCode, returnCode, data);
        }
    }
}
