/*
 * These tests drive the launched MainActivity's WebViewClient and its "jsBridge" object against a
 * local HttpServer. The server answers each path from the `files` map, or with 404 when the path
 * has none, and counts every request in `hits`. That count shows whether a body came from the
 * network or from the cache. Each test feeds URLs through shouldInterceptRequest and then reads
 * isFileInCache. Going by the assertions, isFileInCache gives 2 after a download, 1 for a packaged
 * file and 0 when the file is absent.
 */
package com.ralnodex.h5.webcache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralnodex.h5.JSBridge;
import com.ralnodex.h5.MainActivity;
import com.ralnodex.h5.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.DeflaterOutputStream;

/**
 * Web cache: the launched app's WebViewClient and jsBridge against a file server on
 * 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class CacheTest {
    /**
     * awaitPageCall compares this exact string with the WebView's last evaluated script, so any
     * change in quoting or spacing makes it time out and fail.
     */
    private static final String ON_PURGE = "javascript:if(window.onNativeCall){window.onNativeCall('OnPurge');}";

    /**
     * The server thread reads these maps while the test thread writes them, hence concurrent maps.
     */
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Map<String, AtomicInteger> hits = new ConcurrentHashMap<>();
    private HttpServer server;
    private WebView webView;
    private WebViewClient client;
    private JSBridge bridge;

    @Before
    public void setUp() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // A request is counted before the lookup, so a 404 still adds a hit.
            hits.computeIfAbsent(path, p -> new AtomicInteger()).incrementAndGet();
            byte[] body = files.get(path);
            if (body == null) {
                // A length of -1 sends headers with no body.
                exchange.sendResponseHeaders(404, -1);
            } else {
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            // The exchange is closed on both branches, including the 404 one, where no body stream
            // was opened.
            exchange.close();
        });
        server.start();

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The delayed load, 30 ms after onCreate, runs CacheWebViewHelper.init.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        webView = activity.findViewById(R.id.webview);
        client = shadowOf(webView).getWebViewClient();
        bridge = (JSBridge) shadowOf(webView).getJavascriptInterface("jsBridge");
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void fileIsDownloadedOnceThenAnsweredFromCacheAfterServerStops() throws IOException {
        byte[] script = serve("/game/main.js", "var a = 1;");

        assertArrayEquals(script, intercept(url("/game/main.js")));
        // With the server gone, a second network fetch could not succeed, so a matching body must
        // come from the cache.
        server.stop(0);

        assertArrayEquals(script, intercept(url("/game/main.js")));
        // Exactly one hit confirms that the second intercept never reached the server.
        assertEquals(1, hits.get("/game/main.js").get());
        assertEquals(2, bridge.isFileInCache(url("/game/main.js")));
    }

    @Test
    public void packagedFileIsServedFirst() throws IOException {
        serve("/game/logo.png", "downloaded logo");

        // The server holds a different body, so getting "packaged logo" back shows that the
        // packaged copy wins and no download happens.
        assertArrayEquals("packaged logo".getBytes(StandardCharsets.UTF_8), intercept(url("/game/logo.png")));
        // The lookup still answers 1 with a "?v=1.0" query appended to the URL.
        assertEquals(1, bridge.isFileInCache(url("/game/logo.png?v=1.0")));
        assertEquals(0, hits.size());
    }

    @Test
    public void delCacheFileRemovesStoredFile() throws IOException {
        serve("/game/del.js", "var d = 1;");
        // The first intercept downloads and stores the file, which makes hit 1.
        intercept(url("/game/del.js"));

        bridge.delCacheFile(url("/game/del.js"));

        assertEquals(0, bridge.isFileInCache(url("/game/del.js")));
        intercept(url("/game/del.js"));
        // A second hit shows the deleted file was fetched again instead of being read from the
        // cache.
        assertEquals(2, hits.get("/game/del.js").get());
    }

    @Test
    public void purgeKeepsIndexAndItsResourcesAndTellsPage() throws Exception {
        String index = url("/game/v1/md5c.json");
        // The index is served zlib-deflated; its JSON names "ab12cd.png", and the resource below
        // lives under res_md5/ab/, the first two characters of that name.
        files.put("/game/v1/md5c.json", deflate("{\"a.png\":{\"0\":\"ab12cd.png\"}}"));
        serve("/game/v1/res_md5/ab/ab12cd.png", "png");
        serve("/game/v1/old.js", "var old = 1;");
        intercept(index);
        intercept(url("/game/v1/res_md5/ab/ab12cd.png"));
        intercept(url("/game/v1/old.js"));

        // Only md5Cs is filled in, so old.js, which that index does not reference, is expected to
        // go while the index and ab12cd.png stay.
        bridge.purgeCache("{\"md5Cs\":[\"" + index + "\"],\"loginJsons\":[],\"gameJsons\":[],\"extUrlList\":[]}");
        // The purge finishes on another thread, so cache state is only checked after the page has
        // been told.
        awaitPageCall(ON_PURGE);

        assertEquals(2, bridge.isFileInCache(index));
        assertEquals(2, bridge.isFileInCache(url("/game/v1/res_md5/ab/ab12cd.png")));
        assertEquals(0, bridge.isFileInCache(url("/game/v1/old.js")));
    }

    @Test
    public void purgeWithEmptyDescriptionClearsAllAndTellsPage() throws Exception {
        serve("/game/all/a.js", "var a = 1;");
        serve("/game/all/b.png", "png");
        intercept(url("/game/all/a.js"));
        intercept(url("/game/all/b.png"));

        bridge.purgeCache("");
        awaitPageCall(ON_PURGE);

        assertEquals(0, bridge.isFileInCache(url("/game/all/a.js")));
        assertEquals(0, bridge.isFileInCache(url("/game/all/b.png")));
    }

    @Test
    public void uncachedTypesAreLeftToWebView() {
        serve("/game/page.html", "<html></html>");
        serve("/game/api", "{}");

        // A null return leaves the request to the WebView; both the .html page and the
        // extensionless path with a query are handled this way.
        assertNull(client.shouldInterceptRequest(webView, url("/game/page.html")));
        assertNull(client.shouldInterceptRequest(webView, url("/game/api?x=1")));
        assertEquals(0, bridge.isFileInCache(url("/game/page.html")));
        // No request reached the server, so the client did not fetch these behind the WebView's
        // back.
        assertEquals(0, hits.size());
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private byte[] serve(String path, String body) {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        files.put(path, bytes);
        return bytes;
    }

    /**
     * The URL serves as the assertion message, so a null response names the request that was not
     * intercepted.
     */
    private byte[] intercept(String url) throws IOException {
        WebResourceResponse response = client.shouldInterceptRequest(webView, url);
        assertNotNull(url, response);
        try (InputStream in = response.getData()) {
            return in.readAllBytes();
        }
    }

    private static byte[] deflate(String text) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Closing the stream inside try writes the final deflate block before toByteArray; reading
        // the bytes earlier would give truncated data.
        try (DeflaterOutputStream out = new DeflaterOutputStream(bytes)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
        return bytes.toByteArray();
    }

    /**
     * purgeCache runs on its own thread and then posts the call to the UI thread, so the main
     * looper is idled until the page receives it.
     */
    private void awaitPageCall(String js) throws InterruptedException {
        // The five-second limit is wall-clock time, because the purge thread runs in real time and
        // not on the paused looper.
        long deadline = System.currentTimeMillis() + 5000;
        while (!js.equals(shadowOf(webView).getLastEvaluatedJavascript())
                && System.currentTimeMillis() < deadline) {
            // Sleeping gives the purge thread time to run, and idle then runs whatever it has
            // posted to the main thread.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // After a timeout, this assertion reports the script that was actually last evaluated.
        assertEquals(js, shadowOf(webView).getLastEvaluatedJavascript());
    }
}
