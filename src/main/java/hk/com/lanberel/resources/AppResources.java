package hk.com.lanberel.resources;

import hk.com.lanberel.R;

public final class AppResources
{
    public static final class layout
    {
        public static final int activity_disclaimer = R.layout.activity_disclaimer;
        public static final int activity_disclaimer_agree_right = R.layout.activity_disclaimer_agree_right;
        public static final int activity_flutter_webview = R.layout.activity_flutter_webview;
        public static final int activity_fund_io_list = R.layout.activity_fund_io_list;
        public static final int activity_fund_io_list_cn = R.layout.activity_fund_io_list_cn;
    }

    public static final class id
    {
        public static final int title_text = R.id.title_text;
        public static final int web_view = R.id.web_view;
        public static final int bottom_layout = R.id.bottom_layout;
        public static final int exit_button = R.id.exit_button;
        public static final int agree_button = R.id.agree_button;
        public static final int ads_view = R.id.ads_view;
        public static final int menu_button = R.id.menu_button;
        public static final int close_button = R.id.close_button;
        public static final int fund_io_list_fragment = R.id.fund_io_list_fragment;
    }

    public static final class string
    {
        public static final int alert_change_password = R.string.alert_change_password;
        public static final int cme_agreement_4a_title = R.string.cme_agreement_4a_title;
        public static final int cme_agreement_7_title = R.string.cme_agreement_7_title;
    }
}
