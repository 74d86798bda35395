// Stand-in for the Twilio Verification SDK (com.twilio.verification.TwilioVerification): there is no
// Twilio service here. startVerification makes a random six-digit code for the phone number carried
// in the JWT (as the token server stand-in makes it) and "sends" it by printing
// "SMS to <phone>: code NNNNNN" (or "CALL to ...") and keeping it; checkVerificationPin
// compares a PIN with the code last sent to that phone and reports the outcome as a broadcast
// (ACTION_VERIFICATION_RESULT with EXTRA_VERIFIED and EXTRA_MESSAGE) to the app's own receivers.
package com.twilio.verification;

import android.content.Context;
import android.content.Intent;

import com.twilio.verification.external.Via;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class TwilioVerification {

    /** Action of the broadcast that carries the outcome of checkVerificationPin. */
    public static final String ACTION_VERIFICATION_RESULT = "com.twilio.verification.VERIFICATION_RESULT";
    /** boolean extra: true when the PIN matched the code that was sent. */
    public static final String EXTRA_VERIFIED = "verified";
    /** String extra: why the PIN was refused, or that it was accepted. */
    public static final String EXTRA_MESSAGE = "message";

    private static final SecureRandom RANDOM = new SecureRandom();
    // What the verification service remembers: the code last sent to each phone number
    private static final Map<String, String> codes = new HashMap<>();

    private final Context context;
    private volatile String phone;

    public TwilioVerification(Context context) {
        this.context = context;
    }

    public void startVerification(String jwt, Via via) {
        phone = phoneOf(jwt);
        String code = String.format(Locale.ROOT, "%06d", RANDOM.nextInt(1000000));
        synchronized (TwilioVerification.class) {
            codes.put(phone, code);
        }
        System.out.println(via + " to " + phone + ": code " + code);
    }

    public void checkVerificationPin(String pin) {
        Intent result = new Intent(ACTION_VERIFICATION_RESULT);
        result.setPackage(context.getPackageName());
        String sent;
        synchronized (TwilioVerification.class) {
            sent = phone == null ? null : codes.get(phone);
        }
        if (sent == null) {
            result.putExtra(EXTRA_VERIFIED, false);
            result.putExtra(EXTRA_MESSAGE, "لم يتم ارسال كود التحقق بعد");
        } else if (sent.equals(pin)) {
            result.putExtra(EXTRA_VERIFIED, true);
            result.putExtra(EXTRA_MESSAGE, "تم التحقق من رقم الموبايل");
        } else {
            result.putExtra(EXTRA_VERIFIED, false);
            result.putExtra(EXTRA_MESSAGE, "كود التحقق غير صحيح");
        }
        context.sendBroadcast(result);
    }

    /** The code last sent to this phone number; null if none. */
    public static synchronized String codeSentTo(String phone) {
        return codes.get(phone);
    }

    // The phone number is the "phone_number" claim in the payload (second part) of the JWT
    private static String phoneOf(String jwt) {
        String payload = new String(Base64.getUrlDecoder().decode(jwt.split("\\.")[1]), StandardCharsets.UTF_8);
        try {
            return new JSONObject(payload).getString("phone_number");
        } catch (JSONException e) {
            throw new IllegalArgumentException("not a verification token: " + jwt, e);
        }
    }
}
