/*
 * Robolectric tests for the finished-client, restart-service and dead-client lists in both the
 * admin and the employee panels. Each test seeds employees, clients, loans and deposits through
 * inherited helpers, opens a screen with openTile, then checks spinner choices, the row ids of the
 * filtered table, and what row buttons and the row option dialog do. Results are read back from
 * started intents, recorded SMS, toasts and the loan statement returned by GetClientAD.
 */
package com.lorlevel.shiromani;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableRow;

import com.ixlerio.shiromani.R;
import com.lorlevel.shiromani.library.JSONParser;
import com.lorlevel.shiromani.library.UserFunctions;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

/** Finished clients, the restart (overdue) lists and the dead client lists. */
public class OverdueTest extends BackendTest {

    /** The client ids of the listed rows. */
    private static String ids(Activity screen, int tableId) {
        // Row ids are client ids, joined with commas and no leading separator: rows for clients 1
        // and 3 give "1,3", and an empty table gives "".
        StringBuilder b = new StringBuilder();
        for (TableRow r : rows(screen, tableId)) b.append(b.length() == 0 ? "" : ",").append(r.getId());
        return b.toString();
    }

    /**
     * Scans only the row's direct children for a Button whose text matches exactly; the failure
     * message lists the row's cells.
     */
    private static Button button(TableRow row, String label) {
        for (int i = 0; i < row.getChildCount(); i++)
            if (row.getChildAt(i) instanceof Button && ((Button) row.getChildAt(i)).getText().toString().equals(label))
                return (Button) row.getChildAt(i);
        throw new AssertionError("no " + label + " in " + cells(row));
    }

    private static String choices(Spinner spinner) {
        return String.join(",", items(spinner));
    }

    /** Clicks a row, chooses an option from the dialog and returns the intent it starts. */
    private static Intent option(Activity screen, TableRow row, int which) {
        // Idling after the click lets the option dialog appear, and idling after the choice lets
        // any work it starts finish before the started intent is read.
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
        // The intent carries the row's id as CID, which is the client id, and the list screen must
        // be finishing.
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
        // Client 2 has a loan opened today, so only clients 1 and 3 are listed as finished.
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
        select(screen, R.id.t1spnRegion, "Agra");
        assertEquals(List.of("1|Chand Das\nK|Trader|Agra|3"), rowTexts(screen, R.id.table1));
        // Choosing employee 2 narrows the region choices to that employee's finished clients
        // (Delhi only), and the table drops the earlier Agra filter.
        select(screen, R.id.t1spnEmp, "Ravi");
        assertEquals("All,Delhi", choices(region));
        assertEquals("1", ids(screen, R.id.table1));

        TableRow amit = row(screen, R.id.table1, 1);
        assertContactOptions(screen, amit, 3);
        Intent newLoan = newLoan(screen, amit);
        // The admin panel passes the client's employee, 2, as EmpID.
        assertEquals(2, newLoan.getIntExtra("EmpID", 0));
        assertEquals("Amit Das", text(start(newLoan, SSSSS.class), R.id.stvName));
    }

    @Test
    public void employeeListsOnlyTheirOwnFinishedClients() {
        staff();
        addClient(1, "Amit", "Delhi", 2, "client");
        addClient(2, "Bina", "Delhi", 3, "client");
        // Employee 2's panel lists that employee's regions first and All last, shows only client
        // 1, and starts SSSSS without EmpID.
        Finished_Client_EmpPanel screen = openTile(2, 8, Finished_Client_EmpPanel.class);
        assertEquals("Delhi,All", choices((Spinner) screen.findViewById(R.id.t1spnRegion)));
        assertEquals("1", ids(screen, R.id.table1));
        assertFalse(newLoan(screen, row(screen, R.id.table1, 1)).hasExtra("EmpID"));
    }

    /** A loan of 1000 over 10 days for the client, from so many days ago. */
    private static void loanFrom(int clientId, int empId, int daysAgo) {
        // day(-daysAgo) is the loan date, so the last date falls 10 - daysAgo days from today.
        openLoan(clientId, empId, 1000, 10, day(-daysAgo));
    }

    /** Ravi's Restart Service list: Amit's last date is 7 days away, Bina's was 5 days ago. */
    private static Restart_Service nearAndPast() {
        // Loans from 3 and 15 days ago over 10 days end 7 days ahead and 5 days past: 3 - 10 = -7
        // and 15 - 10 = 5.
        staff();
        addClient(1, "Amit", "Delhi", 2, "client");
        addClient(2, "Bina", "Delhi", 2, "client");
        loanFrom(1, 2, 3);
        loanFrom(2, 2, 15);
        return openTile(2, 9, Restart_Service.class);
    }

