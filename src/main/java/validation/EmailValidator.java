/*
 * Null gives false; otherwise the whole string must match Android's email pattern.
 */
package validation;

import android.util.Patterns;

public class EmailValidator {

    public static boolean isValid(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
