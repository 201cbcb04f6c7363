package com.garvevik.hkchinesechar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.garvevik.hkchinesechar.exceptions.ServerErrorException;
import com.garvevik.hkchinesechar.network.DownloadManager;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/** DownloadManager against a loopback server, the status record read through it, and a variant image that can't load. */
@RunWith(RobolectricTestRunner.class)
public class NetworkRulesTest {

    private HttpServer server;

    /** Serves body with status code at every path; port 80 is where the hosts file sends the status host. */
    private String serve(int port, int code, String body) throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(code, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/status";
    }

    @After
    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void onlyStatus200GivesTheBody() throws Exception {
        try (InputStream body = DownloadManager.getStreamHttpGETRequest(serve(0, 200, "ok"))) {
            assertEquals("ok", new String(body.readAllBytes(), StandardCharsets.UTF_8));
        }
        for (int code : new int[] {404, 500, 502, 504}) {
            stop();
            assertNull(DownloadManager.getStreamHttpGETRequest(serve(0, code, "error")));
        }
    }

    @Test
    public void statusRecordIsReadFromTheStatusHost() throws Exception {
        assertThrows(ServerErrorException.class, FastJsonGet::getAppJsonStatus);

        serve(80, 200, "{\"id\":\"1\",\"appname\":\"hkchar\",\"appversion\":\"116\",\"jsonversion\":\"3\",\"jsonurl\":\"http://127.0.0.1/hkchars.json\"}");
        assertEquals("http://127.0.0.1/hkchars.json", FastJsonGet.getAppJsonStatus().get(0).getJsonurl());
    }

    @Test
    public void missingKeyIsNullWithFastjsonAndAnErrorWithOrgJson() throws Exception {
        serve(80, 200, "{\"id\":\"1\",\"appname\":\"hkchar\",\"appversion\":\"116\",\"jsonversion\":\"3\"}");
        assertNull(FastJsonGet.getAppJsonStatus().get(0).getJsonurl());
        assertThrows(JSONException.class, GetJSON::getAppJsonStatus);
    }

    @Test
    public void variantImageThatCannotLoadShowsTheToast() throws Exception {
        AppRunner.openDetail(AppRunner.startApp().get(), 9);

        AppRunner.waitFor(() -> ShadowToast.showedToast("unexpected_error_occurred_try_again"));
    }
}
