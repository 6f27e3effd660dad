/*
 * Starts FWDataSource once per class and points fw.datasource.url at it before each test. Tests
 * call Dashboards and FWCharts with a session and token, then check the parsed objects and that
 * the no-argument getters return the very list last fetched. They also check how the cache version
 * moves. Error cases cover an unknown session, answered with an error body, and a wrong token,
 * answered with 401. One test swaps in its own server to return a fixed, incomplete answer.
 */
package com.elrelix.webclient.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.elrelix.webclient.shared.Dashboard;
import com.elrelix.webclient.shared.FWChart;
import com.elrelix.webclient.shared.FWGraph;
import com.elrelix.webclient.shared.GraphGroup;
import com.elrelix.webclient.shared.exceptions.XmlException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.FWDataSource;

// Runs Dashboards and FWCharts through FWConnect against the FW data source stand-in. The caches
// are static, so versions are compared with the one before each call.
public class DataSourceTest {
    /**
     * Holds all five XML markup characters, so this id matches on the server only if it is escaped
     * in the request and unescaped by the server's parser.
     */
    private static final String MARKUP_SESSION = "a&<>\"'b";

    private static HttpServer dataSource;

    @BeforeClass
    public static void startDataSource() throws Exception {
        // Port 0 lets the system pick a free port, and the data file path is resolved against the
        // working directory. Any session outside this set gets a Session expired error.
        dataSource =
            FWDataSource.start(0, new File("../stubs/dashboards.xml"), "token",
                               new HashSet<String>(Arrays.asList("s1", MARKUP_SESSION)));
    }

    @AfterClass
    public static void stopDataSource() {
        dataSource.stop(0);
    }

    /**
     * Runs before every test because cachesIncompleteResponse repoints the property at its own
     * server, and FWConnect reads the property again at each post.
     */
    @Before
    public void useDataSource() {
        pointAt(dataSource);
    }

    private static void pointAt(HttpServer server) {
        System.setProperty("fw.datasource.url",
                           "http://localhost:" + server.getAddress().getPort() + "/");
    }

    /**
     * The indices check order: the second dashboard, the first group's second graph and that
     * graph's second point must come back in the data file's order.
     */
    @Test
    public void fetchesDashboardsInDocumentOrder() throws Exception {
        List<Dashboard> dashboards = Dashboards.getDashboardList("s1", "token");
        assertEquals(2, dashboards.size());
        assertEquals("MAINTENANCE", dashboards.get(1).getName());
        List<GraphGroup> groups = dashboards.get(0).getGraphGroups();
        assertEquals(2, groups.size());
        assertEquals(2.25, groups.get(0).getWidth(), 0);
        FWGraph graph = groups.get(0).getGraphs().get(1);
        assertEquals("NM_2", graph.getId());
        assertEquals("pie", graph.getType());
        assertEquals("Down", graph.getGraphDataPoints().get(1).getLabel());
        assertEquals(3, graph.getGraphDataPoints().get(1).getValue(), 0);
        assertEquals("NM_3", groups.get(1).getGraphs().get(0).getId());
    }

    @Test
    public void cachesFetchedDashboards() throws Exception {
        int version = Dashboards.getCacheVersion();
        List<Dashboard> dashboards = Dashboards.getDashboardList("s1", "token");
        // assertSame, not assertEquals: the no-argument getter must hand back the very list the
        // fetch returned.
        assertSame(dashboards, Dashboards.getDashboardList());
        assertEquals(version + 1, Dashboards.getCacheVersion());
    }

    @Test
    public void fetchesCharts() throws Exception {
        List<FWChart> charts = FWCharts.getChartList("s1", "token");
        assertEquals(2, charts.size());
        assertEquals("bar", charts.get(0).getChartType());
        assertEquals("Stops by cause", charts.get(1).getChartName());
        assertEquals("Breakdown", charts.get(1).getChartDataPoints().get(1).getLabel());
        assertEquals(40, charts.get(1).getChartDataPoints().get(1).getValue(), 0);
    }

