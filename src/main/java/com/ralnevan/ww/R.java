package com.ralnevan.ww;

public final class R {

    public static final class drawable {
        public static final int ralnevan_bank_coin = 2130837580;
        public static final int ralnevan_coin_white = 2130837581;
        public static final int ralnevan_community_basic = 2130837582;
        public static final int ralnevan_community_basic_down = 2130837583;
        public static final int ralnevan_community_blue = 2130837584;
        public static final int ralnevan_community_blue_down = 2130837585;
        public static final int ralnevan_community_dark = 2130837586;
        public static final int ralnevan_community_dark_down = 2130837587;
        public static final int ralnevan_community_gray = 2130837588;
        public static final int ralnevan_community_gray_down = 2130837589;
        public static final int ralnevan_notification_badge_n_community = 2130837590;
    }

    public static final class id {
        public static final int layout = 2131165245;
        public static final int ralnevan_notification_image = 2131165246;
        public static final int ralnevan_notification_text = 2131165249;
        public static final int ralnevan_notification_time = 2131165248;
        public static final int ralnevan_notification_title = 2131165247;
        public static final int top_layout = 2131165250;
    }

    public static final class layout {
        public static final int ralnevan_notification_largeicon = 2130903056;
        public static final int ralnevan_notification_normal = 2130903057;
    }

    public static final class string {
        public static final int facebookApplicationId = 2131099710;
        public static final int ralnevan_bank_notif_message = 2131099714;
        public static final int ralnevan_bank_notif_ticker = 2131099712;
        public static final int ralnevan_bank_notif_title = 2131099713;
        public static final int ralnevan_cancel = 2131099717;
        public static final int ralnevan_confirm = 2131099719;
        public static final int ralnevan_dismiss = 2131099718;
        public static final int ralnevan_error_100001 = 2131099775;
        public static final int ralnevan_error_100002 = 2131099776;
        public static final int ralnevan_error_100003 = 2131099777;
        public static final int ralnevan_error_100004 = 2131099778;
        public static final int ralnevan_error_100005 = 2131099779;
        public static final int ralnevan_error_100006 = 2131099780;
        public static final int ralnevan_error_100007 = 2131099781;
        public static final int ralnevan_error_10001 = 2131099730;
        public static final int ralnevan_error_10002 = 2131099731;
        public static final int ralnevan_error_10003 = 2131099732;
        public static final int ralnevan_error_10004 = 2131099733;
        public static final int ralnevan_error_10005 = 2131099734;
        public static final int ralnevan_error_10006 = 2131099735;
        public static final int ralnevan_error_10007 = 2131099736;
        public static final int ralnevan_error_10008 = 2131099737;
        public static final int ralnevan_error_10009 = 2131099738;
        public static final int ralnevan_error_10010 = 2131099739;
        public static final int ralnevan_error_10011 = 2131099740;
        public static final int ralnevan_error_109 = 2131099722;
        public static final int ralnevan_error_110 = 2131099723;
        public static final int ralnevan_error_111 = 2131099724;
        public static final int ralnevan_error_112 = 2131099725;
        public static final int ralnevan_error_20001 = 2131099741;
        public static final int ralnevan_error_20002 = 2131099742;
        public static final int ralnevan_error_20003 = 2131099743;
        public static final int ralnevan_error_20004 = 2131099744;
        public static final int ralnevan_error_20005 = 2131099745;
        public static final int ralnevan_error_30001 = 2131099746;
        public static final int ralnevan_error_30002 = 2131099747;
        public static final int ralnevan_error_30003 = 2131099748;
        public static final int ralnevan_error_30004 = 2131099749;
        public static final int ralnevan_error_30005 = 2131099750;
        public static final int ralnevan_error_400 = 2131099726;
        public static final int ralnevan_error_40001 = 2131099751;
        public static final int ralnevan_error_40002 = 2131099752;
        public static final int ralnevan_error_40003 = 2131099753;
        public static final int ralnevan_error_40004 = 2131099754;
        public static final int ralnevan_error_40005 = 2131099755;
        public static final int ralnevan_error_40006 = 2131099756;
        public static final int ralnevan_error_40007 = 2131099757;
        public static final int ralnevan_error_40008 = 2131099758;
        public static final int ralnevan_error_401 = 2131099727;
        public static final int ralnevan_error_403 = 2131099728;
        public static final int ralnevan_error_404 = 2131099729;
        public static final int ralnevan_error_50001 = 2131099759;
        public static final int ralnevan_error_50002 = 2131099760;
        public static final int ralnevan_error_60001 = 2131099761;
        public static final int ralnevan_error_60002 = 2131099762;
        public static final int ralnevan_error_70001 = 2131099763;
        public static final int ralnevan_error_70002 = 2131099764;
        public static final int ralnevan_error_70003 = 2131099765;
        public static final int ralnevan_error_70004 = 2131099766;
        public static final int ralnevan_error_70005 = 2131099767;
        public static final int ralnevan_error_70006 = 2131099768;
        public static final int ralnevan_error_70007 = 2131099769;
        public static final int ralnevan_error_70008 = 2131099770;
        public static final int ralnevan_error_70009 = 2131099771;
        public static final int ralnevan_error_80001 = 2131099772;
        public static final int ralnevan_error_80002 = 2131099773;
        public static final int ralnevan_error_90001 = 2131099774;
        public static final int ralnevan_invalid_server_mode = 2131099715;
        public static final int ralnevan_loading_experience = 2131099720;
        public static final int ralnevan_missing_entries = 2131099721;
        public static final int ralnevan_notification_id_purchase_complete = 2131099711;
        public static final int ralnevan_ok = 2131099716;
        public static final int ralnevan_retry_timer_mins = 2131099782;
        public static final int ralnevan_sdkVersion = 2131099708;
        public static final int ralnevan_supportedLanguages = 2131099709;
    }
}
