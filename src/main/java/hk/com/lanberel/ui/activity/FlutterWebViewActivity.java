/*
 * Hosts a web app in a full-screen WebView with a menu button and a close button. onCreate reads
 * the target URL from the intent and loads it. For a corpAction route it first inserts query
 * parameters for language, a fresh UUID, device details and the session and account identifiers,
 * then moves the route to the end. The rewritten URL is kept in targetUrl, so the menu's Return to
 * home reloads it. A finished load on a #/exit route closes the activity, and downloads are handed
 * to the system DownloadManager.
 */
package hk.com.lanberel.ui.activity;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.Toast;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.common.DeviceInfo;
import hk.com.lanberel.common.LanguageManager;
import hk.com.lanberel.common.WebViewHelper;
import hk.com.lanberel.R;
import hk.com.lanberel.session.SessionManager;
import hk.com.lanberel.ui.ExtendedActivity;

import java.util.UUID;

public class FlutterWebViewActivity extends ExtendedActivity {

    /**
     * These keys have the same string values as DisclaimerActivity's extras, so an intent built
     * for either screen uses the same keys.
     */
    public static String EXTRA_CONTENT_URL = ExtendedApplication.getAppContext().getPackageName() + ".CONTENT_URL";
    public static String EXTRA_CONTENT_URL_EXTRA = ExtendedApplication.getAppContext().getPackageName() + ".CONTENT_URL_EXTRA";

    WebView webView;
    ImageButton menuButton, closeButton;
    /**
     * onCreate replaces targetUrl with the rewritten URL, and that value is what Return to home
     * loads.
     */
    String originalTargetUrl, targetUrl, targetUrlExtra;
    /**
     * Positions match the which index handled in the menu dialog: 0 reloads the page and 1 returns
     * home.
     */
    public String[] menuOptions = {
            "Reload current page",
            "Return to home",
    };
    boolean menuShown = false;

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_flutter_webview;
    }

    @Override
    public final boolean onCustomEvent(int eventIdentifier, int statusCode, Object object) {
        return false;
    }

    @Override
    public final void onReset() {

    }

    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        webView = findViewById(R.id.web_view);
        menuButton = findViewById(R.id.menu_button);
        closeButton = findViewById(R.id.close_button);

        WebViewHelper.setupWebView(webView,this);
        // Remote debugging of web contents is on only when the app build is flagged debuggable.
        WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        originalTargetUrl = getIntent().getStringExtra(EXTRA_CONTENT_URL);
        targetUrl = getIntent().getStringExtra(EXTRA_CONTENT_URL);
        targetUrlExtra = getIntent().getStringExtra(EXTRA_CONTENT_URL_EXTRA);


        // The cache is cleared every time the screen opens, so the web app is fetched fresh.
        webView.clearCache(true);
        webView.requestFocus();
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Any finished URL containing #/exit closes the screen, which lets the web app end
                // the activity by navigating there.
                if(url.contains("#/exit")){
                    finish();
                }
                super.onPageFinished(view, url);
            }
        });
        String url = targetUrl;
        // For a target of base#/corpAction, every #/corpAction is removed, the parameters are
        // appended as base?lang=...&uuid=...&..., and #/corpAction is added back at the end.
        if (url.contains("#/corpAction")) {
            url = url.replace("#/corpAction", "");
            url = url + "?lang=" + LanguageManager.getInstance().getCurrentLangInString();
            // A new UUID is generated each time the screen opens.
            url = url + "&uuid=" + UUID.randomUUID();
            url = url + "&version=" + DeviceInfo.getAppVersion();
            url = url + "&platform=" + DeviceInfo.getPlatform();
            url = url + "&model=" + DeviceInfo.getModel();
            // model_swtoken carries the same device model value as model.
            url = url + "&model_swtoken=" + DeviceInfo.getModel();
            String sessionID = SessionManager.getInstance()
                    .getUserSetting().SessionID;
            url = url + "&client_session_id=" + sessionID;
            url = url + "&client_acc_code=" + SessionManager.getInstance().getClientAccCode() ;
            url = url + "#/corpAction";
        }
        targetUrl = url;
        webView.loadUrl(url);
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String mimetype,
                                        String contentDisposition, String userAgent,
                                        long contentLength) {
                // The download URL is queued with the system DownloadManager, with a notification
                // that stays visible after completion. The mimetype, headers and length are not
                // passed on.
                DownloadManager.Request downloadRequest = new DownloadManager.Request(
                        Uri.parse(url));
                downloadRequest.allowScanningByMediaScanner();
                downloadRequest
                        .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                downloadManager.enqueue(downloadRequest);
                Toast.makeText(getApplicationContext(),
                        "Downloading File", //To notify the Client that the file is being downloaded
                        Toast.LENGTH_LONG).show();
            }
        });

        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                WebViewHelper.showItemsDialog(FlutterWebViewActivity.this, menuOptions, "Current Action", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                // "Reload current page",
                                webView.reload();
                                break;
                            case 1:
                                // "Return to home"
                                webView.loadUrl(targetUrl);
                                break;
                            default:
                                break;
                        }
                    }
                });
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
