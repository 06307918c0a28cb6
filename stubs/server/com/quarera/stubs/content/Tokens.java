package com.quarera.stubs.content;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Part of the content server stand-in: the OAuth codes and tokens it issues. A token names its
 * kind (code, access, refresh), its user and its end, signed with the key of the data files, so
 * the server checks it without keeping it and a restarted server still knows its tokens.
 */
final class Tokens {

    private final byte[] mKey;

    Tokens(String key) {
        mKey = key.getBytes(StandardCharsets.UTF_8);
    }

    /** A token of this kind for the user, good for the given seconds. */
    String issue(String kind, String user, long seconds) {
        String payload = kind + "|" + user + "|" + (System.currentTimeMillis() + seconds * 1000);
        return encode(payload.getBytes(StandardCharsets.UTF_8)) + "." + encode(sign(payload));
    }

    /** The user of a token of this kind that is signed and not expired, or null. */
    String check(String token, String kind) {
        int dot = token == null ? -1 : token.indexOf('.');
        if (dot < 0) {
            return null;
        }
        try {
            String payload = new String(Base64.getUrlDecoder().decode(token.substring(0, dot)), StandardCharsets.UTF_8);
            byte[] signature = Base64.getUrlDecoder().decode(token.substring(dot + 1));
            String[] parts = payload.split("\\|");
            if (parts.length != 3 || !MessageDigest.isEqual(signature, sign(payload)) || !parts[0].equals(kind)
                    || Long.parseLong(parts[2]) < System.currentTimeMillis()) {
                return null;
            }
            return parts[1];
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private byte[] sign(String payload) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(mKey, "HmacSHA256"));
            return mac.doFinal(payload.getBytes(StandardCharsets.UTF_8));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String encode(byte[] bytes) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }
}
