/*
 * Stand-in for the SDK's own back end (the sign-in and payment service that cannot be had here).
 *
 * Usage (tests and the start driver): call BackendStandIn.start() once before the code makes a
 * request. It starts, once per class loader, an HTTPS server on 127.0.0.1 that answers every host
 * under FNConfigEN.domainName and the crash-upload host that crashcatch2's FNToolConfig.uploadUrl
 * names (a CA made at start with java.security signs a certificate for the domain and *.<domain>;
 * other hosts are added to it when first asked for), an HTTP CONNECT
 * proxy on 127.0.0.1 that tunnels those hosts and Apple's sign-in host appleid.apple.com to it (other hosts get 502), and sets
 * https.proxyHost/Port, http.proxyHost/Port, javax.net.ssl.trustStore* and the default SSLContext,
 * so okhttp and HttpURLConnection reach it with no other setting. Alone: run main().
 * Call it before the code builds its HTTP clients (okhttp reads the trust store when a client is
 * made). lastCode(address) reads the last code "mailed" to an email or sent to a mobile number;
 * product(sku, usdPrice) puts a product in the catalogue that coupon prices are computed from.
 * Answers are made in BackendRoutes; each request answered prints "[backend] <host>/<path> <status>".
 */
package com.standin.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509ExtendedKeyManager;

import org.json.JSONObject;

public final class BackendStandIn {

    private static final char[] PASS = "standin".toCharArray();
    private static BackendStandIn sInstance;

    public final String domain;
    private final String mCrashHost;
    public final int proxyPort;
    final BackendRoutes routes = new BackendRoutes();
    private final List<String> mAnswered = Collections.synchronizedList(new ArrayList<String>());
    private final File mDir;
    private final Set<String> mSans = new LinkedHashSet<>();
    private final LeafKeys mKeys = new LeafKeys();
    private X509Certificate mCaCert;
    private KeyPair mCaPair;
    private PublicKey mLeafPublic;
    private int mHttpsPort;
    private int mHttpPort;

    public static synchronized BackendStandIn start() {
        if (sInstance == null) {
            try {
                sInstance = new BackendStandIn();
            } catch (Exception e) {
                throw new IllegalStateException("backend stand-in did not start", e);
            }
        }
        return sInstance;
    }

    /** The last code sent by mail or SMS to this address, or null. */
    public static String lastCode(String address) {
        return start().routes.lastCode(address);
    }

    /** How many requests to this path (any host) were answered. */
    public static int answered(String path) {
        return Collections.frequency(start().mAnswered, path);
    }

    /** Sets a product's price (USD) in the back end's catalogue, which prepaid_info prices coupons from. */
    public static void product(String sku, String usdPrice) {
        start().routes.product(sku, usdPrice);
    }

    /** Sets a flag of the game-operation config (a JSON object when the value starts with "{"), as an operator would. */
    public static void opConf(String key, String value) {
        start().routes.opConf(key, value);
    }

    /** Issues a prepaid point card that the card pay routes accept once. */
    public static void card(String number, String password) {
        start().routes.card(number, password);
    }

    public static void main(String[] args) throws Exception {
        BackendStandIn b = start();
        System.out.println("backend stand-in: *." + b.domain + " via proxy 127.0.0.1:" + b.proxyPort);
        Thread.currentThread().join();
    }

