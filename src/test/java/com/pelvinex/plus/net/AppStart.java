/*
 * Starts PlusNetActivity under Robolectric against a PortalStandIn server loaded from the accounts
 * file and prints what the screen shows. The server's address goes into the portal.url property
 * before the activity is built. When a username property is given, it logs in through
 * PlusNetActivityTest.login and prints the screen again, plus the latest toast if there is one.
 */
package com.pelvinex.plus.net;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import portal.PortalStandIn;

/**
 * Starts the app as its host would, against the portal stand-in with the sample accounts, and prints the screen:
 * mvn test -Dtest=AppStart [-Dusername=alice -Dpassword=correct-horse]
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void run() throws Exception {
        System.setProperty("portal.url", PortalStandIn.start(Paths.get("stubs/portal/accounts.txt")));
        PlusNetActivity activity = Robolectric.buildActivity(PlusNetActivity.class).setup().get();
        print(activity);
        String username = System.getProperty("username");
        if (username != null) {
            // The password property falls back to an empty string when it is not given.
            PlusNetActivityTest.login(activity, username, System.getProperty("password", ""));
            print(activity);
            // The latest toast text is null when no toast has been shown, so nothing extra prints
            // after a quiet login.
            if (ShadowToast.getTextOfLatestToast() != null) {
                System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
            }
        }
    }

    private static void print(PlusNetActivity activity) {
        System.out.println("---- screen ----");
        // The screen is the parent of the logontext view, and only its direct children are walked,
        // so views nested deeper are not printed.
        ViewGroup screen = (ViewGroup) activity.findViewById(R.id.logontext).getParent();
        for (int i = 0; i < screen.getChildCount(); i++) {
            View view = screen.getChildAt(i);
            if (view.getVisibility() != View.VISIBLE) continue;
            if (view instanceof TextView) {
                TextView text = (TextView) view;
                if (text.length() > 0) {
                    // When a transformation method is set, its output is printed, so a password
                    // field prints masked as on screen.
                    System.out.println(text.getTransformationMethod() == null ? text.getText()
                            : text.getTransformationMethod().getTransformation(text.getText(), text));
                } else if (text.getHint() != null) {
                    // Empty fields print their hint in brackets instead.
                    System.out.println("[" + text.getHint() + "]");
                }
            } else if (view instanceof ProgressBar) {
                System.out.println("[progress " + ((ProgressBar) view).getProgress() + " of 100]");
            }
        }
    }
}
