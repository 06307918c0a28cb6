package com.quarera.network.util;

import com.android.volley.AuthFailureError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.quarera.network.R;

/**
 * Класс который обрабатывает ошибки возникающие при неудачной попытки выполнить запрос на сервер.
 */
public final class ErrorMessages {

    /**
     * Метод для парсинга ошибок приходящих от сервера
     *
     * @param volleyError ошибка для отображения.
     * @return id строки для показа пользователю.
     */
    public static int parseNetworkError(VolleyError volleyError) {
        // A null error gets the same message as an unrecognised error type.
        if (volleyError == null) {
            return R.string.error_unknown;
        } else if (volleyError instanceof NoConnectionError) {
            return R.string.error_no_connection;
        } else if (volleyError instanceof ServerError) {
            return R.string.error_server_error;
        } else if (volleyError instanceof AuthFailureError) {
            return R.string.error_auth_failure;
        } else if (volleyError instanceof ParseError) {
            return R.string.error_parse;
        } else if (volleyError instanceof TimeoutError) {
            return R.string.error_timeout;
        } else {
            return R.string.error_unknown;
        }
    }
}
