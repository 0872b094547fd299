/* Stand-in for the Material components resource class (com.google.android.material.R): the attrs
 * theme.ThemeOverlayUtils reads. They are the attrs of the same name declared in the app's own
 * resources (com.zenbevia.android.R.attr), or 0 - no such attr, so nothing is read. */
package com.google.android.material;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int materialThemeOverlay = appAttr("materialThemeOverlay");
        public static final int theme = appAttr("theme");

        private attr() {
        }

        private static int appAttr(String name) {
            try {
                return Class.forName("com.zenbevia.android.R$attr").getField(name).getInt(null);
            } catch (ReflectiveOperationException e) {
                return 0;
            }
        }
    }
}
