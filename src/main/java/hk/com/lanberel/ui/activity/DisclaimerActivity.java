/*
 * Shows a login disclaimer in a web view and uses the Agree button to drive the post-login flow.
 * onCreate does one of three things: it loads inline HTML, it fetches a main and an extra HTML
 * page over HTTP and merges them through loadContent, or it loads the main URL directly. When
 * scroll-to-agree is on, Agree stays disabled until the page is scrolled near its bottom.
 * onAgreeDisclaimer may first swap the page to the CME 4A and 7 agreements, which are tracked by
 * two instance flags. It may then route to a forced password change, and finally it calls
 * launchAfterLogin, which records the target class in a static field for later
 * launchTargetActivity calls. A broadcast receiver sets a static flag when the forced password
 * change is reported done.
 */
package hk.com.lanberel.ui.activity;

import okhttp3.Response;
import okhttp3.Callback;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import hk.lanberel.ketradepro.marketinfo.core.GlobalContext;
import hk.lanberel.ketradepro.marketinfo.fragments.MarketInfoFragmentHost;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.ObservableWebView;
import hk.com.lanberel.common.HttpClientManager;
import hk.com.lanberel.common.LanguageManager;
import hk.com.lanberel.common.ModeSettings;
import hk.com.lanberel.common.ThemeManager;
import hk.com.lanberel.common.WebViewHelper;
import hk.com.lanberel.R;
import hk.com.lanberel.session.CmeTracker;
import hk.com.lanberel.session.SessionManager;
import hk.com.lanberel.ui.BorderedBackgroundDrawable;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.ui.fragment.ActionBarFragment;
import hk.com.lanberel.ui.view.AdsView;

import java.io.IOException;

public class DisclaimerActivity extends ExtendedActivity implements MarketInfoFragmentHost.MarketInfoEventListener
{
    /**
     * The extra keys are built from the app's package name during class initialisation, so
     * ExtendedApplication's context must already exist when this class is first touched.
     */
    public static String EXTRA_BOTTOM_BUTTON_HIDDEN = ExtendedApplication.getAppContext().getPackageName() + ".BOTTOM_BUTTON_HIDDEN";
    /**
     * Used when the launching intent has no EXTRA_BOTTOM_BUTTON_HIDDEN. It is never changed in
     * this class, so the buttons show by default.
     */
    private static boolean defaultBottomButtonHidden = false;
    /**
     * Static, so it outlives any single instance. PasswordChangeReceiver sets it on the
     * changeForcePwdToFalse broadcast, and onAgreeDisclaimer consumes it, resetting it to false,
     * when checkForcePwdChanged is on.
     */
    private static boolean forcePwdChanged = false;

    public static String EXTRA_CONTENT_URL = ExtendedApplication.getAppContext().getPackageName() + ".CONTENT_URL";
    /**
     * Carries raw HTML that onCreate shows only when ExtendedApplication.inlineContentMode is on.
     */
    public static String EXTRA_CONTENT_HTML = ExtendedApplication.getAppContext().getPackageName() + ".CONTENT_PHILLIP";
    /**
     * Second page fetched alongside EXTRA_CONTENT_URL. Its body is spliced in where the main
     * page's closing body tag was.
     */
    public static String EXTRA_CONTENT_URL_EXTRA = ExtendedApplication.getAppContext().getPackageName() + ".CONTENT_URL_EXTRA";
    /**
     * Fully qualified class name passed to Class.forName in launchAfterLogin. When it is absent,
     * AfterLoginMainActivity is launched.
     */
    public static String EXTRA_LOGIN_SUCCESS_ACTIVITY_CLASS = ExtendedApplication.getAppContext().getPackageName() + ".LOGIN_SUCCESS_ACTIVITY_CLASS";
    /**
     * Stays null until launchAfterLogin has run at least once. After that it lets
     * launchTargetActivity start the same screen again.
     */
    private static Class targetActivityClass = null;

