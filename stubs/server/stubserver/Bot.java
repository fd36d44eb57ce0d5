// Stands in for the app servers' chat back end: a minimal XMPP client (STARTTLS, SASL PLAIN, in-band
// registration) logged in as the server's bot, which creates, posts to and destroys the live rooms.
package stubserver;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import javax.net.ssl.SNIHostName;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

/**
 * Runs room work as an XMPP client signed in as the bot, keeping one Conn per domain whose jobs
 * run in submission order on its own single thread. The first job on a Conn connects: stream
 * header, STARTTLS against a trust store built from the certificates folder, SASL PLAIN, in-band
 * registration and a second sign-in if the first is refused, then resource bind and presence. A
 * daemon reader answers server iq get/set stanzas and queues every other stanza in the inbox,
 * where await polls for a match for up to 15 seconds. A job that fails with IOException closes the
 * session, reconnects and runs once more. ensureRoom waits up to 30 seconds and rethrows the job's
 * own exception, post and destroy return at once, and after init("none") all three do nothing.
 */
final class Bot {

    static String host;
    static int port;
    static boolean off;
    static SSLContext tls;
    static final Map<String, Conn> CONNS = new HashMap<>();

    /** "host:port" of the c2s listener, or "none" to run without chat rooms (REST-only tests). */
    static void init(String addr) {
        off = addr.equals("none");
        if (off) System.out.println("chat rooms disabled (--xmpp=none)");
        host = addr.replaceAll(":\\d+$", "");
        port = addr.matches(".*:\\d+") ? Integer.parseInt(addr.replaceAll(".*:", "")) : 5222;
    }

    static synchronized Conn conn(String domain) {
        return CONNS.computeIfAbsent(domain, Conn::new);
    }

    interface Op {
        void run(Conn c) throws Exception;
    }

    static void ensureRoom(String domain, String room) throws Exception {
        if (off) return;
        try {
            conn(domain).submit(c -> c.create(room)).get(30, TimeUnit.SECONDS);
        } catch (ExecutionException e) {
            throw (Exception) e.getCause();
        }
    }

    static void post(String domain, String room, String body) {
        if (!off) conn(domain).submit(c -> c.message(room, body));
    }

    static void destroy(String domain, String room, String reason) {
        if (!off) conn(domain).submit(c -> c.destroy(room, reason));
    }

