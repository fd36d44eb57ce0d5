// Stands in for the app's own servers (API, payment, web, images) and for the Facebook Graph and
// Instagram OAuth hosts, so the app can run against this machine; routes by the Host header.
// Options (--name=value or -Dstub.name=value): certs (dir with server.p12 "changeit", billing.pub, CA *.pem),
// data (dir with seed.json), http-port 80, https-port 443, bind 127.0.0.1, xmpp 127.0.0.1:5222 ("none": no rooms).
// JSON shapes: Shapes.java.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Reads options from --name=value arguments first and stub.<name> system properties second, loads
 * seed.json and the chat bot settings, then starts a plain HTTP and a TLS listener on the same
 * bind address, both sending every path to handle. handle wraps each exchange in a Req, which
 * reads the whole request body up front and looks up the environment by the Host header with any
 * port stripped, then dispatches by host. A thrown Fail becomes an error body with its own HTTP
 * status, any other throwable becomes a 500 with code 10000, and the exchange is closed in the
 * finally block either way.
 */
public final class StubServer {

    static final String IMG_HOST = "img.sample.example";
    static final Map<String, String> OPTS = new HashMap<>();
    static File certs;

    static String opt(String k, String def) {
        String v = OPTS.containsKey(k) ? OPTS.get(k) : System.getProperty("stub." + k);
        return v != null ? v : def;
    }

    public static void main(String[] args) throws Exception {
        for (String a : args) {
            int i = a.indexOf('=');
            if (a.startsWith("--") && i > 2) OPTS.put(a.substring(2, i), a.substring(i + 1));
        }
        System.setProperty("java.awt.headless", "true");
        certs = new File(opt("certs", "stubs/certs"));
        Api.load(new File(opt("data", "stubs/server"), "seed.json"));
        Bot.init(opt("xmpp", "127.0.0.1:5222"));
        String bind = opt("bind", "127.0.0.1");

        HttpServer http = HttpServer.create(new InetSocketAddress(bind, Integer.parseInt(opt("http-port", "80"))), 64);
        HttpsServer https = HttpsServer.create(new InetSocketAddress(bind, Integer.parseInt(opt("https-port", "443"))), 64);
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(new File(certs, "server.p12"))) {
            ks.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        for (HttpServer s : new HttpServer[]{http, https}) {
            s.createContext("/", StubServer::handle);
            s.setExecutor(Executors.newCachedThreadPool());
            s.start();
        }
        System.out.println("stub server ready");
    }

    static void handle(HttpExchange x) {
        Req r = new Req(x);
        try {
            if (r.host.equals(IMG_HOST)) {
                Web.image(r);
            } else if (r.host.equals("graph.facebook.com")) {
                Web.graph(r);
            } else if (r.host.equals("api.instagram.com")) {
                Web.instagram(r);
            } else if (r.env == null) {
                throw new Fail(404, 10002, "Unknown host " + r.host);
            } else if (r.host.equals(r.env.web)) {
                Web.page(r);
            } else {
                Api.handle(r);
            }
        } catch (Fail f) {
            JsonObject o = Shapes.error(f.code, f.getMessage(), f.host);
            r.json(f.http, o);
        } catch (Throwable t) {
            t.printStackTrace();
            r.json(500, Shapes.error(10000, "Server error: " + t, null));
        } finally {
            x.close();
        }
    }

    /** An error answer: HTTP status + ErrorMessage body. */
    static final class Fail extends RuntimeException {
        final int http;
        final long code;
        final JsonObject host;

        Fail(int http, long code, String msg) {
            this(http, code, msg, null);
        }

        Fail(int http, long code, String msg, JsonObject host) {
            super(msg);
            this.http = http;
            this.code = code;
            this.host = host;
        }
    }

    /** One environment tuple of the app's switch tables (host names, no scheme). */
    static final class Env {
        String api, im, payment, web;

        String webBase() {
            return "http://" + web;
        }
    }

    /** One request, read fully, and its answer. */
    static final class Req {
        final HttpExchange x;
        final String method, path, host;
        final Map<String, List<String>> q = new LinkedHashMap<>();
        final Env env;
        byte[] body;
        Api.U me;

        Req(HttpExchange x) {
            this.x = x;
            method = x.getRequestMethod();
            String p = x.getRequestURI().getRawPath();
            path = dec(p.replaceAll("^/+", "").replaceAll("/+$", ""));
            String h = x.getRequestHeaders().getFirst("Host");
            host = h == null ? "localhost" : h.replaceAll(":\\d+$", "").toLowerCase();
            env = Api.env(host);
            parseForm(x.getRequestURI().getRawQuery(), q);
            try {
                ByteArrayOutputStream b = new ByteArrayOutputStream();
                InputStream in = x.getRequestBody();
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
                body = b.toByteArray();
            } catch (Exception e) {
                body = new byte[0];
            }
        }

