package com.lorlevel.shiromani;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.ixlerio.shiromani.R;
import com.lorlevel.shiromani.library.UserFunctions;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

/** Issue 7: finished clients, the restart (overdue) lists and the dead client lists. */
public class OverdueTest extends BackendTest {

    /** Today plus so many days, as dd-MM-yyyy. */
    private static String day(int offset) {
        return LocalDate.now().plusDays(offset).format(DateTimeFormatter.ofPattern("dd-MM-yyyy"));
    }

    /** Signs in and opens the home screen's tile, following the intent it starts. */
    private static <T extends Activity> T openTile(int empId, int tile, Class<T> screen) {
        signIn(empId, empId == 1 ? "A" : "E");
        Activity home = empId == 1 ? start(AdminHome.class) : start(EmpHome.class);
        GridView grid = home.findViewById(R.id.gridView1);
        grid.performItemClick(grid.getAdapter().getView(tile, null, grid), tile, 0);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(screen, classOf(next));
        return start(next, screen);
    }

    /** The data rows of a list (rows carrying a client id), in order. */
    private static List<TableRow> rows(Activity screen, int tableId) {
        TableLayout table = screen.findViewById(tableId);
        List<TableRow> out = new ArrayList<>();
        for (int i = 0; i < table.getChildCount(); i++)
            if (table.getChildAt(i) instanceof TableRow && table.getChildAt(i).getId() != View.NO_ID)
                out.add((TableRow) table.getChildAt(i));
        return out;
    }

    /** A row's cells as the user reads them, joined by "|" (a button by its label). */
    private static String text(TableRow row) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < row.getChildCount(); i++)
            b.append(i == 0 ? "" : "|").append(((TextView) row.getChildAt(i)).getText());
        return b.toString();
    }

    /** The client ids of the listed rows. */
    private static String ids(Activity screen, int tableId) {
        StringBuilder b = new StringBuilder();
        for (TableRow r : rows(screen, tableId)) b.append(b.length() == 0 ? "" : ",").append(r.getId());
        return b.toString();
    }

    private static TableRow row(Activity screen, int tableId, int clientId) {
        return (TableRow) ((TableLayout) screen.findViewById(tableId)).findViewById(clientId);
    }

    private static Button button(TableRow row, String label) {
        for (int i = 0; i < row.getChildCount(); i++)
            if (row.getChildAt(i) instanceof Button && ((Button) row.getChildAt(i)).getText().toString().equals(label))
                return (Button) row.getChildAt(i);
        throw new AssertionError("no " + label + " in " + text(row));
    }

    /** Selects a spinner entry by its text, as the user would. */
    private static void pick(Spinner spinner, String item) {
        for (int i = 0; i < spinner.getCount(); i++)
            if (spinner.getItemAtPosition(i).equals(item)) {
                spinner.setSelection(i);
                idle();
                return;
            }
        throw new AssertionError("no " + item);
    }

    private static String items(Spinner spinner) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < spinner.getCount(); i++) b.append(i == 0 ? "" : ",").append(spinner.getItemAtPosition(i));
        return b.toString();
    }

    /** Clicks a row, chooses an option from the dialog and returns the intent it starts. */
    private static Intent option(Activity screen, TableRow row, int which) {
        row.performClick();
        idle();
        shadowOf(latestDialog()).clickOnItem(which);
        idle();
        return shadowOf(screen).getNextStartedActivity();
    }

    private static JSONObject statement(int clientId, int loanId) {
        return new UserFunctions().GetClientAD(clientId, loanId);
    }

    @Test
    public void adminListsFinishedClientsByEmployeeAndRegion() throws Exception {
        addEmployee(2, "Ravi", "North");
        addEmployee(3, "Sita", "South");
        addClient(1, "Amit", "Delhi", 2, "client");
        addClient(2, "Bina", "Agra", 2, "client");
        addClient(3, "Chand", "Agra", 3, "client");
        openLoan(2, 2, 1000, 10, day(0));
        Finished_Client screen = openTile(1, 12, Finished_Client.class);
        Spinner emp = screen.findViewById(R.id.t1spnEmp), region = screen.findViewById(R.id.t1spnRegion);
        assertEquals("All,Admin,Ravi,Sita", items(emp));
        assertEquals("All,Agra,Delhi", items(region));
        assertEquals("1,3", ids(screen, R.id.table1));
        pick(region, "Agra");
        assertEquals("3", ids(screen, R.id.table1));
        assertEquals("1|Chand Das\nK|Trader|Agra|3", text(row(screen, R.id.table1, 3)));
        pick(emp, "Ravi");
        assertEquals("All,Delhi", items(region));
        assertEquals("1", ids(screen, R.id.table1));

        TableRow amit = row(screen, R.id.table1, 1);
        assertEquals(ViewProfile.class, classOf(option(screen, amit, 0)));
        assertEquals(AccountDetails.class, classOf(option(screen, amit, 1)));
        assertEquals("sms:01811111111", option(screen, amit, 3).getDataString());
        assertEquals("tel:01811111111", option(screen, amit, 4).getDataString());
        Intent newLoan = option(screen, amit, 2);
        assertEquals(SSSSS.class, classOf(newLoan));
        assertEquals(1, newLoan.getIntExtra("CID", 0));
        assertEquals(2, newLoan.getIntExtra("EmpID", 0));
        assertTrue(screen.isFinishing());
        SSSSS loan = start(newLoan, SSSSS.class);
        assertEquals("Amit Das", ((TextView) loan.findViewById(R.id.stvName)).getText().toString());
    }
}
