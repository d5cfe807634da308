/*
 * Robolectric tests for the sign-in screen, run against the backend prepared by BackendTest and
 * driven through inherited helpers such as start, type, click, nextScreen and latestDialog. Each
 * sign-in test goes through launch and then submit; results are checked through the next started
 * screen, the App_Manager session, the shown dialog or field errors. The remaining tests open the
 * About and testing screens and capture what Api_Poster prints.
 */
package com.lorlevel.shiromani;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ScrollView;

import org.robolectric.RuntimeEnvironment;

import com.api.apiposter.Api_Poster;
import com.ixlerio.shiromani.R;
import com.lorlevel.shiromani.library.UserFunctions;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

public class LoginTest extends BackendTest {

    /**
     * Credentials the backend accepts for the admin account; the admin tests and the
     * wrong-password test depend on this mobile number.
     */
    static final String ADMIN_MOBILE = "01700000001", ADMIN_PASSWORD = "admin123";

    /**
     * Checks that the package's launcher intent resolves to Login, then starts it and consumes the
     * permission request it fires, so that later getNextStartedActivity calls see only screens
     * started by signing in.
     */
    private Login launch() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(Login.class, classOf(launcher));
        Login login = start(launcher, Login.class);
        // Where the sign-in screen starts, it asks for SEND_SMS.
        Intent ask = shadowOf(login).getNextStartedActivity();
        assertTrue(java.util.Arrays.asList(ask.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES"))
                .contains(android.Manifest.permission.SEND_SMS));
        return login;
    }

    /**
     * Sets the remember box before pressing start, so each call fully determines what the screen
     * is given, whatever an earlier submit left in the fields.
     */
    private static void submit(Login login, String mobile, String password, boolean remember) {
        type(login, R.id.phone2, mobile);
        type(login, R.id.password2, password);
        ((CheckBox) login.findViewById(R.id.rememberCheck)).setChecked(remember);
        click(login, R.id.start);
    }

    @Test
    public void launcherOpensLoginWhichRefusesBadMobileNumbers() {
        Login login = launch();
        EditText mobile = login.findViewById(R.id.phone2);
        submit(login, "", "x", false);
        assertEquals("Mobile number can't be blank", String.valueOf(mobile.getError()));
        // Ten digits, one fewer than ADMIN_MOBILE, gives the format error rather than the blank
        // error.
        submit(login, "0170000000", "x", false);
        assertEquals("Please Enter Correct mobile number", String.valueOf(mobile.getError()));
        // Neither refused submission may open another screen.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void staticScreensOpenWithTheirLayouts() {
        // setup drives the activity through create, start and resume, so its layout is already
        // inflated.
        AboutUS about = Robolectric.buildActivity(AboutUS.class).setup().get();
        ViewGroup content = about.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof ScrollView);
        testing t = Robolectric.buildActivity(testing.class).setup().get();
        assertEquals(1, ((ViewGroup) t.findViewById(android.R.id.content)).getChildCount());
    }

    @Test
    public void apiPosterPrintsItsLine() {
        // System.out is restored in finally, so a throwing main cannot leave later tests writing
        // into the buffer.
        PrintStream old = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        try {
            Api_Poster.main(new String[0]);
        } finally {
            System.setOut(old);
        }
        // trim drops the line separator that println adds.
        assertEquals("Hello, jar created", out.toString().trim());
    }

    @Test
    public void adminReachesAdminHomeAndIsRemembered() {
        Login login = launch();
        submit(login, ADMIN_MOBILE, ADMIN_PASSWORD, true);
        // A successful admin login stores the session that App_Manager reads back: employee id 1
        // and user type "A".
        assertEquals(AdminHome.class, nextScreen(login));
        App_Manager session = new App_Manager(login);
        assertEquals(1, session.getEmpID());
        assertEquals("A", session.getUserType());

        // A second launch refills the mobile field and the box because remember was checked.
        Login again = launch();
        assertEquals(ADMIN_MOBILE, ((EditText) again.findViewById(R.id.phone2)).getText().toString());
        assertTrue(((CheckBox) again.findViewById(R.id.rememberCheck)).isChecked());
    }

    @Test
    public void employeeReachesEmpHomeAndIsNotRememberedWithoutTheBox() throws Exception {
        // Registers the employee straight through UserFunctions; success must be 1 before signing
        // in with that number.
        assertEquals(1, new UserFunctions().registerEmp("Ravi", "pass1", "Male", "01-01-1990", "9000", "Collector",
                "Main Road", "01711111111", "ravi@example.com", "01-01-2026", "North", "create", 0).getInt("success"));
        Login login = launch();
        submit(login, "01711111111", "pass1", false);
        assertEquals(EmpHome.class, nextScreen(login));
        assertEquals("E", new App_Manager(login).getUserType());
        // With the box unchecked, a fresh launch leaves the mobile field empty.
        assertEquals("", ((EditText) launch().findViewById(R.id.phone2)).getText().toString());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        Login login = launch();
        submit(login, ADMIN_MOBILE, "wrong", false);
        assertNull(shadowOf(login).getNextStartedActivity());
        String shown = String.valueOf(messageOf(latestDialog()));
        assertFalse(shown.isEmpty());
        // The dialog must show exactly the error_msg the backend returns for the same login
        // request.
        assertEquals(backendMessage("login", "mobile=" + ADMIN_MOBILE, "password=wrong"), shown);
    }

    @Test
    public void outdatedAppGetsTheUpdateDialog() throws Exception {
        // Appends a minimum version of 10 to the backend settings and resets the backend before
        // launching, so the login request meets the raised minimum.
        java.nio.file.Files.write(settings, "min.version=10\n".getBytes(), java.nio.file.StandardOpenOption.APPEND);
        backend.reset();
        Login login = launch();
        submit(login, ADMIN_MOBILE, ADMIN_PASSWORD, false);
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("Please update the app", shadowOf(latestDialog()).getTitle().toString());
    }

    /** The error_msg that the stand-in answers to a request, as the app would send it. */
    static String backendMessage(String tag, String... fields) {
        // Builds the request as the app sends it, with the tag first and then each "key=value"
        // field. Splitting at the first '=' only lets values contain '='. A field with no '='
        // fails on kv[1]. A JSONException is rethrown unchecked, so test methods need not declare
        // it.
        java.util.List<org.apache.http.NameValuePair> params = new java.util.ArrayList<>();
        params.add(new org.apache.http.message.BasicNameValuePair("tag", tag));
        for (String f : fields) {
            String[] kv = f.split("=", 2);
            params.add(new org.apache.http.message.BasicNameValuePair(kv[0], kv[1]));
        }
        try {
            return new com.lorlevel.shiromani.library.JSONParser().getJSONFromUrl(UserFunctions.URL, params).getString("error_msg");
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
