package standin;

import java.io.IOException;
import java.net.InetSocketAddress;

import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in program for the outside servers that cannot be had here: MOA-ID (citizen-card login),
 * PDF-AS (PDF signing with the citizen card) and MOA-SP (XML signature verification).
 * All of them run in one JDK HTTP server on localhost; the program's settings point at it.
 */
public final class StandIns {

	private StandIns() {
	}

	/**
	 * Starts the stand-ins on localhost at the port given as first argument (default 8090).
	 */
	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
		start(port);
		System.out.println("Stand-ins listening on http://localhost:" + port + "/");
	}

	/**
	 * Starts the stand-ins on localhost; port 0 takes a free port (see getAddress()).
	 */
	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		// each stand-in registers its contexts here
		MoaIdStandIn.register(server);
		MoaSpStandIn.register(server);
		PdfAsStandIn.register(server);
		server.start();
		return server;
	}
}
