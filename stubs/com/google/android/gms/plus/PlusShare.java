// Stand-in for com.google.android.gms.plus.PlusShare (Google+ share, old Play services API):
// builds a plain text share intent.
package com.google.android.gms.plus;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class PlusShare {
    public static class Builder {
        private final Intent intent = new Intent(Intent.ACTION_SEND);

        public Builder(Context context) {
            intent.setPackage("com.google.android.apps.plus");
        }

        public Builder setType(String type) { intent.setType(type); return this; }
        public Builder setText(CharSequence text) { intent.putExtra(Intent.EXTRA_TEXT, text); return this; }

        public Builder setContentUrl(Uri uri) {
            intent.putExtra("com.google.android.apps.plus.CONTENT_URL", uri == null ? null : uri.toString());
            return this;
        }

        public Intent getIntent() { return intent; }
    }
}
