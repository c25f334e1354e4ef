/*
 * A text view that sits in the ad banner's place, with the context-and-attributes constructor so
 * layouts can inflate it.
 */
package hk.com.lanberel.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

// Stand-in for the ad banner: the ad service is not part of this app; the layout gives it a plain box with a label.
public class AdsView extends TextView
{
    public AdsView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
}
