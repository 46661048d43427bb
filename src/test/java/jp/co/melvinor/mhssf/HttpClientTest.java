/*
 * Runs MTFPHttpClient against a local com.sun HttpServer. It checks the requests the server logs,
 * the body and header read back through the client's buffers, and the EN_00 events sent to
 * EngineStandIn. answer() chooses the reply from the path: a redirect, a stall held on the release
 * latch, or a patterned body whose size is the last path segment, with 404 for paths under
 * /missing. Reads poll until an end event is seen, since the request runs on another thread.
 * stopServer releases any stalled handler before stopping the server.
 */
package jp.co.melvinor.mhssf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import jp.co.melvinor.mhssf.engine.EngineStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpClientTest
{
	private HttpServer server;
	private String base;
	private final List<String> requests = new ArrayList<String>();
	private final CountDownLatch release = new CountDownLatch(1);
	private MTFPHttpClient client;

	@Before
	public void startServer() throws IOException
	{
		EngineStandIn.clear();
		// Port 0 lets the system choose a free port; backlog 0 takes the default.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::answer);
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		// The 7 comes back as the second integer parameter of this client's events.
		client = new MTFPHttpClient(null, 7);
	}

	@After
	public void stopServer()
	{
		release.countDown();
		client.CU();
		server.stop(0);
	}

	static byte[] body(int size)
	{
		byte[] body = new byte[size];
		for (int i = 0; i < size; i++) {
			// The pattern changes with both position and block, so a lost, repeated or shifted
			// chunk changes the bytes: i = 1 gives 31, and i = 256 gives 7937, stored as 1.
			body[i] = (byte) (i * 31 + i / 256);
		}
		return body;
	}

	private void answer(HttpExchange exchange) throws IOException
	{
		String path = exchange.getRequestURI().getPath();
		// Logs method, URI, the X-Game header ("null" when absent) and the request body, for the
		// checks on request order and content.
		requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + exchange.getRequestHeaders().getFirst("X-Game")
				+ " " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		if (path.equals("/redirect")) {
			exchange.getResponseHeaders().add("Location", base + "/elsewhere");
			exchange.sendResponseHeaders(302, -1);
		} else if (path.equals("/stall")) {
			try {
				// Holds the exchange open without a reply until the latch is released or ten
				// seconds pass.
				release.await(10, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
			}
		} else {
			byte[] body = body(Integer.parseInt(path.substring(path.lastIndexOf('/') + 1)));
			// An empty body is sent as length -1, because HttpServer treats 0 as a chunked body of
			// unknown length.
			exchange.sendResponseHeaders(path.startsWith("/missing") ? 404 : 200, body.length == 0 ? -1 : body.length);
			exchange.getResponseBody().write(body);
		}
		exchange.close();
	}

	/** The events of this client: "p" and the progress for a progress event, "e" and the code for an error. */
	private static List<String> httpEvents()
	{
		List<String> events = new ArrayList<String>();
		for (MTFPEvent event : EngineStandIn.events("EN_00")) {
			// Progress events carry three parameters, the third being the stage; any other event
			// is an error with its code first.
			events.add(event.getParameterNum() == 3 ? "p" + event.getIntegerParameter(2) : "e" + event.getIntegerParameter(0));
		}
		return events;
	}

	private static boolean ended()
	{
		List<String> events = httpEvents();
		return events.contains("p2") || events.stream().anyMatch(e -> e.startsWith("e"));
	}

	/** Reads the body as the engine does, with gRB until the request ends, then once more. */
	private byte[] receive() throws InterruptedException
	{
		ByteArrayOutputStream received = new ByteArrayOutputStream();
		ByteBuffer buffer = ByteBuffer.allocate(64 * 1024);
		for (int i = 0; i < 1000; i++) {
			// Checked before reading, so the read made after the end event still collects the
			// bytes that arrived with it.
			boolean last = ended();
			assertEquals(0, client.gRB(buffer));
			// The length is a native-order int at offset 0, and the bytes follow from offset 4.
			received.write(buffer.array(), 4, buffer.order(ByteOrder.nativeOrder()).getInt(0));
			if (last) {
				break;
			}
			Thread.sleep(5);
		}
		return received.toByteArray();
	}

	private ByteBuffer header()
	{
		// Read with ByteBuffer's default big-endian order: the status at offset 0 and the body
		// length at offset 4.
		ByteBuffer header = ByteBuffer.allocate(8);
		client.gRH(header);
		return header;
	}

	@Test
	public void eachMethodSendsHeadersAndBodyAndGetsTheWholeResponse() throws InterruptedException
	{
		String[] paths = {"/get/12000", "/post/10", "/put/0", "/delete/3"};
		for (int method = 0; method < 4; method++) {
			EngineStandIn.clear();
			byte[] sent = ("body" + method).getBytes(StandardCharsets.UTF_8);
			// the body given first through sC is the request's, not part of the response
			client.sC(sent, sent.length);
			// The second header line has no colon; only X-Game reaches the server.
			client.sR(base + paths[method], method, "X-Game: mhssf\r\nno header here", sent, sent.length);
			byte[] expected = body(Integer.parseInt(paths[method].substring(paths[method].lastIndexOf('/') + 1)));
			assertArrayEquals(expected, receive());
			assertEquals(200, header().getInt(0));
			assertEquals(expected.length, header().getInt(4));
			List<String> events = httpEvents();
			assertEquals("p0", events.get(0));
			assertEquals("p2", events.get(events.size() - 1));
			// Only the 12000-byte GET produces a p1 event between p0 and p2.
			assertEquals(method == 0, events.contains("p1"));
			assertEquals(7, EngineStandIn.events("EN_00").get(0).getIntegerParameter(1));
			client.CU();
		}
		// GET and DELETE reach the server with empty bodies; POST and PUT carry the body given to
		// sR.
		assertEquals(Arrays.asList("GET /get/12000 mhssf ", "POST /post/10 mhssf body1",
				"PUT /put/0 mhssf body2", "DELETE /delete/3 mhssf "), requests);
	}

	@Test
	public void redirectIsNotFollowedAndErrorBodyIsRead() throws InterruptedException
	{
		client.sR(base + "/redirect", 0, null, new byte[0], 0);
		receive();
		assertEquals(302, header().getInt(0));
		ByteBuffer location = ByteBuffer.allocate(256);
		assertEquals(0, client.gLU(location));
		assertEquals(base + "/elsewhere", new String(location.array(), 0, location.position(), StandardCharsets.UTF_8));
		// A single logged request shows the redirect was not followed.
		assertEquals(1, requests.size());
		client.CU();

		EngineStandIn.clear();
		client.sR(base + "/missing/300", 0, null, new byte[0], 0);
		// The 404 body is still read in full, and the request ends with p2, not an error event.
		assertArrayEquals(body(300), receive());
		assertEquals(404, header().getInt(0));
		assertEquals(Arrays.asList("p0", "p2"), httpEvents());
	}

	@Test
	public void unreachablePortIsError2() throws Exception
	{
		int port;
		// The port was free a moment ago and is now closed, so the connection is refused.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		client.sR("http://127.0.0.1:" + port + "/x", 0, null, new byte[0], 0);
		receive();
		assertEquals(Arrays.asList("e2"), httpEvents());
	}

	@Test
	public void cuStopsARunningRequestAndSecondSrOnlyClears() throws InterruptedException
	{
		client.sR(base + "/stall", 0, null, new byte[0], 0);
		// Waits up to two seconds until the server holds the request, so CU runs while the request
		// is in flight.
		for (int i = 0; i < 400 && requests.isEmpty(); i++) {
			Thread.sleep(5);
		}
		client.CU();
		receive();
		assertEquals(Arrays.asList("e2"), httpEvents());

		client.responseStream.write(1);
		client.sR(null, null, null, 0);
		ByteBuffer buffer = ByteBuffer.allocate(8);
		client.gRB(buffer);
		// The byte written to responseStream before the second sR is not returned: the length read
		// is 0.
		assertEquals(0, buffer.order(ByteOrder.nativeOrder()).getInt(0));
	}

	@Test
	public void requestGoesThroughTheProxyThatSsfSets() throws IOException, InterruptedException
	{
		client.sSF("127.0.0.1", server.getAddress().getPort(), 0);
		client.sR("http://mhssf.invalid/through/5", 0, null, new byte[0], 0);
		assertArrayEquals(body(5), receive());
		// The request line holds the absolute URI, as a proxy receives it; the .invalid host never
		// had to resolve.
		assertEquals("GET http://mhssf.invalid/through/5 null ", requests.get(0));
	}
}
