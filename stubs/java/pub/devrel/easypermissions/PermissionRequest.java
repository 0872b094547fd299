/* Stand-in for EasyPermissions' PermissionRequest (pub.devrel.easypermissions): what to ask, from which activity, with which rationale. */
package pub.devrel.easypermissions;

import android.app.Activity;

public final class PermissionRequest {
    final Activity host;
    final int requestCode;
    final String[] perms;
    final String rationale;
    final String positiveButtonText;
    final String negativeButtonText;

    private PermissionRequest(Builder b) {
        host = b.host;
        requestCode = b.requestCode;
        perms = b.perms;
        rationale = b.rationale;
        positiveButtonText = b.positive;
        negativeButtonText = b.negative;
    }

    public static final class Builder {
        private final Activity host;
        private final int requestCode;
        private final String[] perms;
        private String rationale;
        /**
         * The button labels here are fixed English text, while EasyPermissions defaults to the
         * platform's localized OK and Cancel strings.
         */
        private String positive = "OK";
        private String negative = "Cancel";

        public Builder(Activity host, int requestCode, String... perms) {
            this.host = host;
            this.requestCode = requestCode;
            this.perms = perms;
        }

        public Builder setRationale(String rationale) {
            this.rationale = rationale;
            return this;
        }

        public Builder setPositiveButtonText(String text) {
            positive = text;
            return this;
        }

        public Builder setNegativeButtonText(String text) {
            negative = text;
            return this;
        }

        public PermissionRequest build() {
            return new PermissionRequest(this);
        }
    }
}
