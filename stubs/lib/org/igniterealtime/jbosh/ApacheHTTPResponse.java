// Stand-in for jbosh's package-private ApacheHTTPResponse (served jbosh has no public one): same job for jbosh's ApacheHTTPSender, plus the chat host the app reads and clears.
package org.igniterealtime.jbosh;

import java.io.IOException;
import java.net.InetAddress;
import java.util.Map;

import org.apache.http.HttpConnection;
import org.apache.http.HttpInetConnection;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.protocol.HttpCoreContext;
import org.apache.http.util.EntityUtils;

/**
 * One BOSH request/response exchange. This class shadows jbosh's own (the app's classes come
 * first on the class path): jbosh 0.9.2 loads ApacheHTTPSender as its only HTTPSender, and its
 * send() builds one of these per request with (HttpClient, BOSHClientConfig, CMSessionParams,
 * AbstractBody). The request goes out on the first getBody()/getHTTPStatus() call, which jbosh
 * makes on the request's own processor thread. Each answered request records the server it
 * came from, so the app can log which BOSH server was selected.
 */
public final class ApacheHTTPResponse implements HTTPResponse {
    private static final String CONTENT_TYPE = "text/xml; charset=utf-8";

    /** The BOSH server the last answered request came from; "" when none. */
    private static volatile String chatHost = "";

    private final HttpClient client;
    private final HttpPost post;
    private final HttpCoreContext context = HttpCoreContext.create();
    private boolean sent;
    private int statusCode;
    private AbstractBody body;
    private BOSHException toThrow;

    ApacheHTTPResponse(HttpClient client, BOSHClientConfig cfg, CMSessionParams params, AbstractBody request) {
        this.client = client;
        this.post = new HttpPost(cfg.getURI());
        for (Map.Entry<String, String> header : cfg.getHttpHeaders().entrySet()) {
            post.addHeader(header.getKey(), header.getValue());
        }
        // Smack never turns on jbosh compression, so the body goes out as plain UTF-8 XML.
        ByteArrayEntity entity = new ByteArrayEntity(request.toXML().getBytes(java.nio.charset.StandardCharsets.UTF_8));
        entity.setContentType(CONTENT_TYPE);
        post.setEntity(entity);
    }

    public static String getChatHost() {
        return chatHost;
    }

    public static void clearChatHost() {
        chatHost = "";
    }

    @Override
    public void abort() {
        post.abort();
    }

    @Override
    public synchronized AbstractBody getBody() throws InterruptedException, BOSHException {
        awaitResponse();
        return body;
    }

    @Override
    public synchronized int getHTTPStatus() throws InterruptedException, BOSHException {
        awaitResponse();
        return statusCode;
    }

    /** Sends the request once; later calls give the same answer or the same failure. */
    private void awaitResponse() throws BOSHException {
        if (!sent) {
            sent = true;
            try {
                HttpResponse response = client.execute(post, context);
                statusCode = response.getStatusLine().getStatusCode();
                // Read while the connection is still held, i.e. before the entity is consumed.
                chatHost = serverOf(context);
                String xml = response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(), "UTF-8");
                try {
                    body = StaticBody.fromString(xml);
                } catch (BOSHException e) {
                    toThrow = new BOSHException("HTTP " + statusCode + ": no BOSH body in the response", e);
                }
            } catch (IOException | RuntimeException e) {
                post.abort();
                toThrow = new BOSHException("Could not obtain response", e);
            }
        }
        if (toThrow != null) {
            throw toThrow;
        }
    }

    /** The server's address as the connection reached it (a DNS name can have several), else the URI's host. */
    private String serverOf(HttpCoreContext context) {
        try {
            HttpConnection connection = context.getConnection();
            if (connection instanceof HttpInetConnection) {
                InetAddress address = ((HttpInetConnection) connection).getRemoteAddress();
                if (address != null) {
                    return address.getHostAddress();
                }
            }
        } catch (RuntimeException e) {
            // A connection already handed back cannot tell its address any more.
        }
        String host = post.getURI().getHost();
        return host == null ? "" : host;
    }
}
