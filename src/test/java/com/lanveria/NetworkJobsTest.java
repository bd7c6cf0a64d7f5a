/*
 * Runs the app's Lua-facing network jobs against a JDK HttpServer on a loopback port and checks
 * the callLua records they produce. setUp builds routes that echo a POST, trickle a slow reply,
 * serve a small JPEG, serve a byte file with Range support and answer 404 otherwise, then starts
 * TVGames through LuaSide. Each test drives a job the way Lua would, through Dict values and
 * LuaEvent calls or async JSON calls. It then waits for the named callback and inspects the
 * written dict lines, the saved files and the request details the handler records.
 */
package com.lanveria;

import android.view.KeyEvent;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lanveria.engine.made.Dict;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The network jobs against a loopback server, and keys to Lua. */
@RunWith(RobolectricTestRunner.class)
public class NetworkJobsTest {
	/**
	 * Everything LuaSide prints is kept here, so keysReachLua can compare the order of lines.
	 */
	private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
	private final LuaSide lua = new LuaSide(new PrintStream(printed, true));
	/**
	 * Filled with (byte)(i * 7), so every offset holds a known value and a resumed download can be
	 * compared byte for byte.
	 */
	private final byte[] file = new byte[50000];
	private HttpServer server;
	private String base, range, uri;
	private File dir;

