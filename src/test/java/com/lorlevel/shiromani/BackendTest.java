package com.lorlevel.shiromani;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.app.Dialog;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import backend.Backend;

import com.lorlevel.shiromani.library.UserFunctions;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs the app's screens on Robolectric against the backend stand-in (stubs/backend): one server on a free
 * loopback port for the whole run, emptied before each test, with the app pointed at it by its setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTest {

    /** A copy of stubs/backend.properties that a test may change before backend.reset(). */
    static final Path settings;
    static final Backend backend;

    static {
        try {
            settings = Files.createTempFile("backend", ".properties");
            Files.copy(Paths.get("stubs", "backend.properties"), settings, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        backend = new Backend(settings);
        int port = backend.start(0);
        System.setProperty("shiromani.api", "http://127.0.0.1:" + port + "/api/ShiromaniGCM_new/index.php");
    }

    @Before
    public void startEmpty() throws IOException {
        Files.copy(Paths.get("stubs", "backend.properties"), settings, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        backend.reset();
        SmsRadio.sent.clear();
        // AsyncTask work runs where it is started; idle() then delivers onPostExecute.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Stores the signed-in user as Login does. */
    static void signIn(int empId, String userType) {
        new App_Manager(RuntimeEnvironment.getApplication()).setEmpID(empId, userType);
    }

    static <T extends Activity> T start(Class<T> screen) {
        T activity = Robolectric.buildActivity(screen).setup().get();
        idle();
        return activity;
    }

    static <T extends Activity> T start(Intent intent, Class<T> screen) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    // Data is stored through the app's own requests. Ids start at 1 after each reset (the admin is employee 1).

    /** Registers employee number n (2, 3, ...) with mobile 0171111111n, password "pass" + n. */
    static void addEmployee(int n, String name, String region) {
        ok(new UserFunctions().registerEmp(name, "pass" + n, "Male", "01-01-1990", "9000", "Collector", "Main Road",
                "0171111111" + n, "", "01-01-2026", region, "create", 0));
    }

    /** Registers client or inquiry number n (1, 2, ...) owned by empId, with mobile 0181111111n. */
    static void addClient(int n, String firstName, String region, int empId, String isClient) {
        ok(new UserFunctions().registerClient("", "", firstName, "K", "Das", "Male", "05-06-1985", "Main Road", region,
                "0181111111" + n, "", "", "", "Trader", "", "", "create", 0, empId, isClient));
    }

    /** Opens loan number n (1, 2, ...) for a client: a Cash amount over so many days from the loan date. */
    static void openLoan(int clientId, int empId, int amount, int days, String loanDate) {
        ok(new UserFunctions().SaveCartService(clientId, empId, "Cash", "Cash loan", String.valueOf(days),
                String.valueOf(amount), V.getDate(), loanDate, "10:00 AM", 1, 0));
    }

    private static void ok(org.json.JSONObject reply) {
        if (reply.optInt("success") != 1) throw new AssertionError(reply.toString());
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Today plus so many days, as dd-MM-yyyy. */
    static String day(int fromToday) {
        return LocalDate.now().plusDays(fromToday).format(DateTimeFormatter.ofPattern("dd-MM-yyyy"));
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static List<String> items(Spinner spinner) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < spinner.getCount(); i++) out.add(String.valueOf(spinner.getItemAtPosition(i)));
        return out;
    }

    static void select(Activity a, int spinnerId, String item) {
        Spinner spinner = a.findViewById(spinnerId);
        spinner.setSelection(items(spinner).indexOf(item));
        idle();
    }

    /** Writes a message in the open message dialog and saves it. */
    static Dialog writeMessage(String message) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(com.ixlerio.shiromani.R.id.txtMessage)).setText(message);
        dialog.findViewById(com.ixlerio.shiromani.R.id.btnSave).performClick();
        idle();
        return dialog;
    }

    static AlertDialog latestDialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    static CharSequence messageOf(AlertDialog dialog) {
        return shadowOf(dialog).getMessage();
    }

    static Class<?> nextScreen(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        return next == null ? null : classOf(next);
    }

    static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
