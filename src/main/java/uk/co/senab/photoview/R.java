package uk.co.senab.photoview;

public final class R {
    public static final class anim {
        public static final int loading = 2130968585;
        public static final int slide_in_from_bottom = 2130968591;
        public static final int slide_in_from_top = 2130968592;
        public static final int slide_out_to_bottom = 2130968593;
        public static final int slide_out_to_top = 2130968594;
    }

    public static final class attr {
        public static final int actionDistance = 2130771973;
        public static final int maxRotation = 2130771971;
        public static final int ptrAdapterViewBackground = 2130771990;
        public static final int ptrAnimationStyle = 2130771986;
        public static final int ptrDrawable = 2130771980;
        public static final int ptrDrawableBottom = 2130771992;
        public static final int ptrDrawableEnd = 2130771982;
        public static final int ptrDrawableStart = 2130771981;
        public static final int ptrDrawableTop = 2130771991;
        public static final int ptrHeaderBackground = 2130771975;
        public static final int ptrHeaderSubTextColor = 2130771977;
        public static final int ptrHeaderTextAppearance = 2130771984;
        public static final int ptrHeaderTextColor = 2130771976;
        public static final int ptrListViewExtrasEnabled = 2130771988;
        public static final int ptrMode = 2130771978;
        public static final int ptrOverScroll = 2130771983;
        public static final int ptrRefreshableViewBackground = 2130771974;
        public static final int ptrRotateDrawableWhilePulling = 2130771989;
        public static final int ptrScrollingWhileRefreshingEnabled = 2130771987;
        public static final int ptrShowIndicator = 2130771979;
        public static final int ptrSubHeaderTextAppearance = 2130771985;
        public static final int scaleDownGravity = 2130771972;
        public static final int unselectedAlpha = 2130771968;
        public static final int unselectedSaturation = 2130771969;
        public static final int unselectedScale = 2130771970;
    }

    public static final class dimen {
        public static final int header_footer_left_right_padding = 2131099653;
        public static final int header_footer_top_bottom_padding = 2131099654;
        public static final int indicator_corner_radius = 2131099651;
        public static final int indicator_internal_padding = 2131099652;
        public static final int indicator_right_padding = 2131099650;
    }

    public static final class drawable {
        public static final int default_ptr_flip = 2130837531;
        public static final int loading_0 = 2130837594;
        public static final int loading_1 = 2130837595;
        public static final int loading_2 = 2130837596;
        public static final int loading_3 = 2130837597;
        public static final int loading_4 = 2130837598;
        public static final int loading_5 = 2130837599;
        public static final int loading_6 = 2130837600;
        public static final int loading_7 = 2130837601;
    }

    public static final class id {
        public static final int auto = 2131165184;
        public static final int both = 2131165188;
        public static final int disabled = 2131165185;
        public static final int fl_inner = 2131165432;
        public static final int flip = 2131165193;
        public static final int gridview = 2131165194;
        public static final int layout = 2131165224;
        public static final int manualOnly = 2131165189;
        public static final int pullDownFromTop = 2131165190;
        public static final int pullFromEnd = 2131165187;
        public static final int pullFromStart = 2131165186;
        public static final int pullUpFromBottom = 2131165191;
        public static final int pull_to_refresh_image = 2131165433;
        public static final int pull_to_refresh_progress = 2131165434;
        public static final int pull_to_refresh_sub_text = 2131165436;
        public static final int pull_to_refresh_text = 2131165435;
        public static final int rotate = 2131165192;
        public static final int scrollview = 2131165196;
        public static final int webview = 2131165195;
    }

    public static final class layout {
        public static final int main = 2130903107;
        public static final int pull_to_refresh_header_horizontal = 2130903127;
        public static final int pull_to_refresh_header_vertical = 2130903128;
    }

    public static final class string {
        public static final int app_name = 2131034112;
        public static final int pull_to_refresh_from_bottom_pull_label = 2131034178;
        public static final int pull_to_refresh_from_bottom_refreshing_label = 2131034180;
        public static final int pull_to_refresh_from_bottom_release_label = 2131034179;
        public static final int pull_to_refresh_pull_label = 2131034181;
        public static final int pull_to_refresh_refreshing_label = 2131034183;
        public static final int pull_to_refresh_release_label = 2131034182;
    }

    public static final class style {
        public static final int loading_small = 2131230720;
    }

    public static final class styleable {
        public static final int[] FancyCoverFlow = { 2130771968, 2130771969, 2130771970, 2130771971, 2130771972, 2130771973 };

        public static final int FancyCoverFlow_actionDistance = 5;
        public static final int FancyCoverFlow_maxRotation = 3;
        public static final int FancyCoverFlow_scaleDownGravity = 4;
        public static final int FancyCoverFlow_unselectedAlpha = 0;
        public static final int FancyCoverFlow_unselectedSaturation = 1;
        public static final int FancyCoverFlow_unselectedScale = 2;

        public static final int[] PullToRefresh = { 2130771974, 2130771975, 2130771976, 2130771977, 2130771978, 2130771979, 2130771980, 2130771981, 2130771982, 2130771983, 2130771984, 2130771985, 2130771986, 2130771987, 2130771988, 2130771989, 2130771990, 2130771991, 2130771992 };

        public static final int PullToRefresh_ptrAdapterViewBackground = 16;
        public static final int PullToRefresh_ptrAnimationStyle = 12;
        public static final int PullToRefresh_ptrDrawable = 6;
        public static final int PullToRefresh_ptrDrawableBottom = 18;
        public static final int PullToRefresh_ptrDrawableEnd = 8;
        public static final int PullToRefresh_ptrDrawableStart = 7;
        public static final int PullToRefresh_ptrDrawableTop = 17;
        public static final int PullToRefresh_ptrHeaderBackground = 1;
        public static final int PullToRefresh_ptrHeaderSubTextColor = 3;
        public static final int PullToRefresh_ptrHeaderTextAppearance = 10;
        public static final int PullToRefresh_ptrHeaderTextColor = 2;
        public static final int PullToRefresh_ptrListViewExtrasEnabled = 14;
        public static final int PullToRefresh_ptrMode = 4;
        public static final int PullToRefresh_ptrOverScroll = 9;
        public static final int PullToRefresh_ptrRefreshableViewBackground = 0;
        public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 15;
        public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 13;
        public static final int PullToRefresh_ptrShowIndicator = 5;
        public static final int PullToRefresh_ptrSubHeaderTextAppearance = 11;
    }
}
