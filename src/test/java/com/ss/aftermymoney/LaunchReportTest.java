/*
 * Checks the main screen's launch report and its DownloadHtml helper against a local HttpServer.
 * JVM-wide proxy properties send the app's request for apps.example to that server, whose handler
 * records the host and query of each call. A second context serves a fixed two-line body for the
 * download checks. Each test gets a fresh server on a free port, and the saved system properties
 * are put back afterwards.
 */
package com.ss.aftermymoney;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class LaunchReportTest {

	HttpServer server;
	String base;
	final List<String> reports = new CopyOnWriteArrayList<>();
	/**
	 * Cloned when the test instance is built, before any test sets the proxy, so stopServer can
	 * restore the JVM-wide properties.
	 */
	final Properties saved = (Properties) System.getProperties().clone();

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system pick a free port, which base then reads back.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/etc/SendAppCnt.php", exchange -> {
			// Through a proxy the request line carries the full URL, so the URI holds the target
			// host, here apps.example.
			reports.add(exchange.getRequestURI().getHost() + " " + exchange.getRequestURI().getQuery());
			// A length of -1 sends headers with no body.
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		server.createContext("/lines", exchange -> {
			byte[] body = "first\nsecond".getBytes();
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stopServer() {
		server.stop(0);
		System.setProperties(saved);
	}

	@Test
	public void launchIsReportedOnce() throws Exception {
		// The same kind of setting as the run's: apps.example reached through this machine.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
		Robolectric.buildActivity(SS_AfterMoneyActivity.class).setup();
		// Waits up to about 5 seconds for the first report, then 300 ms more, so a second report
		// would arrive and break the single-entry list.
		for (int i = 0; i < 100 && reports.isEmpty(); i++) Thread.sleep(50);
		Thread.sleep(300);
		assertEquals(List.of("apps.example APP_ID=YOUR_APP_ID"), reports);
	}

	@Test
	public void downloadHtmlEndsEachLineAndGivesEmptyOnFailure() {
		SS_AfterMoneyActivity a = Robolectric.buildActivity(SS_AfterMoneyActivity.class).get();
		// Every line gets a newline, including the last one, which the server sent without it.
		assertEquals("first\nsecond\n", a.DownloadHtml(base + "/lines"));
		// A 404 gives the empty string.
		assertEquals("", a.DownloadHtml(base + "/missing"));
		server.stop(0);
		// With the server stopped the connection is refused, which also gives the empty string.
		assertEquals("", a.DownloadHtml(base + "/lines"));
	}
}
