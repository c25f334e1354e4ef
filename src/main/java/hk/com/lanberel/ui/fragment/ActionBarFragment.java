/*
 * Only defines the intent extra keys for force change, hiding the menu and showing the back
 * button; it has no behaviour of its own.
 */
package hk.com.lanberel.ui.fragment;

import android.app.Fragment;

public class ActionBarFragment extends Fragment
{
    public static final String EXTRA_FORCE_CHANGE = "hk.com.lanberel.FORCE_CHANGE";
    public static final String EXTRA_HIDE_MENU = "hk.com.lanberel.HIDE_MENU";
    public static final String EXTRA_SHOW_BACK_BUTTON = "hk.com.lanberel.SHOW_BACK_BUTTON";
}
