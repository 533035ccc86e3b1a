// Stand-in for the apps' rewards backend and the Persona.ly ad server: one loopback HTTP server routing by path.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;

/**
 * Stands in for the apps' servers on loopback: the rewards backend (every path containing
 * {@code /index.php/A/<endpoint>}, whatever the host and prefix: see {@link RewardsBackend}) and the
 * Persona.ly ad server (every other path: {@link PersonaBackend}).
 * <p>
 * The apps keep their own addresses; {@link #useAsProxy()} makes the JVM send every plain-http request
 * to this server as a proxy, and the server routes the absolute-form request by its path.
 * <pre>
 * StandInServer server = StandInServer.start().useAsProxy();
 * String userId = server.rewards().addUser("ann@example.com", "UserNetBalance", "1200");
 * ...
 * server.stop();
 * </pre>
 */
public class StandInServer {

    private static final String REWARDS_PATH = "/index.php/A/";

    private final HttpServer server;
    private final RewardsBackend rewards = new RewardsBackend();
    private final PersonaBackend persona = new PersonaBackend();

    private StandInServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                int at = path == null ? -1 : path.indexOf(REWARDS_PATH);
                try {
                    if (at >= 0) {
                        rewards.handle(exchange, path.substring(at + REWARDS_PATH.length()));
                    } else {
                        persona.handle(exchange);
                    }
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    exchange.sendResponseHeaders(500, -1);
                } finally {
                    exchange.close();
                }
            }
        });
    }

    /** Binds a free port on 127.0.0.1 and serves, with fresh state (data file values, no users). */
    public static StandInServer start() {
        try {
            StandInServer standIn = new StandInServer();
            standIn.server.start();
            return standIn;
        } catch (IOException e) {
            throw new IllegalStateException("stand-in server did not start", e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** Sets http.proxyHost/http.proxyPort so that every plain-http request of this JVM comes here. */
    public StandInServer useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
        return this;
    }

    /** The rewards backend's state, for tests. */
    public RewardsBackend rewards() {
        return rewards;
    }

    /** The Persona.ly ad server's state, for tests. */
    public PersonaBackend persona() {
        return persona;
    }

    /** Stops serving; clears the proxy setting if it still points here. */
    public void stop() {
        if (String.valueOf(port()).equals(System.getProperty("http.proxyPort"))) {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
        server.stop(0);
    }
}
