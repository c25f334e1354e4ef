package hk.com.lanberel.res;

import hk.com.lanberel.R;

public final class AppResources
{
    public static final class Layout
    {
        public static final int fragment_daily_statement = R.layout.fragment_daily_statement;
        public static final int fragment_withdrawal = R.layout.fragment_withdrawal;
        public static final int fragment_withdrawal_alt = R.layout.fragment_withdrawal_alt;
    }

    public static final class Id
    {
        public static final int status_text = R.id.status_text;
        public static final int statement_list = R.id.statement_list;
        public static final int withdraw_button = R.id.withdraw_button;
        public static final int max_withdrawal_button = R.id.max_withdrawal_button;
        public static final int tab_three_button = R.id.tab_three_button;
        public static final int tab_container = R.id.tab_container;
        public static final int tab_one_layout = R.id.tab_one_layout;
        public static final int tab_two_layout = R.id.tab_two_layout;
        public static final int tab_three_layout = R.id.tab_three_layout;
        public static final int header = R.id.header;
        public static final int header_title = R.id.header_title;
        public static final int header_button = R.id.header_button;
    }

    public static final class Strings
    {
        public static final int no_statement = R.string.no_statement;
        public static final int open_with = R.string.open_with;
        public static final int withdrawal_title = R.string.withdrawal_title;
    }

    public static final class Color
    {
        public static final int tab_background = R.color.tab_background;
        public static final int tab_text = R.color.tab_text;
        public static final int tab_selected_background = R.color.tab_selected_background;
        public static final int tab_selected_text = R.color.tab_selected_text;
        public static final int segment_background = R.color.segment_background;
        public static final int segment_text = R.color.segment_text;
        public static final int segment_first_selected_background = R.color.segment_first_selected_background;
        public static final int segment_first_selected_text = R.color.segment_first_selected_text;
        public static final int segment_selected_background = R.color.segment_selected_background;
        public static final int segment_selected_text = R.color.segment_selected_text;
        public static final int segment_alt_background = R.color.segment_alt_background;
        public static final int segment_alt_text = R.color.segment_alt_text;
    }

    public static final class Attr
    {
        public static final int pageBackgroundColor = R.attr.pageBackgroundColor;
        public static final int pageTextColor = R.attr.pageTextColor;
        public static final int tabBackgroundColor = R.attr.tabBackgroundColor;
        public static final int tabTextColor = R.attr.tabTextColor;
        public static final int tabSelectedBackgroundColor = R.attr.tabSelectedBackgroundColor;
        public static final int tabSelectedTextColor = R.attr.tabSelectedTextColor;
        public static final int tabBarColor = R.attr.tabBarColor;
    }
}
