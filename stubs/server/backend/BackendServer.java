// Stand-in for the app's backend (config, playlist, content zips, verification, likes, views,
// sponsor tracks, pages). Not compiled into the app: a test source root only, also run by the start command.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Local HTTP server on localhost:8765 whose answers are computed from the sample catalog under
 * stubs/server/catalog (one folder per item) and the pages under stubs/server/pages.
 */
public class BackendServer
{
	public static final String k_BASE = "http://localhost:8765";
	private static final int k_PORT = 8765;
	private static final int k_PAGE = 5;
	private static final File k_CATALOG = new File("stubs/server/catalog");
	private static final File k_PAGES = new File("stubs/server/pages");
	private static final File k_INTERFACE = new File("src/main/res/raw/content_interface.js");
	private static final Gson k_GSON = new Gson();
	private static final Map<String, Integer> m_counts = new ConcurrentHashMap<>();
	private static HttpServer m_server;

	public static void main(String[] p_args)
	{
		start();
	}

	/** Starts the server once; later calls do nothing while it runs. */
	public static synchronized void start()
	{
		if (m_server != null)
		{
			return;
		}
		try
		{
			m_server = HttpServer.create(new InetSocketAddress("localhost", k_PORT), 0);
		}
		catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
		m_server.createContext("/", BackendServer::handle);
		m_server.start();
	}

	public static synchronized void stop()
	{
		if (m_server != null)
		{
			m_server.stop(0);
			m_server = null;
		}
	}

	/** Recorded count of "like", "view" or "sponsor" for an id. */
	public static int count(String p_kind, String p_id)
	{
		return m_counts.getOrDefault(p_kind + ":" + p_id, 0);
	}

