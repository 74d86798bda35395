// Stand-in for Google Play services' com.google.android.gms.common.api.Api (play-services-base, not
// served): the name of an API a GoogleApiClient can be built with, typed by its options.
package com.google.android.gms.common.api;

public final class Api<O> {

    private final String name;

    public Api(String name) {
        this.name = name;
    }
}
