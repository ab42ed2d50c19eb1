/*
 * Stand-in for the outside servers the program talks to (content hosts, Facebook, Flickr, Picasa).
 * One small HTTP server on 127.0.0.1: the JVM's http and https proxies point at it, https hosts come through
 * CONNECT and are served with TLS under a key made at start, which the JVM is told to trust. Each host answers
 * through its registered StubHost, else from the files under stubs/hosts/<host>/, else 404.
 */
package stubs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

/**
 * Answers this JVM's HTTP and HTTPS traffic on one local port. start() creates the TLS context and
 * listening socket only once, but sets the default HTTPS factory, hostname verifier and proxy
 * properties on every call. Each accepted connection runs on its own daemon thread. That thread
 * opens any CONNECT tunnel into TLS, reads a single request and replies from the host's handler, a
 * file under stubs/hosts, or 404.
 */
public final class StubServer {

	private static final Map<String, StubHost> HOSTS = new ConcurrentHashMap<String, StubHost>();
	private static final char[] PASSWORD = "stubpass".toCharArray();
	private static ServerSocket server;
	private static SSLContext tls;

	private StubServer() {
	}

	/** The stubs folder, or a file below it. */
	public static File file(String relative) {
		return new File(new File(System.getProperty("user.dir"), "stubs"), relative);
	}

	public static void register(String host, StubHost handler) {
		HOSTS.put(host, handler);
	}

	/** Starts the server once and points this JVM's connections at it. */
	public static synchronized void start() {
		if (server == null) {
			listen();
		}
		// Again on every start: Robolectric puts its own verifier back before each test, and each of its
		// sandboxes (class loaders) has a server of its own, so the JVM must point at this one.
		HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
		// Verification passes only for hosts that have a registered handler or a stubs/hosts
		// folder, whatever the certificate says, and the certificate itself names only localhost.
		HttpsURLConnection.setDefaultHostnameVerifier((host, session) -> serves(host));
		String port = String.valueOf(server.getLocalPort());
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", port);
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", port);
	}

	private static void listen() {
		try {
			KeyStore keys = makeKeyStore();
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(keys, PASSWORD);
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init(keys);
			tls = SSLContext.getInstance("TLS");
			tls.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
			server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		} catch (Exception e) {
			throw new IllegalStateException("stub server did not start", e);
		}
		Thread acceptor = new Thread(() -> {
			while (true) {
				try {
					Socket socket = server.accept();
					Thread worker = new Thread(() -> serve(socket), "stub-connection");
					worker.setDaemon(true);
					worker.start();
				} catch (IOException e) {
					return;
				}
			}
		}, "stub-server");
		acceptor.setDaemon(true);
		acceptor.start();
	}

	private static boolean serves(String host) {
		return HOSTS.containsKey(host) || file("hosts/" + host).isDirectory();
	}

