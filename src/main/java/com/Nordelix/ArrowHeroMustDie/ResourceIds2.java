package com.Nordelix.ArrowHeroMustDie;

public final class ResourceIds2 {
    public static final class LayoutRes {
        public static final int permission_dialog_layout = R.layout.permission_dialog_layout;
    }

    public static final class IdRes {
        public static final int tv_msg = R.id.tv_msg;
        public static final int btn_sure = R.id.btn_sure;
    }
}
