/*
 * A stand-in for the pay server that com.zy.config.Config.baseUrl names, which can't be had here.
 * It serves, on localhost at a free port, the paths that the SDK calls under /thirdsync_server:
 * POST third_pay_server checks and keeps an order and answers with a pay link (code_url) or a PNG
 * QR code of that link (code_img_url); opening the pay link stands in for the payer paying in the
 * wallet; GET third_pay_query answers "success" once that order is paid.
 */
package payserver;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class PayServer {

	private static final String ROOT = "/thirdsync_server";

	/** Whether each kept order, by out_trade_no, is paid */
	private final Map<String, Boolean> orders = new ConcurrentHashMap<>();
	private final HttpServer server;

	public PayServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext(ROOT + "/third_pay_server", this::order);
		server.createContext(ROOT + "/third_pay_query", this::query);
		server.createContext(ROOT + "/pay", this::pay);
		server.createContext(ROOT + "/qrcode", this::qrCode);
		server.start();
	}

	/** What Config.baseUrl is set to. */
	public String baseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + ROOT;
	}

	public void stop() {
		server.stop(0);
	}

	/** Opening this link stands in for the payer paying the order in the wallet. */
	private String payLink(String orderId) throws IOException {
		return baseUrl() + "/pay?order_id=" + URLEncoder.encode(orderId, "utf-8");
	}

	private void order(HttpExchange exchange) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		InputStream in = exchange.getRequestBody();
		byte[] buffer = new byte[1024];
		for (int len; (len = in.read(buffer)) != -1;) {
			body.write(buffer, 0, len);
		}
		Map<String, String> form = parse(body.toString("utf-8"));
		String orderId = form.get("out_trade_no");
		String payType = form.get("pay_type");
		JSONObject answer = new JSONObject();
		try {
			if (!"POST".equals(exchange.getRequestMethod()) || orderId == null || orderId.isEmpty()) {
				answer.put("status", "1").put("message", "a POST with an out_trade_no is wanted");
			} else if (form.get("total_fee") == null || !form.get("total_fee").matches("0*[1-9][0-9]{0,8}")) {
				answer.put("status", "1").put("message", "total_fee must be a positive whole number");
			} else if (!Arrays.asList("001", "002", "006").contains(payType)) {
				answer.put("status", "1").put("message", "unknown pay_type " + payType);
			} else {
				orders.put(orderId, false);
				if ("002".equals(payType)) {
					answer.put("status", "0").put("code_img_url", baseUrl() + "/qrcode?order_id=" + URLEncoder.encode(orderId, "utf-8"));
				} else {
					answer.put("status", "0").put("code_url", payLink(orderId));
				}
			}
		} catch (Exception e) {
			throw new IOException(e);
		}
		send(exchange, 200, "application/json", answer.toString().getBytes("utf-8"));
	}

	/** The kept order that the link names, or null once it has answered 404. */
	private String knownOrder(HttpExchange exchange) throws IOException {
		String orderId = parse(exchange.getRequestURI().getRawQuery()).get("order_id");
		if (orderId != null && orders.containsKey(orderId)) {
			return orderId;
		}
		send(exchange, 404, "text/plain", "no such order".getBytes("utf-8"));
		return null;
	}

	private void pay(HttpExchange exchange) throws IOException {
		String orderId = knownOrder(exchange);
		if (orderId == null) {
			return;
		}
		orders.put(orderId, true);
		send(exchange, 200, "text/plain", ("paid " + orderId).getBytes("utf-8"));
	}

	private void qrCode(HttpExchange exchange) throws IOException {
		String orderId = knownOrder(exchange);
		if (orderId == null) {
			return;
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		try {
			MatrixToImageWriter.writeToStream(new QRCodeWriter().encode(
					payLink(orderId), BarcodeFormat.QR_CODE, 240, 240), "PNG", png);
		} catch (Exception e) {
			throw new IOException(e);
		}
		send(exchange, 200, "image/png", png.toByteArray());
	}

	private void query(HttpExchange exchange) throws IOException {
		Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
		String orderId = query.get("order_id");
		String answer;
		if (!"2".equals(query.get("type"))) {
			answer = "unknown_type";
		} else if (orderId == null || !orders.containsKey(orderId)) {
			answer = "no_order";
		} else {
			answer = orders.get(orderId) ? "success" : "notpay";
		}
		send(exchange, 200, "text/plain", answer.getBytes("utf-8"));
	}

	private static Map<String, String> parse(String encoded) throws IOException {
		Map<String, String> fields = new HashMap<>();
		if (encoded == null || encoded.isEmpty()) {
			return fields;
		}
		for (String pair : encoded.split("&")) {
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			fields.put(URLDecoder.decode(name, "utf-8"), URLDecoder.decode(value, "utf-8"));
		}
		return fields;
	}

	private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
