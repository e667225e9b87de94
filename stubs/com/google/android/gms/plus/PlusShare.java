/*
 * Stand-in for Google+ sharing from Google Play services: the builder makes a plain share intent
 * (ACTION_SEND) carrying the text, the content link and the call to action.
 */
package com.google.android.gms.plus;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class PlusShare {
    public static final String EXTRA_CALL_TO_ACTION = "com.google.android.apps.plus.CALL_TO_ACTION";
    public static final String EXTRA_CONTENT_DEEP_LINK_ID = "com.google.android.apps.plus.CONTENT_DEEP_LINK_ID";

    public static class Builder {
        private final Intent intent = new Intent(Intent.ACTION_SEND);

        public Builder(Activity activity) {
            intent.putExtra(Intent.EXTRA_PACKAGE_NAME, activity.getPackageName());
        }

        public Builder addCallToAction(String label, Uri uri, String deepLinkId) {
            // One joined string here, whereas Google Play services sends the call to action as a
            // bundle.
            intent.putExtra(EXTRA_CALL_TO_ACTION, label + " " + uri + " " + deepLinkId);
            return this;
        }

        public Builder setText(CharSequence text) {
            intent.putExtra(Intent.EXTRA_TEXT, text);
            return this;
        }

        public Builder setType(String mimeType) {
            intent.setType(mimeType);
            return this;
        }

        public Builder setContentUrl(Uri uri) {
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            return this;
        }

        /**
         * Description and thumbnail are ignored here, unlike Google Play services, which sends
         * them with the link.
         */
        public Builder setContentDeepLinkId(String deepLinkId, String title, String description, Uri thumbnailUri) {
            intent.putExtra(EXTRA_CONTENT_DEEP_LINK_ID, deepLinkId);
            intent.putExtra(Intent.EXTRA_TITLE, title);
            return this;
        }

        public Intent getIntent() {
            return intent;
        }
    }
}
