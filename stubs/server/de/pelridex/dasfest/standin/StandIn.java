// Stand-in for the content server and the tracking API, which can't be had here (test scope).
package de.pelridex.dasfest.standin;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;
import okio.Buffer;

/**
 * Stand-in for the content server (http://content.example) and the tracking API
 * (https://tracking-api.example, https://tracking.example), which can't be had here. Two
 * MockWebServers on 127.0.0.1 share one dispatcher: one is the JVM's HTTP proxy, the other its
 * HTTPS proxy (CONNECT, then TLS with a certificate for those hosts, trusted through a trust store
 * made once per JVM). GETs are served from {@code <root>/<host>/<path>}; POST and DELETE are
 * answered {@code {}}, or with the code set by {@link #failWith}. Every request is recorded.
 * The app's unchanged HttpFetcher reaches it because it uses the JVM's proxy and trust settings:
 * call {@link #trustOncePerJvm()} before the app builds its OkHttpClient.
 */
public final class StandIn implements AutoCloseable {
    static final String[] HOSTS = {"content.example", "tracking-api.example", "tracking.example"};
    private static final char[] PASSWORD = "changeit".toCharArray();
    private static final String[] PROXY_PROPS = {"http.proxyHost", "http.proxyPort", "https.proxyHost", "https.proxyPort"};
    /** Held strongly: MockWebServer logs every request at INFO. */
    private static final Logger MWS_LOG = Logger.getLogger(MockWebServer.class.getName());

    static {
        MWS_LOG.setLevel(Level.WARNING);
    }

    /** One request answered (CONNECTs left out). */
    public static final class Hit {
        public final String method;
        public final String url;
        public final String body;

        Hit(String method, String url, String body) {
            this.method = method;
            this.url = url;
            this.body = body;
        }

        @Override
        public String toString() {
            return method + " " + url;
        }
    }

    public final BlockingQueue<Hit> hits = new LinkedBlockingQueue<>();
    private final Path root;
    private final MockWebServer httpProxy = new MockWebServer();
    private final MockWebServer httpsProxy = new MockWebServer();
    private volatile int failCode;

    private StandIn(Path root) {
        this.root = root.toAbsolutePath().normalize();
    }

