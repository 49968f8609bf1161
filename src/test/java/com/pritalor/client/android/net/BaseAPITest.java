/*
 * Runs BaseAPI.postAPI against a local JDK HttpServer. The server records each request as method,
 * URI and body, and answers "answer N" to the Nth request. It returns status 500 while the
 * failures counter is above zero. The tests check how GET and POST carry the params, that a failed
 * answer is retried as the same request, and that after three failed tries postAPI returns null
 * and sets DataUtil.localTimeout.
 */
package com.pritalor.client.android.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.pritalor.client.android.bean.DataUtil;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class BaseAPITest {

	private HttpServer server;
	private String url;
	private final List<String> requests = new ArrayList<String>();
	private int failures;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system choose a free port, which is read back when url is built.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String body = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
			requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + body);
			byte[] answer = ("answer " + requests.size()).getBytes("UTF-8");
			// The check is made before the decrement, so failures = 2 gives 500, 500, then 200 on
			// the third request.
			exchange.sendResponseHeaders(failures-- > 0 ? 500 : 200, answer.length);
			OutputStream os = exchange.getResponseBody();
			os.write(answer);
			os.close();
		});
		server.start();
		url = "http://127.0.0.1:" + server.getAddress().getPort() + "/api";
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	private static Map<String, String> params(String key, String value) {
		return Collections.singletonMap(key, value);
	}

	@Test
	public void getSendsTheParamsInTheQueryAndIsRetriedAsTheSameGet() {
		failures = 1;
		// With one failure, the first GET gets a 500 and the retry gets answer 2. The params are
		// appended to the existing query with an ampersand.
		assertEquals("answer 2", new BaseAPI().postAPI(url + "?v=2", params("id", "7"), "get"));
		assertEquals("GET /api?v=2&id=7 ", requests.get(0));
		assertEquals("GET /api?v=2&id=7 ", requests.get(1));
	}

	@Test
	public void postSendsTheParamsAsAForm() {
		assertEquals("answer 1", new BaseAPI().postAPI(url, params("q", "新闻 1"), "post"));
		// The form body is URL-encoded as UTF-8, and the space becomes a plus sign.
		assertEquals("POST /api q=%E6%96%B0%E9%97%BB+1", requests.get(0));
	}

	@Test
	public void aNetworkErrorIsRetriedUntilAnAnswerComes() {
		failures = 2;
		assertEquals("answer 3", new BaseAPI().postAPI(url, params("q", "1"), "post"));
		assertEquals(3, requests.size());
	}

	@Test
	public void afterTwoRetriesItGivesUpAndMarksTheTimeout() {
		// Three failures cover the first try and both retries, so no 200 is ever sent.
		failures = 3;
		assertNull(new BaseAPI().postAPI(url, params("q", "1"), "post"));
		assertEquals(3, requests.size());
		assertTrue(DataUtil.localTimeout.get());
	}
}
