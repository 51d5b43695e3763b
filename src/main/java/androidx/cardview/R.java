package androidx.cardview;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int cardBackgroundColor = 2130968651;
        public static final int cardCornerRadius = 2130968652;
        public static final int cardElevation = 2130968653;
        public static final int cardMaxElevation = 2130968654;
        public static final int cardPreventCornerOverlap = 2130968655;
        public static final int cardUseCompatPadding = 2130968656;
        public static final int cardViewStyle = 2130968657;
        public static final int contentPadding = 2130968705;
        public static final int contentPaddingBottom = 2130968706;
        public static final int contentPaddingLeft = 2130968707;
        public static final int contentPaddingRight = 2130968708;
        public static final int contentPaddingTop = 2130968709;

        private attr() {
        }
    }

    public static final class color {
        public static final int cardview_dark_background = 2131099742;
        public static final int cardview_light_background = 2131099743;
        public static final int cardview_shadow_end_color = 2131099744;
        public static final int cardview_shadow_start_color = 2131099745;

        private color() {
        }
    }

    public static final class dimen {
        public static final int cardview_compat_inset_shadow = 2131165269;
        public static final int cardview_default_elevation = 2131165270;
        public static final int cardview_default_radius = 2131165271;

        private dimen() {
        }
    }

    public static final class style {
        public static final int Base_CardView = 2131689484;
        public static final int CardView = 2131689637;
        public static final int CardView_Dark = 2131689638;
        public static final int CardView_Light = 2131689639;

        private style() {
        }
    }

    public static final class styleable {
        public static final int[] CardView = {16843071, 16843072, 2130968651, 2130968652, 2130968653, 2130968654, 2130968655, 2130968656, 2130968705, 2130968706, 2130968707, 2130968708, 2130968709};
        public static final int CardView_android_minHeight = 1;
        public static final int CardView_android_minWidth = 0;
        public static final int CardView_cardBackgroundColor = 2;
        public static final int CardView_cardCornerRadius = 3;
        public static final int CardView_cardElevation = 4;
        public static final int CardView_cardMaxElevation = 5;
        public static final int CardView_cardPreventCornerOverlap = 6;
        public static final int CardView_cardUseCompatPadding = 7;
        public static final int CardView_contentPadding = 8;
        public static final int CardView_contentPaddingBottom = 9;
        public static final int CardView_contentPaddingLeft = 10;
        public static final int CardView_contentPaddingRight = 11;
        public static final int CardView_contentPaddingTop = 12;

        private styleable() {
        }
    }
}
