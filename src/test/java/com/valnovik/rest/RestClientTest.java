/*
 * Checks how RestClient turns HTTP answers into the failure types its callers receive, and how
 * getPaged merges several pages. Before each test a loopback HttpServer starts on a free port, and
 * rideweather.servers is pointed at it; the old value is saved so stopServer can put it back.
 * Requests reach answer, which reads the status and a body key from the path. get and getPaged go
 * through TestServers.result, which runs the main looper until the Consumer is given a value or a
 * Throwable.
 */
package com.valnovik.rest;

import static org.junit.Assert.assertEquals;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.valnovik.rideweather.TestServers;
import com.valnovik.rideweather.services.Behaviour;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * How RestClient turns server answers into the exceptions the screens act on, and how paged lists
 * are put together. A small server here, reached through rideweather.servers, answers
 * https://test.example/STATUS/NAME with that status and the body named.
 */
@RunWith(RobolectricTestRunner.class)
public class RestClientTest {
    /**
     * The "pages" key is missing from this map because answer builds that body itself for each
     * page.
     */
    private static final Map<String, String> BODIES = ImmutableMap.of(
            "entitlement", "{\"errorCode\":\"InsufficientEntitlementException\",\"message\":\"Balance is insufficient.\"}",
            "grant", "{\"error\":\"invalid_grant\"}",
            "message", "{\"message\":\"Bad request\"}",
            "html", "<html>Not here</html>",
            "empty", "");
    /**
     * A cached pool lets the server answer several paged requests at once, so the delayed page 1
     * does not hold back pages 0 and 2.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private HttpServer server;
    private String servers;

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system choose a free port, which is read back through getAddress; a
        // backlog of 0 uses the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setExecutor(executor);
        server.createContext("/", this::answer);
        server.start();
        // Saved before it is overwritten, so stopServer can restore what an earlier setup, such as
        // TestServers.start, left there.
        servers = System.getProperty("rideweather.servers");
        System.setProperty("rideweather.servers", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        // Null means the property was unset before, so it is cleared; System.setProperty rejects a
        // null value.
        if (servers != null) {
            System.setProperty("rideweather.servers", servers);
        } else {
            System.clearProperty("rideweather.servers");
        }
        // shutdownNow interrupts any handler that is still sleeping, and answer turns that
        // interruption into an IOException.
        server.stop(0);
        executor.shutdownNow();
    }

    @Test
    public void errorAnswersBecomeTheExceptionsTheScreensHandle() {
        Object entitlement = get("402/entitlement");
        assertEquals(InsufficientEntitlementException.class, entitlement.getClass());
        assertEquals("Balance is insufficient.", ((Throwable) entitlement).getMessage());
        // Status 401 or 403 gives UnauthorizedException whatever the body is, while a 400 gives it
        // only when the body names invalid_grant. The status is kept on the exception in each
        // case.
        assertUnauthorized(get("401/empty"), 401);
        assertUnauthorized(get("403/html"), 403);
        assertUnauthorized(get("400/grant"), 400);
        // A plain 400 with a message body stays an HttpException, and its message has the status
        // appended.
        Object badRequest = get("400/message");
        assertEquals(HttpException.class, badRequest.getClass());
        assertEquals("Bad request (HTTP 400)", ((Throwable) badRequest).getMessage());
        // A body that is not JSON still gives an HttpException, and a 200 with no body fails as
        // its own type instead of giving a null value.
        assertEquals(HttpException.class, get("404/html").getClass());
        assertEquals(NoContentException.class, get("200/empty").getClass());
    }

    @Test
    public void pagesAreAccumulatedInPageOrderAndAnyFailedPageFailsTheList() {
        // Page 1 answers last.
        assertEquals(ImmutableList.of("p0", "p1", "p2"), ((Page) getPaged("200/pages")).items);
        // Only page 2 takes the 500 status, so the whole list fails even though pages 0 and 1
        // succeed.
        assertEquals(500, ((HttpException) getPaged("500/pages")).getResponseCode());
    }

    private void answer(HttpExchange exchange) throws IOException {
        // After splitting on "/", the leading empty string comes first, the status is the third
        // segment and the body key is the fourth.
        String[] path = exchange.getRequestURI().getPath().split("/");
        int status = Integer.parseInt(path[2]);
        String body = BODIES.get(path[3]);
        if (path[3].equals("pages")) {
            // The query has to be exactly page=N, as pageParameters builds it; "page=2" gives 2.
            int page = Integer.parseInt(exchange.getRequestURI().getQuery().replace("page=", ""));
            try {
                // Delaying page 1 by 300 ms makes it answer after page 2, which shows that
                // accumulation follows page number and not arrival order.
                Thread.sleep(page == 1 ? 300 : 0);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            // Only page 2 uses the path's status. For 500/pages, pages 0, 1 and 2 answer 200, 200
            // and 500.
            status = page == 2 ? status : 200;
            body = "{\"pages\":3,\"items\":[\"p" + page + "\"]}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        // A length of -1 tells HttpServer that there is no body; a length of 0 would mean chunked
        // output of unknown length.
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private static Object get(String path) {
        // A raw Map accepts any JSON object. A failure comes back as the Throwable itself, and the
        // tests compare it by class.
        return TestServers.<Map>result(consumer -> RestClient.instance(Behaviour.none())
                .get("https://test.example/" + path, ImmutableMap.of(), Map.class, consumer, CacheTtl.NONE));
    }

    private static Object getPaged(String path) {
        // pageCount reads the total from a page, pageParameters adds page=N to each request, and
        // accumulate appends a page's items to the first page's list.
        return TestServers.<Page>result(consumer -> RestClient.instance(Behaviour.none()).getPaged("https://test.example/" + path, ImmutableMap.of(),
                new PaginationStrategy<Page>() {
                    @Override
                    public int pageCount(Page value) {
                        return value.pages;
                    }

                    @Override
                    public Map<String, String> pageParameters(int page) {
                        return ImmutableMap.of("page", String.valueOf(page));
                    }

                    @Override
                    public Page accumulate(Page accumulator, Page value) {
                        accumulator.items.addAll(value.items);
                        return accumulator;
                    }
                }, Page.class, consumer, CacheTtl.NONE));
    }

    private static void assertUnauthorized(Object failure, int status) {
        // The class is compared exactly, not by instanceof, and the status is then read through
        // HttpException.
        assertEquals(UnauthorizedException.class, failure.getClass());
        assertEquals(status, ((HttpException) failure).getResponseCode());
    }

    /**
     * Filled from each page's JSON: pages is the total count, and items starts empty so that
     * accumulate can add to it.
     */
    static class Page {
        int pages;
        List<String> items = new ArrayList<>();
    }
}
