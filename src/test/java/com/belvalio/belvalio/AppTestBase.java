package com.belvalio.belvalio;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.belvalio.belvalio.Services.LoginService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.LocalDate;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Starts one stub server for the test JVM, points GlobalClass.baseUrl at it and drives the app's
 * AsyncTasks on Robolectric's paused main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static final StubServer server = startServer();

    /** A 1x1 PNG image, base64-encoded as change_avatar.php takes it. */
    protected static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==";

    private static int userCounter;

    /** Uses the server that -Dbelvalio.baseUrl names, or starts one in this JVM. */
    private static StubServer startServer() {
        if (System.getProperty("belvalio.baseUrl") != null) {
            return null;
        }
        try {
            StubServer s = StubServer.start(0);
            System.setProperty("belvalio.baseUrl", s.baseUrl());
            return s;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Runs the main looper until no AsyncTask is running and no message is due. */
    protected static void settle() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        int quiet = 0;
        for (int i = 0; i < 1500 && quiet < 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean busy = pool.getActiveCount() > 0 || !pool.getQueue().isEmpty();
            quiet = busy ? 0 : quiet + 1;
            sleep(10);
        }
    }

    /** Runs the main looper until the condition holds, failing after 15 seconds. */
    protected static void await(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            sleep(10);
        }
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        settle();
        return activity;
    }

    protected static <T extends Activity> T start(Class<T> cls) {
        return start(cls, null);
    }

    /** Starts the activity that the given one asked for last, as the system would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertTrue("no activity started from " + from.getClass().getSimpleName(), next != null);
        assertTrue("started " + next.getComponent().getClassName(),
                next.getComponent().getClassName().equals(expected.getName()));
        return start(expected, next);
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        settle();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Text of the TextView with that id inside the view, e.g. a grid row. */
    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Row i of a grid as it shows on screen. */
    protected static View gridRow(Activity activity, int gridId, int position) {
        GridView grid = (GridView) activity.findViewById(gridId);
        return grid.getAdapter().getView(position, null, grid);
    }

    /** Number of rows a grid shows (0 before it has an adapter). */
    protected static int gridRowCount(Activity activity, int gridId) {
        GridView grid = (GridView) activity.findViewById(gridId);
        return grid.getAdapter() == null ? 0 : grid.getAdapter().getCount();
    }

    /** Taps row i of a grid as a finger would. */
    protected static void tapGridRow(Activity activity, int gridId, int position) {
        ((GridView) activity.findViewById(gridId)).performItemClick(gridRow(activity, gridId, position), position, position);
        settle();
    }

    /** Text of the latest toast, plain or built from toast_layout by GlobalClass.showMessage. */
    protected static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        View view = toast.getView();
        if (view != null && view.findViewById(R.id.toast_text) != null) {
            return ((TextView) view.findViewById(R.id.toast_text)).getText().toString();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    protected static String string(int id) {
        return org.robolectric.RuntimeEnvironment.getApplication().getString(id);
    }

    /** A server request made as the test's own setup, outside the app. */
    protected static String get(String endpointAndQuery) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(server.baseUrl() + endpointAndQuery).openConnection();
            try (InputStream in = conn.getInputStream()) {
                return new String(in.readAllBytes(), "UTF-8");
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** A server request as the user with that id (its token appended); returns the JSON answer, of an array its first item. */
    protected static JSONObject ask(String userId, String endpointAndQuery) {
        try {
            String body = get(endpointAndQuery + "&token=" + stubserver.Req.token(userId));
            return body.startsWith("[") ? new JSONArray(body).getJSONObject(0) : new JSONObject(body);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    protected static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** A registered and activated account; returns its e-mail (the password is "secret1"). */
    protected static String newUser(String firstName, String mobile) {
        String email = firstName.toLowerCase() + (++userCounter) + "." + System.nanoTime() + "@example.test";
        get("reg_user.php?email=" + enc(email) + "&password=secret1&userlang=2&first_name=" + enc(firstName)
                + "&last_name=Tester&gender=1&mobile_num=" + enc(mobile) + "&mobile_num_cc=30&mobi_imei=&mobi_email=&device_os=1");
        String link = server.activationLink(email);
        get(link.substring(link.indexOf(StubServer.PATH) + StubServer.PATH.length()));
        return email;
    }

    /** Marks the first-run options as done, as FirstOptionsActivity would, so logins skip the intro. */
    protected static void finishFirstOptions(String email) {
        String id = server.store.userByEmail(email).id;
        get("first_time_options.php?user_id=" + id + "&user_lang=2&user_country=84&userTimeZone=1&token=" + stubserver.Req.token(id));
    }

    /** A registered account that has finished the first-run options; returns its e-mail. */
    protected static String newUserPastFirstOptions(String firstName, String mobile) {
        String email = newUser(firstName, mobile);
        finishFirstOptions(email);
        return email;
    }

    /** A place of the user's, added through add_new_place.php; returns its id. */
    protected static String addPlace(String userId, String name, String address, String lat, String lng) {
        return ask(userId, "add_new_place.php?user_id=" + userId + "&my_place_name=" + enc(name) + "&my_place_address="
                + enc(address) + "&lat=" + lat + "&lng=" + lng).optString("place_id");
    }

    /** Type 0 a request to one id, 1 a note ("Dentist" when to is empty), 2 a group to ids "a,b"; category 3; returns its id. */
    protected static String addAppointment(String fromId, String type, String to, String placeId, String when) {
        String php = type.equals("0") ? "new_appoint_request" : type.equals("1") ? "new_appoint_note" : "new_group_appoint_request";
        return ask(fromId, php + ".php?from_user=" + fromId + "&to_user=" + to + "&free_name=" + (to.isEmpty() ? "Dentist" : "")
                + "&place_uid=" + placeId + "&scheduled_for=" + enc(when) + "&appoint_type=3&user_msg=hi&notes=hi")
                .optString("appoint_id");
    }

    /** Today's date and the given time, as the server takes and shows them. */
    protected static String today(String time) {
        return LocalDate.now() + " " + time;
    }

    /** A new session of the user after a logout (no lists left from another user), through the app's LoginService. */
    protected static void loginAs(String email) {
        GlobalClass.logoutPressed();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LoginService task = new LoginService(host, email, "secret1");
        final String[] firstLogin = new String[1];
        task.delegate = result -> firstLogin[0] = result;
        task.execute();
        await("login of " + email, () -> firstLogin[0] != null);
    }

    /** Logs in through the login screen to the main screen (first options already done). */
    protected static MainActivity loginToMain(String email) {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.login_email, email);
        type(login, R.id.login_password, "secret1");
        tap(login, R.id.login_button);
        await("main screen", () -> shadowOf(login).peekNextStartedActivity() != null);
        return follow(login, MainActivity.class);
    }
}
