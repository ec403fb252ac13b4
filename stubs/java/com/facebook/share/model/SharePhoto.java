/*
 * Stand-in for the Facebook SDK (sign-in and share; not served here). It signs in the device's Facebook
 * user without a network: a token and user id built for the request, answered on the main thread; a
 * test's own call can make the next sign-in cancel or fail. Share dialogs report the share as done.
 */
package com.facebook.share.model;

import android.net.Uri;

public class SharePhoto {
    public final Uri imageUrl;

    SharePhoto(Uri imageUrl) {
        this.imageUrl = imageUrl;
    }

    public static class Builder {
        private Uri url;

        public Builder setImageUrl(Uri url) {
            this.url = url;
            return this;
        }

        public SharePhoto build() {
            return new SharePhoto(url);
        }
    }
}