	private static KeyStore makeKeyStore() throws Exception {
		File store = File.createTempFile("stub-keys", ".p12");
		store.delete();
		Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
				"-alias", "stub", "-keyalg", "RSA", "-keysize", "2048", "-validity", "30", "-dname", "CN=localhost",
				"-ext", "SAN=dns:localhost", "-storetype", "PKCS12", "-keystore", store.getPath(),
				"-storepass", new String(PASSWORD), "-keypass", new String(PASSWORD))
				.redirectErrorStream(true).start();
		keytool.getInputStream().readAllBytes();
		if (keytool.waitFor() != 0) {
			throw new IOException("keytool failed");
		}
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(store)) {
			keys.load(in, PASSWORD);
		}
		store.delete();
		return keys;
	}

	private static void serve(Socket socket) {
		try (Socket plain = socket) {
			InputStream in = plain.getInputStream();
			String[] line = readLine(in).split(" ");
			if ("CONNECT".equals(line[0])) {
				readHeaders(in);
				OutputStream out = plain.getOutputStream();
				out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
				out.flush();
				String host = line[1].substring(0, line[1].lastIndexOf(':'));
				SSLSocket secure = (SSLSocket) tls.getSocketFactory().createSocket(plain, null, plain.getPort(), false);
				secure.setUseClientMode(false);
				try (SSLSocket s = secure) {
					InputStream sin = s.getInputStream();
					String[] request = readLine(sin).split(" ");
					answer(request[0], host, request[1], sin, s.getOutputStream());
				}
				return;
			}
			String target = line[1];
			String host = null;
			if (!target.startsWith("/")) {
				URI uri = URI.create(target);
				host = uri.getHost();
				target = uri.getRawPath() + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery());
			}
			answer(line[0], host, target, in, plain.getOutputStream());
		} catch (Exception e) {
			// the client went away; nothing to answer
		}
	}

	private static void answer(String method, String host, String target, InputStream in, OutputStream out)
			throws IOException {
		Map<String, String> headers = readHeaders(in);
		if (host == null) {
			host = headers.get("host").replaceAll(":\\d+$", "");
		}
		StubRequest request = new StubRequest(method, host, target, headers, readBody(in, headers));
		StubResponse response;
		try {
			StubHost handler = HOSTS.get(host);
			response = handler == null ? null : handler.handle(request);
			if (response == null) {
				response = staticFile(host, request.path);
			}
		} catch (Exception e) {
			response = StubResponse.status(500, String.valueOf(e));
		}
		// Unlike a real HTTP server, the reason phrase depends only on the code: "OK" below 400
		// and "Error" otherwise. Each reply also closes the connection after its one request.
		StringBuilder head = new StringBuilder("HTTP/1.1 ").append(response.status).append(response.status < 400 ? " OK" : " Error")
				.append("\r\nContent-Type: ").append(response.contentType)
				.append("\r\nContent-Length: ").append(response.body.length)
				.append("\r\nConnection: close\r\n");
		for (Map.Entry<String, String> h : response.headers.entrySet()) {
			head.append(h.getKey()).append(": ").append(h.getValue()).append("\r\n");
		}
		out.write(head.append("\r\n").toString().getBytes(StandardCharsets.ISO_8859_1));
		if (!"HEAD".equals(method)) {
			out.write(response.body);
		}
		out.flush();
	}

	private static StubResponse staticFile(String host, String path) throws IOException {
		File f = file("hosts/" + host + URLDecoder.decode(path, "UTF-8"));
		if (!f.isFile() || f.getCanonicalPath().indexOf(file("hosts").getCanonicalPath()) != 0) {
			return StubResponse.status(404, "not found: " + host + path);
		}
		String name = f.getName().toLowerCase();
		String type = name.endsWith(".png") ? "image/png" : name.endsWith(".jpg") ? "image/jpeg"
				: name.endsWith(".svg") ? "image/svg+xml" : name.endsWith(".json") ? "application/json"
				: name.endsWith(".xml") ? "application/xml" : "application/octet-stream";
		return StubResponse.bytes(type, Files.readAllBytes(f.toPath()));
	}

	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) != -1 && c != '\n') {
			if (c != '\r') {
				line.write(c);
			}
		}
		if (c == -1 && line.size() == 0) {
			throw new IOException("connection closed");
		}
		return line.toString("ISO-8859-1");
	}

	private static Map<String, String> readHeaders(InputStream in) throws IOException {
		Map<String, String> headers = new LinkedHashMap<String, String>();
		for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
			int colon = line.indexOf(':');
			// Header names are lower-cased, and a header that repeats keeps only its last value.
			headers.put(line.substring(0, colon).trim().toLowerCase(), line.substring(colon + 1).trim());
		}
		return headers;
	}

	private static byte[] readBody(InputStream in, Map<String, String> headers) throws IOException {
		if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			for (int size = Integer.parseInt(readLine(in).split(";")[0].trim(), 16); size > 0;
					size = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) {
				body.write(in.readNBytes(size));
				readLine(in);
			}
			readLine(in);
			return body.toByteArray();
		}
		String length = headers.get("content-length");
		return length == null ? new byte[0] : in.readNBytes(Integer.parseInt(length));
	}
}
