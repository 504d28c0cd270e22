package com.mitetra.androidapp.fakecallme.coreservices;

public final class R {
    private R() {
    }

    public static final class color {
        private color() {
        }

        public static int whatsapp_navigation_bar_color = 2131100511;
    }
}
