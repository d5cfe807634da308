package com.lorlevel.shiromani;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import backend.Backend;

import com.ixlerio.shiromani.R;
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
        SmsRadio.denied = false;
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

    /** Starts the screen that `from` asked for, which must be of the given class. */
    static <T extends Activity> T follow(Activity from, Class<T> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen, next == null ? null : classOf(next));
        return start(next, screen);
    }

    /** Signs in (employee 1 is the admin), opens the home screen and taps tile n: the screen it starts. */
    static <T extends Activity> T openTile(int empId, int tile, Class<T> screen) {
        signIn(empId, empId == 1 ? "A" : "E");
        Activity home = empId == 1 ? start(AdminHome.class) : start(EmpHome.class);
        ((GridView) home.findViewById(R.id.gridView1)).performItemClick(null, tile, 0);
        return follow(home, screen);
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

    /** Seeds a deposit on a loan, entered on its date, as the app's collection screens send it. */
    static void deposit(int loanId, String amount, String date, int empId, String isPresent, String type) {
        ok(new UserFunctions().SaveCollections(loanId, amount, date, date, "10:30 AM", empId, isPresent, 0, 1, type));
    }

    /** Moves a client to the dead client list, as the lists' long-press option does. */
    static void moveToDead(int clientId) {
        ok(new UserFunctions().MoveToDeadClient(clientId, "Dead"));
    }

    private static void ok(org.json.JSONObject reply) {
        if (reply.optInt("success") != 1) throw new AssertionError(reply.toString());
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("dd-MM-yyyy");

    /** Today plus so many days, as dd-MM-yyyy. */
    static String day(int fromToday) {
        return dmy(LocalDate.now().plusDays(fromToday));
    }

    /** A date as the app writes it, dd-MM-yyyy. */
    static String dmy(LocalDate d) {
        return d.format(DMY);
    }

    /** Picks a date (dd-MM-yyyy) in the dialog that the button opens and confirms it. */
    static void pickDate(Activity on, int buttonId, String ddMMyyyy) {
        click(on, buttonId);
        DatePickerDialog picker = (DatePickerDialog) latestDialog();
        LocalDate d = LocalDate.parse(ddMMyyyy, DMY);
        picker.updateDate(d.getYear(), d.getMonthValue() - 1, d.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** A view of a screen or of a dialog. */
    static View find(Object owner, int id) {
        return owner instanceof Activity ? ((Activity) owner).findViewById(id) : ((Dialog) owner).findViewById(id);
    }

    /** Types into a field of a screen or of a dialog. */
    static void type(Object owner, int id, String value) {
        ((TextView) find(owner, id)).setText(value);
    }

    /** Clicks a view of a screen or of a dialog and lets the app react. */
    static void click(Object owner, int id) {
        find(owner, id).performClick();
        idle();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The data rows of a table built in code (its first TableRow is the header). */
    static List<TableRow> rows(Activity on, int tableId) {
        ViewGroup table = on.findViewById(tableId);
        List<TableRow> out = new ArrayList<>();
        for (int i = 0; i < table.getChildCount(); i++)
            if (table.getChildAt(i) instanceof TableRow) out.add((TableRow) table.getChildAt(i));
        return out.subList(Math.min(1, out.size()), out.size());
    }

    /** A table's row by its id (the lists give each row the client's or employee's id). */
    static TableRow row(Activity on, int tableId, int id) {
        return ((ViewGroup) on.findViewById(tableId)).findViewById(id);
    }

    /** The text of a cell; a cell wrapped with its badge gives the cell's own text. */
    static String cell(TableRow row, int n) {
        View v = row.getChildAt(n);
        if (v instanceof ViewGroup) v = ((ViewGroup) v).getChildAt(0);
        return ((TextView) v).getText().toString();
    }

    /** A row's cells as the user reads them, joined by "|" (a button by its label). */
    static String cells(TableRow row) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < row.getChildCount(); i++) b.append(i == 0 ? "" : "|").append(cell(row, i));
        return b.toString();
    }

    /** The data rows of a table as the user reads them (see cells). */
    static List<String> rowTexts(Activity on, int tableId) {
        List<String> out = new ArrayList<>();
        for (TableRow r : rows(on, tableId)) out.add(cells(r));
        return out;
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

    /** The text messages sent so far, as "number: text". */
    static List<String> sent() {
        List<String> out = new ArrayList<>();
        for (String[] m : SmsRadio.sent) out.add(m[0] + ": " + m[1]);
        return out;
    }

    /** Writes a message in the open message dialog and saves it. */
    static Dialog writeMessage(String message) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        type(dialog, R.id.txtMessage, message);
        click(dialog, R.id.btnSave);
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
