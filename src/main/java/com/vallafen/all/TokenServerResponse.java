package com.vallafen.all;

/**
 * The token server's answer: {"jwtToken": "..."}.
 */
public class TokenServerResponse {

    /**
     * Field name must match the JSON key jwtToken for mapping.
     */
    private String jwtToken;

    public String getJwtToken() {
        return jwtToken;
    }
}
