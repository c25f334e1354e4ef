/*
 * A WebView that reports every scroll to at most one listener.
 */
package hk.com.lanberel;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class ObservableWebView extends WebView
{
    public interface ScrollListener
    {
        /**
         * Receives the view's new vertical scroll offset, the t argument of onScrollChanged, not a
         * difference between two offsets.
         */
        void onScrollChanged(int scrollYDiff);
    }

    /**
     * Only one listener is kept; setting another replaces it, and null stops the reports.
     */
    private ScrollListener scrollListener;

    public ObservableWebView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setOnScrollChangeListener(ScrollListener listener)
    {
        scrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt)
    {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null)
            scrollListener.onScrollChanged(t);
    }
}
