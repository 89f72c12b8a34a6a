// Stand-in for the maker's content server, which the native engine (its stand-in in com.evritro.engine)
// logs in to and downloads maps, voices, the e-shop's product list and camera images from. A small HTTP
// server on this machine that serves a content folder (stubs/content): GET /catalogue.json answers the
// catalogue with each bundle's "size" (the bytes of its files) filled in, and GET /files/PATH answers a
// file of the folder. Point the engine stand-in at it with the system property
// evritro.content.server=http://127.0.0.1:PORT.
// Run alone (with org.json on the class path): java standin.server.ContentServer [port [folder]] (default 80, stubs/content).
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public final class ContentServer implements Closeable {

    private final HttpServer server;
    private final File folder;

    /** Listens on the loopback address; port 0 takes any free port. */
    public ContentServer(int port, File folder) throws IOException {
        this.folder = folder.getCanonicalFile();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/catalogue.json", exchange -> reply(exchange, 200, catalogue()));
        server.createContext("/files/", exchange -> {
            File file = new File(this.folder, exchange.getRequestURI().getPath().substring("/files/".length())).getCanonicalFile();
            boolean inside = file.toPath().startsWith(this.folder.toPath()) && file.isFile();
            reply(exchange, inside ? 200 : 404, inside ? Files.readAllBytes(file.toPath()) : new byte[0]);
        });
        server.start();
    }

    /** The value for the system property evritro.content.server. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private byte[] catalogue() throws IOException {
        try {
            JSONObject catalogue = new JSONObject(new String(Files.readAllBytes(new File(folder, "catalogue.json").toPath()), StandardCharsets.UTF_8));
            JSONArray products = catalogue.getJSONArray("products");
            for (int i = 0; i < products.length(); i++) {
                JSONArray versions = products.getJSONObject(i).optJSONArray("versions");
                for (int j = 0; versions != null && j < versions.length(); j++) {
                    JSONArray bundles = versions.getJSONObject(j).getJSONArray("bundles");
                    for (int k = 0; k < bundles.length(); k++) {
                        long size = 0;
                        JSONArray files = bundles.getJSONObject(k).getJSONArray("files");
                        for (int f = 0; f < files.length(); f++) {
                            size += new File(folder, files.getString(f)).length();
                        }
                        bundles.getJSONObject(k).put("size", size);
                    }
                }
            }
            return catalogue.toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        ContentServer server = new ContentServer(args.length > 0 ? Integer.parseInt(args[0]) : 80,
                new File(args.length > 1 ? args[1] : "stubs/content"));
        System.out.println("content server at " + server.url());
    }
}
