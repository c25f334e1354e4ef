/*
 * Hosts three withdrawal tabs whose fragments share one container, and switches tabs by hiding all
 * three and showing the one in selectedTab. onCreateView builds the tab fragments and the button
 * listeners. onActivityCreated then adds the fragments to the container and applies the first
 * selection, and each button click sets selectedTab before redrawing. The redraw takes one of two
 * paths, chosen by ExtendedApplication.useAlternativeLayout: showSelectedTab toggles per-tab
 * layouts, while updateTabColors recolors the buttons. Choosing the second tab, and every
 * registerCallbacks call, broadcasts the callMaximumWithdrawalAPI action.
 */
package hk.com.lanberel.ui.fragment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.api.RequestType;
import hk.com.lanberel.api.ResponseCallback;
import hk.com.lanberel.R;
import hk.com.lanberel.ui.BaseFragment;
import hk.com.lanberel.common.WebViewHelper;
import hk.com.lanberel.xml.model.XMLApiResponseMessage;

public final class WithdrawalFragment extends BaseFragment implements ResponseCallback
{
    /**
     * Created on each view creation; the class of tab1Fragment depends on hvReceipt at that
     * moment.
     */
    private Fragment tab1Fragment;
    /**
     * The three tab layouts are looked up only in the alternative layout and stay null otherwise,
     * so showSelectedTab works only there.
     */
    private View     tab1Layout;
    private Fragment tab2Fragment;
    private Fragment tab3Fragment;
    private View     tab2Layout;
    private View     tab3Layout;

    /**
     * Values for selectedTab; any other value makes both redraw methods hide every tab and show
     * none.
     */
    public static final class TabType
    {
        public static final int TAB_ONE   = 1;
        public static final int TAB_TWO   = 2;
        public static final int TAB_THREE = 3;

        protected TabType()
        {
        }
    }

    /**
     * Starts at the first tab and is never written to the saved state, so a new instance always
     * starts on the first tab.
     */
    private int selectedTab = TabType.TAB_ONE;

    private Button withdrawButton;
    private Button maxWithdrawalButton;
    private Button tab3Button;
    private Drawable buttonBackground;

    /**
     * Read only in onCreateView, so sethvReceipt must be called before the view is created to
     * choose the receipt fragment for the first tab.
     */
    Boolean hvReceipt = true;

    public void sethvReceipt(Boolean hasReceipt) {
        hvReceipt = hasReceipt;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_withdrawal, container, false);

        if (ExtendedApplication.useAlternativeLayout) {
            // Replaces the view inflated just above; the button lookups below run against
            // whichever root is kept.
            rootView = inflater.inflate(R.layout.fragment_withdrawal_alt, container, false);

            tab1Layout = rootView.findViewById(R.id.tab_one_layout);
            tab2Layout = rootView.findViewById(R.id.tab_two_layout);
            tab3Layout = rootView.findViewById(R.id.tab_three_layout);
        }