    @Test
    public void employeeRestartListOffersRestartOnlyPastTheLastDate() {
        Restart_Service screen = nearAndPast();
        assertEquals("Delhi,All", choices((Spinner) screen.findViewById(R.id.rsspnRegion)));
        TableRow bina = row(screen, R.id.rstableEmpList, 2);
        // The cell before the name holds the days left, which is negative (-5) once the last date
        // has passed.
        assertTrue(cells(bina).endsWith("|-5|Bina Das\nK|Trader|Delhi|Ravi|Cash\nCash loan|Restart|Message|2"));
        assertTrue(button(bina, "Restart").isEnabled());
        // Client 1 still has 7 days left, so Restart stays disabled.
        assertFalse(button(row(screen, R.id.rstableEmpList, 1), "Restart").isEnabled());
    }

    @Test
    public void messageRemindsAClientOfTheDaysLeft() {
        Restart_Service screen = nearAndPast();
        button(row(screen, R.id.rstableEmpList, 1), "Message").performClick();
        idle();
        // The reminder names the loan date (three days ago), the 7 days left and the unpaid 1000.
        String reminder = "Dear Amit Das date " + day(-3) + "(Cash) we just want to inform u that only 7 days are left"
                + " for ur due date. Ur due balance is P1000";
        assertTrue(messageOf(latestDialog()).toString().startsWith(reminder));
        // Recorded sends read "number: text", and the first one goes to client 1's number.
        assertTrue(sent().get(0).startsWith("01811111111: " + reminder));
        assertEquals("Message send", toast());
    }

    @Test
    public void sendToAllWarnsEachClientAsTheirDaysStand() {
        click(nearAndPast(), R.id.rsbtnSendToAll);
        List<String> sent = sent();
        // Sorting by number makes the check independent of send order and puts client 1's message
        // first.
        java.util.Collections.sort(sent);
        assertEquals(2, sent.size());
        assertTrue(sent.get(0).startsWith("01811111111: Restart Service\nDear Amit,(Cash-Cash loan) we just want to inform u"
                + " that only 7 days are left for ur due date. Ur due balance is P1000"));
        assertTrue(sent.get(1).startsWith("01811111112: Restart Service\nDear Bina,(Cash-Cash loan) ur days r already overdue"));
        assertEquals("Successfully send to all", toast());
    }

    /** Opens the Restart popup of a row, fills it and presses OK; returns the popup. */
    private static Dialog restart(TableRow row, String days, String rate) {
        // Days go into ptxtAmount and the rate into interestRate. The popup is returned so callers
        // can check whether it closed or which field error it shows.
        button(row, "Restart").performClick();
        idle();
        Dialog popup = ShadowDialog.getLatestDialog();
        type(popup, R.id.ptxtAmount, days);
        type(popup, R.id.interestRate, rate);
        click(popup, R.id.pbtnOK);
        return popup;
    }

    @Test
    public void adminRestartsAnOverdueLoanOfTheChosenEmployee() throws Exception {
        staff();
        addClient(1, "Amit", "Delhi", 2, "client");
        addClient(2, "Bina", "Delhi", 3, "client");
        loanFrom(1, 2, 15);
        loanFrom(2, 3, 12);
        deposit(1, "295", day(0), 1, "Present", "Collection");
        assertEquals(1, new UserFunctions().SaveExtraAmount(1, "100", "Late fee").optInt("success"));
        Restart_Service_Admin screen = openTile(1, 13, Restart_Service_Admin.class);
        Spinner emp = screen.findViewById(R.id.spnEmp);
        assertEquals("Admin,Ravi,Sita,All", choices(emp));
        select(screen, R.id.spnEmp, "All");
        assertEquals("1,2", ids(screen, R.id.rstableEmpList));
        select(screen, R.id.spnEmp, "Ravi");
        assertEquals("1", ids(screen, R.id.rstableEmpList));

        TableRow amit = row(screen, R.id.rstableEmpList, 1);
        // A valid restart closes the popup.
        assertFalse(restart(amit, "5", "12").isShowing());
        // Due 1000 + 100 - 295 = 805; 12 % of it is 96.6, rounded up.
        String sms = "Dear Amit Das date " + day(-15) + " we have recontruct ur acc. Ur previous due balance was 805 and now"
                + " ur total balance would be 902. We r giving u 5 days, loan date " + day(0) + " and last date " + day(5);
        assertTrue(SmsRadio.sent.get(0)[1].startsWith(sms));
        assertEquals("Message send", toast());
        // After restarting, the row shows 5 days left and Restart is disabled again.
        assertEquals("1|5|Amit Das\nK|Trader|Delhi|Ravi|Cash\nCash loan|Restart|Message|1", cells(amit));
        assertFalse(button(amit, "Restart").isEnabled());

        // The restart rewrites loan 1 with today's date and the amount 902, and its statement
        // lists no deposits afterwards.
        JSONObject loan = statement(1, 1).getJSONArray("data").getJSONObject(0);
        assertEquals(day(0), loan.getString("LoanDate"));
        assertEquals("902", loan.getString("LoanAmount"));
        assertEquals(0, statement(1, 1).getJSONArray("data1").length());
        select(screen, R.id.spnEmp, "All");
        assertTrue(cells(row(screen, R.id.rstableEmpList, 1)).startsWith("2|5|"));
    }

