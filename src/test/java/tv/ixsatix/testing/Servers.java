// Starts the stand-in servers (prosody chat, stub API server) once per test JVM through stubs/start.sh and stops them at JVM exit.
package tv.ixsatix.testing;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * start() is called again in each Robolectric sandbox; only the first call in a JVM starts
 * anything, and later calls return at once.
 */
public final class Servers {
    // A System property, not a static field: every Robolectric sandbox loads this class anew.
    private static final String STARTED = "tv.ixsatix.servers.started";

    private Servers() {
    }

    public static void start() throws Exception {
        // The marker is set only after both servers are ready, so a start that threw is tried
        // again on the next call.
        if (System.getProperty(STARTED) != null) {
            return;
        }
        // An absolute build directory keeps the same paths valid for the scripts, which get it
        // through BUILD_DIR.
        File build = new File(System.getProperty("build.dir", "target")).getAbsoluteFile();
        // With no log file, the certificate script writes to this JVM's console; a nonzero exit
        // stops the start before any server runs.
        if (run(build, null, "bash", "tools/certs.sh", new File(build, "certs").getPath()).waitFor() != 0) {
            throw new IllegalStateException("tools/certs.sh failed");
        }
        // The hook is registered before any server starts, so a server already started is still
        // stopped when a later one fails to come up.
        final List<Process> started = new ArrayList<>();
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            for (Process p : started) {
                p.destroy();
                try {
                    p.waitFor(5, TimeUnit.SECONDS);
                } catch (InterruptedException ignored) {
                }
            }
        }));
        // A server already listening on its port is reused; it is never added to started, so the
        // hook leaves it running.
        if (!listening(5222)) {
            String domain = xmppDomain();
            File log = new File(build, "prosody.log");
            started.add(await(run(build, log, "bash", "stubs/start.sh", "prosody"), log, () -> streamFeatures(domain)));
        }
        if (!listening(80)) {
            File log = new File(build, "stub-server.log");
            started.add(await(run(build, log, "bash", "stubs/start.sh", "api"), log,
                    () -> read(log).contains("stub server ready")));
        }
        System.setProperty(STARTED, "true");
    }

    private static Process run(File build, File log, String... cmd) throws IOException {
        // Standard error goes to the same place as standard output, either the given log or this
        // JVM's console.
        ProcessBuilder pb = new ProcessBuilder(cmd).redirectErrorStream(true);
        pb.environment().put("BUILD_DIR", build.getPath());
        pb.environment().put("JAVA_HOME", System.getProperty("java.home"));
        pb.redirectOutput(log == null ? ProcessBuilder.Redirect.INHERIT : ProcessBuilder.Redirect.to(log));
        return pb.start();
    }

    private static Process await(Process p, File log, BooleanSupplier ready) throws InterruptedException {
        // The wait fails as soon as the process exits, or after 30 seconds, and names the log to
        // read.
        long end = System.currentTimeMillis() + 30000;
        while (!ready.getAsBoolean()) {
            if (!p.isAlive() || System.currentTimeMillis() > end) {
                throw new IllegalStateException("server not ready, see " + log);
            }
            Thread.sleep(100);
        }
        return p;
    }

    private static boolean listening(int port) {
        try (Socket s = new Socket("127.0.0.1", port)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static String xmppDomain() throws IOException {
        // The file is read relative to the working directory. The marked line's second
        // whitespace-separated field is the domain: "A B # xmpp" gives B.
        for (String line : Files.readAllLines(new File("stubs/hosts").toPath())) {
            if (line.endsWith("# xmpp")) {
                return line.split("\\s+")[1];
            }
        }
        throw new IllegalStateException("no xmpp domain in stubs/hosts");
    }

    // Prosody is ready once it offers STARTTLS in its stream features.
    private static boolean streamFeatures(String domain) {
        try (Socket s = new Socket("127.0.0.1", 5222)) {
            // A read that blocks past two seconds throws, and the check answers false, so await
            // simply tries again.
            s.setSoTimeout(2000);
            s.getOutputStream().write(("<stream:stream to='" + domain + "' xmlns='jabber:client'"
                    + " xmlns:stream='http://etherx.jabber.org/streams' version='1.0'>").getBytes(StandardCharsets.UTF_8));
            InputStream in = s.getInputStream();
            StringBuilder sb = new StringBuilder();
            byte[] buf = new byte[4096];
            // Reading stops at the end of the features element or when the server closes the
            // stream; a partial answer without starttls counts as not ready.
            for (int n; !sb.toString().contains("</stream:features>") && (n = in.read(buf)) > 0; ) {
                sb.append(new String(buf, 0, n, StandardCharsets.UTF_8));
            }
            return sb.toString().contains("starttls");
        } catch (IOException e) {
            return false;
        }
    }

    private static String read(File f) {
        try {
            // A log file not created yet reads as empty, so the readiness check answers false
            // instead of throwing.
            return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }
}