    /** Trusts the certificates in <certs>/server.p12 and any *.pem / *.crt there (the test CA). */
    static synchronized SSLContext tls() throws Exception {
        if (tls != null) return tls;
        KeyStore ts = KeyStore.getInstance("PKCS12");
        ts.load(null, null);
        List<Certificate> certs = new ArrayList<>();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(new File(StubServer.certs, "server.p12"))) {
            ks.load(in, "changeit".toCharArray());
        }
        for (String a : Collections.list(ks.aliases())) {
            Certificate[] chain = ks.getCertificateChain(a);
            if (chain != null) Collections.addAll(certs, chain);
            else if (ks.getCertificate(a) != null) certs.add(ks.getCertificate(a));
        }
        File[] files = StubServer.certs.listFiles((d, n) -> n.endsWith(".pem") || n.endsWith(".crt"));
        for (File f : files == null ? new File[0] : files) {
            try (InputStream in = new FileInputStream(f)) {
                certs.addAll(CertificateFactory.getInstance("X.509").generateCertificates(in));
            } catch (Exception ignored) {
                // not a certificate file (e.g. a key)
            }
        }
        for (int i = 0; i < certs.size(); i++) ts.setCertificateEntry("c" + i, certs.get(i));
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(ts);
        tls = SSLContext.getInstance("TLS");
        tls.init(null, tmf.getTrustManagers(), null);
        return tls;
    }

    static String x(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
    }

    /** One bot session on one XMPP domain; all its work runs in order on one thread. */
    static final class Conn {
        final String domain;
        final ExecutorService ex = Executors.newSingleThreadExecutor();
        final Set<String> rooms = new HashSet<>();
        final List<String> inbox = new ArrayList<>();
        Socket sock;
        InputStream in;
        OutputStream out;
        int seq;

        Conn(String domain) {
            this.domain = domain;
        }

        Future<?> submit(Op op) {
            return ex.submit(() -> {
                try {
                    if (sock == null) connect();
                    op.run(this);
                } catch (IOException e) { // a dropped session: sign in again once
                    close();
                    connect();
                    op.run(this);
                }
                return null;
            });
        }

        synchronized void send(String s) throws IOException {
            out.write(s.getBytes(StandardCharsets.UTF_8));
            out.flush();
        }

        /** The next complete top-level element of the stream (the stream header itself is skipped). */
        String next() throws IOException {
            return next(in);
        }

        String next(InputStream in) throws IOException {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            int depth = 0;
            while (true) {
                int c = in.read();
                if (c < 0) throw new EOFException("chat server closed the connection");
                if (c != '<') {
                    if (depth > 0) b.write(c);
                    continue;
                }
                ByteArrayOutputStream t = new ByteArrayOutputStream();
                t.write(c);
                for (int q = 0, d; ; ) {
                    if ((d = in.read()) < 0) throw new EOFException("chat server closed the connection");
                    t.write(d);
                    if (q != 0) {
                        if (d == q) q = 0;
                    } else if (d == '"' || d == '\'') {
                        q = d;
                    } else if (d == '>') {
                        break;
                    }
                }
                String tag = t.toString("UTF-8");
                if (tag.startsWith("<?") || tag.startsWith("<!") || tag.startsWith("<stream:stream")) continue;
                if (tag.startsWith("</stream:stream")) throw new EOFException("chat server ended the stream");
                b.write(t.toByteArray());
                if (tag.startsWith("</")) depth--;
                else if (!tag.endsWith("/>")) depth++;
                if (depth == 0) return b.toString("UTF-8");
            }
        }

        String open() throws IOException {
            send("<?xml version='1.0'?><stream:stream to='" + domain + "' xmlns='jabber:client' "
                    + "xmlns:stream='http://etherx.jabber.org/streams' version='1.0'>");
            return next();
        }

        String id() {
            return "b" + (++seq);
        }

        boolean auth() throws IOException {
            String who = "\0" + Api.setting("bot_user") + "\0" + Api.setting("bot_password");
            send("<auth xmlns='urn:ietf:params:xml:ns:xmpp-sasl' mechanism='PLAIN'>"
                    + Base64.getEncoder().encodeToString(who.getBytes(StandardCharsets.UTF_8)) + "</auth>");
            return next().startsWith("<success");
        }

        String await(Predicate<String> p) throws IOException {
            long until = System.currentTimeMillis() + 15000;
            synchronized (inbox) {
                while (true) {
                    for (String s : inbox) {
                        if (p.test(s)) {
                            inbox.remove(s);
                            return s;
                        }
                    }
                    long left = until - System.currentTimeMillis();
                    if (left <= 0 || sock == null) throw new IOException("no answer from the chat server");
                    try {
                        inbox.wait(left);
                    } catch (InterruptedException e) {
                        throw new IOException(e);
                    }
                }
            }
        }

        String iq(String type, String to, String payload) throws IOException {
            String id = id();
            send("<iq type='" + type + "' id='" + id + "'" + (to == null ? "" : " to='" + to + "'") + ">" + payload + "</iq>");
            String r = await(s -> s.startsWith("<iq") && s.matches("(?s)<iq[^>]*id=[\"']" + id + "[\"'].*"));
            if (r.matches("(?s)<iq[^>]*type=[\"']error[\"'].*")) throw new IOException("chat server refused: " + r);
            return r;
        }

        void connect() throws Exception {
            Socket s = new Socket();
            s.connect(new InetSocketAddress(host, port), 5000);
            s.setSoTimeout(15000);
            in = new BufferedInputStream(s.getInputStream());
            out = s.getOutputStream();
            sock = s;
            if (!open().contains("urn:ietf:params:xml:ns:xmpp-tls")) throw new IOException("chat server offers no STARTTLS");
            send("<starttls xmlns='urn:ietf:params:xml:ns:xmpp-tls'/>");
            if (!next().startsWith("<proceed")) throw new IOException("STARTTLS refused");
            SSLSocket ssl = (SSLSocket) tls().getSocketFactory().createSocket(s, domain, port, true);
            SSLParameters sp = ssl.getSSLParameters();
            sp.setEndpointIdentificationAlgorithm("HTTPS");
            sp.setServerNames(Collections.singletonList(new SNIHostName(domain)));
            ssl.setSSLParameters(sp);
            ssl.startHandshake();
            in = new BufferedInputStream(ssl.getInputStream());
            out = ssl.getOutputStream();
            sock = ssl;
            open();
            if (!auth()) { // first use on this domain: register the bot in-band, then sign in
                send("<iq type='set' id='reg'><query xmlns='jabber:iq:register'><username>" + x(Api.setting("bot_user"))
                        + "</username><password>" + x(Api.setting("bot_password")) + "</password></query></iq>");
                String r = next();
                if (!r.contains("type='result'") && !r.contains("type=\"result\"")) throw new IOException("bot registration refused: " + r);
                if (!auth()) throw new IOException("bot cannot sign in");
            }
            open();
            ssl.setSoTimeout(0);
            Thread reader = new Thread(this::read, "xmpp-" + domain);
            reader.setDaemon(true);
            reader.start();
            iq("set", null, "<bind xmlns='urn:ietf:params:xml:ns:xmpp-bind'><resource>stubserver</resource></bind>");
            send("<presence/>");
            System.out.println("chat bot signed in on " + domain);
        }

        void read() {
            Socket mine = sock;
            InputStream mineIn = in;
            try {
                while (true) {
                    String s = next(mineIn);
                    if (s.startsWith("<iq") && s.matches("(?s)<iq[^>]*type=[\"'](get|set)[\"'].*")) { // answer server pings
                        String id = s.replaceAll("(?s)^<iq[^>]*\\bid=[\"']([^\"']*)[\"'].*", "$1"),
                                from = s.replaceAll("(?s)^<iq[^>]*\\bfrom=[\"']([^\"']*)[\"'].*", "$1");
                        send("<iq type='" + (s.contains("urn:xmpp:ping") ? "result" : "error") + "' id='" + x(id) + "'"
                                + (from.startsWith("<") ? "" : " to='" + x(from) + "'") + "/>");
                        continue;
                    }
                    synchronized (inbox) {
                        inbox.add(s);
                        if (inbox.size() > 200) inbox.remove(0);
                        inbox.notifyAll();
                    }
                }
            } catch (IOException e) {
                if (sock == mine) {
                    System.err.println("chat bot on " + domain + ": " + e.getMessage());
                    ex.submit(this::close);
                }
            }
        }

        void close() {
            try {
                if (sock != null) sock.close();
            } catch (IOException ignored) {
                // already closed
            }
            sock = null;
            rooms.clear();
            synchronized (inbox) {
                inbox.clear();
                inbox.notifyAll();
            }
        }

        /** Joins (so creates) the room, and confirms the default configuration so it is unlocked. */
        void create(String room) throws IOException {
            if (rooms.contains(room)) return;
            String jid = room + "@muc." + domain, me = jid + "/" + Api.setting("bot_nick");
            send("<presence to='" + me + "'><x xmlns='http://jabber.org/protocol/muc'><history maxchars='0'/></x></presence>");
            String p = await(s -> s.startsWith("<presence") && (s.contains("'" + me + "'") || s.contains("\"" + me + "\"")));
            if (p.contains("type='error'") || p.contains("type=\"error\"")) throw new IOException("cannot create room " + jid + ": " + p);
            if (p.contains("code='201'") || p.contains("code=\"201\""))
                iq("set", jid, "<query xmlns='http://jabber.org/protocol/muc#owner'><x xmlns='jabber:x:data' type='submit'/></query>");
            rooms.add(room);
        }

        void message(String room, String body) throws IOException {
            create(room);
            send("<message type='groupchat' id='" + id() + "' to='" + room + "@muc." + domain + "'><body>" + x(body) + "</body></message>");
        }

        void destroy(String room, String reason) throws IOException {
            iq("set", room + "@muc." + domain, "<query xmlns='http://jabber.org/protocol/muc#owner'><destroy><reason>"
                    + x(reason) + "</reason></destroy></query>");
            rooms.remove(room);
        }
    }
}
