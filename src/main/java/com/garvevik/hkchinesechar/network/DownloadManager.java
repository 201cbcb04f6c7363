/*
 * Fetches a URL with an HTTP GET through Apache's DefaultHttpClient and hands back the response
 * body as a stream. Every status other than 200, and any failure while sending, ends as a null
 * return, because the private helper catches all exceptions, including the ones it throws itself.
 * The caller reads and closes the returned stream.
 */
package com.garvevik.hkchinesechar.network;

import com.garvevik.hkchinesechar.exceptions.BadGatewayException;
import com.garvevik.hkchinesechar.exceptions.GatewayTimeoutException;
import com.garvevik.hkchinesechar.exceptions.ServerErrorException;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.HttpURLConnection;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;

public class DownloadManager {

    public static InputStream getStreamHttpGETRequest(String url) throws FileNotFoundException, BadGatewayException, GatewayTimeoutException, ServerErrorException {
        HttpGet httpGet = new HttpGet(url);
        return executeRequest(httpGet);
    }
    /**
     * A new client is built on every call. The status checks turn 404, 502, 504 and 500 into
     * exceptions, but the empty catch below absorbs them and responseInputStream stays null.
     */
    private static InputStream executeRequest(HttpUriRequest httpRequest) {
        org.apache.http.client.HttpClient httpClient = null;
        InputStream responseInputStream = null;
        try {
            httpClient = new DefaultHttpClient();
            HttpResponse response = httpClient.execute(httpRequest);
            int code = response.getStatusLine().getStatusCode();

            if (code == HttpURLConnection.HTTP_OK) {
                HttpEntity responseEntity = response.getEntity();
                responseInputStream = responseEntity.getContent();
            } else if (code == HttpURLConnection.HTTP_NOT_FOUND) {
                throw new FileNotFoundException();
            } else if (code == HttpURLConnection.HTTP_BAD_GATEWAY) {
                throw new BadGatewayException();
            } else if (code == HttpURLConnection.HTTP_GATEWAY_TIMEOUT) {
                throw new GatewayTimeoutException();
            } else if (code == HttpURLConnection.HTTP_INTERNAL_ERROR) {
                throw new ServerErrorException();
            }
        } catch (Exception e) {
        }
        return responseInputStream;
    }

}
