// Stand-in for Google Play services' com.google.android.gms.common.api.GoogleApiClient (play-services-base,
// not served): there are no Google services here. The client keeps the APIs it was built with and
// connect() only marks it connected.
package com.google.android.gms.common.api;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

public class GoogleApiClient {

    private final Context context;
    private final Map<Api<?>, Object> apis;
    private boolean connected;

    private GoogleApiClient(Context context, Map<Api<?>, Object> apis) {
        this.context = context;
        this.apis = apis;
    }

    public void connect() {
        connected = true;
    }

    public static final class Builder {

        private final Context context;
        private final Map<Api<?>, Object> apis = new LinkedHashMap<>();

        public Builder(Context context) {
            this.context = context;
        }

        public <O> Builder addApi(Api<O> api, O options) {
            apis.put(api, options);
            return this;
        }

        /**
         * Builds even with no API added; Play services refuses a client without one.
         */
        public GoogleApiClient build() {
            return new GoogleApiClient(context, new LinkedHashMap<>(apis));
        }
    }
}
