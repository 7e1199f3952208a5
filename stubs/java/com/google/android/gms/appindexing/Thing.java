/*
 * Stand-in for Google Play services' App Indexing Thing (not served by any registry reachable
 * here): the app page an Action is about. It holds nothing.
 */
package com.google.android.gms.appindexing;

import android.net.Uri;

public class Thing {

    public static class Builder {

        public Builder setName(String name) {
            return this;
        }

        public Builder setUrl(Uri url) {
            return this;
        }

        public Thing build() {
            return new Thing();
        }
    }
}
