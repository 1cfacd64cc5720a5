// Stands in for the plug-in metrics stats server (not part of the Spigot API): a loopback HTTP endpoint that prints
// each report it receives (method, path, body) and answers 200 "OK". Port from args[0], default 8081.
package host;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import com.sun.net.httpserver.HttpServer;

public final class StatsServer {
    private final HttpServer server;
    private final List<String> reports = new ArrayList<>();

    private StatsServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            String report = exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            synchronized (reports) { reports.add(report); }
            System.out.println("report: " + report);
            byte[] ok = "OK".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, ok.length);
            try (OutputStream out = exchange.getResponseBody()) { out.write(ok); }
        });
        server.start();
    }

    /** Port 0 picks a free port (see port()). */
    public static StatsServer start(int port) throws IOException { return new StatsServer(port); }

    public int port() { return server.getAddress().getPort(); }

    public List<String> reports() { synchronized (reports) { return new ArrayList<>(reports); } }

    public void stop() { server.stop(0); }

    public static void main(String[] args) throws IOException {
        StatsServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8081);
        System.out.println("stats server stand-in listening on 127.0.0.1:" + s.port());
    }
}
