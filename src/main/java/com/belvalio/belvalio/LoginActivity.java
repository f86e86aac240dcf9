/*
 * Logs the user in. A LoginService starts right away in onCreate when both stored credentials
 * exist under GlobalClass's session key, or later from loginTapped after both fields are checked.
 * The service reports to loginSuccess on this delegate. A first login opens the intro slides and
 * finishes this screen, and any other login goes on to GetUserSettingsService with "login".
 */
package com.belvalio.belvalio;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.belvalio.belvalio.Services.AsyncLoginResponse;
import com.belvalio.belvalio.Services.ForgotPasswordService;
import com.belvalio.belvalio.Services.GetUserSettingsService;
import com.belvalio.belvalio.Services.LoginService;

/**
 * Launcher screen: logs in with e-mail and password, or with the stored credentials that
 * LoginService keeps until logout clears them.
 */
public class LoginActivity extends Activity implements AsyncLoginResponse {

    protected EditText emailField;
    protected EditText passwordField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        emailField = (EditText) findViewById(R.id.login_email);
        passwordField = (EditText) findViewById(R.id.login_password);

        // Both values must be present. With either one missing, the form waits for input.
        SharedPreferences userPref = getSharedPreferences(GlobalClass.getUserSessionKey(), MODE_PRIVATE);
        String username = userPref.getString("username", null);
        String password = userPref.getString("password", null);

        if (username != null && password != null) {
            login(username, password);
        }
    }

    public void loginTapped(View view) {
        String username = emailField.getText().toString().trim();
        // The password is not trimmed, so leading or trailing spaces count as part of it.
        String password = passwordField.getText().toString();

        if (username.isEmpty() || password.isEmpty()) {
            GlobalClass.showMessage(this, getResources().getString(R.string.fill_login_fields));
        } else {
            login(username, password);
        }
    }

    protected void login(String username, String password) {
        LoginService task = new LoginService(this, username, password);
        task.delegate = this;
        task.execute();
    }

    public void signupTapped(View view) {
        startActivity(new Intent(this, SignupActivity.class));
    }

    public void forgotPasswordTapped(View view) {
        // The e-mail field doubles as the recovery field and accepts an e-mail or a mobile number.
        String emailOrMobile = emailField.getText().toString().trim();

        if (emailOrMobile.isEmpty()) {
            GlobalClass.showMessage(this, getResources().getString(R.string.fill_recover_field));
        } else {
            new ForgotPasswordService(this, emailOrMobile).execute();
        }
    }

    @Override
    public void loginSuccess(String first_login) {
        // "1" marks a first login.
        if (first_login.equals("1")) {
            startActivity(new Intent(this, ScreenSlideActivity.class));
            finish();
        } else {
            new GetUserSettingsService(this, "login").execute();
        }
    }
}