    @Test
    public void cachesFetchedCharts() throws Exception {
        int version = FWCharts.getCacheVersion();
        List<FWChart> charts = FWCharts.getChartList("s1", "token");
        assertSame(charts, FWCharts.getChartList());
        assertEquals(version + 1, FWCharts.getCacheVersion());
    }

    @Test
    public void dataSourceErrorThrowsAndKeepsCaches() throws Exception {
        // Fills both caches first so there is a known list and version to compare after the
        // failing calls.
        Dashboards.getDashboardList("s1", "token");
        FWCharts.getChartList("s1", "token");
        List<Dashboard> dashboards = Dashboards.getDashboardList();
        List<FWChart> charts = FWCharts.getChartList();
        int dashboardVersion = Dashboards.getCacheVersion();
        int chartVersion = FWCharts.getCacheVersion();
        try {
            // unknown is not in the session set, so the server answers 200 with isError true and
            // Session expired rather than an HTTP error.
            Dashboards.getDashboardList("unknown", "token");
            fail("expected XmlException");
        } catch (XmlException e) {
            assertEquals("Session expired", e.getMessage());
            assertTrue(e.isExpiredSession());
        }
        try {
            FWCharts.getChartList("unknown", "token");
            fail("expected XmlException");
        } catch (XmlException e) {
            assertTrue(e.isExpiredSession());
        }
        assertSame(dashboards, Dashboards.getDashboardList());
        assertSame(charts, FWCharts.getChartList());
        assertEquals(dashboardVersion, Dashboards.getCacheVersion());
        assertEquals(chartVersion, FWCharts.getCacheVersion());
    }

    @Test
    public void sessionIdWithMarkupReachesDataSourceIntact() throws Exception {
        // Unescaped, these characters make the server's parse fail and it answers 400, which
        // FWConnect surfaces as an IOException. A mangled id misses the session set and yields an
        // XmlException.
        assertEquals(2, Dashboards.getDashboardList(MARKUP_SESSION, "token").size());
    }

    @Test
    public void wrongAuthTokenFailsAndKeepsCache() throws Exception {
        List<Dashboard> dashboards = Dashboards.getDashboardList();
        int version = Dashboards.getCacheVersion();
        try {
            // The server answers 401 with no body, which HttpURLConnection reports as an
            // IOException from getInputStream.
            Dashboards.getDashboardList("s1", "wrong");
            fail("expected IOException");
        } catch (IOException e) {
            assertSame(dashboards, Dashboards.getDashboardList());
            assertEquals(version, Dashboards.getCacheVersion());
        }
    }

    // isError without an error text still caches; a missing groupWidth or value reads as 0.
    @Test
    public void cachesIncompleteResponse() throws Exception {
        // isError is true but no error element follows, and groupWidth and the point's value are
        // absent; the assertions below expect both to read as 0.
        final byte[] body =
            ("<Body><isError>true</isError><Dashboard><dashboardId>9</dashboardId><Group>" +
             "<Graph><GraphDataPoint><label>x</label></GraphDataPoint></Graph></Group>" +
             "</Dashboard></Body>").getBytes(StandardCharsets.UTF_8);
        // A second server on a free loopback port that returns this body to every request, with no
        // token or session check.
        HttpServer server =
            HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        server.start();
        try {
            pointAt(server);
            int version = Dashboards.getCacheVersion();
            List<Dashboard> dashboards = Dashboards.getDashboardList("s1", "token");
            assertEquals(version + 1, Dashboards.getCacheVersion());
            GraphGroup group = dashboards.get(0).getGraphGroups().get(0);
            assertEquals(0, group.getWidth(), 0);
            assertEquals(0, group.getGraphs().get(0).getGraphDataPoints().get(0).getValue(), 0);
        } finally {
            // Runs in finally so a failed assertion does not leave the server running; @Before
            // points the property back for the next test.
            server.stop(0);
        }
    }
}
