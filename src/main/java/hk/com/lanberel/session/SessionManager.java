/*
 * Sends every trade server request and caches the sign-in answers that arrive in responses.
 * request builds the URL, counts the request as pending, tells the callback that loading has
 * started and enqueues a GET. deliver then moves the result onto the main thread, updates the
 * cache and notifies the callback. There is only one callback and one UI context, so the screen
 * that registered last gets every response; requestId and the RequestType let it tell responses
 * apart.
 */
package hk.com.lanberel.session;

import android.net.Uri;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.api.RequestType;
import hk.com.lanberel.api.ResponseCallback;
import hk.com.lanberel.common.HttpClientManager;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.xml.model.XMLApiResponseMessage;
import hk.com.lanberel.xml.model.client_auth_response;
import hk.com.lanberel.xml.model.user_cme_info;
import hk.com.lanberel.xml.model.user_setting;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

// The signed-in session: what the trade server answered at sign-in, and the requests made in it.
public final class SessionManager
{
    private static final SessionManager instance = new SessionManager();

    private user_setting userSetting;
    private client_auth_response clientAuthResponse;
    private user_cme_info userCMEInfo;
    private ExtendedActivity uiContext;
    private ResponseCallback callback;
    /**
     * Raised in request on the caller's thread and lowered in deliver on the main thread. isBusy
     * is true while any request is still waiting for its answer.
     */
    private int pendingRequests = 0;
    /**
     * Only increases, so the first request gets id 1, the next 2, and so on.
     */
    private int lastRequestId = 0;

    public static SessionManager getInstance()
    {
        return instance;
    }

    public user_setting getUserSetting()
    {
        return userSetting;
    }

    public client_auth_response getClientAuthResponse()
    {
        return clientAuthResponse;
    }

    public user_cme_info getUserCMEInfo()
    {
        return userCMEInfo;
    }

    public String getClientAccCode()
    {
        // Needs a client_auth_response to have arrived; before that, or after logout,
        // clientAuthResponse is null and this throws NullPointerException.
        return clientAuthResponse.client_acc_code;
    }

    public boolean isBusy()
    {
        return pendingRequests > 0;
    }

    public boolean isInitCompleted()
    {
        // A session counts as ready only when the auth response says the user is authenticated and
        // all three messages have arrived.
        return clientAuthResponse != null && clientAuthResponse.isUserAuth() && userSetting != null && userCMEInfo != null;
    }

    public void logout()
    {
        // Only the cached answers are cleared; the callback and the UI context stay registered.
        userSetting = null;
        clientAuthResponse = null;
        userCMEInfo = null;
    }

    public void setUIContext(ExtendedActivity activity)
    {
        uiContext = activity;
    }

    public void setCallback(ResponseCallback responseCallback)
    {
        callback = responseCallback;
    }

    public void login(String account, String password)
    {
        // Clearing first means the login request goes out without an sid, and isInitCompleted is
        // false until the new answers arrive.
        logout();
        request(RequestType.LOGIN, "account", account, "password", password);
    }

    // params: name, value, name, value...
    public void request(final RequestType type, String... params)
    {
        // Example: LOGIN with a session gives <server>/api/login?sid=…&account=…&password=…, with
        // sid always the first parameter.
        Uri.Builder url = Uri.parse(ExtendedApplication.tradeServerUrl + "/api/" + type.path).buildUpon();
        if (userSetting != null)
            url.appendQueryParameter("sid", userSetting.SessionID);
        // Reads params in name and value pairs. An odd count makes params[i + 1] throw
        // ArrayIndexOutOfBoundsException before anything is counted or sent.
        for (int i = 0; i < params.length; i += 2)
            url.appendQueryParameter(params[i], params[i + 1]);
        final int requestId = ++lastRequestId;
        pendingRequests++;
        // Runs at once on the calling thread, before the network call is made.
        if (callback != null)
            callback.onLoadStarted();
        HttpClientManager.getInstance().get(url.build().toString(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure is delivered as an empty list, which ends in onNoData.
                deliver(type, Collections.<XMLApiResponseMessage>emptyList(), requestId);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                List<XMLApiResponseMessage> messages = Collections.emptyList();
                try {
                    // Any exception while reading or parsing the body leaves the list empty, so a
                    // bad reply is handled like no reply.
                    messages = XMLApiResponseMessage.parse(response.body().string());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                deliver(type, messages, requestId);
            }
        });
    }

    private void deliver(final RequestType type, final List<XMLApiResponseMessage> messages, final int requestId)
    {
        // Posting to the main looper keeps the counter, the cache and the callbacks on the UI
        // thread, and off OkHttp's thread.
        ExtendedApplication.getInstance().runDelayed(0, new Runnable() {
            @Override
            public void run() {
                pendingRequests--;
                // A later message of the same type replaces an earlier one; messages of other
                // types are not cached.
                for (XMLApiResponseMessage message : messages) {
                    if (message instanceof client_auth_response)
                        clientAuthResponse = (client_auth_response) message;
                    else if (message instanceof user_setting)
                        userSetting = (user_setting) message;
                    else if (message instanceof user_cme_info)
                        userCMEInfo = (user_cme_info) message;
                }
                // Only a LOGIN response updates the loggedIn flag.
                if (type == RequestType.LOGIN)
                    ExtendedApplication.loggedIn = isInitCompleted();
                // The loading view is hidden here only when nothing came back; otherwise that is
                // left to the callback.
                if (messages.isEmpty() && uiContext != null)
                    uiContext.hideLoading();
                // The callback is read at delivery, not when the request was sent, so a callback
                // set in between receives this response.
                if (callback == null)
                    return;
                if (messages.isEmpty())
                    callback.onNoData();
                else
                    callback.onResponse(type, messages.get(0), requestId);
            }
        });
    }
}
