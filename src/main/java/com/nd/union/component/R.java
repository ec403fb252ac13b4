package com.nd.union.component;

public final class R {
    private R() {}

    public static final class drawable {
        public static final int nd_union_dialog_loading = 0x7f0600fe;
        public static final int nd_union_loading_bg = 0x7f0600ff;

        private drawable() {}
    }

    public static final class id {
        public static final int dialog_loading_view = 0x7f070070;
        public static final int nd_union_text = 0x7f0700f2;
        public static final int progressBar1 = 0x7f07010a;

        private id() {}
    }

    public static final class layout {
        public static final int nd_union_dialog_loading = 0x7f0a0040;

        private layout() {}
    }

    public static final class mipmap {
        public static final int ni_union_dialog_loading_img = 0x7f0b0000;

        private mipmap() {}
    }

    public static final class string {
        public static final int app_name = 0x7f0d001b;
        public static final int nd_union_error_account_id_incorrect = 0x7f0d010d;
        public static final int nd_union_error_create_order = 0x7f0d010e;
        public static final int nd_union_error_pay_fail = 0x7f0d010f;

        private string() {}
    }

    public static final class style {
        public static final int nd_union_dialog_style = 0x7f0e0178;

        private style() {}
    }
}
