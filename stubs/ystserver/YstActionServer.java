/**
 * Stands in for the chat vendor's HTTP action API (the form POST of the com.torvero SDK's Yst_BaseDao, JSON reply,
 * "status" "1" on success): ptopBindUser, getOpinfo, ptopHistoryList, ptopRemoveUser. State: the service agents of
 * stubs/ystserver/agents.txt (XMPP accounts made by stubs/prosody/start-prosody.sh), the bound guests (by viIden)
 * and the conversations each guest removed. Agent ids (ptopid/id) are the MD5 of their openfireId.
 */
package ystserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Parses each form POST into a map and hands it to answer, where an IllegalArgumentException
 * becomes a status "0" reply carrying its message, still with HTTP 200. Binding needs viIden to
 * equal the MD5 of comId plus uid. Every other action needs that guest to be bound under the same
 * comId, and it sees only agents whose comId is "*" or matches. getOpinfo with no to picks the
 * first such agent and clears its removed mark.
 */
public class YstActionServer {
	private final HttpServer server;
	private final List<String[]> agents = new ArrayList<>(); // comId, openfireId, name, tell
	private final Map<String, Map<String, String>> guests = new ConcurrentHashMap<>();
	private final Set<String> removed = ConcurrentHashMap.newKeySet();

	public static YstActionServer start(int port) throws IOException {
		return new YstActionServer(port);
	}

	private YstActionServer(int port) throws IOException {
		for (String line : Files.readAllLines(Paths.get(System.getProperty("yst.agents", "stubs/ystserver/agents.txt")))) {
			String[] f = line.split("\\|");
			if (!line.startsWith("#") && f.length >= 4) {
				agents.add(f);
			}
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/yst/action", this::handle);
		server.start();
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/yst/action";
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange ex) throws IOException {
		Map<String, String> p = new HashMap<>();
		for (String kv : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) {
				p.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
			}
		}
		String reply;
		try {
			reply = answer(p);
		} catch (IllegalArgumentException e) {
			reply = "{\"status\":\"0\",\"msg\":\"" + e.getMessage() + "\"}";
		}
		byte[] out = reply.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(200, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	private String answer(Map<String, String> p) {
		String action = p.getOrDefault("action", ""), comId = p.getOrDefault("comId", ""), viIden = p.getOrDefault("viIden", "");
		if (action.equals("ptopBindUser")) {
			if (p.getOrDefault("uid", "").isEmpty() || p.getOrDefault("userName", "").isEmpty()) {
				throw new IllegalArgumentException("uid and userName required");
			}
			if (!viIden.equals(md5(comId + p.get("uid")))) {
				throw new IllegalArgumentException("bad viIden");
			}
			guests.put(viIden, p);
			return "{\"status\":\"1\"}";
		}
		if (!guests.containsKey(viIden) || !comId.equals(guests.get(viIden).get("comId"))) {
			throw new IllegalArgumentException("guest not bound");
		}
		String to = p.getOrDefault("to", "");
		StringBuilder list = new StringBuilder();
		for (String[] a : agents) {
			String id = md5(a[1]);
			if (!a[0].equals("*") && !a[0].equals(comId)) {
				continue;
			}
			if (action.equals("getOpinfo") && (to.isEmpty() || to.equals(id))) {
				removed.remove(viIden + "|" + id); // a new chat with the agent
				return "{\"status\":\"1\",\"type\":\"ptop\",\"chat\":[" + agentJson(a, "id", "tell") + "]}";
			}
			if (action.equals("ptopRemoveUser") && to.equals(id)) {
				removed.add(viIden + "|" + id);
				return "{\"status\":\"1\"}";
			}
			if (action.equals("ptopHistoryList") && !removed.contains(viIden + "|" + id)) {
				list.append(list.length() > 0 ? "," : "").append(agentJson(a, "ptopid", "tel"));
			}
		}
		if (action.equals("ptopHistoryList")) {
			return "{\"status\":\"1\",\"list\":[" + list + "]}";
		}
		throw new IllegalArgumentException(action.matches("getOpinfo|ptopRemoveUser") ? "no such user: " + to : "unknown action");
	}

	private static String agentJson(String[] a, String idKey, String telKey) {
		return "{\"" + idKey + "\":\"" + md5(a[1]) + "\",\"openfireId\":\"" + a[1] + "\",\"userPhoto\":\"\",\"name\":\""
				+ a[2] + "\",\"" + telKey + "\":\"" + a[3] + "\",\"email\":\"\",\"qq\":\"\",\"otherText\":\"\",\"status\":\"1\"}";
	}

	private static String md5(String s) {
		try {
			return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
