// Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdRequest: no ad network is reached
// here; a request carries nothing and is built as the app builds it.
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
