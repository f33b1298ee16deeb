package com.evdelix.dl_union_assembly;

/* AUTO-GENERATED FILE.  DO NOT MODIFY.
 *
 * This class was automatically generated
 * from the resource data it found.  It
 * should not be modified by hand.
 */

public final class R {
    public static final class id {
        public static final int button=0x7f050007;
        public static final int cancel=0x7f050008;
        public static final int darkhorse_tv_agree=0x7f050011;
        public static final int darkhorse_tv_content=0x7f050012;
        public static final int darkhorse_tv_refuse=0x7f050013;
        public static final int darkhorse_tv_tips=0x7f050014;
        public static final int darkhorse_tv_title=0x7f050015;
        public static final int extra=0x7f05001c;
        public static final int file_name=0x7f05001d;
        public static final int file_url=0x7f05001e;
        public static final int install=0x7f05001f;
        public static final int page=0x7f050023;
        public static final int root=0x7f05002b;
    }
    public static final class string {
        public static final int app_name=0x7f080000;
    }
    public static final class xml {
        public static final int file_paths=0x7f0a0000;
    }
    public static final class style {
        public static final int inputDialog=0x7f090005;
        public static final int sure_dialog=0x7f090007;
    }
    public static final class drawable {
        public static final int bg_border_r6=0x7f040002;
        public static final int button_blue_r6=0x7f040003;
        public static final int evdelix_agreement_agree=0x7f040004;
        public static final int evdelix_agreement_bg=0x7f040005;
        public static final int evdelix_agreement_refuse=0x7f040006;
        public static final int darkhorse_agreement_icon=0x7f04001d;
        public static final int darkhorse_agreement_top_bg=0x7f04001e;
    }
    public static final class layout {
        public static final int dialog_layout=0x7f060008;
        public static final int dl_activity_user_agreement=0x7f060009;
        public static final int tips_dialog_web=0x7f06000a;
        public static final int tips_toast=0x7f06000b;
        public static final int updata_tips_dialog=0x7f06000c;
    }
}
