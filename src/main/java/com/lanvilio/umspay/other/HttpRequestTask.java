/*
 * Sends one POST with a prepared body to the server and reports the outcome through shared
 * AppConfig fields rather than through its return value. doInBackground clears
 * AppConfig.responseText, builds a fresh Apache HttpClient, adds the sessionId and cookie headers
 * and executes the request. A non-empty reply lands in responseText; an empty reply or any
 * exception nulls both responseText and requestTask. The wait loops in PaymentTask and QueryTask
 * poll those two fields to tell success from failure. Any JSESSIONID cookie the client received is
 * stored for the next request.
 */
package com.lanvilio.umspay.other;

import java.util.List;

import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.AbstractHttpEntity;
import org.apache.http.entity.EntityTemplate;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

public class HttpRequestTask extends CallbackTask {
    private String serverUrl;

    private String requestBody;

    public HttpRequestTask(PayCallback callback, String serverUrl,
                           String requestBody) {
        super(callback);
        this.serverUrl = serverUrl;
        this.requestBody = requestBody;
        started = false;
    }

    @Override
    public Integer doInBackground() {
        // 必须在任务开始时，置响应XML文本空
        AppConfig.responseText = null;

        SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
        HttpParams params = new BasicHttpParams();
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
        SchemeRegistry registry = new SchemeRegistry();
        registry.register(new Scheme("http", PlainSocketFactory
                .getSocketFactory(), 80));
        // The scheme's port 8602 is used only when the URL names no port of its own.
        registry.register(new Scheme("https", sf, 8602));
        ClientConnectionManager ccm = new ThreadSafeClientConnManager(
                params, registry);
        HttpClient client = new DefaultHttpClient(ccm, params);

        // Connect timeout is 600000 ms and read timeout 120000 ms, both longer than the callers'
        // wait loops, which stop after about 60 s for payment and 40 s for query.
        client.getParams().setIntParameter("http.connection.timeout", 600000);
        client.getParams().setIntParameter("http.socket.timeout", 120000);
        client.getParams().setIntParameter("http.socket.buffer-size", 4096);

        HttpPost request = new HttpPost(serverUrl.trim());
        request.setHeader("sessionId", AppConfig.sessionId);
        request.setHeader("cookie", AppConfig.cookie);
        EntityWriter writer = new EntityWriter(this);
        writer.content = requestBody;
        writer.charset = "utf-8";
        AbstractHttpEntity entity = new EntityTemplate(writer);
        request.setEntity(entity);

        BasicResponseHandler rh = new BasicResponseHandler();
        try {
            // BasicResponseHandler throws for status codes of 300 or above, so such replies take
            // the catch path and count as failure.
            String response = client.execute(request, rh);
            if (response != null && !response.equals("")) {
                AppConfig.responseText = response;
            } else {
                AppConfig.responseText = null;
                // Nulling requestTask is the failure signal: the waiting loop returns null as soon
                // as it sees it.
                AppConfig.requestTask = null;
            }
        } catch (Exception e) {
            AppConfig.responseText = null;
            AppConfig.requestTask = null;
            e.printStackTrace();
        }
        // The scan runs on success and on failure alike; for a cookie value abc, AppConfig.cookie
        // becomes JSESSIONID=abc and the next request sends it as its cookie header.
        List<Cookie> cookies = ((AbstractHttpClient) client).getCookieStore()
                .getCookies();
        for (int i = 0; i < cookies.size(); i++) {
            if ("JSESSIONID".equals(cookies.get(i).getName())) {
                AppConfig.cookie = "JSESSIONID="
                        + cookies.get(i).getValue();
                break;
            }
        }
        // The return value carries no outcome; callers read AppConfig instead.
        return 0;
    }
}
