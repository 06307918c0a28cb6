package com.quarera.util;

import com.android.volley.AuthFailureError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.quarera.R;

public final class ErrorMessages {
    /**
     * Map a network error to the string resource id of its message.
     *
     * @param error see {@link com.android.volley.VolleyError}
     * @return string resource id of the error message
     */
    public static int parseNetworkError(VolleyError error) {
        int errorMsgId = R.string.error_unknown;
        if (error == null) {
            return errorMsgId;
        }
        // The first matching branch wins. Any other error type keeps the unknown message.
        if (error instanceof NoConnectionError) {
            errorMsgId = R.string.error_no_connection;
        } else if (error instanceof ServerError) {
            errorMsgId = R.string.error_server_error;
        } else if (error instanceof AuthFailureError) {
            errorMsgId = R.string.error_auth_failure;
        } else if (error instanceof ParseError) {
            errorMsgId = R.string.error_parse;
        } else if (error instanceof TimeoutError) {
            errorMsgId = R.string.error_timeout;
        }
        return errorMsgId;
    }
}
