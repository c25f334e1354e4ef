/*
 * Static helpers for the app's web views, list dialogs, theme colours and for opening a URL in
 * FlutterWebViewActivity. setupWebView builds on setETNETWebviewSetting, so every web view set up
 * that way also gets JavaScript, UTF-8 and a fixed text zoom.
 */
package hk.com.lanberel.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.TypedValue;
import android.webkit.WebSettings;
import android.webkit.WebView;

import hk.com.lanberel.ui.activity.FlutterWebViewActivity;

public final class WebViewHelper
{
    public static void setETNETWebviewSetting(WebView webView)
    {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        // Keeps page text at 100 percent, whatever the zoom setting would otherwise be.
        settings.setTextZoom(100);
    }

    public static void setupWebView(WebView webView, Activity activity)
    {
        setETNETWebviewSetting(webView);
        // Together with the wide viewport, the page is laid out at its own viewport width and
        // zoomed out to fit the view.
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
    }

    public static void showItemsDialog(Activity activity, String[] items, String title, DialogInterface.OnClickListener listener)
    {
        new AlertDialog.Builder(activity).setTitle(title).setItems(items, listener).show();
    }

    public static int getThemeColor(Context context, int attr)
    {
        TypedValue value = new TypedValue();
        // The final true resolves references, so an attribute that points to a colour resource
        // yields the colour itself.
        context.getTheme().resolveAttribute(attr, value, true);
        // Holds the colour when the attribute resolves to a colour value.
        return value.data;
    }

    public static void open(Activity activity, String url)
    {
        Intent intent = new Intent(activity, FlutterWebViewActivity.class);
        // The URL travels as an intent extra; FlutterWebViewActivity reads it under
        // EXTRA_CONTENT_URL.
        intent.putExtra(FlutterWebViewActivity.EXTRA_CONTENT_URL, url);
        activity.startActivity(intent);
    }
}
