package com.belvalio.belvalio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app at its launcher activity, the way README describes (not part of the test run):
 * mvn -q test -Dtest=LaunchApp [-Dbelvalio.baseUrl=...] [-Dlaunch.email=... -Dlaunch.password=...]
 * With an e-mail and password it logs in through the login screen and follows the screens that
 * open. It prints the texts on the last screen and writes its picture to target/screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp extends AppTestBase {

    @Test
    public void launch() throws Exception {
        Activity screen = start(LoginActivity.class);
        String email = System.getProperty("launch.email");
        if (email != null) {
            type(screen, R.id.login_email, email);
            type(screen, R.id.login_password, System.getProperty("launch.password", ""));
            tap(screen, R.id.login_button);
        }
        Intent next;
        while ((next = shadowOf(screen).getNextStartedActivity()) != null) {
            screen = start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
        }
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        String toast = lastToast();
        if (toast != null) {
            System.out.println("Toast: " + toast);
        }
        printTexts(screen.getWindow().getDecorView());

        View root = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + png.getAbsolutePath());
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            String text = textView.getText().length() > 0 ? textView.getText().toString()
                    : textView.getHint() != null ? "(" + textView.getHint() + ")" : "";
            if (!text.isEmpty()) {
                System.out.println("  " + view.getClass().getSimpleName() + ": " + text);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