    private ObservableWebView webView;
    /**
     * Registered on the global context in onCreate and unregistered from it in onDestroy, so those
     * two calls must stay paired.
     */
    public BroadcastReceiver passwordChangeReceiver = new PasswordChangeReceiver();
    /**
     * Records which CME agreement page is on screen. showCme4AAgreement and showCme7Agreement each
     * set exactly one of the two flags, and onAgreeDisclaimer reads them to decide which
     * acceptance a tap means.
     */
    private boolean isCme4AAgreement = false;
    private boolean isCme7Agreement = false;
    /**
     * Bodies of the two HTTP fetches, written from their callbacks. loadContent merges them once
     * both are present and caches the result in combinedHtml.
     */
    private String contentHtml = null;
    private String extraContentHtml = null;
    private String combinedHtml = null;

    public DisclaimerActivity()
    {
        super();
        setClientSelectionEnabled(false);
    }

    /**
     * Always reports the event as not handled.
     */
    @Override
    public final boolean onCustomEvent(int eventIdentifier, int statusCode, Object object)
    {
        return false;
    }

    @Override
    public int getLayoutResourceId()
    {
        // The user setting is read on every call. Any Throwable while reading it, for example a
        // null user setting, falls back to the standard layout.
        int resourceId = -1;
        try {
            // Only the exact value Y selects the agree-on-the-right layout; null or any other
            // value gives the standard one.
            if(SessionManager.getInstance().getUserSetting().LoginDisclaimerAgreeButtonRight != null &&
                    SessionManager.getInstance().getUserSetting().LoginDisclaimerAgreeButtonRight.equals("Y"))
                resourceId = R.layout.activity_disclaimer_agree_right;
            else
                resourceId = R.layout.activity_disclaimer;
        } catch (Throwable e) {
            resourceId = R.layout.activity_disclaimer;
        }

        return resourceId;
    }

    /**
     * The empty body swallows the back key, so it never finishes this activity.
     */
    @Override
    public void onBackPressed()
    {
        //disable back button
    }

