/*
 * Keeps the login button enabled only while both the email and password fields hold at least one
 * character. The constructor finds the three views in the activity and registers itself on both
 * fields, so an edit to either field re-checks both. The activity's layout must already be set, or
 * the lookups return null and registration fails.
 */
package app.store;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ImageButton;

import dorrovik.game.vdr.R;

public class LoginButtonWatcher implements TextWatcher {

    private EditText emailField, passwordField;
    private ImageButton loginButton;

    private Activity activity;

    /**
     * The button's enabled state is not set here, so it keeps its layout value until the first
     * edit.
     */
    public LoginButtonWatcher(Activity a) {
        this.activity = a;
        emailField = (EditText) activity.findViewById(R.id.txtEmailLogin);
        emailField.addTextChangedListener(this);
        passwordField = (EditText) activity.findViewById(R.id.txtPasswordLogin);
        passwordField.addTextChangedListener(this);
        loginButton=(ImageButton)activity.findViewById(R.id.login_Btn);
    }



    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

        // Both fields are read instead of s, because one watcher serves two fields.
        if(emailField.getText().length() > 0 && passwordField.getText().length() > 0) {
            loginButton.setEnabled(true);
        } else {
            loginButton.setEnabled(false);
        }

    }
}
