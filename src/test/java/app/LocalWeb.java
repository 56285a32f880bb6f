package app;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Serves the hosts that the app names from this machine: src/test/resources/hosts points each name at 127.0.0.1
 * (surefire's -Djdk.net.hosts.file), and one dispatcher answers on ports 80 and 443 with a certificate that the JVM
 * trusts (-Djavax.net.ssl.trustStore). Responses are registered by URL (scheme left aside; the query only where it is given).
 */
public final class LocalWeb {

	private static final Map<String, MockResponse> routes = new ConcurrentHashMap<>();
	public static final List<RecordedRequest> requests = new ArrayList<>();
	private static MockWebServer http;
	private static MockWebServer https;

	private LocalWeb() {
	}

	public static synchronized void start() throws Exception {
		stop();
		routes.clear();
		requests.clear();
		Dispatcher dispatcher = new Dispatcher() {
			@Override
			public MockResponse dispatch(RecordedRequest request) {
				synchronized (requests) {
					requests.add(request);
				}
				String host = request.getHeader("Host").replaceFirst(":\\d+$", "");
				HttpUrl url = request.getRequestUrl();
				MockResponse response = routes.get(host + url.encodedPath() + (url.encodedQuery() != null ? "?" + url.encodedQuery() : ""));
				if (response == null) {
					response = routes.get(host + url.encodedPath());
				}
				return response != null ? response : new MockResponse().setResponseCode(404);
			}
		};
		http = new MockWebServer();
		http.setDispatcher(dispatcher);
		http.start(InetAddress.getByName("127.0.0.1"), 80);
		https = new MockWebServer();
		https.setDispatcher(dispatcher);
		https.setProtocols(java.util.Collections.singletonList(okhttp3.Protocol.HTTP_1_1));
		https.useHttps(serverSocketFactory(), false);
		https.start(InetAddress.getByName("127.0.0.1"), 443);
	}

	public static synchronized void stop() throws IOException {
		if (http != null) {
			http.shutdown();
			https.shutdown();
			http = https = null;
		}
	}

	/** Answers requests for url (http or https) with response. */
	public static void serve(String url, MockResponse response) {
		HttpUrl parsed = HttpUrl.get(url);
		routes.put(parsed.host() + parsed.encodedPath() + (parsed.encodedQuery() != null ? "?" + parsed.encodedQuery() : ""), response);
	}

	public static void serve(String url, String contentType, String body) {
		serve(url, new MockResponse().setHeader("Content-Type", contentType).setBody(body));
	}

	/** The certificate of src/test/resources/local-server.p12, which the JVM trusts through local-trust.p12 (surefire's argLine). */
	private static javax.net.ssl.SSLSocketFactory serverSocketFactory() throws Exception {
		KeyStore store = KeyStore.getInstance("PKCS12");
		try (InputStream in = LocalWeb.class.getResourceAsStream("/local-server.p12")) {
			store.load(in, "localpass".toCharArray());
		}
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(store, "localpass".toCharArray());
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(keys.getKeyManagers(), null, null);
		return context.getSocketFactory();
	}
}
