package com.lorlevel.shiromani;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.ixlerio.shiromani.R;
import com.lorlevel.shiromani.library.JSONParser;
import com.lorlevel.shiromani.library.UserFunctions;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Issue 7: finished clients, the restart (overdue) lists and the dead client lists. */
public class OverdueTest extends BackendTest {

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

    private static String choices(Spinner spinner) {
        return String.join(",", items(spinner));
    }

    /** Clicks a row, chooses an option from the dialog and returns the intent it starts. */
    private static Intent option(Activity screen, TableRow row, int which) {
        row.performClick();
        idle();
        shadowOf(latestDialog()).clickOnItem(which);
        idle();
        return shadowOf(screen).getNextStartedActivity();
    }

    /** The options the lists share: profile, account, then the SMS composer and the dialer at sms, sms + 1. */
    private static void assertContactOptions(Activity screen, TableRow row, int sms) {
        assertEquals(ViewProfile.class, classOf(option(screen, row, 0)));
        assertEquals(AccountDetails.class, classOf(option(screen, row, 1)));
        assertEquals("sms:01811111111", option(screen, row, sms).getDataString());
        assertEquals("tel:01811111111", option(screen, row, sms + 1).getDataString());
    }

    /** Chooses "New Service" (option 2) on a row: it closes the list and opens SSSSS for the client. */
    private static Intent newLoan(Activity screen, TableRow row) {
        Intent next = option(screen, row, 2);
        assertEquals(SSSSS.class, classOf(next));
        assertEquals(row.getId(), next.getIntExtra("CID", 0));
        assertTrue(screen.isFinishing());
        return next;
    }

    /** Employees 2 (Ravi) and 3 (Sita). */
    private static void staff() {
        addEmployee(2, "Ravi", "North");
        addEmployee(3, "Sita", "South");
    }

    private static JSONObject statement(int clientId, int loanId) {
        return new UserFunctions().GetClientAD(clientId, loanId);
    }

    @Test
    public void adminListsFinishedClientsByEmployeeAndRegion() throws Exception {
        staff();
        addClient(1, "Amit", "Delhi", 2, "client");
        addClient(2, "Bina", "Agra", 2, "client");
        addClient(3, "Chand", "Agra", 3, "client");
        openLoan(2, 2, 1000, 10, day(0));
        Finished_Client screen = openTile(1, 12, Finished_Client.class);
        Spinner emp = screen.findViewById(R.id.t1spnEmp), region = screen.findViewById(R.id.t1spnRegion);
        assertEquals("All,Admin,Ravi,Sita", choices(emp));
        assertEquals("All,Agra,Delhi", choices(region));
        assertEquals("1,3", ids(screen, R.id.table1));
        pick(region, "Agra");
        assertEquals("3", ids(screen, R.id.table1));
        assertEquals("1|Chand Das\nK|Trader|Agra|3", text(row(screen, R.id.table1, 3)));
        pick(emp, "Ravi");
        assertEquals("All,Delhi", choices(region));
        assertEquals("1", ids(screen, R.id.table1));

        TableRow amit = row(screen, R.id.table1, 1);
        assertContactOptions(screen, amit, 3);
        Intent newLoan = newLoan(screen, amit);
        assertEquals(2, newLoan.getIntExtra("EmpID", 0));
        SSSSS loan = start(newLoan, SSSSS.class);
        assertEquals("Amit Das", ((TextView) loan.findViewById(R.id.stvName)).getText().toString());
    }

    @Test
    public void employeeListsOnlyTheirOwnFinishedClients() {
        staff();
        addClient(1, "Amit", "Delhi", 2, "client");
        addClient(2, "Bina", "Delhi", 3, "client");
        Finished_Client_EmpPanel screen = openTile(2, 8, Finished_Client_EmpPanel.class);
        assertEquals("Delhi,All", choices((Spinner) screen.findViewById(R.id.t1spnRegion)));
        assertEquals("1", ids(screen, R.id.table1));
        assertFalse(newLoan(screen, row(screen, R.id.table1, 1)).hasExtra("EmpID"));
    }

    /** A loan of 1000 over 10 days for the client, from so many days ago. */
    private static void loanFrom(int clientId, int empId, int daysAgo) {
        openLoan(clientId, empId, 1000, 10, day(-daysAgo));
    }

    /** Seeds a deposit made today on a loan. */
    private static void deposit(int loanId, String amount, String type) {
        assertEquals(1, new UserFunctions().SaveCollections(loanId, amount, day(0), day(0), "9:00 AM", 1, "Present", 0, 1,
                type).optInt("success"));
    }

