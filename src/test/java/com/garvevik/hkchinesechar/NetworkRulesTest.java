/*
 * Tests the network layer against local servers. It covers DownloadManager.getStreamHttpGETRequest
 * for each status code, the status record read by FastJsonGet and GetJSON from a server on port
 * 80, and the variant images of the detail and list screens. Each test starts at most one server,
 * kept in server; stop runs after every test to close it and reset Glide. The HTTPS test installs
 * a default socket factory that trusts a bundled certificate for the image host. A latch holds
 * image replies, so the list can be bound anew while an image load is still pending.
 */
package com.garvevik.hkchinesechar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.garvevik.hkchinesechar.exceptions.ServerErrorException;
import com.garvevik.hkchinesechar.network.DownloadManager;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONException;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Base64;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/** DownloadManager against a loopback server, the status record read through it, and the variant image. */
@RunWith(RobolectricTestRunner.class)
public class NetworkRulesTest {

    /**
     * Only the last server started is kept; onlyStatus200GivesTheBody stops each one before
     * starting the next.
     */
    private HttpServer server;

    /** Serves body with status code at every path; port 80 is where the hosts file sends the status host. */
    private String serve(int port, int code, String body) throws Exception {
        // Port 0 asks the system for a free port, whose number is read back for the returned
        // address; the path does not matter since the context is the root.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The length given is the byte count, not the char count, so multibyte bodies are sent
            // whole.
            exchange.sendResponseHeaders(code, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/status";
    }

    /**
     * The image host on port 443, with a certificate for its name that this JVM's HTTPS then
     * trusts: every image request gets a 1-pixel PNG once release opens.
     */
    private void serveImages(CountDownLatch release) throws Exception {
        char[] password = "testpass".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        // The store holds both the key and the certificate; loading it as the trust store too lets
        // the client side accept this server.
        try (InputStream in = getClass().getResourceAsStream("/edbchinese.p12")) {
            keys.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password);
        TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagers.init(keys);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
        // Sets the default for every later HttpsURLConnection in this JVM, so the app's own image
        // requests use it.
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());

        byte[] png = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        // A thread pool is needed because each handler blocks on the latch; on the default
        // executor, one blocked request would hold up the rest.
        https.setExecutor(Executors.newCachedThreadPool());
        https.createContext("/", exchange -> {
            try {
                // Every request waits here until the test counts down release.
                release.await();
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            exchange.sendResponseHeaders(200, png.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(png);
            }
        });
        https.start();
        server = https;
    }

    /** Stops the server, and Glide with the images that it keeps, so that no test sees another's. */
    @After
    public void stop() {
        if (server != null) {
            server.stop(0);
        }
        // Glide keeps loaded images in memory between tests; tearDown drops its instance.
        Glide.tearDown();
    }

    @Test
    public void onlyStatus200GivesTheBody() throws Exception {
        // A 200 reply returns the body stream, which the try closes.
        try (InputStream body = DownloadManager.getStreamHttpGETRequest(serve(0, 200, "ok"))) {
            assertEquals("ok", new String(body.readAllBytes(), StandardCharsets.UTF_8));
        }
        // Every other status, client error or server error, gives null rather than an exception.
        for (int code : new int[] {404, 500, 502, 504}) {
            stop();
            assertNull(DownloadManager.getStreamHttpGETRequest(serve(0, code, "error")));
        }
    }

    @Test
    public void statusRecordIsReadFromTheStatusHost() throws Exception {
        // With nothing yet listening for the status host, the call ends in ServerErrorException.
        assertThrows(ServerErrorException.class, FastJsonGet::getAppJsonStatus);

        // The first record's jsonurl is the value MainActivity passes to getJson.
        serve(80, 200, "{\"id\":\"1\",\"appname\":\"hkchar\",\"appversion\":\"116\",\"jsonversion\":\"3\",\"jsonurl\":\"http://127.0.0.1/hkchars.json\"}");
        assertEquals("http://127.0.0.1/hkchars.json", FastJsonGet.getAppJsonStatus().get(0).getJsonurl());
    }

    @Test
    public void missingKeyIsNullWithFastjsonAndAnErrorWithOrgJson() throws Exception {
        // The same record without its jsonurl key.
        serve(80, 200, "{\"id\":\"1\",\"appname\":\"hkchar\",\"appversion\":\"116\",\"jsonversion\":\"3\"}");
        assertNull(FastJsonGet.getAppJsonStatus().get(0).getJsonurl());
        // GetJSON reads the same reply and throws because the key is absent.
        assertThrows(JSONException.class, GetJSON::getAppJsonStatus);
    }

    @Test
    public void variantImageThatCannotLoadShowsTheToast() throws Exception {
        // Position 9 is 峰, whose detail asks for a variant image; with no image server running,
        // the load fails and the toast text appears.
        AppRunner.openDetail(AppRunner.startApp().get(), 9);

        AppRunner.waitFor(() -> ShadowToast.showedToast("unexpected_error_occurred_try_again"));
    }

    @Test
    @Config(qualifiers = "h2000dp")
    public void variantImageLandsOnlyOnItsOwnRowWhenTheListIsBoundAnew() throws Exception {
        CountDownLatch release = new CountDownLatch(1);
        serveImages(release);
        RecyclerView list = AppRunner.startApp().get().findViewById(R.id.list);
        // Brings row 9 on screen, so its variant image request starts and then blocks on the
        // latch.
        AppRunner.row(list, 9);

        // While 峰's variant image is on its way, a search with no match binds the whole list anew.
        AppRunner.search((hkFontsCharAdapter) list.getAdapter(), "zzz");
        // The search has bound the rows anew before the held reply arrives; row 9 is looked up
        // again after that.
        View variant = AppRunner.row(list, 9).findViewById(R.id.imgVar);
        release.countDown();
        // Once released, the image reaches row 9's view; settle then gives any other pending loads
        // time to land.
        AppRunner.waitFor(() -> variant.getVisibility() == View.VISIBLE);
        AppRunner.settle();
        // Only row 9 may show a variant image, so a late load must not appear on any other row.
        for (int i = 0; i < 12; i++) {
            assertEquals(i == 9, AppRunner.row(list, i).findViewById(R.id.imgVar).getVisibility() == View.VISIBLE);
        }
    }
}
