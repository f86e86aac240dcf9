/*
 * Drives the login and sign-up screens against the test server and checks the toast each attempt
 * leaves. signUpThenLogIn takes one new account through sign-up, refused logins and activation
 * until it reaches the slide screen. The other two tests start from accounts that AppTestBase
 * helpers create. Steps within a test must stay in order, because each login's answer depends on
 * what the earlier steps did to the account.
 */
package com.belvalio.belvalio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Menu;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.MapFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** J2 sign up, J1 log in, J3 password recovery, through the login and sign-up screens. */
public class LoginTest extends AppTestBase {

    @Test
    public void signUpThenLogIn() {
        LoginActivity login = start(LoginActivity.class);
        tap(login, R.id.login_signup_button);
        SignupActivity signup = follow(login, SignupActivity.class);

        // nanoTime makes the address differ on every run, so sign-up never meets an address the
        // server already holds.
        String email = "nora" + System.nanoTime() + "@example.test";
        type(signup, R.id.signup_first_name, "Nora");
        type(signup, R.id.signup_last_name, "Stone");
        type(signup, R.id.signup_email, email);
        type(signup, R.id.signup_password, "pass123");
        type(signup, R.id.signup_mobile_cc, "30");
        type(signup, R.id.signup_mobile, "6900000001");
        tap(signup, R.id.signup_button);
        // Every text field is filled, but the language spinner is still at its first choice, so
        // the app refuses with the fill-fields toast.
        assertEquals(string(R.string.fill_signup_fields), lastToast());

        ((Spinner) signup.findViewById(R.id.signup_lang_spinner)).setSelection(2);
        // With the third language selected, the sign-up goes through and shows a dialog; its
        // positive button leads back to the login screen.
        tap(signup, R.id.signup_button);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        login = follow(signup, LoginActivity.class);

        type(login, R.id.login_email, email);
        type(login, R.id.login_password, "");
        tap(login, R.id.login_button);
        assertEquals(string(R.string.fill_login_fields), lastToast());

        type(login, R.id.login_password, "pass123");
        tap(login, R.id.login_button);
        // The password is right, but the account is not yet activated.
        assertEquals(string(R.string.not_active_yet), lastToast());

        // Only the part of the link from activate.php onward is requested, dropping whatever comes
        // before it.
        String link = server.activationLink(email);
        get(link.substring(link.indexOf("activate.php")));

        // After activation, a wrong password gets the wrong-credentials toast, not the not-active
        // one.
        type(login, R.id.login_password, "wrong");
        tap(login, R.id.login_button);
        assertEquals(string(R.string.wrong_credentials), lastToast());

        type(login, R.id.login_password, "pass123");
        tap(login, R.id.login_button);
        follow(login, ScreenSlideActivity.class);
        // A successful login stores the e-mail under "username" in the USER_STORED preferences.
        assertEquals(email, login.getSharedPreferences(GlobalClass.USER_STORED, 0).getString("username", null));
        assertFalse("no password in a logged URL", String.join("\n", server.accessLog).contains("pass123"));
    }

    @Test
    public void loginReachesMainScreen() {
        MainActivity main = loginToMain(newUserPastFirstOptions("Mila", "6900000003"));

        Menu menu = shadowOf(main).getOptionsMenu();
        TextView name = (TextView) menu.findItem(R.id.action_username).getActionView().findViewById(R.id.user_name_menu);
        assertEquals("Mila Tester", name.getText().toString());
        // The navigation drawer list has ten entries.
        assertEquals(10, ((ListView) main.findViewById(R.id.navList)).getAdapter().getCount());
        assertTrue(main.getFragmentManager().findFragmentById(R.id.map) instanceof MapFragment);
        assertNotNull(GlobalClass.getCloudRegId());
    }

    @Test
    public void recoverPassword() {
        String email = newUser("Rita", "6900000002");
        LoginActivity login = start(LoginActivity.class);

        tap(login, R.id.login_forgot_button);
        assertEquals(string(R.string.fill_recover_field), lastToast());

        type(login, R.id.login_email, "nobody@example.test");
        tap(login, R.id.login_forgot_button);
        assertEquals(string(R.string.email_not_exists), lastToast());

        type(login, R.id.login_email, email);
        tap(login, R.id.login_forgot_button);
        assertEquals(string(R.string.recover_send_success), lastToast());
        // The stub server logs the recovery request, including the e-mail it was for.
        assertTrue(String.join("\n", stubserver.StubServer.logLines()).contains(email));
    }
}