	@Before
	public void setUp() throws Exception {
		for (int i = 0; i < file.length; i++) file[i] = (byte) (i * 7);
		// Port 0 lets the system choose a free port; base is built from the port actually bound.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// A cached pool gives each request its own thread, so the slow route does not hold up the
		// others.
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws java.io.IOException {
				String path = ex.getRequestURI().getPath();
				// Written on server threads; range and uri hold the latest request's values for
				// the test to check.
				uri = ex.getRequestURI().toString();
				byte[] body = new byte[0];
				int code = 200;
				if (path.equals("/echo")) {
					// Replies with the request's Content-Type, a space and the raw body. A test
					// can then check both the encoding and the content of a POST.
					body = (ex.getRequestHeaders().getFirst("Content-Type") + " " + new String(readAll(ex))).getBytes();
				} else if (path.equals("/slow")) {
					// Length 0 means chunked with no fixed length. Ten dots, one every 200 ms,
					// take about 2 s.
					ex.sendResponseHeaders(200, 0);
					for (int i = 0; i < 10; i++) {
						ex.getResponseBody().write('.');
						ex.getResponseBody().flush();
						sleep(200);
					}
					ex.close();
					return;
				} else if (path.equals("/img.jpg")) {
					ByteArrayOutputStream jpg = new ByteArrayOutputStream();
					ImageIO.write(new BufferedImage(6, 4, BufferedImage.TYPE_INT_RGB), "jpg", jpg);
					body = jpg.toByteArray();
				} else if (path.equals("/file")) {
					range = ex.getRequestHeaders().getFirst("Range");
					// Drops every non-digit, so "bytes=20000-" becomes offset 20000; no header
					// means offset 0.
					int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
					body = Arrays.copyOfRange(file, from, file.length);
					code = from > 0 ? 206 : 200;
				} else {
					code = 404;
				}
				// A length of -1 tells HttpServer there is no body, as for the 404.
				ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
				ex.getResponseBody().write(body);
				ex.close();
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		dir = Files.createTempDirectory("net").toFile();
		// TVGames starts only after the server is listening, and each test gets a fresh launch.
		lua.start();
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	private static byte[] readAll(HttpExchange ex) throws java.io.IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		int c;
		while ((c = ex.getRequestBody().read()) != -1) b.write(c);
		return b.toByteArray();
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Binds a free port and closes it, giving a port where nothing listens.
	 */
	private static int closedPort() throws Exception {
		ServerSocket s = new ServerSocket(0);
		s.close();
		return s.getLocalPort();
	}

	/** Sets up request id as Lua does and has the engine call LuaEvent.HttpPost. */
	private void post(int id, String event, int timeout, String url, String data) {
		// Lua's protocol for HttpPost: the id goes under http_request_execute and the fields go in
		// a table named after it. Id 7 uses http_request_7, and the reply's lines carry the same
		// prefix.
		Dict.setInt("http_request_execute", "id", id);
		Dict.setString("http_request_" + id, "event", event);
		Dict.setInt("http_request_" + id, "timeout", timeout);
		Dict.setString("http_request_" + id, "url", url);
		Dict.setString("http_request_" + id, "data", data);
		lua.httpPost();
	}

	/**
	 * Waits for a callLua of name whose record holds text, passing over others of that name: a
	 * listener stands once more for each earlier TVGames start in this process.
	 */
	private String waitFor(String name, String text) {
		// Each lua.waitFor consumes one record of the name, and records that do not match are
		// dropped. It gives up after 5 s without such a record.
		for (String got; (got = lua.waitFor(name, 5000)) != null; ) {
			if (got.contains(text)) return got;
		}
		return null;
	}

	private String async(String method, String params) {
		// With sync_ false, the answer comes later through callLua rather than as the return
		// value.
		return lua.call("{\"method\":\"" + method + "\",\"sync_\":false,\"params\":" + params + "}");
	}

	@Test
	public void httpPostAnswersThroughProxyAndTimesOutOnce() throws Exception {
		post(7, "login", 3000, base + "/echo", "user=a&pass=b");
		String got = lua.waitFor("event_http_response_login", 5000);
		// ret is the echo route's output and shows that the body went form-urlencoded.
		assertTrue(got, got.contains("http_response.id = 7") && got.contains("http_request_7.step = 3")
				&& got.contains("http_request_7.error = 0") && got.contains("http_request_7.code = 200")
				&& got.contains("http_request_7.ret = application/x-www-form-urlencoded user=a&pass=b"));

		post(8, "none", 3000, base + "/none", "");
		assertTrue(lua.waitFor("event_http_response_none", 5000).contains("http_request_8.code = 404"));
		// no event name: the default response function answers
		post(12, "", 3000, base + "/echo", "x=3");
		got = lua.waitFor("event_http_response", 5000);
		assertTrue(got, got != null && got.contains("http_request_12.code = 200"));

		int closed = closedPort();
		// Nothing listens on this port: the job must report error 1 with a text holding "refused".
		post(9, "refused", 3000, "http://127.0.0.1:" + closed + "/echo", "x=1");
		got = lua.waitFor("event_http_response_refused", 5000);
		assertTrue(got, got.contains("http_request_9.error = 1") && got.contains("refused"));

		// SetProxy's http proxy carries the POST: the loopback server answers for the closed port.
		lua.call("{\"method\":\"SetProxy\",\"sync_\":true,\"params\":{\"http\":{\"ip\":\"127.0.0.1\",\"port\":"
				+ server.getAddress().getPort() + "}}}");
		// The URL still names the closed port, so only the proxy can reach the server. The
		// absolute URI it records shows the request went through a proxy.
		post(10, "proxied", 3000, "http://127.0.0.1:" + closed + "/echo", "x=2");
		got = lua.waitFor("event_http_response_proxied", 5000);
		// An empty ip clears the proxy right after the reply, so later posts go direct.
		lua.call("{\"method\":\"SetProxy\",\"sync_\":true,\"params\":{\"http\":{\"ip\":\"\"}}}");
		assertTrue(got, got.contains("http_request_10.code = 200") && uri.startsWith("http://127.0.0.1:" + closed));

		// The server trickles its answer for 2 s: the timeout answers at 1 s, and only it.
		post(11, "slow", 1000, base + "/slow", "");
		// Moves the looper clock the full 1000 ms at once so the timeout fires; the server is
		// still trickling at that point.
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
		got = lua.waitFor("event_http_response_slow", 5000);
		assertTrue(got, got.contains("http_request_11.error = 1") && got.contains("http_request_11.code = 0")
				&& got.contains("http_request_11.ret = timeout"));
		// Another 3 s passes the server's 2 s with no second callback, so the late reply is never
		// reported.
		assertNull(lua.waitFor("event_http_response_slow", 3000));
	}

	@Test
	public void httpDownloadImageSavesPngOrReportsFailure() throws Exception {
		String saved = dir + "/img.png";
		// The image is fetched as a 6x4 JPEG; the checks below read it back as an image and
		// require the PNG signature bytes.
		async("HttpDownloadImage", "{\"url\":\"" + base + "/img.jpg\",\"savePath\":\"" + saved + "\"}");
		String got = lua.waitFor("NativeEvent.onHttpDownloadImage", 5000);
		assertTrue(got, got.contains("\"mDownloadStatus\":1") && got.contains("\"mHTTPCode\":200"));
		BufferedImage png = ImageIO.read(new File(saved));
		assertEquals(6, png.getWidth());
		assertArrayEquals(new byte[] {(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(Files.readAllBytes(new File(saved).toPath()), 4));

		async("HttpDownloadImage", "{\"url\":\"" + base + "/none.png\",\"savePath\":\"" + saved + "\"}");
		got = lua.waitFor("NativeEvent.onHttpDownloadImage", 5000);
		// On a 404 the status is -1 with the HTTP code, and the file saved by the first download
		// is gone from savePath.
		assertTrue(got, got.contains("\"mDownloadStatus\":-1") && got.contains("\"mHTTPCode\":404"));
		assertTrue(!new File(saved).exists());

		async("HttpDownloadImage", "{\"url\":\" \",\"savePath\":\"" + saved + "\"}");
		// A blank URL gives status -2.
		assertTrue(lua.waitFor("NativeEvent.onHttpDownloadImage", 5000).contains("\"mDownloadStatus\":-2"));
	}

	@Test
	public void httpGetFileResumesAndReports() throws Exception {
		File part = new File(dir, "a/file.bin");
		part.getParentFile().mkdirs();
		OutputStream out = new FileOutputStream(part);
		// The first 20000 of the 50000 bytes are already on disk, as after an interrupted
		// download.
		out.write(file, 0, 20000);
		out.close();
		String params = "{\"url\":\"" + base + "/file\",\"saveas\":\"" + part + "\",\"fileSize\":" + file.length + "}";
		async("httpGetFile", params);
		String got = lua.waitFor("event_http_get_update_response_httpFileGrap", 5000);
		assertTrue(got, got.contains("LanveriaTVDownload_onResponse.result = 1"));
		// The job asked only for the rest of the file, and the joined file equals the whole array.
		assertEquals("bytes=20000-", range);
		assertArrayEquals(file, Files.readAllBytes(part.toPath()));
		got = lua.waitFor("event_http_get_update_timer_period", 100);
		// total reports the fileSize parameter, 50000.
		assertTrue(got, got.contains("LanveriaTVDownload_onLoading.total = 50000"));

		// A file of the given size is answered at once, with no request.
		range = "none";
		async("httpGetFile", params);
		assertTrue(lua.waitFor("event_http_get_update_response_httpFileGrap", 5000).contains("result = 1"));
		assertEquals("none", range);

		async("httpGetFile", "{\"url\":\"" + base + "/none.bin\",\"saveas\":\"" + dir + "/b.bin\",\"fileSize\":0}");
		// Matching on "b.bin" picks this job's record out of others with the same name.
		got = waitFor("event_http_get_update_response_httpFileGrap", "b.bin");
		assertTrue(got, got.contains("result = 0") && got.contains("errorCode = 404"));
	}

	@Test
	public void createQRImageWritesDecodablePng() throws Exception {
		String path = dir + "/qr.png";
		// The text is not all ASCII, so decoding it back checks that the encoding round-trips.
		async("CreateQRImage", "{\"str\":\"hello 你好\",\"width\":240,\"height\":240,\"filePath\":\"" + path + "\"}");
		String got = waitFor("NativeEvent.onLuaJCall", "OnCreateQRImageResponse");
		// The result sits inside an escaped JSON string in the record, hence the backslashes.
		assertTrue(got, got.contains("\\\"result\\\":true"));
		BufferedImage img = ImageIO.read(new File(path));
		// Reads all 240x240 pixels row by row into the array ZXing's luminance source takes.
		int[] px = img.getRGB(0, 0, 240, 240, null, 0, 240);
		RGBLuminanceSource source = new RGBLuminanceSource(240, 240, px);
		assertEquals("hello 你好", new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText());

		// An empty filePath must make the job report result false.
		async("CreateQRImage", "{\"str\":\"x\",\"filePath\":\"\"}");
		assertTrue(waitFor("NativeEvent.onLuaJCall", "\\\"result\\\":false") != null);
	}

	@Test
	public void keysReachLua() throws Exception {
		// A long press of DPAD_UP: Lua must see a down (action 0), a long press with repeat count
		// 1, then an up (action 1), each within 2 s.
		lua.key(KeyEvent.KEYCODE_DPAD_UP, true);
		String got = lua.waitFor("NativeEvent.onAndroidKeyDown", 2000);
		assertTrue(got, got.contains("AndroidKeyDown.keyCode = 19") && got.contains("AndroidKeyDown.action = 0"));
		got = lua.waitFor("NativeEvent.onKeyLongPress", 2000);
		assertTrue(got, got.contains("onKeyLongPress.keyCode = 19") && got.contains("onKeyLongPress.repeatCount = 1"));
		got = lua.waitFor("NativeEvent.onAndroidKeyUp", 2000);
		// The key-up record reuses the AndroidKeyDown table, and action tells it apart from the
		// down.
		assertTrue(got, got.contains("AndroidKeyDown.keyCode = 19") && got.contains("AndroidKeyDown.action = 1"));

		// Back also goes to the engine, after Lua's key event.
		lua.key(KeyEvent.KEYCODE_BACK, false);
		assertTrue(waitFor("NativeEvent.onAndroidKeyUp", "keyCode = 4") != null);
		String all = printed.toString();
		// The local lua hides the field. The two indexes place Lua's BACK line and the engine's
		// log line in the printed output, and the engine's must come later.
		int lua = all.indexOf("AndroidKeyDown.keyCode = 4"), engine = all.indexOf("engine onKeyDown 4");
		assertTrue(all, lua > 0 && engine > lua);
	}
}
