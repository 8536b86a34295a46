package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Stand-in for the price-data web service (SOAP 1.1, namespace http://tempuri.org/), a server that
 * is not rebuilt here. It listens on this machine and becomes the JVM's HTTP proxy, so the app's
 * endpoint, a placeholder host, reaches it unchanged. GettobaccoData answers the products of the
 * data file price-data.txt beside this class, one record a line; Count_save adds the count it is
 * sent to the user's total and answers 1; Zongliang answers the labels left, which as a billing
 * stand-in is none (unpaid) unless a test sets labelsLeft; print_En is the licence answer and
 * always refuses ("False"). Every call is kept in calls().
 */
public class PriceServiceStandIn implements HttpHandler {
	private static final String DATA = "stubs/test/stubs/price-data.txt";

	private final HttpServer server;
	private final List<Map<String, String>> calls = Collections.synchronizedList(new ArrayList<Map<String, String>>());
	private final Map<String, Integer> counts = Collections.synchronizedMap(new HashMap<String, Integer>());
	/** The labels the customer has paid for: none, until a test says otherwise. */
	public volatile int labelsLeft = 0;

	private PriceServiceStandIn() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this);
		server.start();
	}

	/** Starts the service and points the JVM's HTTP proxy setting at it. */
	public static PriceServiceStandIn start() throws IOException {
		PriceServiceStandIn service = new PriceServiceStandIn();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(service.server.getAddress().getPort()));
		return service;
	}

	public void stop() {
		server.stop(0);
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	/** The calls received, each as its method ("method") and parameters. */
	public List<Map<String, String>> calls() {
		return new ArrayList<Map<String, String>>(calls);
	}

	public Integer countOf(String user) {
		return counts.get(user);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		InputStream in = exchange.getRequestBody();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) != -1;)
			body.write(buffer, 0, n);
		Map<String, String> call = new HashMap<String, String>();
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			Element envelope = factory.newDocumentBuilder().parse(new ByteArrayInputStream(body.toByteArray()))
					.getDocumentElement();
			Element method = child((Element) envelope.getElementsByTagNameNS("*", "Body").item(0));
			call.put("method", method.getLocalName());
			for (Node n = method.getFirstChild(); n != null; n = n.getNextSibling())
				if (n instanceof Element)
					call.put(n.getLocalName(), n.getTextContent());
		} catch (Exception e) {
			// SOAP 1.1 has a server answer a fault with HTTP 500 and a faultcode beside the
			// faultstring, while here a malformed request gets 400 and a faultstring alone.
			answer(exchange, 400, "<soap:Fault><faultstring>bad request</faultstring></soap:Fault>");
			return;
		}
		calls.add(call);
		String method = call.get("method"), result;
		if (method.equals("GettobaccoData")) {
			List<String> records = new ArrayList<String>();
			for (String line : Files.readAllLines(new File(DATA).toPath(), StandardCharsets.UTF_8))
				if (!line.trim().isEmpty())
					records.add(line.trim());
			result = String.join(";", records);
		} else if (method.equals("Count_save")) {
			Integer before = counts.get(call.get("user"));
			counts.put(call.get("user"), (before == null ? 0 : before) + Integer.parseInt(call.get("count")));
			result = "1";
		} else if (method.equals("Zongliang")) {
			result = String.valueOf(labelsLeft);
		} else if (method.equals("print_En")) {
			result = "False";
		} else {
			answer(exchange, 500, "<soap:Fault><faultstring>no such method</faultstring></soap:Fault>");
			return;
		}
		answer(exchange, 200, "<" + method + "Response xmlns=\"http://tempuri.org/\"><" + method + "Result>"
				+ result.replace("&", "&amp;").replace("<", "&lt;") + "</" + method + "Result></" + method + "Response>");
	}

	private static Element child(Element parent) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element)
				return (Element) n;
		return null;
	}

	private static void answer(HttpExchange exchange, int status, String body) throws IOException {
		byte[] bytes = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
				+ body + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
