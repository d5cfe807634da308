/*
 * Robolectric tests of the loan flows reached from the client list: collecting or marking absence
 * on a row, opening a new loan, collecting a range of instalments, adding extras, closing a loan,
 * and reading the account statement and its history. Each test seeds the backend through
 * BackendTest helpers such as addEmployee, addClient, openLoan and deposit, signs in, then drives
 * the screens as a user would. It checks toasts, dialogs, view text and the JSON that
 * UserFunctions returns. The helpers chain: clientList starts TableLayout1 and switches it to
 * every region, and row and option find a client's row by id and follow one of its choices into
 * the next screen.
 */
package com.lorlevel.shiromani;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixlerio.shiromani.R;
import com.lorlevel.shiromani.library.UserFunctions;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public class LoansTest extends BackendTest {

    // ---- helpers ----

    /** Fills a field, presses a button and returns the toast it leads to. */
    static String save(Object owner, int field, String value, int button) {
        // The field is typed before the press so validation sees the new value; callers pass an
        // empty string to test blank input.
        type(owner, field, value);
        click(owner, button);
        return toast();
    }

    /** Picks a spinner position as the user does and lets the screen react. */
    static void pick(Activity a, int spinner, int position) {
        ((Spinner) a.findViewById(spinner)).setSelection(position);
        // Lets the selection listener's work run before the caller reads the screen.
        idle();
    }

    /** Shows the clients of every region ("All" is the region list's last entry). */
    static TableLayout1 allRegions(TableLayout1 list) {
        // Takes the spinner's last position, which holds All after the named regions (North,
        // South, All in the by-region test).
        pick(list, R.id.t1spnRegion, ((Spinner) list.findViewById(R.id.t1spnRegion)).getCount() - 1);
        return list;
    }

    /** TableLayout1 as the intent opens it, showing the clients of every region. */
    static TableLayout1 clientList(Intent intent) {
        return allRegions(start(intent, TableLayout1.class));
    }

    static TableLayout1 clientList() {
        return clientList(new Intent());
    }

    /** The client rows of the table (the dividers between them have no id), by client id. */
    static List<Integer> rowIds(TableLayout1 list) {
        ViewGroup table = list.findViewById(R.id.table1);
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < table.getChildCount(); i++)
            if (table.getChildAt(i).getId() > 0) ids.add(table.getChildAt(i).getId());
        return ids;
    }

    static View row(TableLayout1 list, int clientId) {
        // Searches inside table1 only, so an id used elsewhere on the screen can't match.
        return list.findViewById(R.id.table1).findViewById(clientId);
    }

    static String rowText(TableLayout1 list, int clientId, int id) {
        return ((TextView) row(list, clientId).findViewById(id)).getText().toString();
    }

    /** Chooses one of a row's options (R.array.ClntOptions) and returns the intent it starts. */
    static Intent option(TableLayout1 list, int clientId, int which) {
        // Clicking the row opens the options dialog; the item index follows R.array.ClntOptions.
        // As the admin test checks, 0 is the profile, 1 the account, 2 a new loan, 3 collect, 4
        // SMS and 5 dial.
        row(list, clientId).performClick();
        shadowOf(latestDialog()).clickOnItem(which);
        idle();
        // getNextStartedActivity removes the intent it returns, so each call sees only the screen
        // this choice started.
        return shadowOf(list).getNextStartedActivity();
    }

    /** Collect on a row: the amount dialog, prefilled with the offered instalment, sent with the given amount. */
    static String collect(TableLayout1 list, int clientId, String amount) {
        row(list, clientId).findViewById(R.id.collectButton).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        // Read before typing so the caller can check the offered amount, for example 100 for 1000
        // over 10 days.
        String offered = ((TextView) popup.findViewById(R.id.ptxtAmount)).getText().toString();
        type(popup, R.id.ptxtAmount, amount);
        click(popup, R.id.pbtnOK);
        return offered;
    }

    static boolean alertShown(String message) {
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d instanceof AlertDialog && message.equals(String.valueOf(messageOf((AlertDialog) d)))) return true;
        return false;
    }

    static void yes(AlertDialog confirm) {
        // Presses the confirmation's positive button and lets the save it triggers finish.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    static JSONObject first(JSONArray rows, String key, int value) throws Exception {
        for (int i = 0; i < rows.length(); i++)
            if (rows.getJSONObject(i).getInt(key) == value) return rows.getJSONObject(i);
        return null;
    }

    static void extra(int loanId, String amount, String description) {
        // Saves an extra straight through UserFunctions and fails the test unless the response's
        // success is 1.
        assertEquals(1, new UserFunctions().SaveExtraAmount(loanId, amount, description).optInt("success"));
    }

    /** Employee 2 and client 1 (Asha, North) of the owner, with loan 1: 1000 over 10 days from today. */
    static void oneLoan(int owner) {
        addEmployee(2, "Ravi", "North");
        addClient(1, "Asha", "North", owner, "client");
        // 1000 over 10 days makes the offered instalment 1000 / 10 = 100.
        openLoan(1, owner, 1000, 10, day(0));
    }

    /** CollectInstalment for client 1 as the client list's option opens it. */
    static CollectInstalment collectScreen() {
        // Option 3 is collect.
        Intent next = option(clientList(), 1, 3);
        assertEquals(CollectInstalment.class, classOf(next));
        return start(next, CollectInstalment.class);
    }

    /** The statement columns of AccountDetails / AccountDetailsHistory, joined by "|". */
    static String statement(Activity a) {
        // Joined so a whole statement can be compared in one assertion; each column holds one line
        // per statement row.
        return String.join("|", text(a, R.id.adtxtSNo), text(a, R.id.adtxtSDate), text(a, R.id.adtxtDDate),
                text(a, R.id.adtxtisPresent), text(a, R.id.adtxtSAmount), text(a, R.id.adtxtDAmount),
                text(a, R.id.adtxtDueBalance), text(a, R.id.adtxtNetDue));
    }

    // ---- 1. client list ----

    @Test
    public void clientListFromEmpHomeShowsTheDaysInstalmentsByRegion() {
        // Both loans belong to employee 2: client 1 is in North, client 2 in South.
        oneLoan(2);
        addClient(2, "Bina", "South", 2, "client");
        openLoan(2, 2, 500, 5, day(0));
        TableLayout1 list = allRegions(openTile(2, 2, TableLayout1.class));
        // The title counts the rows shown for All.
        assertEquals("Client List (2)", list.getActionBar().getTitle().toString());
        assertEquals(List.of(1, 2), rowIds(list));
        assertEquals("100/-", rowText(list, 1, R.id.amountText));
        assertEquals(List.of("North", "South", "All"), items(list.findViewById(R.id.t1spnRegion)));
        // Position 1 is South, which leaves only client 2.
        pick(list, R.id.t1spnRegion, 1);
        assertEquals(List.of(2), rowIds(list));
    }

    @Test
    public void collectFromTheListSavesTheOfferedInstalmentOnceADay() {
        oneLoan(2);
        signIn(2, "E");
        TableLayout1 list = clientList();
        // The dialog offers the 100 instalment, and it is sent unchanged.
        assertEquals("100", collect(list, 1, "100"));
        assertEquals("Successfully Saved", toast());
        assertFalse(row(list, 1).findViewById(R.id.collectButton).isEnabled());
        // A freshly started list disables collect too, so the once-a-day rule rests on saved data,
        // not only on the current row.
        assertFalse(row(clientList(), 1).findViewById(R.id.collectButton).isEnabled());
    }

    @Test
    public void absentFromTheListCountsAnAbsenceAndClosesTheDay() {
        oneLoan(2);
        signIn(2, "E");
        TableLayout1 list = clientList();
        // The absent count goes from 0 to 1 after the confirmation.
        assertEquals("0", rowText(list, 1, R.id.numberOfAbsentText));
        row(list, 1).findViewById(R.id.absentButton).performClick();
        yes(latestDialog());
        assertEquals("Successfully Saved", toast());
        assertFalse(row(list, 1).findViewById(R.id.absentButton).isEnabled());
        TableLayout1 again = clientList();
        // The absence closes the day, so a new list disables collect as well.
        assertFalse(row(again, 1).findViewById(R.id.collectButton).isEnabled());
        assertEquals("1", rowText(again, 1, R.id.numberOfAbsentText));
    }

    @Test
    public void searchFiltersTheRowsAndClearingShowsEachOnce() {
        addEmployee(2, "Ravi", "North");
        // Three clients of employee 2 with no loans, so the rows show no instalment due.
        for (int n = 1; n <= 3; n++) addClient(n, new String[] {"Asha", "Bina", "Chitra"}[n - 1], "North", 2, "client");
        signIn(2, "E");
        TableLayout1 list = clientList();
        click(list, R.id.searchMenuButton);
        assertEquals(View.VISIBLE, list.findViewById(R.id.searchText).getVisibility());
        // Matching ignores case: "bin" finds Bina.
        type(list, R.id.searchText, "bin");
        assertEquals(List.of(2), rowIds(list));
        type(list, R.id.searchText, "");
        // Clearing the text restores every row exactly once, with no duplicates left from
        // filtering.
        assertEquals(List.of(1, 2, 3), rowIds(list));
    }

    @Test
    public void searchBeforeAnyClientIsListedShowsNoRows() {
        addEmployee(2, "Ravi", "North");
        signIn(2, "E");
        TableLayout1 list = clientList();
        // With no clients the list toasts, and the search still runs on an empty table.
        assertEquals("No record found!", toast());
        type(list, R.id.searchText, "a");
        assertEquals(List.of(), rowIds(list));
    }

    @Test
    public void adminMovesAClientToTheDeadListAndRowOptionsOpenTheirScreens() {
        oneLoan(1);
        addClient(2, "Bina", "North", 1, "client");
        TableLayout1 list = allRegions(openTile(1, 4, TableLayout1.class));
        assertEquals(List.of(1, 2), rowIds(list));

        // A long click opens a separate menu whose item 0 moves the client to the dead list.
        row(list, 2).performLongClick();
        shadowOf(latestDialog()).clickOnItem(0);
        idle();
        assertEquals("Done", toast());
        assertEquals(List.of(1), rowIds(list));
        // A new list also leaves client 2 out, so the move is saved.
        assertEquals(List.of(1), rowIds(clientList()));

        // Options 0 to 3 start screens, and each intent must carry the client id as CID.
        Class<?>[] screens = {ViewProfile.class, AccountDetails.class, SSSSS.class, CollectInstalment.class};
        for (int i = 0; i < screens.length; i++) {
            Intent next = option(list, 1, i);
            assertEquals(screens[i], classOf(next));
            assertEquals(1, next.getIntExtra("CID", 0));
        }
        // Options 4 and 5 use the client's mobile in sms: and tel: URIs.
        assertEquals("sms:01811111111", option(list, 1, 4).getDataString());
        Intent dial = option(list, 1, 5);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:01811111111", dial.getDataString());
    }

    @Test
    public void anEmployeesRowOpensOnlyThatEmployeesClients() {
        oneLoan(2);
        addEmployee(3, "Sunil", "South");
        addClient(2, "Bina", "South", 3, "client");
        signIn(1, "A");
        TableLayout staff = start(TableLayout.class);
        // Employee 3's row in the staff table; option 1 opens that employee's client list with
        // tEmpID 3.
        row(staff, R.id.tableEmpList, 3).performClick();
        shadowOf(latestDialog()).clickOnItem(1);
        idle();
        Intent next = shadowOf(staff).getNextStartedActivity();
        assertEquals(3, next.getIntExtra("tEmpID", 0));
        TableLayout1 list = clientList(next);
        assertEquals(List.of(2), rowIds(list));
        // Client 2 has no loan, so nothing is due and collect is disabled.
        assertEquals("0/-", rowText(list, 2, R.id.amountText));
        assertFalse(row(list, 2).findViewById(R.id.collectButton).isEnabled());
    }

    // ---- 2. new loan ----

    /** SSSSS for client 1 (of employee 2, no loan yet) as employee 2's client list opens it. */
    static SSSSS newLoanForm() {
        addEmployee(2, "Ravi", "North");
        addClient(1, "Asha", "North", 2, "client");
        signIn(2, "E");
        Intent next = option(clientList(), 1, 2);
        // The new-loan intent carries the row's employee as EmpID.
        assertEquals(2, next.getIntExtra("EmpID", 0));
        return start(next, SSSSS.class);
    }

    @Test
    public void newLoanFromARowSavesTheNetAmountAndShowsInTheListAndAccount() {
        SSSSS form = newLoanForm();
        assertEquals("Asha Das", text(form, R.id.stvName));
        assertEquals(day(0), text(form, R.id.stxtLoanDate));
        type(form, R.id.interestRate, "12");
        type(form, R.id.stxtLAmount, "1000");
        // 12% of 1000 is 120, so the net amount becomes 1120 as the amount is typed.
        assertEquals("1120", text(form, R.id.stxtNLAmount));
        pick(form, R.id.sspnDurationCycle, 9);
        click(form, R.id.sbtnSaveService);
        assertEquals("Successfully Saved", toast());
        // Saving finishes the form and starts the client list, which is followed here through its
        // intent.
        assertTrue(form.isFinishing());
        TableLayout1 list = clientList(shadowOf(form).getNextStartedActivity());
        // After the save the list offers 112, one tenth of the net 1120.
        assertEquals("112/-", rowText(list, 1, R.id.amountText));
        AccountDetails account = start(option(list, 1, 1), AccountDetails.class);
        // The statement shows the net 1120, not the typed 1000.
        assertEquals("1120\nExtra. 0\n", text(account, R.id.adtxtSAmount));
    }

    // ---- 3. instalments ----

    @Test
    public void collectInstalmentSavesARangeOfDaysThenAnAbsence() {
        oneLoan(2);
        signIn(2, "E");
        CollectInstalment screen = collectScreen();
        assertEquals("Asha Das", text(screen, R.id.ctvName));
        assertEquals("01811111111", text(screen, R.id.ctvMobile));
        assertEquals("1000", text(screen, R.id.ctxtDueAmount));
        assertEquals("0/10", text(screen, R.id.ctvStatus));
        assertEquals(day(0), text(screen, R.id.ctxtFrom));
        // Today through two days on is three days, so 3 x 100 = 300.
        pickDate(screen, R.id.cbtnTo, day(2));
        assertEquals("300", text(screen, R.id.ctxtInsAmount));
        assertEquals("Successfully Saved", save(screen, R.id.ctxtDepositAmount, "300", R.id.cbtnSaveService));
        assertTrue(screen.isFinishing());

        CollectInstalment again = collectScreen();
        // Today is already paid, hence the toast.
        assertEquals("No due balance for today", toast());
        // Type 1 loads the state after the save: 3 of 10 paid, 1000 - 300 = 700 due, and the next
        // day follows the range.
        pick(again, R.id.cspnInstallmentType, 1);
        assertEquals("3/10", text(again, R.id.ctvStatus));
        assertEquals("700", text(again, R.id.ctxtDueAmount));
        assertEquals(day(3), text(again, R.id.ctxtFrom));
        // This save records an absence instead of a payment.
        click(again, R.id.crdoAbsent);
        click(again, R.id.cbtnSaveService);
        assertEquals("Successfully Saved", toast());
        AccountDetails account = start(option(clientList(), 1, 1), AccountDetails.class);
        // After two header lines come the 300 deposit dated today and the absence dated day 3.
        assertEquals("--\n--\nPresent\nAbsent\n", text(account, R.id.adtxtisPresent));
        assertEquals("--\n--\n" + day(0) + "\n" + day(3) + "\n", text(account, R.id.adtxtDDate));
    }

    // ---- 4. extras (and the screen it reopens, started without tEmpID) ----

    @Test
    public void extraRaisesTheDueIsListedAndTheReopenedScreenCollectsForTheSignedInEmployee() throws Exception {
        oneLoan(2);
        signIn(2, "E");
        CollectInstalment screen = collectScreen();
        click(screen, R.id.plusMenuButton);
        // For an employee the plus menu keeps close-account hidden; the closing test reaches it as
        // admin.
        assertEquals(View.GONE, screen.findViewById(R.id.closeAccountButton).getVisibility());
        click(screen, R.id.addExtraButton);
        Dialog popup = ShadowDialog.getLatestDialog();
        // A blank amount is refused.
        click(popup, R.id.pbtnSave);
        assertEquals("Amount can't be blank", toast());
        type(popup, R.id.ptxtAmount, "50");
        assertEquals("Successfully Saved", save(popup, R.id.ptxtDescription, "Late fee", R.id.pbtnSave));
        Intent reopen = shadowOf(screen).getNextStartedActivity();
        // The reopened screen has no tEmpID, yet the collection below must still be credited to
        // employee 2.
        assertFalse(reopen.hasExtra("tEmpID"));

        CollectInstalment reopened = start(reopen, CollectInstalment.class);
        assertEquals("50", text(reopened, R.id.ctxtExtra));
        // The extra raises both total and due: 1000 + 50 = 1050.
        assertEquals("1050", text(reopened, R.id.ctxtTotalAmount));
        assertEquals("1050", text(reopened, R.id.ctxtDueAmount));
        click(reopened, R.id.ctxtExtra);
        Show_List_Extra_Amount extras = follow(reopened, Show_List_Extra_Amount.class);
        assertEquals("Extra amounts for: Cash (Cash loan)", text(extras, R.id.detailFor));
        String line = ((TextView) ((ViewGroup) extras.findViewById(R.id.mylinear)).getChildAt(0)).getText().toString();
        // Each extra line holds the amount, spaces, the date and a 12-hour time, then the
        // description on the next line.
        assertTrue(line, line.matches("50 +" + day(0) + " \\d{1,2}:\\d\\d [AP]M\\nLate fee"));

        assertEquals("Successfully Saved", save(reopened, R.id.ctxtDepositAmount, "100", R.id.cbtnSaveService));
        JSONArray staff = new UserFunctions().getEmpListByRegion("All", day(0)).getJSONArray("data");
        // The region report credits today's 100 to the signed-in employee 2.
        assertEquals("100", first(staff, "EmpID", 2).getString("collection"));
    }

    // ---- 5. closing ----

    @Test
    public void closingPaysExactlyTheDueClosesTheLoanAndSmsesTheClient() throws Exception {
        oneLoan(1);
        deposit(1, "100", day(0), 1, "Present", "Collection");
        // After 100 paid and 50 extra, 1000 - 100 + 50 = 950 is due.
        extra(1, "50", "Late fee");
        signIn(1, "A");
        CollectInstalment screen = collectScreen();
        click(screen, R.id.plusMenuButton);
        click(screen, R.id.closeAccountButton);
        Close_Cart_Service close = follow(screen, Close_Cart_Service.class);
        assertEquals("Asha Das", text(close, R.id.cctvName));
        assertEquals("950", text(close, R.id.cctxtDueAmount));
        // Closing accepts only the exact due: 900 and 951 are both refused.
        assertEquals("Can't deposit less than of total due amount", save(close, R.id.cctxtDepositAmount, "900", R.id.ccbtnSaveService));
        assertEquals("Can't deposit more than of due amount", save(close, R.id.cctxtDepositAmount, "951", R.id.ccbtnSaveService));
        assertEquals("Successfully Closed Cart Service", save(close, R.id.cctxtDepositAmount, "950", R.id.ccbtnSaveService));
        // One SMS is recorded as number and text, sent to the client's mobile and naming the loan
        // date and the 950 received.
        assertEquals(1, SmsRadio.sent.size());
        assertEquals("01811111111", SmsRadio.sent.get(0)[0]);
        assertTrue(SmsRadio.sent.get(0)[1].startsWith("Dear Asha Das, Cash , l-date " + day(0) + " we rec 950 "));
        TableLayout1 list = clientList(shadowOf(close).getNextStartedActivity());
        // Once closed, nothing is due, collect is disabled, and the client appears in the finished
        // list.
        assertEquals("0/-", rowText(list, 1, R.id.amountText));
        assertFalse(row(list, 1).findViewById(R.id.collectButton).isEnabled());
        JSONArray finished = new UserFunctions().getFinishedClientListByRegion("All", 1).getJSONArray("data");
        assertEquals("Asha", first(finished, "ClntID", 1).getString("FirstName"));
    }

    // ---- 6. account details ----

    @Test
    public void accountDetailsListsOpenLoansWithTheStatement() {
        oneLoan(2);
        openLoan(1, 2, 500, 5, day(0));
        // Loan 2 is closed by its full 500, leaving only loan 1 in the service spinner.
        deposit(2, "500", day(0), 2, "Present", "Close");
        extra(1, "50", "Late fee");
        deposit(1, "100", day(0), 2, "Present", "Collection");
        deposit(1, "0", day(1), 2, "Absent", "Collection");
        signIn(2, "E");
        AccountDetails account = start(option(clientList(), 1, 1), AccountDetails.class);
        assertEquals(1, ((Spinner) account.findViewById(R.id.adspnService)).getCount());
        // Due balance runs 1000 at opening, 1050 after the 50 extra, 950 after the 100 deposit and
        // 950 after the absence with 0, so net due is 950.
        assertEquals(String.join("|", "\n\n1\n2\n", day(0) + "\n--\n--\n--\n", "--\n--\n" + day(0) + "\n" + day(1) + "\n",
                "--\n--\nPresent\nAbsent\n", "1000\nExtra. 50\n--\n--\n", "--\n--\n100\n0\n", "1000\n1050\n950\n950\n", "950"),
                statement(account));
    }

    // ---- 7. account history ----

    @Test
    public void accountHistoryShowsClosedLoansAndARestartedLoansEarlierTerms() {
        oneLoan(2);
        openLoan(1, 2, 500, 5, day(0));
        // Loan 1 is closed by its full 1000; loan 2 has 100 paid and is then restarted.
        deposit(1, "1000", day(0), 2, "Present", "Close");
        deposit(2, "100", day(0), 2, "Present", "Collection");
        assertEquals(1, new UserFunctions().SaveRestartService(2, "10", "10", day(0), "10:00 AM").optInt("success"));
        signIn(2, "E");
        ViewProfile profile = start(option(clientList(), 1, 0), ViewProfile.class);
        click(profile, R.id.plusMenuButton);
        click(profile, R.id.oldServiceButton);
        AccountDetailsHistory history = follow(profile, AccountDetailsHistory.class);
        // The history lists the closed loan 1 and loan 2's earlier terms.
        assertEquals(2, ((Spinner) history.findViewById(R.id.adspnService)).getCount());
        assertEquals(String.join("|", "\n\n1\n", day(0) + "\n--\n--\n", "--\n--\n" + day(0) + "\n", "--\n--\nPresent\n",
                "1000\nExtra. 0\n--\n", "--\n--\n1000\n", "1000\n1000\n0\n", "0"), statement(history));
        pick(history, R.id.adspnService, 1);
        assertEquals("500\nExtra. 0\n--\n", text(history, R.id.adtxtSAmount));
        // Loan 2's earlier terms: 500 - 100 = 400 net due.
        assertEquals("400", text(history, R.id.adtxtNetDue));
        AccountDetails account = start(option(clientList(), 1, 1), AccountDetails.class);
        // The current account shows the restarted terms' 440, not the earlier 500.
        assertEquals("440\nExtra. 0\n", text(account, R.id.adtxtSAmount));
    }

    // ---- rules and error paths ----

    @Test
    public void collectFromTheListRefusesZeroAndMoreThanTheBalance() {
        oneLoan(2);
        // 950 paid yesterday leaves 50, so the row offers 50 rather than 100.
        deposit(1, "950", day(-1), 2, "Present", "Collection");
        signIn(2, "E");
        TableLayout1 list = clientList();
        assertEquals("50/-", rowText(list, 1, R.id.amountText));
        // Blank and 0 both count as zero; 51 exceeds the 50 balance.
        collect(list, 1, "");
        assertEquals("You can't submit zero amount", toast());
        collect(list, 1, "0");
        assertEquals("You can't submit zero amount", toast());
        collect(list, 1, "51");
        assertEquals("You can't submit more than balance(50) amount", toast());
        // Refused amounts save nothing: collect stays enabled and the statement gains no deposit.
        assertTrue(row(list, 1).findViewById(R.id.collectButton).isEnabled());
        assertEquals("1000\nExtra. 0\n--\n", text(start(option(list, 1, 1), AccountDetails.class), R.id.adtxtSAmount));
    }

    @Test
    public void collectInstalmentRefusesBadDepositsAndWarnsNearTheEnd() {
        oneLoan(2);
        // 650 paid leaves 350 due, and opening the screen warns that 4 instalments remain.
        deposit(1, "650", day(-1), 2, "Present", "Collection");
        signIn(2, "E");
        CollectInstalment screen = collectScreen();
        assertTrue(alertShown("This service have only 4 more installment pending."));
        assertEquals("350", text(screen, R.id.ctxtDueAmount));
        // An empty deposit gets its own message, separate from an explicit 0.
        click(screen, R.id.cbtnSaveService);
        assertEquals("Please Enter Deposit Amount", toast());
        assertEquals("Deposit amount can't be zero", save(screen, R.id.ctxtDepositAmount, "0", R.id.cbtnSaveService));
        assertEquals("Can't deposit more than of due amount", save(screen, R.id.ctxtDepositAmount, "351", R.id.cbtnSaveService));
        // No refused save finishes the screen.
        assertFalse(screen.isFinishing());
    }

    @Test
    public void aRangeOverTheSpringClockChangeCountsEachDay() {
        TimeZone zone = TimeZone.getDefault();
        // London's clocks go forward within this range, so one of the three days lasts 23 hours.
        // Counting days as elapsed milliseconds over 24 hours would give 2. The finally block
        // restores the default zone so later tests keep theirs.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/London"));
        try {
            addEmployee(2, "Ravi", "North");
            addClient(1, "Asha", "North", 2, "client");
            openLoan(1, 2, 1000, 10, "29-03-2025");
            signIn(2, "E");
            CollectInstalment screen = collectScreen();
            pickDate(screen, R.id.cbtnTo, "31-03-2025");
            // Three days x 100 = 300 despite the short day.
            assertEquals("300", text(screen, R.id.ctxtInsAmount));
            assertEquals("Successfully Saved", save(screen, R.id.ctxtDepositAmount, "300", R.id.cbtnSaveService));
            CollectInstalment again = collectScreen();
            pick(again, R.id.cspnInstallmentType, 1);
            assertEquals("3/10", text(again, R.id.ctvStatus));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void newLoanChecksTheInterestRateAndOtherModesSendTheAmountAsTyped() {
        SSSSS form = newLoanForm();
        type(form, R.id.stxtLAmount, "1000");
        // Blank and 4 fall below the minimum of 5; 31 is above the maximum of 30.
        for (String[] c : new String[][] {{"", "less than 5"}, {"4", "less than 5"}, {"31", "more than 30"}}) {
            assertEquals("Interest rate can't be " + c[1], save(form, R.id.interestRate, c[0], R.id.sbtnSaveService));
        }
        // Service option 1 takes a name and details, and the amount is saved as typed with no
        // interest, so the account shows 600.
        pick(form, R.id.sspnServiceOption, 1);
        type(form, R.id.stxtServiceName, "Bike");
        type(form, R.id.stxtServiceDet, "x");
        // Details of "x" are refused; "Hero 100cc" is accepted.
        assertEquals("Please enter valid Service Details", save(form, R.id.stxtLAmount, "600", R.id.sbtnSaveService));
        assertEquals("Successfully Saved", save(form, R.id.stxtServiceDet, "Hero 100cc", R.id.sbtnSaveService));
        AccountDetails account = start(option(clientList(), 1, 1), AccountDetails.class);
        // The spinner label joins the service name and its details.
        assertEquals("Bike (Hero 100cc)", ((Spinner) account.findViewById(R.id.adspnService)).getSelectedItem());
        assertEquals("600\nExtra. 0\n", text(account, R.id.adtxtSAmount));
    }
}
