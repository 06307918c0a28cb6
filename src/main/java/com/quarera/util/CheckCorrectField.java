package com.quarera.util;

import android.content.Context;
import android.widget.Toast;

import com.quarera.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Utils for validate login and password data fields
 * <p/>
 * Validators contains many checks of login and password data.
 * Login field check for emptiness and correctness minimum by
 * LOGIN_MIN_LENGTH. Password field check for emptiness and
 * correctness minimum by PASSWORD_MIN_LENGTH.
 */
public class CheckCorrectField {
    /**
     * Minimum lengths. The regex also caps both fields at 50 characters.
     */
    private static final int LOGIN_MIN_LENGTH = 2;
    private static final int PASSWORD_MIN_LENGTH = 6;

    /**
     * Check login field for emptiness and correctness
     * <p/>
     * Return TRUE if login field are not empty and
     * login correct, FALSE if don't
     * Also displaying toast with warning information if
     * the conditions above are not met
     *
     * @param context current activity context
     * @param login login string
     * @return boolean
     */
    public static boolean checkLogin(Context context, String login) {
        // The empty check runs first, so isInvalid never sees null.
        if (checkEmpty(login)) {
            Toast.makeText(context, R.string.login_empty, Toast.LENGTH_SHORT).show();
            return false;
        } else if (isInvalid(login, LOGIN_MIN_LENGTH))  {
            Toast.makeText(context, R.string.login_not_correct, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Check password field for emptiness and correctness
     * <p/>
     * Return TRUE if password field are not empty and
     * password correct, FALSE if don't
     * Also displaying toast with warning information if
     * the conditions above are not met
     *
     * @param context current activity context
     * @param password password string
     * @return boolean
     */
    public static boolean checkPassword(Context context, String password) {
        if (checkEmpty(password)) {
            Toast.makeText(context, R.string.password_empty, Toast.LENGTH_SHORT).show();
            return false;
        } else if (isInvalid(password, PASSWORD_MIN_LENGTH)) {
            Toast.makeText(context, R.string.password_not_correct, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Check field for emptiness
     *
     * @param field field for check
     * @return boolean
     */
    private static boolean checkEmpty(String field) {
        return field == null || field.isEmpty();
    }

    /**
     * Check field for correctness
     *
     * @param field field for check
     * @param minLength minimum length of field
     * @return boolean
     */
    private static boolean isInvalid(String field, int minLength) {
        // True means invalid: too short, or containing a disallowed character.
        return (field.length() < minLength) || !validateField(field, minLength);
    }

    /**
     * Field validator
     *
     * @param field field for validate
     * @param minLength minimum length of field
     * @return boolean
     */
    private static boolean validateField(String field, int minLength) {
        Pattern pattern;
        Matcher matcher;

        // String of minLength to 50 letters, digits and the characters . - @ _

        String REGEX = "(([\\w\\.\\-\\@\\_абвгдеёжзиклмнопрстуфхцчшщъыьэюя]){" + minLength + ",50})";
        // The pattern is compiled on every call because minLength is part of it. matches()
        // requires the whole string to fit.
        pattern = Pattern.compile(REGEX, Pattern.CASE_INSENSITIVE);
        matcher = pattern.matcher(field);
        return matcher.matches();
    }
}
