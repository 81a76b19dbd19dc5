/*
 * Checks HttpRequestTask against a local echo server: how the request looks for each task type and
 * mode, and which answers end in onFailure. Each request sends one goods_name parameter with
 * characters that need encoding. It runs the task, then waits through Host.waitFor until the Heard
 * callback records the body or "failure".
 */
package com.zy;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;
import com.zy.pay.net.HttpCallback;
import com.zy.pay.net.HttpRequestTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestTaskTest {

	private HttpServer server;
	private String url;

	/** Answers with what it was sent: method, query, content type and body; /empty with nothing, /missing with 404. */
	@Before
	public void startEchoServer() throws Exception {
		// Port 0 lets the system pick a free port, which is read back into url.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			Scanner in = new Scanner(exchange.getRequestBody(), "utf-8").useDelimiter("\\A");
			String body = in.hasNext() ? in.next() : "";
			// For /empty a zero-length answer is sent with length -1, which HttpServer treats as
			// no body at all.
			byte[] answer = path.equals("/empty") ? new byte[0] : (exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawQuery()
					+ " " + exchange.getRequestHeaders().getFirst("Content-Type") + " " + body).getBytes("utf-8");
			// /missing still echoes a body, but with 404, so the failure there comes from the
			// status rather than from an empty body.
			exchange.sendResponseHeaders(path.equals("/missing") ? 404 : 200, answer.length == 0 ? -1 : answer.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(answer);
			}
		});
		server.start();
		url = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stopEchoServer() {
		server.stop(0);
	}

	private static final class Heard implements HttpCallback {
		volatile String heard;

		@Override
		public void onSuccess(String result) {
			heard = result;
		}

		@Override
		public void onFailure() {
			heard = "failure";
		}
	}

	/**
	 * taskType and mode pass straight through: the tests pair type 1 with GET and type 2 with
	 * POST, mode 3 with URL-encoded parameters, and mode 4 with the pair written unencoded into
	 * the body.
	 */
	private String request(int taskType, int mode, Map<String, String> headers, String to) throws Exception {
		Map<String, String> params = new HashMap<>();
		params.put("goods_name", "a&b =中");
		Heard callback = new Heard();
		new HttpRequestTask(taskType, mode, headers, params, callback).execute(to);
		Host.waitFor(() -> callback.heard != null);
		return callback.heard;
	}

	@Test
	public void getEncodesTheQueryAndPostSendsAForm() throws Exception {
		// Trace: "a&b =中" becomes a%26b+%3D%E4%B8%AD, with & and = escaped, the space as +, and
		// the character as its three UTF-8 bytes; a GET sends no Content-Type, so the echo shows
		// null and an empty body.
		assertEquals("GET goods_name=a%26b+%3D%E4%B8%AD null ", request(1, 3, null, url + "/echo"));
		assertEquals("POST null application/x-www-form-urlencoded goods_name=a%26b+%3D%E4%B8%AD", request(2, 3, null, url + "/echo"));
		// With mode 4 and a text/plain header, the server sees the caller's type and the pair
		// exactly as given.
		assertEquals("POST null text/plain goods_name=a&b =中", request(2, 4, Collections.singletonMap("Content-Type", "text/plain"), url + "/echo"));
	}

	@Test
	public void non200AnErrorOrAnEmptyBodyFails() throws Exception {
		assertEquals("failure", request(1, 3, null, url + "/missing"));
		// Nothing listens on port 1, so the connection is refused and the task reports onFailure
		// instead of throwing.
		assertEquals("failure", request(2, 3, null, "http://127.0.0.1:1/unreachable"));
		assertEquals("failure", request(1, 3, null, url + "/empty"));
	}
}