        withdrawButton = rootView.findViewById(R.id.withdraw_button);
        maxWithdrawalButton = rootView.findViewById(R.id.max_withdrawal_button);
        // tab3Button stays null when the layout has no such view, and later code guards it with
        // null checks or catch blocks.
        try {
            tab3Button = rootView.findViewById(R.id.tab_three_button);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (withdrawButton != null)
        {
            withdrawButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    selectedTab = TabType.TAB_ONE;

                    if (ExtendedApplication.useAlternativeLayout) {
                        showSelectedTab();
                    } else {
                        updateTabColors();
                    }
                }
            });
        }
        if (maxWithdrawalButton != null)
        {
            maxWithdrawalButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    selectedTab = TabType.TAB_TWO;

                    if (ExtendedApplication.useAlternativeLayout) {
                        showSelectedTab();
                    } else {
                        updateTabColors();
                    }

                    // Sent on every click, even when the second tab is already selected.
                    Intent intent = new Intent();
                    intent.setAction("callMaximumWithdrawalAPI");
                    intent.putExtra("callMaximumWithdrawalAPI", "callMaximumWithdrawalAPI");
                    getActivity().sendBroadcast(intent);
                }
            });
        }
        if (tab3Button != null)
        {
            tab3Button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectedTab = TabType.TAB_THREE;

                    if (ExtendedApplication.useAlternativeLayout) {
                        showSelectedTab();
                    } else {
                        updateTabColors();
                    }
                }
            });
        }

        // Because the choice is made here, changing hvReceipt later only matters for a later view
        // creation.
        if (hvReceipt) {
            tab1Fragment = new HvReceiptFragment();
        } else {
            tab1Fragment = new StandardReceiptFragment();
        }
        tab2Fragment = new MaximumWithdrawalFragment();
        tab3Fragment = new ThirdTabFragment();

        // performClick runs the listener at once, which sets selectedTab to the second tab and
        // sends the broadcast; onActivityCreated then applies that selection.
        if (maxWithdrawalButton != null && ExtendedApplication.getSettings().showMaxWithdrawalFirst == true) {
            maxWithdrawalButton.performClick();
        }

        // The third button becomes visible only when this flag is on; otherwise it keeps the
        // visibility set in the layout.
        if (ExtendedApplication.thirdWithdrawalTabEnabled) {
            if (tab3Button != null)
                tab3Button.setVisibility(View.VISIBLE);
        }

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        buttonBackground = withdrawButton.getBackground().getConstantState().newDrawable();

        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // replace first removes any fragments already in the container, so the first fragment is
        // not added twice; the third and second are then added on top of it.
        ft.replace(R.id.tab_container, tab1Fragment);
        ft.add(R.id.tab_container, tab3Fragment);
        ft.add(R.id.tab_container, tab2Fragment);

        ft.commit();


        // This first hide/show pass runs in its own transaction, queued after the commit above, so
        // it works on fragments that have already been added.
        if (ExtendedApplication.useAlternativeLayout) {
            showSelectedTab();
        } else {
            updateTabColors();
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();

        Bundle args = getArguments();

    }

    @Override
    public void unregisterCallbacks()
    {
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onLoadStarted()
    {
    }

    /**
     * Reports every event as handled without acting on it.
     */
    @Override
    public boolean handleEvent(int event, int id, Object data)
    {
        return true;
    }

    @Override
    public void registerCallbacks()
    {
        // Sent each time callbacks are registered, whichever tab is showing, so the maximum
        // withdrawal request is repeated on every registration.
        Intent intent = new Intent();
        intent.setAction("callMaximumWithdrawalAPI");
        intent.putExtra("callMaximumWithdrawalAPI", "callMaximumWithdrawalAPI");
        getActivity().sendBroadcast(intent);

        if (ExtendedApplication.useAlternativeLayout) {
            // Only the alternative layout has this header; its button opens the URL from
            // ExtendedApplication.getWebViewUrl in a web view.
            TextView textView = getView().findViewById(R.id.header).findViewById(R.id.header_title);
            textView.setText(R.string.withdrawal_title);
            getView().findViewById(R.id.header).findViewById(R.id.header_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    WebViewHelper.open(getActivity(), ExtendedApplication.getWebViewUrl());
                }
            });
        }
    }

    @Override
    public void onNoData()
    {
    }

    @Override
    public void onResponse(RequestType responseId, XMLApiResponseMessage response, int requestId)
    {
    }

    /**
     * Draws the tab bar for the standard layout in two passes. First every button is reset to the
     * unselected tab colors, with theme attributes overriding the color resources when
     * useThemeAttributes is set. Then the selected button gets its highlight. The same transaction
     * hides all three fragments and shows only the selected one. tab3Button may be null, so the
     * shared steps put calls on it inside catch blocks that log the error and continue.
     */
    private void updateTabColors()
    {
        withdrawButton.setBackgroundColor(getResources().getColor(R.color.tab_background));
        maxWithdrawalButton.setBackgroundColor(getResources().getColor(R.color.tab_background));
        withdrawButton.setTextColor(getResources().getColor(R.color.tab_text));
        maxWithdrawalButton.setTextColor(getResources().getColor(R.color.tab_text));
        try {
            tab3Button.setBackgroundColor(getResources().getColor(R.color.tab_background));
            tab3Button.setTextColor(getResources().getColor(R.color.tab_text));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (ExtendedApplication.useThemeAttributes) {
            withdrawButton.setBackgroundColor(resolveThemeColor(ExtendedApplication.getAppContext(), R.attr.tabBackgroundColor));
            maxWithdrawalButton.setBackgroundColor(resolveThemeColor(ExtendedApplication.getAppContext(), R.attr.tabBackgroundColor));
            withdrawButton.setTextColor(resolveThemeColor(ExtendedApplication.getAppContext(), R.attr.tabTextColor));
            maxWithdrawalButton.setTextColor(resolveThemeColor(ExtendedApplication.getAppContext(), R.attr.tabTextColor));
            try {
                tab3Button.setBackgroundColor(resolveThemeColor(ExtendedApplication.getAppContext(), R.attr.tabBackgroundColor));
                tab3Button.setTextColor(resolveThemeColor(ExtendedApplication.getAppContext(), R.attr.tabTextColor));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        ft.hide(tab1Fragment);
        ft.hide(tab2Fragment);
        ft.hide(tab3Fragment);

        // With useSegmentColors each case recolors every button, so segment mode does not rely on
        // the reset pass; otherwise only the selected button changes. For example, TAB_TWO in
        // segment mode gives the first and third buttons the segment_alt colors and the second
        // button the segment_selected colors.
        switch (selectedTab)
        {
            case TabType.TAB_ONE:

                ft.show(tab1Fragment);

                if (ExtendedApplication.useSegmentColors) {
                    withdrawButton.setBackgroundColor(getResources().getColor(R.color.segment_first_selected_background));
                    withdrawButton.setTextColor(getResources().getColor(R.color.segment_first_selected_text));
                    maxWithdrawalButton.setBackgroundColor(getResources().getColor(R.color.segment_background));
                    maxWithdrawalButton.setTextColor(getResources().getColor(R.color.segment_text));
                    try {
                        tab3Button.setBackgroundColor(getResources().getColor(R.color.segment_alt_background));
                        tab3Button.setTextColor(getResources().getColor(R.color.segment_alt_text));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    withdrawButton.setBackgroundColor(getResources().getColor(R.color.tab_selected_background));
                    withdrawButton.setTextColor(getResources().getColor(R.color.tab_selected_text));
                    if (ExtendedApplication.useThemeAttributes) {
                        withdrawButton.setBackgroundColor(resolveThemeColor(ExtendedApplication.getAppContext(), R.attr.tabSelectedBackgroundColor));
                        withdrawButton.setTextColor(resolveThemeColor(ExtendedApplication.getAppContext(), R.attr.tabSelectedTextColor));
                    }
                }
                break;
            case TabType.TAB_TWO:

                ft.show(tab2Fragment);

                if (ExtendedApplication.useSegmentColors) {
                    withdrawButton.setBackgroundColor(getResources().getColor(R.color.segment_alt_background));
                    withdrawButton.setTextColor(getResources().getColor(R.color.segment_alt_text));
                    maxWithdrawalButton.setBackgroundColor(getResources().getColor(R.color.segment_selected_background));
                    maxWithdrawalButton.setTextColor(getResources().getColor(R.color.segment_selected_text));
                    try {
                        tab3Button.setBackgroundColor(getResources().getColor(R.color.segment_alt_background));
                        tab3Button.setTextColor(getResources().getColor(R.color.segment_alt_text));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    maxWithdrawalButton.setBackgroundColor(getResources().getColor(R.color.tab_selected_background));
                    maxWithdrawalButton.setTextColor(getResources().getColor(R.color.tab_selected_text));
                    if (ExtendedApplication.useThemeAttributes) {
                        maxWithdrawalButton.setBackgroundColor(resolveThemeColor(ExtendedApplication.getAppContext(), R.attr.tabSelectedBackgroundColor));
                        maxWithdrawalButton.setTextColor(resolveThemeColor(ExtendedApplication.getAppContext(), R.attr.tabSelectedTextColor));
                    }
                }
                break;
            // No catch is needed here: selectedTab becomes TAB_THREE only through tab3Button's
            // listener, which is set only when the button exists.
            case TabType.TAB_THREE:

                ft.show(tab3Fragment);

                if (ExtendedApplication.useSegmentColors) {
                    withdrawButton.setBackgroundColor(getResources().getColor(R.color.segment_background));
                    withdrawButton.setTextColor(getResources().getColor(R.color.segment_text));
                    maxWithdrawalButton.setBackgroundColor(getResources().getColor(R.color.segment_background));
                    maxWithdrawalButton.setTextColor(getResources().getColor(R.color.segment_text));
                    tab3Button.setBackgroundColor(getResources().getColor(R.color.segment_selected_background));
                    tab3Button.setTextColor(getResources().getColor(R.color.segment_selected_text));
                } else {
                    tab3Button.setBackgroundColor(getResources().getColor(R.color.tab_selected_background));
                    tab3Button.setTextColor(getResources().getColor(R.color.tab_selected_text));
                    if (ExtendedApplication.useThemeAttributes) {
                        tab3Button.setBackgroundColor(resolveThemeColor(ExtendedApplication.getAppContext(), R.attr.tabSelectedBackgroundColor));
                        tab3Button.setTextColor(resolveThemeColor(ExtendedApplication.getAppContext(), R.attr.tabSelectedTextColor));
                    }
                }
                break;
            default:
                break;
        }
        ft.commit();
    }

    /**
     * Redraw for the alternative layout: all three buttons get the same tabBarColor, and the
     * selection shows only as the selected tab's layout becoming visible. Unselected layouts
     * become INVISIBLE and keep their space, while the third becomes GONE when the third tab is
     * disabled, so it takes no room. tab3Button is used here without a guard, so the alternative
     * layout must contain it.
     */
    private void showSelectedTab() {
        tab1Layout.setVisibility(View.INVISIBLE);
        tab2Layout.setVisibility(View.INVISIBLE);
        if (ExtendedApplication.thirdWithdrawalTabEnabled) {
            tab3Layout.setVisibility(View.INVISIBLE);
        } else {
            tab3Layout.setVisibility(View.GONE);
        }

        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        ft.hide(tab1Fragment);
        ft.hide(tab2Fragment);
        ft.hide(tab3Fragment);

        switch (selectedTab)
        {
            case TabType.TAB_ONE:

                ft.show(tab1Fragment);

                withdrawButton.setBackgroundColor(WebViewHelper.getThemeColor(ExtendedApplication.getAppContext(), R.attr.tabBarColor));
                maxWithdrawalButton.setBackgroundColor(WebViewHelper.getThemeColor(ExtendedApplication.getAppContext(), R.attr.tabBarColor));
                tab3Button.setBackgroundColor(WebViewHelper.getThemeColor(ExtendedApplication.getAppContext(), R.attr.tabBarColor));

                tab1Layout.setVisibility(View.VISIBLE);

                break;
            case TabType.TAB_TWO:

                ft.show(tab2Fragment);

                withdrawButton.setBackgroundColor(WebViewHelper.getThemeColor(ExtendedApplication.getAppContext(), R.attr.tabBarColor));
                maxWithdrawalButton.setBackgroundColor(WebViewHelper.getThemeColor(ExtendedApplication.getAppContext(), R.attr.tabBarColor));
                tab3Button.setBackgroundColor(WebViewHelper.getThemeColor(ExtendedApplication.getAppContext(), R.attr.tabBarColor));

                tab2Layout.setVisibility(View.VISIBLE);

                break;
            case TabType.TAB_THREE:

                ft.show(tab3Fragment);

                withdrawButton.setBackgroundColor(WebViewHelper.getThemeColor(ExtendedApplication.getAppContext(), R.attr.tabBarColor));
                maxWithdrawalButton.setBackgroundColor(WebViewHelper.getThemeColor(ExtendedApplication.getAppContext(), R.attr.tabBarColor));
                tab3Button.setBackgroundColor(WebViewHelper.getThemeColor(ExtendedApplication.getAppContext(), R.attr.tabBarColor));

                tab3Layout.setVisibility(View.VISIBLE);

                break;
            default:
                break;
        }
        ft.commit();
    }

    /**
     * Resolves one color attribute against the theme of the given context and returns 0, a fully
     * transparent color, when the attribute has no value. The TypedArray is recycled in finally,
     * so it is released even if getColor throws.
     */
    private static int resolveThemeColor(Context context, int attr) {
        TypedArray a = context.obtainStyledAttributes(null, new int[]{
                attr
        });
        try {
            return a.getColor(0, 0);
        } finally {
            a.recycle();
        }
    }
}