    @Test
    public void restartServiceOpensOnAValidRegionAfterItsRegionListShrank() {
        staff();
        addClient(1, "Amit", "Delhi", 2, "client");
        addClient(2, "Bina", "Agra", 2, "client");
        addClient(3, "Chand", "Delhi", 3, "client");
        addClient(4, "Dev", "Delhi", 1, "client");
        // Client 4 is assigned to employee 1, client 3 to employee 3, and clients 1 and 2 to
        // employee 2.
        for (int client = 1; client <= 4; client++) loanFrom(client, client == 4 ? 1 : client == 3 ? 3 : 2, 15);
        Restart_Service_Admin screen = openTile(1, 13, Restart_Service_Admin.class);
        Spinner region = screen.findViewById(R.id.rsspnRegion);
        select(screen, R.id.spnEmp, "Ravi");
        select(screen, R.id.rsspnRegion, "All");
        // Employee 2's region list is Agra, Delhi, All, so All sits at position 2.
        assertEquals(2, region.getSelectedItemPosition());
        select(screen, R.id.spnEmp, "Sita");
        // Employee 3 has only Delhi, so the shorter list cannot keep position 2; the selection
        // must fall on Delhi, and client 3 is listed.
        assertEquals("Delhi", region.getSelectedItem());
        assertEquals("3", ids(screen, R.id.rstableEmpList));

        select(screen, R.id.spnEmp, "Ravi");
        select(screen, R.id.rsspnRegion, "All");
        screen.finish();
        // The reopened screen starts on the first employee, employee 1, whose only client 4 is in
        // Delhi. The two-item region list must still open on a valid entry and list client 4.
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
        // Each case gives days, rate and the error expected on the rate field: a blank rate, a
        // rate of 4 and a rate of 31.
        String[][] refused = {{"5", "", "Please input valid interest rate."},
                {"5", "4", "Interest rate can't be less than 5"},
                {"5", "31", "Interest rate can't be more than 30"}};
        for (String[] c : refused) {
            Dialog popup = restart(amit, c[0], c[1]);
            assertEquals(c[2], String.valueOf(((EditText) popup.findViewById(R.id.interestRate)).getError()));
            // Dismissing each popup makes the next Restart click produce a new latest dialog.
            popup.dismiss();
        }
        // Blank days are refused even with the allowed rate of 30.
        Dialog popup = restart(amit, "", "30");
        assertEquals("Relaxation days can't be zero",
                String.valueOf(((EditText) popup.findViewById(R.id.ptxtAmount)).getError()));
        popup.dismiss();
        // None of the refused attempts changed the loan amount.
        assertEquals("1000", statement(1, 1).getJSONArray("data").getJSONObject(0).getString("LoanAmount"));

        // After a closing deposit of the full 1000, a valid restart leaves the popup open, shows a
        // toast, sends no SMS and keeps Restart enabled.
        deposit(1, "1000", day(0), 1, "Present", "Close");
        assertTrue(restart(amit, "5", "30").isShowing());
        assertEquals("This service is not open", toast());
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
        moveToDead(1);
        moveToDead(2);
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
        // Only the dead clients 1 and 2 are listed; client 2 has no loan, so its Collect is
        // disabled.
        assertEquals("1,2", ids(screen, R.id.table1));
        assertFalse(button(row(screen, R.id.table1, 2), "Collect").isEnabled());
        select(screen, R.id.t1spnEmp, "Ravi");
        // The offered 100 is loan 1's instalment: 1000 over 10 days.
        assertEquals(List.of("1|Amit Das\nK|Trader|Delhi|Cash\nCash loan|100|Collect|1"), rowTexts(screen, R.id.table1));
        TableRow amit = row(screen, R.id.table1, 1);
        collect(amit);
        assertEquals("Successfully Saved", toast());
        assertFalse(button(amit, "Collect").isEnabled());
        // Collecting records a deposit of 100 today, marked Present, on loan 1.
        JSONObject paid = statement(1, 1).getJSONArray("data1").getJSONObject(0);
        assertEquals(day(0) + " Present 100", paid.getString("DepositDate") + " " + paid.getString("isPresent") + " "
                + paid.getString("DepositAmount"));

        assertContactOptions(screen, amit, 4);
        Intent collect = option(screen, amit, 3);
        assertEquals(CollectInstalment.class, classOf(collect));
        assertEquals(1, collect.getIntExtra("CID", 0));
        // Collect (option 3) opens CollectInstalment for client 1, and New Service passes employee
        // 2 as EmpID.
        assertEquals(2, newLoan(screen, amit).getIntExtra("EmpID", 0));
    }

