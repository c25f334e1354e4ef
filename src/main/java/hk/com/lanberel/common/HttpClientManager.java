/*
 * One shared OkHttpClient for the whole app. get enqueues an asynchronous GET, so the callback
 * runs on OkHttp's background thread, not the UI thread.
 */
package hk.com.lanberel.common;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public final class HttpClientManager
{
    private static final HttpClientManager instance = new HttpClientManager();
    private final OkHttpClient client = new OkHttpClient();

    public static HttpClientManager getInstance()
    {
        return instance;
    }

    public void get(String url, Callback callback)
    {
        client.newCall(new Request.Builder().url(url).build()).enqueue(callback);
    }
}
