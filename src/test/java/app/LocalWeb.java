package app;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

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
		java.util.logging.Logger.getLogger(MockWebServer.class.getName()).setLevel(java.util.logging.Level.WARNING);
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
				return response != null ? ranged(request, response) : new MockResponse().setResponseCode(404);
			}
		};
		http = bind(dispatcher, 80, false);
		https = bind(dispatcher, 443, true);
	}

	/** Ports 80 and 443 are one machine's: while another test run holds one, this waits (up to 10 minutes) for it. */
	private static MockWebServer bind(Dispatcher dispatcher, int port, boolean tls) throws Exception {
		for (long end = System.currentTimeMillis() + 600_000; ; Thread.sleep(250)) {
			MockWebServer server = new MockWebServer();
			server.setDispatcher(dispatcher);
			if (tls) {
				server.setProtocols(java.util.Collections.singletonList(okhttp3.Protocol.HTTP_1_1));
				server.useHttps(serverSocketFactory(), false);
			}
			try {
				server.start(InetAddress.getByName("127.0.0.1"), port);
				return server;
			} catch (java.net.BindException busy) {
				if (System.currentTimeMillis() > end) {
					throw busy;
				}
			}
		}
	}

	/** A request for the rest of a body from a byte on (Range: bytes=N-) is answered as servers do: 206, or 416 past the end. */
	private static MockResponse ranged(RecordedRequest request, MockResponse response) {
		String range = request.getHeader("Range");
		Buffer body = response.getBody();
		if (range == null || body == null || !range.matches("bytes=\\d+-") || !response.getStatus().contains(" 200 ")) {
			return response;
		}
		long from = Long.parseLong(range.substring(6, range.length() - 1));
		long size = body.size();
		if (from >= size) {
			return new MockResponse().setResponseCode(416).setHeader("Content-Range", "bytes */" + size);
		}
		Buffer rest = new Buffer();
		body.copyTo(rest, from, size - from);
		return new MockResponse().setResponseCode(206).setHeaders(response.getHeaders()).setBody(rest)
				.setHeader("Content-Range", "bytes " + from + "-" + (size - 1) + "/" + size);
	}

	public static synchronized void stop() throws IOException {
		if (http != null) {
			http.shutdown();
			https.shutdown();
			http = https = null;
		}
	}

	/** A small real mp4 of this many seconds (10 frames a second, a key frame each second), made by ffmpeg. */
	public static File clip(int seconds) throws Exception {
		File file = File.createTempFile("clip", ".mp4");
		file.deleteOnExit();
		Process ffmpeg = new ProcessBuilder("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i",
				"testsrc=duration=" + seconds + ":size=64x48:rate=10", "-g", "10", "-bf", "0", "-pix_fmt", "yuv420p",
				"-movflags", "+faststart", file.getPath()).inheritIO().start();
		if (ffmpeg.waitFor() != 0) {
			throw new IllegalStateException("ffmpeg failed");
		}
		return file;
	}

	/**
	 * That clip served as a video. The header names are in lower case, as HTTP/2 servers send them: the app looks up
	 * "content-length", which Android's header map finds in any case but the JVM's (under Robolectric) only as sent.
	 */
	public static MockResponse video(int seconds) throws Exception {
		return lowerCase(java.nio.file.Files.readAllBytes(clip(seconds).toPath()), "video/mp4");
	}

	/** A body with its length and type under lower-case header names. */
	static MockResponse lowerCase(byte[] bytes, String type) {
		return new MockResponse().setBody(new okio.Buffer().write(bytes)).removeHeader("Content-Length")
				.addHeader("content-length", bytes.length).addHeader("content-type", type);
	}

	/** Answers requests for url (http or https) with response. */
	public static void serve(String url, MockResponse response) {
		HttpUrl parsed = HttpUrl.get(url);
		routes.put(parsed.host() + parsed.encodedPath() + (parsed.encodedQuery() != null ? "?" + parsed.encodedQuery() : ""), response);
	}

	public static void serve(String url, String contentType, String body) {
		serve(url, new MockResponse().setHeader("Content-Type", contentType).setBody(body));
	}

	/**
	 * Serves every file under dir as https://<its first folder, the host>/<the rest of its path>, typed by its extension
	 * (else by its first bytes), with lower-case header names, as video(int) and HTTP/2 servers send them.
	 */
	public static void serveDirectory(File dir) throws IOException {
		try (Stream<Path> files = Files.walk(dir.toPath())) {
			for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
				byte[] bytes = Files.readAllBytes(file);
				// a path with no extension (a watch page, a video behind a query) is typed by its first bytes
				String type = Files.probeContentType(file) != null ? Files.probeContentType(file)
						: java.net.URLConnection.guessContentTypeFromStream(new java.io.ByteArrayInputStream(bytes));
				serve("https://" + dir.toPath().relativize(file).toString().replace(File.separatorChar, '/'),
						lowerCase(bytes, type != null ? type : "application/octet-stream"));
			}
		}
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
