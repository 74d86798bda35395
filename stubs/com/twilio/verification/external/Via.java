// Stand-in for the Twilio Verification SDK (com.twilio.verification.external.Via): the channel a
// verification code is sent through.
package com.twilio.verification.external;

public enum Via {
    SMS,
    CALL
}