    @Test
    public void employeeRemindsClientsWhoseLastDateIsNearOrPast() {
        staff();
        addClient(1, "Amit", "Delhi", 2, "client");
        addClient(2, "Bina", "Delhi", 2, "client");
        addClient(3, "Chand", "Delhi", 2, "client");
        addClient(4, "Dev", "Delhi", 3, "client");
        loanFrom(1, 2, 3);  // d = 7
        loanFrom(2, 2, 15); // d = -5
        loanFrom(3, 2, 2);  // d = 8: not yet
        loanFrom(4, 3, 15); // another employee's
        Restart_Service screen = openTile(2, 9, Restart_Service.class);
        assertEquals("Delhi,All", choices((Spinner) screen.findViewById(R.id.rsspnRegion)));
        assertEquals("2,1", ids(screen, R.id.rstableEmpList));
        TableRow amit = row(screen, R.id.rstableEmpList, 1), bina = row(screen, R.id.rstableEmpList, 2);
        assertEquals("1|-5|Bina Das\nK|Trader|Delhi|Ravi|Cash\nCash loan|Restart|Message|2", text(bina));
        assertTrue(button(bina, "Restart").isEnabled());
        assertFalse(button(amit, "Restart").isEnabled());

        button(amit, "Message").performClick();
        idle();
        String reminder = "Dear Amit Das date " + day(-3) + "(Cash) we just want to inform u that only 7 days are left"
                + " for ur due date. Ur due balance is P1000";
        assertTrue(messageOf(latestDialog()).toString().startsWith(reminder));
        assertEquals("01811111111", SmsRadio.sent.get(0)[0]);
        assertTrue(SmsRadio.sent.get(0)[1].startsWith(reminder));
        assertEquals("Message send", ShadowToast.getTextOfLatestToast());

        SmsRadio.sent.clear();
        screen.findViewById(R.id.rsbtnSendToAll).performClick();
        idle();
        assertEquals(2, SmsRadio.sent.size());
        assertEquals("01811111112", SmsRadio.sent.get(0)[0]);
        assertTrue(SmsRadio.sent.get(0)[1]
                .startsWith("Restart Service\nDear Bina,(Cash-Cash loan) ur days r already overdue"));
        assertTrue(SmsRadio.sent.get(1)[1].contains("only 7 days are left for ur due date. Ur due balance is P1000"));
        assertEquals("Successfully send to all", ShadowToast.getTextOfLatestToast());
    }

    /** Opens the Restart popup of a row, fills it and presses OK; returns the popup. */
    private static Dialog restart(TableRow row, String days, String rate) {
        button(row, "Restart").performClick();
        idle();
        Dialog popup = ShadowDialog.getLatestDialog();
        ((EditText) popup.findViewById(R.id.ptxtAmount)).setText(days);
        ((EditText) popup.findViewById(R.id.interestRate)).setText(rate);
        popup.findViewById(R.id.pbtnOK).performClick();
        idle();
        return popup;
    }

    @Test
    public void adminRestartsAnOverdueLoanOfTheChosenEmployee() throws Exception {
        staff();
        addClient(1, "Amit", "Delhi", 2, "client");
        addClient(2, "Bina", "Delhi", 3, "client");
        loanFrom(1, 2, 15);
        loanFrom(2, 3, 12);
        deposit(1, "295", "Collection");
        assertEquals(1, new UserFunctions().SaveExtraAmount(1, "100", "Late fee").optInt("success"));
        Restart_Service_Admin screen = openTile(1, 13, Restart_Service_Admin.class);
        Spinner emp = screen.findViewById(R.id.spnEmp);
        assertEquals("Admin,Ravi,Sita,All", choices(emp));
        pick(emp, "All");
        assertEquals("1,2", ids(screen, R.id.rstableEmpList));
        pick(emp, "Ravi");
        assertEquals("1", ids(screen, R.id.rstableEmpList));

        TableRow amit = row(screen, R.id.rstableEmpList, 1);
        assertFalse(restart(amit, "5", "12").isShowing());
        // Due 1000 + 100 - 295 = 805; 12 % of it is 96.6, rounded up.
        String sms = "Dear Amit Das date " + day(-15) + " we have recontruct ur acc. Ur previous due balance was 805 and now"
                + " ur total balance would be 902. We r giving u 5 days, loan date " + day(0) + " and last date " + day(5);
        assertTrue(SmsRadio.sent.get(0)[1].startsWith(sms));
        assertEquals("Message send", ShadowToast.getTextOfLatestToast());
        assertEquals("1|5|Amit Das\nK|Trader|Delhi|Ravi|Cash\nCash loan|Restart|Message|1", text(amit));
        assertFalse(button(amit, "Restart").isEnabled());

        JSONObject loan = statement(1, 1).getJSONArray("data").getJSONObject(0);
        assertEquals(day(0), loan.getString("LoanDate"));
        assertEquals("902", loan.getString("LoanAmount"));
        assertEquals(0, statement(1, 1).getJSONArray("data1").length());
        pick(emp, "All");
        assertTrue(text(row(screen, R.id.rstableEmpList, 1)).startsWith("2|5|"));
    }