    private BackendStandIn() throws Exception {
        domain = (String) Class.forName("com.lanvelor.fnsdk.platform.FNConfigEN").getField("domainName").get(null);
        mCrashHost = URI.create((String) Class.forName("com.lanvelor.fnsdk.tool.crashcatch2.FNToolConfig")
                .getField("uploadUrl").get(null)).getHost().toLowerCase();
        mDir = Files.createTempDirectory("backend-standin").toFile();
        mDir.deleteOnExit();
        makeCertificates();
        SSLContext serverCtx = SSLContext.getInstance("TLS");
        serverCtx.init(new javax.net.ssl.KeyManager[]{mKeys}, null, null);
        InetAddress local = InetAddress.getByName("127.0.0.1");
        HttpHandler handler = new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) {
                serve(ex);
            }
        };
        HttpsServer https = HttpsServer.create(new InetSocketAddress(local, 0), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(serverCtx));
        https.createContext("/", handler);
        https.setExecutor(Executors.newCachedThreadPool(daemonThreads()));
        https.start();
        mHttpsPort = https.getAddress().getPort();
        HttpServer http = HttpServer.create(new InetSocketAddress(local, 0), 50);
        http.createContext("/", handler);
        http.setExecutor(Executors.newCachedThreadPool(daemonThreads()));
        http.start();
        mHttpPort = http.getAddress().getPort();
        final ServerSocket proxy = new ServerSocket(0, 50, local);
        proxyPort = proxy.getLocalPort();
        daemon(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        final Socket s = proxy.accept();
                        daemon(new Runnable() {
                            @Override
                            public void run() {
                                tunnel(s);
                            }
                        });
                    } catch (Exception e) {
                        return;
                    }
                }
            }
        });
        pointJvmHere();
    }

    // ---- certificates (made in process: EC P-256 keys, DER written here, signed with java.security)

    private void makeCertificates() throws Exception {
        KeyPairGenerator gen = KeyPairGenerator.getInstance("EC");
        gen.initialize(256);
        mCaPair = gen.generateKeyPair();
        KeyPair leaf = gen.generateKeyPair();
        mLeafPublic = leaf.getPublic();
        mKeys.key = leaf.getPrivate();
        mCaCert = certificate("Backend Stand-in CA", mCaPair.getPublic(), null);
        mSans.add(domain);
        mSans.add("*." + domain);
        mKeys.chain = new X509Certificate[]{certificate(domain, mLeafPublic, mSans), mCaCert};
    }

    /** Makes sure the certificate names this host (a host deeper than *.domain adds its parent wildcard). */
    synchronized void coverHost(String host) throws Exception {
        String name = host.equals(domain) || host.indexOf('.') == host.length() - domain.length() - 1
                ? host : "*." + host.substring(host.indexOf('.') + 1);
        if (name.equals(host) || mSans.contains(name)) {
            return;
        }
        mSans.add(name);
        // Every new host signs a fresh leaf for the whole SAN list, with the same key. Handshakes
        // made after this see the new chain, while tunnels already open keep the certificate they
        // were given.
        mKeys.chain = new X509Certificate[]{certificate(domain, mLeafPublic, mSans), mCaCert};
    }

    /** An X.509 v3 certificate signed by the CA key: a CA certificate when sans is null. */
    private X509Certificate certificate(String cn, PublicKey key, Set<String> sans) throws Exception {
        byte[] sha256Ec = der(0x30, oid("1.2.840.10045.4.3.2"));
        byte[] ext;
        if (sans == null) {
            ext = der(0x30, oid("2.5.29.19"), new byte[]{1, 1, -1}, der(4, der(0x30, new byte[]{1, 1, -1})));
        } else {
            ByteArrayOutputStream names = new ByteArrayOutputStream();
            for (String san : sans) {
                names.write(der(0x82, san.getBytes(StandardCharsets.US_ASCII)));
            }
            ext = der(0x30, oid("2.5.29.17"), der(4, der(0x30, names.toByteArray())));
        }
        long now = System.currentTimeMillis();
        java.text.SimpleDateFormat utc = new java.text.SimpleDateFormat("yyMMddHHmmss'Z'", java.util.Locale.US);
        utc.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        byte[] tbs = der(0x30, der(0xA0, der(2, new byte[]{2})),
                der(2, java.math.BigInteger.valueOf(now).multiply(java.math.BigInteger.TEN).add(java.math.BigInteger.valueOf(mSans.size())).toByteArray()),
                sha256Ec, name("Backend Stand-in CA"),
                der(0x30, der(0x17, utc.format(new java.util.Date(now - 86400000L)).getBytes(StandardCharsets.US_ASCII)),
                        der(0x17, utc.format(new java.util.Date(now + 3650L * 86400000L)).getBytes(StandardCharsets.US_ASCII))),
                name(cn), key.getEncoded(), der(0xA3, der(0x30, ext)));
        Signature sig = Signature.getInstance("SHA256withECDSA");
        sig.initSign(mCaPair.getPrivate());
        sig.update(tbs);
        byte[] signature = sig.sign();
        byte[] bits = new byte[signature.length + 1];
        System.arraycopy(signature, 0, bits, 1, signature.length);
        byte[] cert = der(0x30, tbs, sha256Ec, der(3, bits));
        return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new java.io.ByteArrayInputStream(cert));
    }

    private static byte[] name(String cn) throws Exception {
        return der(0x30, der(0x31, der(0x30, oid("2.5.4.3"), der(0x0C, cn.getBytes(StandardCharsets.UTF_8)))));
    }

    private static byte[] oid(String dotted) throws Exception {
        String[] p = dotted.split("\\.");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(Integer.parseInt(p[0]) * 40 + Integer.parseInt(p[1]));
        for (int i = 2; i < p.length; i++) {
            long v = Long.parseLong(p[i]);
            int shift = 63 - Long.numberOfLeadingZeros(v | 1);
            for (int s = shift / 7 * 7; s > 0; s -= 7) {
                out.write((int) (0x80 | (v >> s) & 0x7F));
            }
            out.write((int) (v & 0x7F));
        }
        return der(6, out.toByteArray());
    }

    /** One DER element: tag, length, then the parts one after another. */
    private static byte[] der(int tag, byte[]... parts) throws Exception {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            body.write(part);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(tag);
        int n = body.size();
        if (n < 128) {
            out.write(n);
        } else {
            int bytes = n < 256 ? 1 : n < 65536 ? 2 : 3;
            out.write(0x80 | bytes);
            for (int i = bytes - 1; i >= 0; i--) {
                out.write(n >> (8 * i));
            }
        }
        body.writeTo(out);
        return out.toByteArray();
    }

    /** Trust store = the JDK's own CAs plus this CA; proxies for https and http. */
    private void pointJvmHere() throws Exception {
        KeyStore trust = KeyStore.getInstance("PKCS12");
        trust.load(null, null);
        File cacerts = new File(System.getProperty("java.home"), "lib/security/cacerts");
        if (cacerts.exists()) {
            KeyStore jdk = KeyStore.getInstance(KeyStore.getDefaultType());
            try (InputStream in = new FileInputStream(cacerts)) {
                jdk.load(in, null);
            }
            for (Iterator<String> it = java.util.Collections.list(jdk.aliases()).iterator(); it.hasNext(); ) {
                String alias = it.next();
                trust.setCertificateEntry(alias, jdk.getCertificate(alias));
            }
        }
        trust.setCertificateEntry("backend-standin-ca", mCaCert);
        File file = new File(mDir, "trust.p12");
        file.deleteOnExit();
        try (OutputStream out = new FileOutputStream(file)) {
            trust.store(out, PASS);
        }
        System.setProperty("javax.net.ssl.trustStore", file.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", new String(PASS));
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trust);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(null, tmf.getTrustManagers(), null);
        // The default SSLContext, the HttpsURLConnection socket factory and the proxy properties
        // are set for the whole JVM. So every client in the process, not only the SDK's, trusts
        // this CA and sends http and https through this proxy.
        SSLContext.setDefault(ctx);
        HttpsURLConnection.setDefaultSSLSocketFactory(ctx.getSocketFactory());
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(proxyPort));
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(proxyPort));
    }

    // ---- proxy ------------------------------------------------------------------------------

    private boolean served(String host) {
        host = host.toLowerCase();
        // Only these hosts are tunnelled and the real network is never reached: any other host
        // gets a 502 from tunnel instead of its real answer, and Apple's sign-in host is answered
        // by BackendRoutes like the SDK's own hosts.
        return host.equals(domain) || host.endsWith("." + domain) || host.equals(mCrashHost) || host.equals("appleid.apple.com");
    }

    private void tunnel(Socket client) {
        try {
            InputStream in = client.getInputStream();
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            int c;
            while ((c = in.read()) != -1) {
                head.write(c);
                byte[] b = head.toByteArray();
                int n = b.length;
                if (n >= 4 && b[n - 4] == '\r' && b[n - 3] == '\n' && b[n - 2] == '\r' && b[n - 1] == '\n') {
                    break;
                }
            }
            String[] line = head.toString("ISO-8859-1").split("\r\n")[0].split(" ");
            boolean connect = "CONNECT".equalsIgnoreCase(line[0]);
            String host = connect ? line[1].substring(0, line[1].lastIndexOf(':')) : URI.create(line[1]).getHost();
            OutputStream out = client.getOutputStream();
            if (host == null || !served(host)) {
                out.write("HTTP/1.1 502 Bad Gateway\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                client.close();
                return;
            }
            final Socket server;
            if (connect) {
                coverHost(host.toLowerCase());
                server = new Socket("127.0.0.1", mHttpsPort);
                out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            } else {
                server = new Socket("127.0.0.1", mHttpPort);
                server.getOutputStream().write(head.toByteArray());
            }
            pump(client, server);
            pump(server, client);
        } catch (Exception e) {
            try {
                client.close();
            } catch (Exception ignored) {
            }
        }
    }

    private static void pump(final Socket from, final Socket to) {
        daemon(new Runnable() {
            @Override
            public void run() {
                byte[] buf = new byte[8192];
                try {
                    InputStream in = from.getInputStream();
                    OutputStream out = to.getOutputStream();
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                        out.flush();
                    }
                } catch (Exception ignored) {
                }
                try {
                    from.close();
                    to.close();
                } catch (Exception ignored) {
                }
            }
        });
    }

    private static void daemon(Runnable r) {
        Thread t = new Thread(r, "backend-standin");
        t.setDaemon(true);
        t.start();
    }

    private static java.util.concurrent.ThreadFactory daemonThreads() {
        return new java.util.concurrent.ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "backend-standin-http");
                t.setDaemon(true);
                return t;
            }
        };
    }

    // ---- HTTP exchange -> BackendRoutes ------------------------------------------------------

    private void serve(HttpExchange ex) {
        try {
            Request req = new Request();
            req.method = ex.getRequestMethod();
            req.host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "");
            // "//a/b" is a path here, not a host: the request line holds no authority
            req.path = URI.create(ex.getRequestURI().toString().replaceFirst("^/+", "/")).getPath()
                    .replaceAll("/+", "/").replaceAll("^/|/$", "");
            for (String key : ex.getRequestHeaders().keySet()) {
                req.headers.put(key.toLowerCase(), ex.getRequestHeaders().getFirst(key));
            }
            parseForm(ex.getRequestURI().getRawQuery(), req.params);
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = String.valueOf(req.headers.get("content-type"));
            if (type.startsWith("multipart/")) {
                parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), req);
            } else if (type.contains("json") && body.length > 0) {
                putJson(new JSONObject(new String(body, StandardCharsets.UTF_8)), req.params);
            } else {
                parseForm(new String(body, StandardCharsets.UTF_8), req.params);
            }
            if (req.headers.containsKey("signature")) {
                // a signed request carries its params as one JSON value
                for (String value : new ArrayList<>(req.params.values())) {
                    if (value != null && value.startsWith("{")) {
                        putJson(new JSONObject(value), req.params);
                    }
                }
            }
            Response res = routes.answer(req);
            System.out.println("[backend] " + req.host + "/" + req.path + " " + res.status);
            mAnswered.add(req.path);
            ex.getResponseHeaders().set("Content-Type", res.type);
            if (res.location != null) {
                ex.getResponseHeaders().set("Location", res.location);
            }
            ex.sendResponseHeaders(res.status, res.body.length == 0 ? -1 : res.body.length);
            if (res.body.length > 0) {
                ex.getResponseBody().write(res.body);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                ex.sendResponseHeaders(500, -1);
            } catch (Exception ignored) {
            }
        } finally {
            ex.close();
        }
    }

    private static void putJson(JSONObject json, Map<String, String> params) {
        for (Iterator<String> it = json.keys(); it.hasNext(); ) {
            String key = it.next();
            params.put(key, json.optString(key));
        }
    }

    private static void parseForm(String text, Map<String, String> params) throws Exception {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Request req) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (!name.find()) {
                continue;
            }
            String value = part.substring(split + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            byte[] bytes = value.getBytes(StandardCharsets.ISO_8859_1);
            if (head.contains("filename=")) {
                req.files.put(name.group(1), bytes);
            } else {
                req.params.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    static final class Request {
        String method;
        String host;
        String path;
        final Map<String, String> headers = new LinkedHashMap<>();
        final Map<String, String> params = new LinkedHashMap<>();
        final Map<String, byte[]> files = new LinkedHashMap<>();

        String p(String key) {
            String v = params.get(key);
            return v == null ? "" : v.trim();
        }

        /** The OAuth token from the Authorization header, or the oauth_token / Authorization param. */
        String token() {
            String auth = headers.get("authorization");
            if (auth == null || auth.trim().isEmpty()) {
                auth = params.containsKey("oauth_token") ? params.get("oauth_token") : params.get("Authorization");
            }
            return auth == null ? "" : auth.replaceFirst("^(OAuth|Bearer)\\s+", "").trim();
        }

        String site() {
            return "https://" + host + "/";
        }
    }

    static final class Response {
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] body;
        String location;

        Response(int status, String type, String body) {
            this.status = status;
            this.type = type;
            this.body = body.getBytes(StandardCharsets.UTF_8);
        }
    }

    /** Serves the one leaf certificate, whose SAN list grows with the hosts asked for. */
    private static final class LeafKeys extends X509ExtendedKeyManager {
        volatile PrivateKey key;
        volatile X509Certificate[] chain;

        @Override
        public String chooseEngineServerAlias(String keyType, Principal[] issuers, SSLEngine engine) {
            return "EC".equals(keyType) ? "leaf" : null;
        }

        @Override
        public String chooseServerAlias(String keyType, Principal[] issuers, Socket socket) {
            return chooseEngineServerAlias(keyType, issuers, null);
        }

        @Override
        public String[] getServerAliases(String keyType, Principal[] issuers) {
            return new String[]{"leaf"};
        }

        @Override
        public X509Certificate[] getCertificateChain(String alias) {
            return chain;
        }

        @Override
        public PrivateKey getPrivateKey(String alias) {
            return key;
        }

        @Override
        public String[] getClientAliases(String keyType, Principal[] issuers) {
            return null;
        }

        @Override
        public String chooseClientAlias(String[] keyType, Principal[] issuers, Socket socket) {
            return null;
        }
    }
}
