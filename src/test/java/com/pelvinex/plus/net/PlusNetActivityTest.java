/*
 * Drives PlusNetActivity under Robolectric against a local PortalStandIn server, which is started
 * once for the class and whose address is put in the portal.url property. Each test builds a fresh
 * activity with start, logs in with login, and reads views back through text. login fills the
 * fields, clicks the button and then runs main-looper messages until the progress dialog closes.
 * The tests cover the first screen, usage for GB and MB accounts, failure toasts, a saved login
 * surviving a restart, clearing that login, the two links, and the encryption seed check.
 */
package com.pelvinex.plus.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.nio.file.Paths;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import portal.PortalStandIn;

@RunWith(RobolectricTestRunner.class)
public class PlusNetActivityTest {
    /**
     * Kept so the usage-site intent can be compared with the address the activity was given.
     */
    private static String portal;

    /**
     * Runs once before any test, so every activity in the class talks to the same server, and the
     * property is already set when the first activity is built.
     */
    @BeforeClass
    public static void startPortal() throws Exception {
        portal = PortalStandIn.start(Paths.get("stubs/portal/accounts.txt"));
        System.setProperty("portal.url", portal);
    }

    private static String text(PlusNetActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Types the login, taps the button and runs the handler's messages until the progress dialog closes. */
    static void login(PlusNetActivity activity, String username, String password) throws InterruptedException {
        ((EditText) activity.findViewById(R.id.username)).setText(username);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        activity.findViewById(R.id.button).performClick();
        // The loop ends when the dialog is null or hidden. Each pass idles the main looper so
        // posted handler messages run, then sleeps 10 ms so background work can progress. After
        // 1000 passes, about 10 s of sleep, the test fails instead of hanging.
        for (int i = 0; activity.dialog != null && activity.dialog.isShowing(); i++) {
            if (i == 1000) fail("the progress dialog stayed open");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * setup takes the activity through its create, start and resume steps, so the layout is
     * inflated and visible.
     */
    private static PlusNetActivity start() {
        return Robolectric.buildActivity(PlusNetActivity.class).setup().get();
    }

    @Test
    public void startShowsLoginScreenWithTheCommittedIds() throws Exception {
        PlusNetActivity activity = start();
        assertEquals("Login", text(activity, R.id.button));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.username).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.password).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.used).getVisibility());
        // Each field of each nested R class must equal the identifier looked up by its name and
        // type, so the generated ids agree with the packaged resources.
        for (Class<?> type : R.class.getClasses()) {
            for (Field field : type.getFields()) {
                assertEquals(type.getSimpleName() + "." + field.getName(), field.getInt(null),
                        activity.getResources().getIdentifier(field.getName(), type.getSimpleName(), activity.getPackageName()));
            }
        }
    }

    @Test
    public void loginShowsTheAccountsUsage() throws Exception {
        PlusNetActivity activity = start();
        login(activity, "alice", "correct-horse");
        assertEquals("Logged in: alice", text(activity, R.id.logontext));
        assertEquals("Refresh", text(activity, R.id.button));
        // Only the prefix is compared, because the text after "Last updated: " varies from run to
        // run.
        assertTrue(text(activity, R.id.usageText).startsWith("Used:   12.5GB\n\nAllowance:   40GB\n\n"
                + "Your billing date is:   \n1 December 2026 - 31 December 2026\nLast updated: "));
        assertEquals("12.5GB of 40GB", text(activity, R.id.GreeenUsage));
        // 12.5 of 40 GB is 31.25 percent, and the progress bar holds 31.
        assertEquals("31.25 % used", text(activity, R.id.used));
        assertEquals(31, ((ProgressBar) activity.findViewById(R.id.progressbar_Horizontal)).getProgress());
        assertEquals(View.GONE, activity.findViewById(R.id.username).getVisibility());

        PlusNetActivity megabytes = start();
        login(megabytes, "bob", "battery-staple");
        // bob's usage is shown in MB as given, while the percentage converts it: 2560 MB is 2.5
        // GB, and 2.5 of 10 is 25.00 percent.
        assertEquals("2560MB of 10GB", text(megabytes, R.id.GreeenUsage));
        assertEquals("25.00 % used", text(megabytes, R.id.used));
    }

    @Test
    public void failedLoginsToast() throws Exception {
        // With no allowance on the page, the usage cannot be read, which leads to the bad-data
        // toast.
        login(start(), "dave", "gr33n-tea"); // the page names no allowance
        assertEquals("Sorry, something went wrong: Bad data returned from PlusNet Servers. Try again?",
                ShadowToast.getTextOfLatestToast());

        // A wrong password gets the login page back from the server, and the activity reports that
        // as a wrong login.
        login(start(), "alice", "wrong");
        assertEquals("Sorry, something went wrong: Wrong username / password or PlusNet website offline",
                ShadowToast.getTextOfLatestToast());

        login(start(), "carol", "tr0ub4dor");
        assertEquals("Sorry, something went wrong: Bad data returned from PlusNet Servers. Try again?",
                ShadowToast.getTextOfLatestToast());

        PlusNetActivity offline = start();
        // With no active network, the click toasts at once, so no login loop is needed.
        shadowOf((ConnectivityManager) offline.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        offline.findViewById(R.id.button).performClick();
        assertEquals("No Internet Connectivity", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nextStartShowsTheSavedLoginAndUsage() throws Exception {
        // The controller is kept so the first activity can be paused, stopped and destroyed before
        // the next one starts from the saved preferences.
        ActivityController<PlusNetActivity> first = Robolectric.buildActivity(PlusNetActivity.class).setup();
        login(first.get(), "alice", "correct-horse");
        String usage = text(first.get(), R.id.usageText);
        first.pause().stop().destroy();

        PlusNetActivity next = start();
        assertEquals("Logged in: alice", text(next, R.id.logontext));
        assertEquals("Refresh", text(next, R.id.button));
        assertEquals(usage, text(next, R.id.usageText));
        // The restored text has no space before the percent sign, unlike the text shown right
        // after login.
        assertEquals("31.25% used", text(next, R.id.used));
        assertEquals(View.GONE, next.findViewById(R.id.username).getVisibility());
        // The password is saved under PrefStringpwd. It must be present and must differ from the
        // typed password.
        String stored = next.getSharedPreferences("PlusNetActivity", Context.MODE_PRIVATE).getString("PrefStringpwd", "");
        assertFalse(stored.isEmpty());
        assertNotEquals("correct-horse", stored);
    }

    @Test
    public void clearLoginDataShowsTheLoginScreenOnTheNextStart() throws Exception {
        ActivityController<PlusNetActivity> first = Robolectric.buildActivity(PlusNetActivity.class).setup();
        login(first.get(), "alice", "correct-horse");
        // A PopupMenu supplies a Menu into which the activity's options are created, so the clear
        // item can be selected without an action bar.
        Menu menu = new PopupMenu(first.get(), null).getMenu();
        first.get().onCreateOptionsMenu(menu);
        first.get().onOptionsItemSelected(menu.findItem(R.id.icontext));
        assertEquals("All PlusNet login data cleared", ShadowToast.getTextOfLatestToast());
        first.pause().stop().destroy();

        PlusNetActivity next = start();
        assertEquals("Login", text(next, R.id.button));
        assertEquals(View.VISIBLE, next.findViewById(R.id.username).getVisibility());
    }

    @Test
    public void goProAndUsageSiteOpenTheirPages() {
        PlusNetActivity activity = start();
        activity.findViewById(R.id.GoPro).performClick();
        // Each click should start an ACTION_VIEW activity. getNextStartedActivity takes the
        // started intents in order.
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("https://market.android.com/details?id=com.pelvinex.plusnet.widget", market.getDataString());

        activity.findViewById(R.id.usageText).performClick();
        Intent site = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals(portal, site.getDataString());
    }

    /**
     * Decrypting with another seed hashes to a different AES key, so the GCM tag check fails and
     * doFinal throws. The test passes only on that exception.
     */
    @Test(expected = Exception.class)
    public void savedLoginOpensOnlyWithItsSeed() throws Exception {
        SecurePasswordEnc.decrypt("another seed", SecurePasswordEnc.encrypt("YOUR_ENCRYPTION_SEED", "alice"));
    }
}