    @Test
    public void restartServiceOpensOnAValidRegionAfterItsRegionListShrank() {
        staff();
        addClient(1, "Amit", "Delhi", 2, "client");
        addClient(2, "Bina", "Agra", 2, "client");
        addClient(3, "Chand", "Delhi", 3, "client");
        addClient(4, "Dev", "Delhi", 1, "client");
        for (int client = 1; client <= 4; client++) loanFrom(client, client == 4 ? 1 : client == 3 ? 3 : 2, 15);
        Restart_Service_Admin screen = openTile(1, 13, Restart_Service_Admin.class);
        Spinner emp = screen.findViewById(R.id.spnEmp), region = screen.findViewById(R.id.rsspnRegion);
        pick(emp, "Ravi");
        pick(region, "All");
        assertEquals(2, region.getSelectedItemPosition());
        pick(emp, "Sita");
        assertEquals("Delhi", region.getSelectedItem());
        assertEquals("3", ids(screen, R.id.rstableEmpList));

        pick(emp, "Ravi");
        pick(region, "All");
        screen.finish();
        screen = openTile(1, 13, Restart_Service_Admin.class);
        assertEquals("Delhi,All", choices((Spinner) screen.findViewById(R.id.rsspnRegion)));
        assertEquals("4", ids(screen, R.id.rstableEmpList));
    }

    @Test
    public void restartRefusesRatesOutside5To30AndMissingDaysAndAClosedLoan() throws Exception {
        addEmployee(2, "Ravi", "North");
        addClient(1, "Amit", "Delhi", 2, "client");
        loanFrom(1, 2, 15);
        Restart_Service screen = openTile(2, 9, Restart_Service.class);
        TableRow amit = row(screen, R.id.rstableEmpList, 1);
        String[][] refused = {{"5", "", "Please input valid interest rate."},
                {"5", "4", "Interest rate can't be less than 5"},
                {"5", "31", "Interest rate can't be more than 30"}};
        for (String[] c : refused) {
            Dialog popup = restart(amit, c[0], c[1]);
            assertEquals(c[2], String.valueOf(((EditText) popup.findViewById(R.id.interestRate)).getError()));
            popup.dismiss();
        }
        Dialog popup = restart(amit, "", "30");
        assertEquals("Relaxation days can't be zero",
                String.valueOf(((EditText) popup.findViewById(R.id.ptxtAmount)).getError()));
        popup.dismiss();
        assertEquals("1000", statement(1, 1).getJSONArray("data").getJSONObject(0).getString("LoanAmount"));

        deposit(1, "1000", "Close");
        assertTrue(restart(amit, "5", "30").isShowing());
        assertEquals("This service is not open", ShadowToast.getTextOfLatestToast());
        assertTrue(SmsRadio.sent.isEmpty());
        assertTrue(button(amit, "Restart").isEnabled());
    }

    /** Dead: client 1 (Ravi's, Delhi, loan 1 of 1000 over 10 days) and 2 (Sita's, Agra, no loan); client 3 lives. */
    private static void deadClients() {
        staff();
        addClient(1, "Amit", "Delhi", 2, "client");
        addClient(2, "Bina", "Agra", 3, "client");
        addClient(3, "Chand", "Delhi", 2, "client");
        loanFrom(1, 2, 3);
        for (int id = 1; id <= 2; id++)
            assertEquals(1, new UserFunctions().MoveToDeadClient(id, "Dead").optInt("success"));
    }

