/*
 * Wraps one shared OkHttp client, with 10-second connect, read and write timeouts, for two kinds
 * of request. Blocking GETs return the body as text or as an open stream. Asynchronous JSON POST
 * and DELETE calls report their outcome to a ResponseHandler. postJson and sendDeleteRequest only
 * build the request and pass it to enqueue, which maps the OkHttp callback onto the handler.
 * isOnline asks the connectivity service and does not touch the client.
 */
package de.pelridex.dasfest.content;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import de.pelridex.dasfest.tracking.ResponseHandler;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

/**
 * Loads files from the network (using the okhttp3 library).
 *
 */
public class HttpFetcher {
    private static final String TAG = HttpFetcher.class.getSimpleName();
    /**
     * Content type sent with every JSON body from postJson and sendDeleteRequest.
     */
    private static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");

    private ConnectivityManager connectivityManager;
    private OkHttpClient httpClient;

    HttpFetcher(Context context) {
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // initialize the HTTP client once and reuse it
        httpClient = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .build();
    }

    /**
     * Any connected network other than Wi-Fi, such as mobile data, is OTHER. No active network, or
     * one not yet connected, is DISCONNECT.
     */
    private NetworkType getNetworkType() {
        NetworkType networkType;
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                networkType = NetworkType.WIFI;
            } else {
                networkType = NetworkType.OTHER;
            }
        } else {
            networkType = NetworkType.DISCONNECT;
        }

        return networkType;
    }

    /**
     * Blocks the calling thread until the response arrives or a timeout hits. Returns the body as
     * text only for a 2xx status. A non-2xx status, a missing body or any IOException all give
     * null, with no way to tell them apart.
     */
    public String httpGet(String url) {
        Log.d(TAG, "getString(url = " + url + ")");

        String data = null;

        // Build HTTP request, default method is GET
        Request request = new Request.Builder()
                .url(url)
                .build();

        try {
            okhttp3.Response response = httpClient.newCall(request).execute();
            ResponseBody responseBody = response.body();
            if (responseBody != null) {
                if (response.isSuccessful()) {
                    data = responseBody.string();
                }
                // The body is closed both after string() has read it and when the status was not
                // successful.
                responseBody.close();
            }
        } catch (IOException ignored) {
        }

        return data;
    }

    public void postJson(String url, String json, final ResponseHandler<String, String> handler) {
        Log.d(TAG, "postJson(url = " + url + ")");

        RequestBody body = RequestBody.create(JSON_MEDIA_TYPE, json);
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();

        enqueue(request, handler);
    }

    /**
     * Like postJson, but sends the JSON as the body of a DELETE request.
     */
    public void sendDeleteRequest(String url, String json, final ResponseHandler<String, String> handler) {
        Log.d(TAG, "sendDeleteRequest(url = " + url + ")");

        RequestBody body = RequestBody.create(JSON_MEDIA_TYPE, json);
        Request request = new Request.Builder()
                .url(url)
                .delete(body)
                .build();

        enqueue(request, handler);
    }

    /**
     * enqueue returns at once. The callbacks run later on an OkHttp worker thread, so handler code
     * that touches the UI must switch threads itself.
     */
    private void enqueue(Request request, final ResponseHandler<String, String> handler) {
        // asynchronous HTTP call
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure or timeout reaches the handler as this fixed string, not as
                // the exception message.
                handler.onFailure("OkHttp3_onFailure");
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                ResponseBody responseBody = response.body();
                // When the response has no body, neither handler callback is invoked.
                if (responseBody != null) {
                    // The body is read before the status check so that error responses can be
                    // logged in full.
                    String data = responseBody.string();
                    if (response.isSuccessful()) {
                        handler.onSuccess(data);
                    } else {
                        // A non-2xx status is reported as, e.g., Code: 404.
                        String errorMessage = "Code: " + response.code();
                        handler.onFailure(errorMessage);
                        // log response body
                        Log.d(TAG, errorMessage + ", response body: " + data);
                    }
                }
            }
        });
    }

    public boolean isOnline() {
        // Both WIFI and OTHER count as online; only DISCONNECT returns false.
        return !getNetworkType().equals(NetworkType.DISCONNECT);
    }

    /**
     * Blocking GET that returns the open body stream on a 2xx status; the caller must close it to
     * release the connection. A non-2xx body is closed here, and null is returned for it and for
     * any IOException.
     */
    public InputStream getFileStream(String url) {
        Log.d(TAG, "getFile(url = " + url + ")");

        InputStream byteStream = null;

        // Build HTTP request, default method is GET
        Request request = new Request.Builder()
                .url(url)
                .build();

        try {
            okhttp3.Response response = httpClient.newCall(request).execute();
            ResponseBody responseBody = response.body();
            if (responseBody != null && response.isSuccessful()) {
                byteStream = responseBody.byteStream();
            } else if (responseBody != null) {
                responseBody.close();
            }
        } catch (IOException ignored) {
        }

        return byteStream;
    }


    private enum NetworkType {WIFI, OTHER, DISCONNECT}

}