    /**
     * Listens on the global context for the changeForcePwdToFalse action and records it in the
     * static forcePwdChanged flag.
     */
    private final class PasswordChangeReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context arg0, Intent arg1)
        {
            // A null intent is ignored. A null action throws inside the try and is only logged.
            if (arg1 == null) return;
            try
            {
                String action = arg1.getAction();
                if(action.equals("changeForcePwdToFalse"))
                {
                    forcePwdChanged = true;
                }
            }
            catch (Throwable t)
            {
                t.printStackTrace();
            }
        }
    }

    /**
     * Does nothing unless scroll-to-agree is on, so in other modes the Agree button keeps the
     * enabled state the layout gives it.
     */
    public final void setAgreeButtonEnabled(boolean isEnabled)
    {
        if(!ExtendedApplication.disclaimerScrollToAgree) return;

        Button btnAgree = findViewById(R.id.agree_button);
        if(isEnabled)
            btnAgree.setEnabled(true);
        else
            btnAgree.setEnabled(false);
    }

    /**
     * Synchronized because each of the two HTTP callbacks calls it as its body arrives. If only
     * contentHtml is set, it loads alone; once both bodies are set, the merged page is loaded.
     * Example: main <html><body>A</body></html> with extra <p>B</p> gives
     * <html><body>A<p>B</p></html></body>, because replace removes every closing body tag and one
     * is appended after the trimmed text. A main page with no closing body tag gets nothing
     * inserted.
     */
    public final synchronized void loadContent(){
        if(contentHtml!=null && extraContentHtml!=null)
        {
            String temp = contentHtml.trim().replace("</body>", extraContentHtml.trim());
            temp += "</body>";
            combinedHtml = temp;
        }
        // Prefers the merged page, then the main page alone. The result is null when only the
        // extra body has arrived.
        final String htmlToLoad = (combinedHtml != null)?
                combinedHtml : (contentHtml != null)?contentHtml : null;
        // The load is deferred by 100 ms through ExtendedApplication.runDelayed, and any Throwable
        // from it is ignored.
        ExtendedApplication.getInstance().runDelayed(100, new Runnable(){

            @Override
            public void run() {
                try{
                    webView.loadDataWithBaseURL(null, htmlToLoad, "text/html", "UTF-8", null);
                }catch(Throwable e){

                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter();
        filter.addAction("changeForcePwdToFalse");
        // Registered on the global context rather than on this activity, so onDestroy must
        // unregister it from that same context.
        GlobalContext.getGlobalContext().registerReceiver(passwordChangeReceiver, filter);

        // Defaults to false, meaning the buttons are shown, when the intent omits the extra.
        boolean bottomButtonHidden = getIntent().getBooleanExtra(EXTRA_BOTTOM_BUTTON_HIDDEN, defaultBottomButtonHidden);
        Button btnExit = findViewById(R.id.exit_button);
        Button btnAgree = findViewById(R.id.agree_button);
        // With scroll-to-agree on, Agree starts disabled and the scroll listener below enables it.
        if(ExtendedApplication.disclaimerScrollToAgree)
        {
            setAgreeButtonEnabled(false);
        }
        View bottomLayout = findViewById(R.id.bottom_layout);

        // Hidden mode removes the whole bottom bar and attaches no listeners, so the screen only
        // shows content.
        if (bottomButtonHidden == true)
        {
            bottomLayout.setVisibility(View.GONE);
            btnExit.setVisibility(View.GONE);
            btnAgree.setVisibility(View.GONE);
        }
        else
        {
            // Exit logs out of the session, clears the app's logged-in flag and closes the
            // disclaimer.
            btnExit.setOnClickListener(new View.OnClickListener() { public void onClick(View v) { SessionManager.getInstance().logout(); ExtendedApplication.loggedIn = false; finish(); } });
            btnAgree.setOnClickListener(new View.OnClickListener() { public void onClick(View v) { onAgreeDisclaimer(); } });
        }
        AdsView adsView = findViewById(R.id.ads_view);
        // With banners off, the ad view is hidden and its height is zeroed, so it also takes no
        // space in the layout.
        if(!ExtendedApplication.getInstance().getBANNERENABLE())
        {
            adsView.setVisibility(View.INVISIBLE);
            adsView.getLayoutParams().height = 0;
        }
        // Anything thrown while setting up or loading content is only logged, so the WebView
        // settings and button styling below still run.
        try{
            webView = findViewById(R.id.web_view);

            if(ExtendedApplication.disclaimerScrollToAgree){
                webView.setOnScrollChangeListener(new ObservableWebView.ScrollListener() {
                    @Override
                    public void onScrollChanged(int scrollYDiff) {
                        // Rendered content height is content height times scale. Example: content
                        // 2000 at scale 1.5 gives 3000; with a 1000-pixel view and margin 10,
                        // Agree enables once the listener's scroll value reaches 1990.
                        int contentDisplayHeight = (int) Math.floor(webView.getContentHeight()
                                * webView.getScale());
                        int webViewHeight = webView.getHeight();
                        int margin = 10;

                        // check if the web has reached the bottom
                        if (scrollYDiff >= (contentDisplayHeight - webViewHeight - margin)) {
                            // Enabling is one-way; scrolling back up never disables the button
                            // again.
                            setAgreeButtonEnabled(true);
                        }
                    }
                });
            }

            // The language key is appended straight onto both URL extras with no separator.
            String _language = LanguageManager.getInstance().getXMLMessageLanguageKey();
            String _content_URL = getIntent().getStringExtra(EXTRA_CONTENT_URL) + _language;
            String _content_URL_Extra = getIntent().getStringExtra(EXTRA_CONTENT_URL_EXTRA) + _language;
            String htmlContent = getIntent().getStringExtra(EXTRA_CONTENT_HTML);

            // Inline mode ignores both URLs and shows the HTML extra directly.
            if(ExtendedApplication.inlineContentMode){
                webView.loadData(htmlContent,"text/html",null);
            }else{
                // Both URL extras must be present to take the fetch-and-merge path. Otherwise the
                // main URL is loaded straight into the web view.
                if(getIntent().getStringExtra(EXTRA_CONTENT_URL) != null && getIntent().getStringExtra(EXTRA_CONTENT_URL_EXTRA) != null){
                    // The two requests run independently and may finish in either order. Each one
                    // stores its body and calls loadContent.
                    HttpClientManager.getInstance().get(_content_URL, new Callback() {
                        @Override
                        public void onFailure(okhttp3.Call call, IOException e) { runOnUiThread(() -> loadUrl(_content_URL)); }

                        @Override
                        public void onResponse(okhttp3.Call call, final Response response) throws IOException {
                            // A non-success response throws out of the callback before anything is
                            // stored or loaded.
                            if (!response.isSuccessful()) {
                                throw new IOException("Unexpected code " + response);
                            }
                            try {
                                // The body is always decoded as UTF-8, whatever charset the
                                // response declares.
                                contentHtml =  new String(response.body().bytes(), "UTF-8");
                                loadContent();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    HttpClientManager.getInstance().get(_content_URL_Extra, new Callback() {
                        @Override
                        public void onFailure(okhttp3.Call call, IOException e) { }

                        @Override
                        public void onResponse(okhttp3.Call call, final Response response) throws IOException {
                            if (!response.isSuccessful()) {
                                throw new IOException("Unexpected code " + response);
                            }
                            try {
                                extraContentHtml =  new String(response.body().bytes(), "UTF-8");
                                loadContent();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }else{
                    webView.loadUrl(_content_URL);
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        // Shared WebView settings are applied after the load has already been requested.
        WebViewHelper.setETNETWebviewSetting(webView);
        // Only a plain color background is replaced, by a BorderedBackgroundDrawable with the same
        // fill color; other drawables are left as they are.
        Drawable background  = btnExit.getBackground();
        if (background instanceof ColorDrawable) {
            int exitbackcolor = ((ColorDrawable) background).getColor();
            BorderedBackgroundDrawable drawble = new BorderedBackgroundDrawable();
            drawble.setFillColor(exitbackcolor);
            // Corner choice: Y gives one pattern and null gives another. Any other non-null value
            // leaves the new drawable with its default corners.
            if(SessionManager.getInstance().getUserSetting().LoginDisclaimerAgreeButtonRight != null)
            {
                if(SessionManager.getInstance().getUserSetting().LoginDisclaimerAgreeButtonRight.equals("Y"))
                    drawble.setCorners(true,false,true,false);
            }
            else
                drawble.setCorners(true,false,false,true);

            btnExit.setBackgroundDrawable(drawble);
        }
        // The Agree button gets the same fill and corner rules as Exit.
        background  = btnAgree.getBackground();
        if (background instanceof ColorDrawable) {
            int agreebackcolor = ((ColorDrawable) background).getColor();
            BorderedBackgroundDrawable drawble = new BorderedBackgroundDrawable();
            drawble.setFillColor(agreebackcolor);
            if(SessionManager.getInstance().getUserSetting().LoginDisclaimerAgreeButtonRight != null)
            {
                if(SessionManager.getInstance().getUserSetting().LoginDisclaimerAgreeButtonRight.equals("Y"))
                    drawble.setCorners(true,false,true,false);
            }
            else
                drawble.setCorners(true,false,false,true);

            btnAgree.setBackgroundDrawable(drawble);
        }
    }

    @Override
    protected void onDestroy()
    {
        // Unregistering before super.onDestroy pairs with the registration made in onCreate.
        GlobalContext.getGlobalContext().unregisterReceiver(passwordChangeReceiver);
        super.onDestroy();
    }

    /**
     * Acts only when the title's background is a plain color. The new fill comes from
     * ThemeManager's main color, not from the title's current color.
     */
    @Override
    public void onReset(){
        final TextView title = findViewById(R.id.title_text);
        //Set the background color
        Drawable background  = title.getBackground();
        if (background instanceof ColorDrawable) {
            int backcolor = ((ColorDrawable) background).getColor();
            BorderedBackgroundDrawable drawble = new BorderedBackgroundDrawable();
            drawble.setFillColor(ThemeManager.getInstance().getMainColor());
            drawble.setCorners(true,true,false,false);
            title.setBackgroundDrawable(drawble);
        }
    }



    /**
     * Handles each Agree tap like a small state machine: it either submits a CME agreement and
     * shows the next page, or moves on to the password checks and the post-login screen. Nothing
     * happens while the session is busy.
     */
    final void onAgreeDisclaimer()
    {
        if (SessionManager.getInstance().isBusy())
        {
            return;
        }

        // A HKCN mode setting of Y switches the app into CN mode. The alternative theme is chosen
        // only when the stored CN theme setting equals 101.
        if("Y".equals(ModeSettings.getInstance().getHKCNModeSetting())){
            ExtendedApplication.cnMode = true;
            if (ModeSettings.getInstance().getCNModeThemeSetting() == 101) {
                ModeSettings.getInstance().loadCNMode(ModeSettings.CN_MODE_THEME_ALT);
            } else {
                ModeSettings.getInstance().loadCNMode(ModeSettings.CN_MODE_THEME_DEFAULT);
            }
        }
        //check if needs to prompt for Accept Agreement
        boolean show4AAgreement = false;
        boolean showCME7Agreement = false;
        try{
            // Prompts are skipped entirely when skipLoginPrompts is on, and any error reading the
            // CME info counts as no prompt.
            if(!ExtendedApplication.skipLoginPrompts){
                show4AAgreement = SessionManager.getInstance().getUserCMEInfo().shouldPromptForAcceptAgreement4A();
                showCME7Agreement = SessionManager.getInstance().getUserCMEInfo().shouldPromptForAcceptAgreement7();
            }
        }catch(Throwable e){
        }

        // Trace with both prompts needed: the first tap shows 4A. The second tap, with 4A on
        // screen and 7 still needed, submits 4A, shows 7 and returns. The third tap, with 7 on
        // screen, submits 7 and falls through to the login steps.
        if (show4AAgreement || showCME7Agreement){

            // The page on screen is the last one needed, so its acceptance is submitted and the
            // flow continues below instead of returning.
            if(isCme7Agreement || (isCme4AAgreement && !showCME7Agreement)){
                //Cme7 accepted, or 4A where 7 is not asked
                CmeTracker.getInstance().setAcceptedAgreement(isCme7Agreement ? "7" : "4A");
                CmeTracker.getInstance().submitAgreement();
            }else {
                if (isCme4AAgreement){
                    //capture 4a accept
                    CmeTracker.getInstance().setAcceptedAgreement("4A");

                    CmeTracker.getInstance().submitAgreement();
                    showCme7Agreement();
                }else{

                    if(show4AAgreement && showCME7Agreement){
                        showCme4AAgreement();
                    }else if (show4AAgreement){
                        showCme4AAgreement();
                    }else if (showCME7Agreement){
                        showCme7Agreement();
                    }
                }
                // Returning keeps the user on this screen until the newly shown agreement is
                // accepted.
                return;
            }

        }


        // If the session has not finished initialising, the tap ends here with no navigation.
        if(SessionManager.getInstance().isInitCompleted()){
            String alertMessage = null;
            // Password checks are skipped for that one package name, in inline content mode, and
            // when login prompts are skipped.
            if(!getPackageName().equals("hk.com.lanberel.posang.trade")
                    && !ExtendedApplication.inlineContentMode && !ExtendedApplication.skipLoginPrompts){
                // A forced change opens a password screen with no menu and no back button, then
                // returns, so the post-login screen is not launched from here.
                if ("True".equals(SessionManager.getInstance().getClientAuthResponse().force_change_pwd))
                {

                    try {
                        // Securities mode uses SecChangePasswordActivity. Any error while reading
                        // the mode lands in the catch, which opens ChangePasswordActivity.
                        if (SessionManager.getInstance().getUserSetting().isSecuritiesMode())
                        {
                            Intent intent = new Intent(this, SecChangePasswordActivity.class);
                            intent.putExtra(ActionBarFragment.EXTRA_FORCE_CHANGE, true);
                            intent.putExtra(ActionBarFragment.EXTRA_HIDE_MENU, true);
                            intent.putExtra(ActionBarFragment.EXTRA_SHOW_BACK_BUTTON, false);
                            startActivity(intent);
                        }
                        else if (ExtendedApplication.checkForcePwdChanged)
                        {
                            if(forcePwdChanged)
                            {
                                forcePwdChanged = false;
                                launchAfterLogin(getIntent().getStringExtra(EXTRA_LOGIN_SUCCESS_ACTIVITY_CLASS), null, this);
                            }
                            else
                            {
                                Intent intent = new Intent(this, ChangePasswordActivity.class);
                                intent.putExtra(ActionBarFragment.EXTRA_FORCE_CHANGE, true);
                                intent.putExtra(ActionBarFragment.EXTRA_HIDE_MENU, true);
                                intent.putExtra(ActionBarFragment.EXTRA_SHOW_BACK_BUTTON, false);
                                startActivity(intent);
                            }
                        }
                        else
                        {
                            Intent intent = new Intent(this, ChangePasswordActivity.class);
                            intent.putExtra(ActionBarFragment.EXTRA_FORCE_CHANGE, true);
                            intent.putExtra(ActionBarFragment.EXTRA_HIDE_MENU, true);
                            intent.putExtra(ActionBarFragment.EXTRA_SHOW_BACK_BUTTON, false);
                            startActivity(intent);
                        }
                    }catch (
                            Throwable e)
                    {
                        Intent intent = new Intent(this, ChangePasswordActivity.class);
                        intent.putExtra(ActionBarFragment.EXTRA_FORCE_CHANGE, true);
                        intent.putExtra(ActionBarFragment.EXTRA_HIDE_MENU, true);
                        intent.putExtra(ActionBarFragment.EXTRA_SHOW_BACK_BUTTON, false);
                        startActivity(intent);
                    }

                    return;
                }
                // A soft reminder only: the message is passed along as an alert extra instead of
                // blocking navigation.
                if("True".equals(SessionManager.getInstance().getClientAuthResponse().alert_change_pwd))
                    alertMessage = getString(R.string.alert_change_password);
            }

            try {
                // When the user setting says to skip an already agreed mobile disclaimer, its
                // version is stored in ModeSettings. Errors here are only logged and do not stop
                // the launch.
                if(SessionManager.getInstance().getUserSetting().SkipAgreedMobDisclaimer())
                    ModeSettings.getInstance().setMobDisclaimerVersion(SessionManager.getInstance().getUserSetting().MobDisclaimerVersion());
            } catch (Throwable e) {
                e.printStackTrace();
            }

            launchAfterLogin(getIntent().getStringExtra(EXTRA_LOGIN_SUCCESS_ACTIVITY_CLASS), alertMessage, this);
        }

    }

    /**
     * Any Throwable from the load, including one caused by a null webView, is ignored.
     */
    private void loadUrl(String url){
        try{
            webView.loadUrl(url);
        }catch(Throwable e){

        }
    }

    /**
     * Loads the 4A agreement URL, marks it as the page on screen and retitles the screen. If
     * reading the URL throws, the flags and title stay unchanged.
     */
    private void showCme4AAgreement(){
        try{
            loadUrl(SessionManager.getInstance().getUserSetting().getMobileCMEAgreement4AURL());
            isCme4AAgreement = true;
            isCme7Agreement = false;
            TextView title = findViewById(R.id.title_text);
            title.setText(getString(R.string.cme_agreement_4a_title));
        }catch(Throwable e){

        }
    }

    /**
     * Same steps as showCme4AAgreement, but for the 7 agreement.
     */
    private void showCme7Agreement(){
        try{
            loadUrl(SessionManager.getInstance().getUserSetting().getMobileCMEAgreement7URL());
            isCme4AAgreement = false;
            isCme7Agreement = true;
            TextView title = findViewById(R.id.title_text);
            title.setText(getString(R.string.cme_agreement_7_title));
        }catch(Throwable e){

        }
    }

    /**
     * Starts whatever screen launchAfterLogin last recorded, with the same flags. Errors are only
     * logged.
     */
    public static void launchTargetActivity(String dataExtra, Activity activity)
    {
        try
        {
            Intent intent = new Intent(activity, targetActivityClass);
            // NEW_TASK combined with CLEAR_TASK makes the started screen the only activity in a
            // fresh task, so this disclaimer and earlier screens leave the back stack.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            if(dataExtra != null)
            {
                intent.putExtra(ExtendedActivity.EXTRA_ALERT_MESSAGE, dataExtra);
            }
            activity.startActivity(intent);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Records the target class before starting it, so later launchTargetActivity calls reopen the
     * same screen. An unknown class name is caught and logged, which starts nothing and leaves
     * targetActivityClass unchanged.
     */
    public static void launchAfterLogin(String className, String dataExtra, Activity activity)
    {
        if(className != null)
        {
            try
            {
                targetActivityClass = Class.forName(className);

                Intent intent = new Intent(activity, targetActivityClass);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                if(dataExtra != null)
                {
                    intent.putExtra(ExtendedActivity.EXTRA_ALERT_MESSAGE, dataExtra);
                }
                activity.startActivity(intent);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            // Default target when no class name is given.
            targetActivityClass = AfterLoginMainActivity.class;
            Intent intent = new Intent(activity, AfterLoginMainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            if(dataExtra != null)
            {
                intent.putExtra(ExtendedActivity.EXTRA_ALERT_MESSAGE, dataExtra);
            }
            activity.startActivity(intent);
        }
    }
}
