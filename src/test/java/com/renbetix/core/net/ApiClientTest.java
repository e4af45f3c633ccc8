/*
 * Robolectric tests of the network layer against one local AdNetworkServer whose /log paths record
 * each request as a URL-decoded line. They check RequestParams' rules, ApiClient sending and
 * failing, and the line formats StatsReporter produces. Because the server is shared, each test
 * notes the line count before sending and reads only the lines after it.
 */
package com.renbetix.core.net;

import static org.junit.Assert.*;

import android.app.Application;

import com.renbetix.core.AppContextHolder;
import com.renbetix.core.log.LogResponse;
import com.renbetix.core.stats.StatsReporter;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import standin.AdNetworkServer;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {
    private static AdNetworkServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass public static void startServer() { server = AdNetworkServer.start(); }
    @AfterClass public static void stopServer() { server.stop(); }

    /**
     * Sleeps in 25 ms steps for up to 5 s until at least n lines exist, then returns whatever is
     * there; a short list makes the caller's subList throw.
     */
    private List<String> waitForLines(int n) throws InterruptedException {
        for (int i = 0; i < 200 && server.logLines().size() < n; i++) Thread.sleep(25);
        return server.logLines();
    }

    @Test public void requestParamsGoToLocalUrlAndReplyParses() throws Exception {
        RequestParams params = new RequestParams();
        params.addParam("a", "1");
        // A blank value is dropped from the sent line, a value with a space is kept, and a second
        // "a" throws IllegalArgumentException.
        params.addParam("b", " ");
        params.addParam("c", "x y");
        try {
            params.addParam("a", "2");
            fail();
        } catch (IllegalArgumentException expected) {
        }
        int before = server.logLines().size();
        String reply = new ApiClient(app, server.baseUrl() + "/log/wall.log", "").send(app, null, params);
        assertEquals(200, LogResponse.parse(reply).getCode());
        assertEquals("a=1&c=x y", server.logLines().get(before));
    }

    @Test(expected = IOException.class)
    public void apiClientLetsConnectionFailureOut() throws Exception {
        AdNetworkServer down = AdNetworkServer.start();
        down.stop();
        // The stopped server refuses the connection, and sendRaw lets the IOException reach the
        // caller.
        new ApiClient(app, down.baseUrl(), "/log/client2.log").sendRaw(app, null, "x", "LOGACCESS");
    }

    @Test public void statsReportsBecomeLogLinesInOrder() throws Exception {
        AppContextHolder.apiUrl = server.baseUrl();
        int before = server.logLines().size();
        StatsReporter.report(app, 1, 0);
        // Here an empty field stays in the line as "a3=", unlike the blank pair RequestParams
        // dropped.
        StatsReporter.report(app, 2, 0, "btn_x", "u", "p", "", "7");
        StatsReporter.reportEvent(app, 6, 0, "APPWALLPAGEVIEW", Collections.singletonMap("wall", "sdk slot"));
        List<String> lines = waitForLines(before + 3).subList(before, before + 3);
        assertTrue(lines.get(0), lines.get(0).matches("logtype=sdk2`gp=1`ct=\\d+"));
        assertTrue(lines.get(1), lines.get(1).matches("logtype=sdk2`gp=2`ct=\\d+`action=btn_x`a1=u`a2=p`a3=`a4=7"));
        // An event line starts with its name set to true, followed by the map's entries.
        assertEquals("APPWALLPAGEVIEW=true`wall=sdk slot", lines.get(2));
    }
}
