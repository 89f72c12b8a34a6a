// Stand-in for the crash report collector that crash.upload.UploadBackend sends reports to by HTTPS, at
// the host that src/main/assets/agconnect-services.json names (service/analytics/collector_url,
// 127.0.0.1:18443). A small HTTPS server on this machine: each POST /v1/crashlogs (its body deflated,
// Content-Encoding: deflater) is inflated, kept in received, and answered 200. Its certificate, for
// 127.0.0.1 and localhost, is made at start by the JDK's keytool in a PKCS12 key store (keyStore(),
// password PASSWORD), which the app trusts through -Djavax.net.ssl.trustStore=that file
// -Djavax.net.ssl.trustStorePassword=changeit -Djavax.net.ssl.trustStoreType=PKCS12. The app is
// pointed at another port with the system property evritro.crash.collector=127.0.0.1:PORT.
// Run alone: java standin.server.CrashCollector [port] (default: the system property
// evritro.crash.port, else 18443); it prints each report it receives.
package standin.server;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.zip.InflaterInputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class CrashCollector implements Closeable {

    public static final String PASSWORD = "changeit";

    /** The reports received, as JSON text, in order. */
    public final BlockingQueue<String> received = new LinkedBlockingQueue<>();

    private final File keyStore;
    private final HttpsServer server;

    /** Listens on the loopback address; port 0 takes any free port. */
    public CrashCollector(int port) throws IOException, GeneralSecurityException, InterruptedException {
        keyStore = File.createTempFile("crash-collector", ".p12");
        keyStore.delete();
        keyStore.deleteOnExit();
        Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
                "-genkeypair", "-alias", "collector", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1,dns:localhost",
                "-storetype", "PKCS12", "-keystore", keyStore.getPath(), "-storepass", PASSWORD)
                .redirectErrorStream(true).start();
        String output = new String(keytool.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (keytool.waitFor() != 0) {
            throw new IOException("keytool: " + output);
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore)) {
            keys.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, PASSWORD.toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);

        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/v1/crashlogs", exchange -> {
            int status = 405;
            if ("POST".equals(exchange.getRequestMethod())) {
                InputStream body = exchange.getRequestBody();
                if ("deflater".equals(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
                    body = new InflaterInputStream(body);
                }
                ByteArrayOutputStream report = new ByteArrayOutputStream();
                body.transferTo(report);
                received.add(report.toString(StandardCharsets.UTF_8));
                status = 200;
            }
            byte[] answer = (status == 200 ? "{}" : "").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
    }

    /** The value for the system property evritro.crash.collector. */
    public String host() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    /** The PKCS12 key store with the collector's certificate, for javax.net.ssl.trustStore. */
    public File keyStore() {
        return keyStore;
    }

    @Override
    public void close() {
        server.stop(0);
        keyStore.delete();
    }

    public static void main(String[] args) throws Exception {
        CrashCollector collector = new CrashCollector(args.length > 0 ? Integer.parseInt(args[0])
                : Integer.getInteger("evritro.crash.port", 18443));
        System.out.println("crash collector at https://" + collector.host() + "/v1/crashlogs, key store "
                + collector.keyStore());
        for (;;) {
            System.out.println(collector.received.take());
        }
    }
}