    /** Starts both servers serving {@code root} and points the JVM's proxies at them. */
    public static StandIn start(Path root) throws Exception {
        HeldCertificate held = trustOncePerJvm();
        StandIn s = new StandIn(root);
        Dispatcher dispatcher = s.new HostDispatcher();
        s.httpProxy.setDispatcher(dispatcher);
        s.httpsProxy.setDispatcher(dispatcher);
        s.httpsProxy.useHttps(new HandshakeCertificates.Builder().heldCertificate(held).build().sslSocketFactory(), true);
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        s.httpProxy.start(loopback, 0);
        s.httpsProxy.start(loopback, 0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(s.httpProxy.getPort()));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(s.httpsProxy.getPort()));
        return s;
    }

    /** From now on POST and DELETE get this status code; 0 answers them {@code {}} again. */
    public void failWith(int code) {
        failCode = code;
    }

    /** The next request answered, waiting up to 10 s; null if none came. */
    public Hit next() throws InterruptedException {
        return hits.poll(10, TimeUnit.SECONDS);
    }

    @Override
    public void close() throws IOException {
        for (String p : PROXY_PROPS) System.clearProperty(p);
        httpProxy.shutdown();
        httpsProxy.shutdown();
    }

    /**
     * Makes the certificate once per JVM and keeps it in files named by system properties, so every
     * Robolectric sandbox (own statics) agrees on it; sets javax.net.ssl.trustStore to the JDK's CAs
     * plus this certificate. Must run before the app builds its OkHttpClient, which copies the trust
     * manager then.
     */
    public static synchronized HeldCertificate trustOncePerJvm() throws Exception {
        String keysFile = System.getProperty("standin.keys");
        if (keysFile == null) {
            HeldCertificate.Builder b = new HeldCertificate.Builder().commonName("stand-in").duration(7, TimeUnit.DAYS);
            for (String h : HOSTS) b.addSubjectAlternativeName(h);
            HeldCertificate held = b.build();
            Path dir = Files.createTempDirectory("standin-tls");
            Path keys = dir.resolve("keys.p12");
            Path trust = dir.resolve("trust.jks");
            for (Path f : new Path[] {dir, keys, trust}) f.toFile().deleteOnExit();
            KeyStore ks = KeyStore.getInstance("PKCS12");
            ks.load(null, null);
            ks.setKeyEntry("server", held.keyPair().getPrivate(), PASSWORD, new Certificate[] {held.certificate()});
            try (OutputStream out = Files.newOutputStream(keys)) {
                ks.store(out, PASSWORD);
            }
            // The JDK's CAs stay in, for other TLS in this JVM (e.g. Robolectric fetching a jar).
            KeyStore ts = KeyStore.getInstance("JKS");
            ts.load(null, null);
            KeyStore cacerts = KeyStore.getInstance(KeyStore.getDefaultType());
            try (InputStream in = Files.newInputStream(Path.of(System.getProperty("java.home"), "lib", "security", "cacerts"))) {
                cacerts.load(in, PASSWORD);
            }
            for (String alias : Collections.list(cacerts.aliases())) {
                if (cacerts.isCertificateEntry(alias)) ts.setCertificateEntry(alias, cacerts.getCertificate(alias));
            }
            ts.setCertificateEntry("stand-in", held.certificate());
            try (OutputStream out = Files.newOutputStream(trust)) {
                ts.store(out, PASSWORD);
            }
            System.setProperty("javax.net.ssl.trustStore", trust.toString());
            System.setProperty("javax.net.ssl.trustStoreType", "JKS");
            System.setProperty("javax.net.ssl.trustStorePassword", new String(PASSWORD));
            System.setProperty("standin.keys", keys.toString());
            keysFile = keys.toString();
        }
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Path.of(keysFile))) {
            ks.load(in, PASSWORD);
        }
        X509Certificate cert = (X509Certificate) ks.getCertificate("server");
        return new HeldCertificate(new KeyPair(cert.getPublicKey(), (PrivateKey) ks.getKey("server", PASSWORD)), cert);
    }

    /**
     * A proxied plain-HTTP request line holds the absolute URL (getPath() gives "/"); tunnelled
     * HTTPS ones are origin-form with Host, or ":authority" over HTTP/2.
     */
    static HttpUrl targetUrl(RecordedRequest r) {
        String target = r.getRequestLine().split(" ")[1];
        if (target.startsWith("http://") || target.startsWith("https://")) return HttpUrl.get(target);
        String host = r.getHeader("Host") != null ? r.getHeader("Host") : r.getHeader(":authority");
        return HttpUrl.get((r.getTlsVersion() != null ? "https" : "http") + "://" + host + target);
    }

    private final class HostDispatcher extends Dispatcher {
        /** MockWebServer asks peek(), before reading the CONNECT, whether to switch to TLS. */
        @Override
        public MockResponse peek() {
            return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
        }

        @Override
        public MockResponse dispatch(RecordedRequest r) {
            if ("CONNECT".equals(r.getMethod())) {
                String authority = r.getRequestLine().split(" ")[1];
                for (String h : HOSTS) {
                    if (authority.equals(h + ":443")) return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
                }
                return new MockResponse().setResponseCode(403).setSocketPolicy(SocketPolicy.DISCONNECT_AT_END);
            }
            HttpUrl url = targetUrl(r);
            MockResponse response = answer(r.getMethod(), url);
            // Recorded once answered, so a test that sees the request may change failWith safely.
            hits.add(new Hit(r.getMethod(), url.toString(), r.getBody().readUtf8()));
            return response;
        }

        private MockResponse answer(String method, HttpUrl url) {
            if ("GET".equals(method)) {
                Path file = root.resolve(url.host()).resolve(url.encodedPath().substring(1)).normalize();
                if (!file.startsWith(root) || !Files.isRegularFile(file)) return new MockResponse().setResponseCode(404);
                try {
                    return new MockResponse().setBody(new Buffer().write(Files.readAllBytes(file)));
                } catch (IOException e) {
                    return new MockResponse().setResponseCode(500);
                }
            }
            int code = failCode;
            return code != 0 ? new MockResponse().setResponseCode(code) : new MockResponse().setHeader("Content-Type", "application/json").setBody("{}");
        }
    }
}
