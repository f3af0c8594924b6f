package com.valnovik.rideweather.stubs;

import com.google.common.collect.ImmutableMap;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Map;

/**
 * The replacement servers, all in one HTTP server on 127.0.0.1. A request for BASE/HOST/PATH goes
 * to the server that replaces HOST, which answers as HOST would for /PATH; RestClient sends
 * there when the system property rideweather.servers is BASE. Routes come from the .gpx and .tcx
 * files of the data folder; all state is in memory.
 * <p>
 * Run: ReplacementServers.main(dataDir [port]) prints the base and serves until stopped.
 */
public final class ReplacementServers {
    /**
     * Entitlements a new account is given (system property stubs.trialAllowance).
     */
    public static volatile int trialAllowance = Integer.getInteger("stubs.trialAllowance", 1000);
    /**
     * The Ride with GPS sign-in that is accepted (stubs.ridewithgps.username / password).
     */
    public static volatile String rideWithGpsUsername = System.getProperty("stubs.ridewithgps.username", "rider@example.com");
    public static volatile String rideWithGpsPassword = System.getProperty("stubs.ridewithgps.password", "secret");
    /**
     * How many routes the Ride with GPS user has (stubs.ridewithgps.routes); below the data folder's
     * count, each data folder route once.
     */
    public static volatile int rideWithGpsRoutes = Integer.getInteger("stubs.ridewithgps.routes", 0);
    /**
     * Whether events carry sponsored forecasts (stubs.eventsSponsored), which the forecast server
     * does not charge.
     */
    public static volatile boolean eventsSponsored = Boolean.getBoolean("stubs.eventsSponsored");

    private final HttpServer server;
    private final Map<String, Tokens> tokens;

    private ReplacementServers(File dataDir, int port) throws IOException {
        Routes routes = new Routes(dataDir);
        AccountServer accounts = new AccountServer();
        TrailforksServer trailforks = new TrailforksServer(routes);
        KomootServer komoot = new KomootServer(routes);
        StravaServer strava = new StravaServer(routes);
        UnderarmourServer underarmour = new UnderarmourServer(routes);
        RunkeeperServer runkeeper = new RunkeeperServer(routes);
        tokens = ImmutableMap.<String, Tokens>builder()
                .put("trailforks", trailforks.tokens)
                .put("komoot", komoot.tokens)
                .put("strava", strava.tokens)
                .put("veloviewer", strava.tokens)
                .put("underarmour", underarmour.tokens)
                .put("runkeeper", runkeeper.tokens)
                .build();
        Map<String, Call.Handler> handlers = ImmutableMap.<String, Call.Handler>builder()
                .put("w.rideforecast.example", accounts)
                .put("w.forecast-service.example", new ForecastServer(accounts))
                .put("app.rideforecast.example", new EventsServer(routes))
                .put("ridewithgps.com", new RideWithGpsServer(routes))
                .put("www.trailforks.com", trailforks)
                .put("auth.komoot.de", komoot)
                .put("external-api.komoot.de", komoot)
                .put("www.strava.com", strava)
                .put("veloviewer.com", new VeloviewerServer(routes))
                .put("www.mapmyfitness.com", underarmour)
                .put("api.ua.com", underarmour)
                .put("runkeeper.com", runkeeper)
                .put("api.runkeeper.com", runkeeper)
                .build();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            int slash = path.indexOf('/', 1);
            String host = slash < 0 ? path.substring(1) : path.substring(1, slash);
            Call call = new Call(exchange, host, slash < 0 ? "" : path.substring(slash));
            try {
                Call.Handler handler = handlers.get(host);
                if (handler == null) {
                    call.notFound();
                } else {
                    handler.handle(call);
                }
            } catch (RuntimeException e) {
                call.error(500, null, String.valueOf(e));
            } finally {
                exchange.close();
            }
        });
        server.start();
    }

    /**
     * Starts on an ephemeral port with the routes of dataDir.
     */
    public static ReplacementServers start(File dataDir) {
        return start(dataDir, 0);
    }

    private static ReplacementServers start(File dataDir, int port) {
        try {
            return new ReplacementServers(dataDir, port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * The value for the system property rideweather.servers, e.g. http://127.0.0.1:40123.
     */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /**
     * An authorization code the provider's token endpoint will exchange once, as its sign-in page
     * would hand to the app's callback. provider is a route provider id: strava, veloviewer,
     * komoot, trailforks, underarmour or runkeeper.
     */
    public String issueCode(String provider) {
        return tokens.get(provider).issueCode();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) {
        ReplacementServers servers = start(new File(args.length > 0 ? args[0] : "stubs/data"),
                args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println("-Drideweather.servers=" + servers.baseUrl());
    }
}