    @Test
    public void employeeMovesTheirDeadClientBackToNormal() throws Exception {
        deadClients();
        Dead_Client_List_EmpPanel screen = openTile(2, 10, Dead_Client_List_EmpPanel.class);
        // This employee panel lists All first, unlike the finished list's employee panel.
        assertEquals("All,Delhi", choices((Spinner) screen.findViewById(R.id.t1spnRegion)));
        assertEquals("1", ids(screen, R.id.table1));
        TableRow amit = row(screen, R.id.table1, 1);
        assertFalse(newLoan(screen, amit).hasExtra("EmpID"));

        // Dialog option 0 of a long click moves the client back to normal; the dead list empties,
        // and the Normal list for employee 2 then holds clients 1 and 3.
        amit.performLongClick();
        idle();
        shadowOf(latestDialog()).clickOnItem(0);
        idle();
        assertEquals("Done", toast());
        assertEquals("", ids(screen, R.id.table1));
        JSONObject normal = new JSONParser().getJSONFromUrl(UserFunctions.URL,
                new UserFunctions().getClientListByRegion("All", day(0), 2, "Normal"));
        assertEquals("1,3", normal.getJSONArray("data").getJSONObject(0).getInt("ClntID") + ","
                + normal.getJSONArray("data").getJSONObject(1).getInt("ClntID"));
    }

    @Test
    public void deadListRestoresTheChosenRegionWhenTheRegionsArriveAfterTheFirstLayout() {
        deadClients();
        addClient(4, "Dev", "Agra", 2, "client");
        moveToDead(4);
        // The first opening selects Delhi, which the second opening must restore.
        select(openTile(2, 10, Dead_Client_List_EmpPanel.class), R.id.t1spnRegion, "Delhi");
        // Replies are held and handed over in order after the screen is laid out, as over a slow network.
        List<Runnable> held = new ArrayList<>();
        // Background tasks are collected instead of run, and are then run one at a time with
        // idling between them, so the screen is laid out before any reply arrives.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        Dead_Client_List_EmpPanel screen = openTile(2, 10, Dead_Client_List_EmpPanel.class);
        while (!held.isEmpty()) {
            held.remove(0).run();
            idle();
        }
        assertEquals("Delhi", ((Spinner) screen.findViewById(R.id.t1spnRegion)).getSelectedItem());
        // Client 4 is in Agra, so restoring Delhi leaves only client 1.
        assertEquals("1", ids(screen, R.id.table1));
    }

    @Test
    public void deadListOffersTheSmallerOfInstalmentAndBalanceOnceADay() throws Exception {
        deadClients();
        addClient(4, "Dev", "Delhi", 2, "client");
        // Client 4's loan of 500 over 5 days has an instalment of 100.
        openLoan(4, 2, 500, 5, day(-1));
        moveToDead(4);
        deposit(1, "960", day(-1), 2, "Present", "Collection");
        deposit(2, "100", day(0), 1, "Present", "Collection");
        Dead_Client_List_EmpPanel screen = openTile(2, 10, Dead_Client_List_EmpPanel.class);
        TableRow amit = row(screen, R.id.table1, 1), dev = row(screen, R.id.table1, 4);
        // After 960 of loan 1's 1000 is paid, the balance of 40 is below the instalment of 100, so
        // 40 is offered.
        assertTrue(cells(amit).endsWith("|40|Collect|1"));
        assertTrue(cells(dev).endsWith("|100|Collect|4"));
        // Client 4's row offers 100 but its Collect is disabled, matching a deposit made today.
        assertFalse(button(dev, "Collect").isEnabled());
        collect(amit);
        // The second deposit entry on loan 1 is the 40 just collected.
        assertEquals("40", statement(1, 1).getJSONArray("data1").getJSONObject(1).getString("DepositAmount"));
    }
}
