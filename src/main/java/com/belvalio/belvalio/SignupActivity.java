/*
 * Collects registration details and, once the required ones are present, passes them to
 * SignupService, which runs the request. onCreate binds the form widgets and fills the language
 * spinner, and signupTapped reads, trims and checks the values before building the service. The
 * fields are set only in onCreate, so signupTapped depends on onCreate having run first.
 */
package com.belvalio.belvalio;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.belvalio.belvalio.Services.SignupService;

/**
 * Registration screen. SignupService shows the result and returns to LoginActivity.
 */
public class SignupActivity extends Activity {

    /**
     * Set once in onCreate from the layout and read on every tap. None is rebound, so the last
     * typed values are what a retry sends.
     */
    protected EditText firstNameField, lastNameField, emailField, passwordField, mobileField, mobileCCField;
    protected RadioGroup genderGroup;
    protected Spinner languageSelection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);

        firstNameField = (EditText) findViewById(R.id.signup_first_name);
        lastNameField = (EditText) findViewById(R.id.signup_last_name);
        emailField = (EditText) findViewById(R.id.signup_email);
        passwordField = (EditText) findViewById(R.id.signup_password);
        mobileCCField = (EditText) findViewById(R.id.signup_mobile_cc);
        mobileField = (EditText) findViewById(R.id.signup_mobile);
        genderGroup = (RadioGroup) findViewById(R.id.signup_gender);
        languageSelection = (Spinner) findViewById(R.id.signup_lang_spinner);

        // Position 0 of first_lang_array is treated by signupTapped as no language chosen, so the
        // list's first entry acts as a prompt.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.first_lang_array, R.layout.spinner_layout);
        languageSelection.setAdapter(adapter);
    }

    public void signupTapped(View view) {
        String firstName = firstNameField.getText().toString().trim();
        String lastName = lastNameField.getText().toString().trim();
        String email = emailField.getText().toString().trim();
        // The password is the only text field not trimmed, so leading or trailing spaces stay part
        // of it.
        String password = passwordField.getText().toString();
        String mobile = mobileField.getText().toString().trim();
        String mobileCC = mobileCCField.getText().toString().trim();
        int lang = languageSelection.getSelectedItemPosition();

        // The country code is not checked and may go out empty. A spinner still on position 0
        // fails the check just as an empty field does.
        if (firstName.isEmpty() || lastName.isEmpty() || email.isEmpty() || password.isEmpty() || mobile.isEmpty() || lang == 0) {
            GlobalClass.showMessage(this, getResources().getString(R.string.fill_signup_fields));
            return;
        }

        // Any state other than the female button checked, including no button checked at all,
        // sends "1".
        String gender = genderGroup.getCheckedRadioButtonId() == R.id.signup_female ? "2" : "1";

        // The e-mail is passed twice, in two different argument positions, with an empty string
        // just before the second.
        new SignupService(this, lastName, gender, email, firstName, password, lang, mobile, mobileCC, "", email).execute();
    }
}
