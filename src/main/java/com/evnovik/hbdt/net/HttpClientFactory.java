/*
 * Builds one lazily made Apache HttpClient that every caller shares. The client speaks HTTP/1.1
 * with UTF-8 content and has timeouts for connecting, reading and waiting on the pool. Its pooled,
 * thread-safe connection manager handles both plain and TLS sockets. All settings go into one
 * HttpParams object, which both the connection manager and the client read.
 */
package com.evnovik.hbdt.net;

import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

/**
 * The one HttpClient the app's POST requests share (NetWorkConnector). Its connection manager is
 * thread safe, so the many background requests can use it at once; connections to the same host
 * are reused.
 */
@SuppressWarnings("deprecation")
public class HttpClientFactory {

	/** Time to set up a connection, in ms. */
	private static final int CONNECT_TIMEOUT = 5000;
	/** Time to wait for data on an open connection, in ms. */
	private static final int SO_TIMEOUT = 20 * 1000;
	/** Time to wait for a free pooled connection, in ms. */
	private static final int POOL_TIMEOUT = 5000;
	/**
	 * At most 20 pooled connections in all and 10 to any one host, so an eleventh parallel request
	 * to one host waits up to POOL_TIMEOUT for a free connection and then fails.
	 */
	private static final int MAX_TOTAL = 20;
	private static final int MAX_PER_ROUTE = 10;

	private static DefaultHttpClient httpClient;

	/**
	 * Returns the shared client, making it on first use.
	 */
	public static synchronized HttpClient getHttpClient() {
		// The class lock of this synchronized method stops two threads from both seeing null and
		// building two clients.
		if (httpClient == null) {
			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
			// With expect-continue off, a POST sends its body at once instead of first waiting for
			// a 100 Continue reply.
			HttpProtocolParams.setUseExpectContinue(params, false);
			HttpConnectionParams.setConnectionTimeout(params, CONNECT_TIMEOUT);
			HttpConnectionParams.setSoTimeout(params, SO_TIMEOUT);
			// Stale checking tests a pooled connection before it is reused, so one the server has
			// already closed is not written to.
			HttpConnectionParams.setStaleCheckingEnabled(params, true);
			ConnManagerParams.setTimeout(params, POOL_TIMEOUT);
			ConnManagerParams.setMaxTotalConnections(params, MAX_TOTAL);
			ConnManagerParams.setMaxConnectionsPerRoute(params, new ConnPerRouteBean(MAX_PER_ROUTE));

			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			registry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
			ClientConnectionManager manager = new ThreadSafeClientConnManager(params, registry);
			httpClient = new DefaultHttpClient(manager, params);
		}
		return httpClient;
	}
}
