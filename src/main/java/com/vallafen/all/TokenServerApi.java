package com.vallafen.all;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The token server that hands out the Twilio Verification token for a phone number.
 */
public interface TokenServerApi {

    /**
     * Sends GET token?phone=<number>, resolved against the Retrofit base URL.
     */
    @GET("token")
    Call<TokenServerResponse> getToken(@Query("phone") String phone);
}
