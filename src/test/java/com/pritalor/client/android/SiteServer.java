package com.pritalor.client.android;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.locks.LockSupport;

import org.junit.runner.Description;
import org.junit.runner.Result;
import org.junit.runner.notification.RunListener;

/**
 * Serves the stand-in site (stubs/site, which the build copies to target/site) on 127.0.0.1:80
 * for as long as the tests' JVM runs; stubs/hosts points the site's names here. Surefire runs
 * it as a listener, so the tests and the start have it and nothing outlives them. While the
 * system property site.hold is set, a test holds its answers back.
 */
public class SiteServer extends RunListener {

	private static final Path ROOT = Paths.get("target/site").toAbsolutePath();

	private static HttpServer server;

	@Override
	public void testRunStarted(Description description) throws IOException {
		try {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		} catch (BindException e) {
			throw new IllegalStateException("127.0.0.1:80 is taken by another program: end it, so that"
					+ " this run serves its own " + ROOT, e);
		}
		server.createContext("/", exchange -> {
			while (Boolean.getBoolean("site.hold")) {
				LockSupport.parkNanos(20000000L);
			}
			Path file = ROOT.resolve(exchange.getRequestURI().getPath().substring(1));
			if (Files.isRegularFile(file)) {
				byte[] body = Files.readAllBytes(file);
				exchange.sendResponseHeaders(200, body.length);
				OutputStream os = exchange.getResponseBody();
				os.write(body);
				os.close();
			} else {
				exchange.sendResponseHeaders(404, -1);
			}
			exchange.close();
		});
		server.start();
	}

	@Override
	public void testRunFinished(Result result) {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}
}