    /** Clicks Collect on a row and answers YES. */
    private static void collect(TableRow row) {
        button(row, "Collect").performClick();
        idle();
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void adminCollectsFromDeadClientsOfTheChosenEmployee() throws Exception {
        deadClients();
        Dead_Client_List screen = openTile(1, 14, Dead_Client_List.class);
        Spinner emp = screen.findViewById(R.id.t1spnEmp);
        assertEquals("All,Admin,Ravi,Sita", choices(emp));
        assertEquals("All,Agra,Delhi", choices((Spinner) screen.findViewById(R.id.t1spnRegion)));
        assertEquals("1,2", ids(screen, R.id.table1));
        assertFalse(button(row(screen, R.id.table1, 2), "Collect").isEnabled());
        pick(emp, "Ravi");
        assertEquals("1", ids(screen, R.id.table1));
        TableRow amit = row(screen, R.id.table1, 1);
        assertEquals("1|Amit Das\nK|Trader|Delhi|Cash\nCash loan|100|Collect|1", text(amit));

        collect(amit);
        assertEquals("Successfully Saved", ShadowToast.getTextOfLatestToast());
        assertFalse(button(amit, "Collect").isEnabled());
        JSONObject paid = statement(1, 1).getJSONArray("data1").getJSONObject(0);
        assertEquals(day(0) + " Present 100", paid.getString("DepositDate") + " " + paid.getString("isPresent") + " "
                + paid.getString("DepositAmount"));

        assertContactOptions(screen, amit, 4);
        Intent collect = option(screen, amit, 3);
        assertEquals(CollectInstalment.class, classOf(collect));
        assertEquals(1, collect.getIntExtra("CID", 0));
        assertEquals(2, newLoan(screen, amit).getIntExtra("EmpID", 0));
    }

    @Test
    public void employeeMovesTheirDeadClientBackToNormal() throws Exception {
        deadClients();
        Dead_Client_List_EmpPanel screen = openTile(2, 10, Dead_Client_List_EmpPanel.class);
        assertEquals("All,Delhi", choices((Spinner) screen.findViewById(R.id.t1spnRegion)));
        assertEquals("1", ids(screen, R.id.table1));
        TableRow amit = row(screen, R.id.table1, 1);
        assertFalse(newLoan(screen, amit).hasExtra("EmpID"));

        amit.performLongClick();
        idle();
        shadowOf(latestDialog()).clickOnItem(0);
        idle();
        assertEquals("Done", ShadowToast.getTextOfLatestToast());
        assertEquals("", ids(screen, R.id.table1));
        JSONObject normal = new JSONParser().getJSONFromUrl(UserFunctions.URL,
                new UserFunctions().getClientListByRegion("All", day(0), 2, "Normal"));
        assertEquals("1,3", normal.getJSONArray("data").getJSONObject(0).getInt("ClntID") + ","
                + normal.getJSONArray("data").getJSONObject(1).getInt("ClntID"));
    }

    @Test
    public void deadListOffersTheSmallerOfInstalmentAndBalanceOnceADay() throws Exception {
        deadClients();
        addClient(4, "Dev", "Delhi", 2, "client");
        openLoan(4, 2, 500, 5, day(-1));
        assertEquals(1, new UserFunctions().MoveToDeadClient(4, "Dead").optInt("success"));
        assertEquals(1, new UserFunctions().SaveCollections(1, "960", day(-1), day(-1), "9:00 AM", 2, "Present", 0, 1,
                "Collection").optInt("success"));
        deposit(2, "100", "Collection");
        Dead_Client_List_EmpPanel screen = openTile(2, 10, Dead_Client_List_EmpPanel.class);
        TableRow amit = row(screen, R.id.table1, 1), dev = row(screen, R.id.table1, 4);
        assertTrue(text(amit).endsWith("|40|Collect|1"));
        assertTrue(text(dev).endsWith("|100|Collect|4"));
        assertFalse(button(dev, "Collect").isEnabled());
        collect(amit);
        assertEquals("40", statement(1, 1).getJSONArray("data1").getJSONObject(1).getString("DepositAmount"));
    }

    @Test
    public void finishedClientsAreLiveClientsWithNoOpenLoan() {
        addEmployee(2, "Ravi", "North");
        for (int n = 1; n <= 5; n++) addClient(n, "C" + n, "Delhi", 2, "client");
        addClient(6, "Inq", "Delhi", 2, "inquiry");
        for (int n = 1; n <= 4; n++) loanFrom(n, 2, 3);
        deposit(1, "1000", "Collection"); // paid in full
        deposit(2, "10", "Close");        // settled and closed
        deposit(3, "990", "Collection");  // 10 still owed
        assertEquals(1, new UserFunctions().MoveToDeadClient(5, "Dead").optInt("success"));
        assertEquals("1,2", ids(openTile(2, 8, Finished_Client_EmpPanel.class), R.id.table1));
    }
}
