// Stand-in for the indoor positioning server that com.evritro.common.gps.IndoorPositionService polls at
// http://192.168.192.135/IndoorPosition/json/reply/. A small HTTP server on this machine that answers
// the two requests the service makes: IndoorAvailabilityRequest with the plain body true or false, and
// IndoorPositionDataRequest with {"Latitude":..,"Longitude":..,"Angle":..}. Point the app at it with
// the system property evritro.indoor.server=http://127.0.0.1:PORT.
// Run alone: java standin.server.IndoorPositionServer [port [latitude longitude angle]] (default 80, 0 0 0).
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

public final class IndoorPositionServer implements Closeable {

    private final HttpServer server;
    private volatile boolean available = true;
    private volatile double latitude;
    private volatile double longitude;
    private volatile double angle;

    /** Listens on the loopback address; port 0 takes any free port. */
    public IndoorPositionServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/IndoorPosition/json/reply/IndoorAvailabilityRequest",
                exchange -> reply(exchange, String.valueOf(available)));
        server.createContext("/IndoorPosition/json/reply/IndoorPositionDataRequest",
                exchange -> reply(exchange, String.format(Locale.ROOT,
                        "{\"Latitude\":%s,\"Longitude\":%s,\"Angle\":%s}", latitude, longitude, angle)));
        server.start();
    }

    /** The value for the system property evritro.indoor.server. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    public void setPosition(double latitude, double longitude, double angle) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.angle = angle;
    }

    private static void reply(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }

    public static void main(String[] args) throws Exception {
        IndoorPositionServer server = new IndoorPositionServer(args.length > 0 ? Integer.parseInt(args[0]) : 80);
        if (args.length > 3) {
            server.setPosition(Double.parseDouble(args[1]), Double.parseDouble(args[2]), Double.parseDouble(args[3]));
        }
        System.out.println("indoor position server at " + server.url());
        Thread.currentThread().join();
    }
}