        static String dec(String s) {
            try {
                return URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
            } catch (Exception e) {
                return s;
            }
        }

        static void parseForm(String s, Map<String, List<String>> into) {
            if (s == null || s.isEmpty()) return;
            for (String kv : s.split("&")) {
                int i = kv.indexOf('=');
                String k = i < 0 ? kv : kv.substring(0, i), v = i < 0 ? "" : kv.substring(i + 1);
                try {
                    into.computeIfAbsent(URLDecoder.decode(k, "UTF-8"), z -> new ArrayList<>()).add(URLDecoder.decode(v, "UTF-8"));
                } catch (Exception ignored) {
                    // a malformed pair is dropped
                }
            }
        }

        String q(String k) {
            List<String> l = q.get(k);
            return l == null || l.isEmpty() ? null : l.get(0);
        }

        long ql(String k, long def) {
            try {
                return Long.parseLong(q(k).trim());
            } catch (Exception e) {
                return def;
            }
        }

        String header(String k) {
            return x.getRequestHeaders().getFirst(k);
        }

        /** JSON body; an empty body (the app's empty-body POST/PUTs) is an empty object. */
        JsonObject json() {
            if (body.length == 0) return new JsonObject();
            try {
                JsonElement e = new JsonParser().parse(new String(body, StandardCharsets.UTF_8));
                if (e.isJsonObject()) return e.getAsJsonObject();
            } catch (Exception ignored) {
                // falls through to the error
            }
            throw new Fail(400, 10001, "Body is not a JSON object");
        }

        Map<String, List<String>> form() {
            Map<String, List<String>> m = new LinkedHashMap<>();
            parseForm(new String(body, StandardCharsets.UTF_8), m);
            return m;
        }

        /** multipart/form-data parts: name -> {filename, contentType, bytes}. */
        Map<String, Object[]> parts() {
            Map<String, Object[]> m = new LinkedHashMap<>();
            String ct = header("Content-Type");
            int bi = ct == null ? -1 : ct.indexOf("boundary=");
            if (bi < 0) throw new Fail(400, 10001, "Expected multipart/form-data");
            byte[] sep = ("--" + ct.substring(bi + 9).replace("\"", "").split(";")[0].trim()).getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, sep, 0);
            while (pos >= 0) {
                int start = pos + sep.length;
                if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
                int hdrEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                int next = indexOf(body, sep, hdrEnd + 4);
                if (hdrEnd < 0 || next < 0) break;
                String hdr = new String(body, start, hdrEnd - start, StandardCharsets.UTF_8);
                byte[] data = java.util.Arrays.copyOfRange(body, hdrEnd + 4, Math.max(hdrEnd + 4, next - 2));
                String name = find(hdr, "name=\"([^\"]*)\""), file = find(hdr, "filename=\"([^\"]*)\""),
                        type = find(hdr, "(?i)content-type:\\s*([^\\r\\n]+)");
                if (name != null) m.put(name, new Object[]{file, type, data});
                pos = next;
            }
            return m;
        }

        static String find(String s, String re) {
            java.util.regex.Matcher mt = java.util.regex.Pattern.compile(re).matcher(s);
            return mt.find() ? mt.group(1) : null;
        }

        static int indexOf(byte[] a, byte[] b, int from) {
            outer:
            for (int i = Math.max(from, 0); i <= a.length - b.length; i++) {
                for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
                return i;
            }
            return -1;
        }

        void send(int status, String type, byte[] data) {
            try {
                if (type != null) x.getResponseHeaders().set("Content-Type", type);
                x.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
                if (data.length > 0) x.getResponseBody().write(data);
            } catch (Exception e) {
                System.err.println("reply failed: " + e);
            }
        }

        void json(int status, JsonElement e) {
            send(status, "application/json; charset=utf-8", e.toString().getBytes(StandardCharsets.UTF_8));
        }

        void html(int status, String s) {
            send(status, "text/html; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
        }

        void redirect(String url) {
            x.getResponseHeaders().set("Location", url);
            send(302, "text/html; charset=utf-8", ("<a href=\"" + url + "\">continue</a>").getBytes(StandardCharsets.UTF_8));
        }
    }
}