	private static void handle(HttpExchange p_ex) throws IOException
	{
		try
		{
			String path = p_ex.getRequestURI().getPath();
			Map<String, String> q = query(p_ex.getRequestURI().getRawQuery());
			String name = path.substring(path.lastIndexOf('/') + 1);
			if (path.equals("/config.json"))
			{
				json(p_ex, 200, config());
			}
			else if (path.equals("/playlist"))
			{
				playlist(p_ex, q);
			}
			else if (path.equals("/verify"))
			{
				verify(p_ex, q.getOrDefault("ids", ""));
			}
			else if (path.matches("/(like|view|sponsor)"))
			{
				String id = q.getOrDefault("id", "");
				int n = m_counts.merge(path.substring(1) + ":" + id, 1, Integer::sum);
				JsonObject out = status("Success");
				out.addProperty("id", id);
				out.addProperty("count", n);
				json(p_ex, 200, out);
			}
			else if (path.startsWith("/content/") && item(name) != null)
			{
				json(p_ex, 200, descriptor(name));
			}
			else if (path.startsWith("/zip/") && name.endsWith(".zip") && item(strip(name)) != null)
			{
				send(p_ex, 200, "application/zip", zip(item(strip(name))));
			}
			else if (path.startsWith("/card/") && name.endsWith(".png") && item(strip(name)) != null)
			{
				send(p_ex, 200, "image/png", Files.readAllBytes(new File(item(strip(name)), "card.png").toPath()));
			}
			else if (path.startsWith("/share/") && item(name) != null)
			{
				String page = "<html><body><h1>" + descriptor(name).get("actionWord").getAsString() + "</h1><p>" + name + "</p></body></html>";
				send(p_ex, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
			}
			else if (path.equals("/interface.js") && k_INTERFACE.isFile())
			{
				send(p_ex, 200, "application/javascript", Files.readAllBytes(k_INTERFACE.toPath()));
			}
			else if (path.equals("/" + name) && name.matches("[a-z]+\\.html") && new File(k_PAGES, name).isFile())
			{
				send(p_ex, 200, "text/html; charset=utf-8", Files.readAllBytes(new File(k_PAGES, name).toPath()));
			}
			else
			{
				fail(p_ex, 404, "Not found");
			}
		}
		finally
		{
			p_ex.close();
		}
	}

	private static JsonObject config() throws IOException
	{
		JsonObject content = new JsonObject();
		content.add("introContent", descriptor("intro"));
		content.addProperty("introLikeContentURL", k_BASE + "/zip/intro.zip");
		for (String key : new String[] { "playlist", "verify", "like", "view" })
		{
			content.addProperty(key + "Path", k_BASE + "/" + key);
		}
		content.addProperty("contentByIDPath", k_BASE + "/content/${ID}");
		content.addProperty("deeplinkPath", k_BASE + "/share/${ID}");
		content.addProperty("interfacePath", k_BASE + "/interface.js");
		content.add("sponsorTrackPath", k_GSON.toJsonTree(Map.of("android", k_BASE + "/sponsor")));
		content.add("requirements", k_GSON.toJsonTree(Map.of("camera", new String[] { "camera" })));
		JsonObject out = new JsonObject();
		out.add("services", k_GSON.toJsonTree(Map.of("content", content)));
		out.add("ads", k_GSON.toJsonTree(Map.of(
			"freewheel", Map.of("serverURL", k_BASE + "/ads", "networkId", 1, "profile", "stub", "siteSection", "stub"),
			"placements", Map.of("default", Map.of("id", "midroll",
				"size", Map.of("phone", "320x50", "tablet", "728x90"),
				"unit", Map.of("phone", "stub-phone", "tablet", "stub-tablet"),
				"params", Map.of("kind", "midroll"))))));
		out.addProperty("faqPath", k_BASE + "/faq.html");
		out.addProperty("legalPath", k_BASE + "/legal.html");
		out.addProperty("privacyPolicyPath", k_BASE + "/privacy.html");
		out.addProperty("termsOfUsePath", k_BASE + "/terms.html");
		return out;
	}

	private static void playlist(HttpExchange p_ex, Map<String, String> p_q) throws IOException
	{
		if (p_q.getOrDefault("authKey", "").isEmpty())
		{
			fail(p_ex, 401, "Unauthorized");
			return;
		}
		String[] ids = items();
		int offset = Integer.parseInt(p_q.getOrDefault("offset", "0"));
		JsonArray list = new JsonArray();
		for (int i = 0; i < k_PAGE && ids.length > 0; i++)
		{
			list.add(descriptor(ids[(offset + i) % ids.length]));
		}
		JsonObject out = new JsonObject();
		out.addProperty("playlistID", "main");
		out.add("items", list);
		json(p_ex, 200, out);
	}

	private static void verify(HttpExchange p_ex, String p_ids) throws IOException
	{
		JsonArray cards = new JsonArray();
		for (String id : p_ids.split(","))
		{
			if (!id.isEmpty() && item(id) != null)
			{
				cards.add(k_GSON.toJsonTree(Map.of("contentID", id)));
			}
		}
		JsonObject inner = status(cards.size() > 0 ? "Success" : "Failure");
		if (cards.size() == 0)
		{
			inner.addProperty("message", "No Results found");
		}
		inner.add("card", cards);
		JsonObject out = new JsonObject();
		out.add("getVerifyCardsResponse", inner);
		json(p_ex, 200, out);
	}

	/** The item's descriptor: its item.json with the URLs filled in from the base. */
	private static JsonObject descriptor(String p_id) throws IOException
	{
		String text = new String(Files.readAllBytes(new File(item(p_id), "item.json").toPath()), StandardCharsets.UTF_8);
		JsonObject d = k_GSON.fromJson(text, JsonObject.class);
		boolean sponsored = d.has("sponsored") && d.remove("sponsored").getAsBoolean();
		d.addProperty("contentURL", k_BASE + "/zip/" + p_id + ".zip");
		d.addProperty("contentCardURL", k_BASE + "/card/" + p_id + ".png");
		d.addProperty("sponsoredImage", sponsored ? k_BASE + "/card/" + p_id + ".png" : "");
		String like = d.has("postLikeURL") ? d.get("postLikeURL").getAsString() : "";
		d.addProperty("postLikeURL", like.startsWith("/") ? k_BASE + like : like);
		return d;
	}

	/** Catalog ids in order, the intro left out. */
	private static String[] items()
	{
		String[] ids = k_CATALOG.list((p_dir, p_name) -> !p_name.equals("intro") && new File(new File(p_dir, p_name), "item.json").isFile());
		ids = ids == null ? new String[0] : ids;
		Arrays.sort(ids);
		return ids;
	}

	private static File item(String p_id)
	{
		File dir = new File(k_CATALOG, p_id);
		return p_id.matches("[A-Za-z0-9_-]+") && new File(dir, "item.json").isFile() ? dir : null;
	}

	private static byte[] zip(File p_dir) throws IOException
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes); Stream<Path> files = Files.walk(p_dir.toPath()))
		{
			for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile).sorted()::iterator)
			{
				zip.putNextEntry(new ZipEntry(p_dir.toPath().relativize(file).toString().replace('\\', '/')));
				zip.write(Files.readAllBytes(file));
				zip.closeEntry();
			}
		}
		return bytes.toByteArray();
	}

	private static Map<String, String> query(String p_raw)
	{
		Map<String, String> out = new HashMap<>();
		for (String pair : p_raw == null ? new String[0] : p_raw.split("&"))
		{
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			out.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
		return out;
	}

	private static String strip(String p_name)
	{
		return p_name.substring(0, p_name.lastIndexOf('.'));
	}

	private static JsonObject status(String p_status)
	{
		JsonObject out = new JsonObject();
		out.addProperty("status", p_status);
		return out;
	}

	private static void fail(HttpExchange p_ex, int p_code, String p_message) throws IOException
	{
		JsonObject out = status("Failure");
		out.addProperty("message", p_message);
		json(p_ex, p_code, out);
	}

	private static void json(HttpExchange p_ex, int p_code, JsonObject p_body) throws IOException
	{
		send(p_ex, p_code, "application/json; charset=utf-8", k_GSON.toJson(p_body).getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange p_ex, int p_code, String p_type, byte[] p_body) throws IOException
	{
		p_ex.getResponseHeaders().set("Content-Type", p_type);
		p_ex.sendResponseHeaders(p_code, p_body.length);
		try (OutputStream out = p_ex.getResponseBody())
		{
			out.write(p_body);
		}
	}
}
