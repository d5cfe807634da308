/*
 * Drives the app's staff screens end to end under Robolectric, tapping through admin and
 * supervisor menus, and checks both what each screen shows and what the server keeps. Helpers at
 * the top move between screens (pick taps an item and lets the looper settle, and open then takes
 * the screen that the tap started). They also seed records through UserFunctions, the request
 * layer the app itself uses, and assert that each seed answers success 1. Each test seeds its own
 * employees, clients or salary records before opening the screens that show them. Dates derive
 * from TODAY, so expectations hold whatever day the suite runs.
 */
package com.lorlevel.shiromani;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TableRow;
import android.widget.TextView;

import com.ixlerio.shiromani.R;
import com.lorlevel.shiromani.library.UserFunctions;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.List;

public class StaffTest extends BackendTest {

    /**
     * Fixed once when the class loads, so every test takes last month, the first of the month and
     * similar dates from the same day.
     */
    static final LocalDate TODAY = LocalDate.now();

    // ---- helpers: moving through the screens ----

    /** Clicks item n of a grid or list, as a tap does. */
    static void pick(Activity on, int listId, int n) {
        AdapterView<?> list = on.findViewById(listId);
        // A null view and id 0 are enough to fire the list's item listener for position n, which
        // is all the screens under test react to.
        list.performItemClick(null, n, 0);
        // Runs what the click posted (requests, toasts, started screens) before the caller looks,
        // so assertions never see a half-handled tap.
        idle();
    }

    /** Clicks item n of a grid or list and starts the screen it asks for, which must be of the given class. */
    static <T extends Activity> T open(Activity on, int listId, int n, Class<T> screen) {
        pick(on, listId, n);
        // pick must come first: follow takes the screen that this tap started from the list
        // screen, cast to the class asked for.
        return follow(on, screen);
    }

    static TableLayout employeeList() {
        // Employee 1 is the admin (its mobile 01700000001 signs in to AdminHome below), and tile 3
        // of its grid opens the Employee List.
        return openTile(1, 3, TableLayout.class);
    }

    /** Taps the employee row in the Employee List and chooses option n of its dialog. */
    static void empOption(TableLayout list, int empId, int n) {
        // The row is looked up by employee id, not by its position, so the same id finds the row
        // whatever the region filter or seeding order.
        row(list, R.id.tableEmpList, empId).performClick();
        idle();
        // The row tap shows a list dialog; payroll() relies on item 2 of it being Payroll.
        shadowOf(latestDialog()).clickOnItem(n);
        idle();
    }

    /** AdminHome, Employee List, the employee's row, Payroll. */
    static Payroll_mgt payroll(int empId) {
        TableLayout list = employeeList();
        empOption(list, empId, 2);
        // The dialog's choice starts the screen from the Employee List, so that is the activity
        // follow must look at.
        return follow(list, Payroll_mgt.class);
    }

    // ---- helpers: seeding through the app's own requests ----

    static void monthlySalary(int empId, LocalDate d) {
        // A reply without success 1 fails the test here rather than later as a puzzling figure on
        // a salary screen.
        assertEquals(1, new UserFunctions().SaveMonthlyPaySalary(empId, dmy(d)).optInt("success"));
    }

    static void salaryPaid(int empId, LocalDate d, int amount) {
        // Records a salary payment, which the ledger shows as a debit; ids and amounts go as text,
        // as the app's own form sends them.
        assertEquals(1, new UserFunctions().SaveEmployeeSalary(String.valueOf(empId), dmy(d), String.valueOf(amount)).optInt("success"));
    }

    /** Ravi (2, NORTH) and Sita (3, SOUTH); Ravi's client Asha has two loans from today, one paid 100 today. */
    static void seedStaffWithWork() {
        addEmployee(2, "Ravi", "NORTH");
        addEmployee(3, "Sita", "SOUTH");
        // Asha belongs to employee 2 and region NORTH, so she shows only under Ravi and the NORTH
        // filter.
        addClient(1, "Asha", "NORTH", 2, "client");
        openLoan(1, 2, 1000, 10, day(0));
        openLoan(1, 2, 2000, 20, day(0));
        // Only one of the two loans gets a deposit today, which the supervisor's client list later
        // shows as 1/2, and the Employee List as Ravi's 100.
        deposit(1, "100", day(0), 2, "Present", "Collection");
    }

    // ---- 1. Add an employee ----

    static void fill(Activity form, String name, String password, String mobile, String region) {
        // Every field is valid and both password boxes match, so submitWith can break exactly one
        // field per call and the toast names only that field.
        type(form, R.id.etxtName, name);
        type(form, R.id.etxtPass, password);
        type(form, R.id.etxtCPass, password);
        type(form, R.id.etxtDesignation, "Collector");
        type(form, R.id.etxtAddress, "Main Road");
        type(form, R.id.etxtMobile, mobile);
        type(form, R.id.etxtEmail, "staff@example.com");
        type(form, R.id.etxtRegion, region);
        type(form, R.id.etxtSalary, "9000");
        ((RadioButton) form.findViewById(R.id.erdoGenderMale)).setChecked(true);
    }

    /** Clicks the form's button with one field changed, puts the field back and gives the toast. */
    static String submitWith(Activity form, int field, String value) {
        EditText e = form.findViewById(field);
        String old = e.getText().toString();
        e.setText(value);
        click(form, R.id.ebuttonCreateAccount);
        // Restoring the old text after the click keeps the form valid for the next call; the toast
        // was already raised by the click.
        e.setText(old);
        return toast();
    }

    /** Signs in on the Login screen; gives the screen it opens. */
    static Class<?> signInAs(String mobile, String password) {
        Login login = start(Login.class);
        // Drops screens started before the sign-in, so nextScreen reports only what the sign-in
        // opened, or null when it opened nothing.
        shadowOf(login).clearNextStartedActivities();
        type(login, R.id.phone2, mobile);
        type(login, R.id.password2, password);
        click(login, R.id.start);
        return nextScreen(login);
    }

    @Test
    public void adminAddsAnEmployeeListedWithTheCityInCapitals() {
        EmpSignUP form = openTile(1, 0, EmpSignUP.class);
        // The region goes in lower case with spaces around it; the list below must show it trimmed
        // and as NORTH.
        fill(form, "Ravi", "secret1", "01722222222", " north ");
        pickDate(form, R.id.ebtnCalender, "05-03-1990");
        assertEquals("05-03-1990", text(form, R.id.etxtDOB));
        // Runs only after the date picker has filled the DOB field, since the form needs every
        // field before it will submit.
        click(form, R.id.ebuttonCreateAccount);
        assertEquals("Successfully created", toast());
        assertTrue(form.isFinishing());
        // The new employee gets id 2 because the admin holds 1: serial 2, nothing collected yet,
        // mobile, region, Present button, employee id 2.
        assertEquals("2|Ravi|0|01722222222|NORTH|Present|2", cells(row(employeeList(), R.id.tableEmpList, 2)));
    }

    @Test
    public void employeeFormStopsAtTheFirstBadFieldAndTheServerRefusesATakenMobile() {
        EmpSignUP form = openTile(1, 0, EmpSignUP.class);
        fill(form, "Ravi", "secret1", "01722222222", "NORTH");
        // Each call breaks one field while fill's values keep the rest valid, so every toast shows
        // which single check fires for that field.
        assertEquals("Name can't less than 3 character", submitWith(form, R.id.etxtName, "Ra"));
        assertEquals("Please Enter Strong Password", submitWith(form, R.id.etxtPass, "abc"));
        assertEquals("Confirm Password should be same", submitWith(form, R.id.etxtCPass, "secret2"));
        assertEquals("Salary can't be blank or zero", submitWith(form, R.id.etxtSalary, "0"));
        // Ten digits instead of eleven, so the form checks the mobile's length as well as its
        // digits.
        assertEquals("Please Enter Correct mobile number", submitWith(form, R.id.etxtMobile, "0172222222"));
        assertEquals("Please Enter Correct Email empid", submitWith(form, R.id.etxtEmail, "a@b"));
        // " ab " is four characters with its spaces yet fails the three-character rule, so the
        // length is counted after trimming.
        assertEquals("Working City can't be less than 3 character", submitWith(form, R.id.etxtRegion, " ab "));
        // 01700000001 is the admin's mobile: it passes every check on the form and only the server
        // refuses it.
        assertEquals("Mobile number already registered", submitWith(form, R.id.etxtMobile, "01700000001"));
        assertFalse(form.isFinishing());
        // The form stays open and the typed details cannot sign in, so none of the refused submits
        // created an account.
        assertEquals(null, signInAs("01722222222", "secret1"));
    }

    // ---- 2. Edit one's own profile ----

    static Edit_EmpSignUP editProfile(int empId) {
        // The admin's home grid has Settings at position 9, every other home used here has it at
        // 6.
        Settings settings = openTile(empId, empId == 1 ? 9 : 6, Settings.class);
        pick(settings, R.id.slistView, 0);
        // Item 0 of Settings answers with a toast only; item 1 opens the profile editor.
        assertEquals("Not working...", toast());
        return open(settings, R.id.slistView, 1, Edit_EmpSignUP.class);
    }

    @Test
    public void adminEditsOwnProfileFromSettings() {
        Edit_EmpSignUP form = editProfile(1);
        // The button text shows the shared sign-up form was opened in edit mode, filled from the
        // admin's stored record.
        assertEquals("Update Profile", text(form, R.id.ebuttonCreateAccount));
        assertEquals("Admin", text(form, R.id.etxtName));
        // The confirm box comes back filled with the stored password admin123.
        assertEquals("admin123", text(form, R.id.etxtCPass));
        assertEquals("01-01-1980", text(form, R.id.etxtDOB));
        assertEquals("30000", text(form, R.id.etxtSalary));
        assertEquals("Manager", text(form, R.id.etxtDesignation));
        assertEquals("HEAD OFFICE", text(form, R.id.etxtRegion));
        assertTrue(((RadioButton) form.findViewById(R.id.erdoGenderMale)).isChecked());
        type(form, R.id.etxtName, "Admin Kumar");
        type(form, R.id.etxtPass, "newpass");
        type(form, R.id.etxtCPass, "newpass");
        type(form, R.id.etxtRegion, "east");
        click(form, R.id.ebuttonCreateAccount);
        assertEquals("Successfully Updated", toast());
        assertTrue(form.isFinishing());

        // A fresh editor loads the record from the server again, so these checks prove the update
        // was saved and not only shown on the closed form.
        Edit_EmpSignUP again = start(Edit_EmpSignUP.class);
        assertEquals("Admin Kumar", text(again, R.id.etxtName));
        assertEquals("EAST", text(again, R.id.etxtRegion));
        // The new password works with the unchanged mobile and still opens the admin's home.
        assertEquals(AdminHome.class, signInAs("01700000001", "newpass"));
    }

    @Test
    public void profileEditChecksFieldsAndKeepsTheRecordWhenTheMobileIsTaken() {
        addEmployee(2, "Ravi", "NORTH");
        addEmployee(3, "Sita", "SOUTH");
        Edit_EmpSignUP form = editProfile(2);
        // Both password boxes get the same new value so the password checks pass and each refusal
        // below comes from the field under test.
        type(form, R.id.etxtPass, "secret2");
        type(form, R.id.etxtCPass, "secret2");
        assertEquals("Please Enter Correct Address", submitWith(form, R.id.etxtAddress, ""));
        assertEquals("Designation can't less than 3 character", submitWith(form, R.id.etxtDesignation, "ab"));
        // 01711111113 is Sita's mobile, so the server refuses Ravi taking it.
        assertEquals("Mobile number already registered", submitWith(form, R.id.etxtMobile, "01711111113"));
        assertFalse(form.isFinishing());
        // Reopening shows Ravi's own mobile, so the refused update changed nothing on the server.
        assertEquals("01711111112", text(start(Edit_EmpSignUP.class), R.id.etxtMobile));
    }

    // ---- 3. Employee list ----

    @Test
    public void employeeListShowsEachEmployeesDayByRegion() {
        seedStaffWithWork();
        TableLayout list = employeeList();
        // The region spinner starts with All and then lists the admin's HEAD OFFICE with each
        // seeded region.
        assertEquals(java.util.Arrays.asList("All", "HEAD OFFICE", "NORTH", "SOUTH"), items(list.findViewById(R.id.tspnRegion)));
        TableRow ravi = row(list, R.id.tableEmpList, 2);
        // The third field, 100, matches the one deposit Ravi took today; the sixth is the Present
        // button and the last is the employee id.
        assertEquals("2|Ravi|100|01711111112|NORTH|Present|2", cells(ravi));
        assertEquals("1", ((TextView) ((ViewGroup) ravi.getChildAt(0)).getChildAt(1)).getText().toString());
        select(list, R.id.tspnRegion, "SOUTH");
        // With SOUTH chosen the serial restarts at 1 while the last field keeps Sita's id 3, which
        // is why row() goes by id.
        assertEquals(List.of("1|Sita|0|01711111113|SOUTH|Present|3"), rowTexts(list, R.id.tableEmpList));
    }

    @Test
    public void presentSavesAnEmployeesAttendanceOnceADay() {
        addEmployee(2, "Ravi", "NORTH");
        addEmployee(3, "Sita", "SOUTH");
        TableLayout list = employeeList();
        // Child 5 of a row is its Present button.
        TextView present = (TextView) row(list, R.id.tableEmpList, 2).getChildAt(5);
        assertTrue(present.isEnabled());
        present.performClick();
        idle();
        assertEquals("Successfully Saved", toast());
        // The button disables itself once the server has saved the day's attendance.
        assertFalse(present.isEnabled());
        // A freshly opened list keeps Ravi's button disabled and Sita's enabled, so attendance is
        // stored per employee and day on the server.
        TableLayout again = employeeList();
        assertFalse(row(again, R.id.tableEmpList, 2).getChildAt(5).isEnabled());
        assertTrue(row(again, R.id.tableEmpList, 3).getChildAt(5).isEnabled());
    }

    // ---- 4. Pay salary ----

    @Test
    public void paySalaryShowsTheAccountAndRecordsAPayment() {
        addEmployee(2, "Ravi", "NORTH");
        LocalDate lastMonth = TODAY.minusMonths(1);
        monthlySalary(2, lastMonth);
        // Last month: 9000 credited, 2000 paid, so 7000 is still owed when this month begins.
        salaryPaid(2, lastMonth, 2000);
        assertEquals(1, new UserFunctions().SaveAttendance(2, dmy(lastMonth)).optInt("success"));
        // Only today's attendance falls in this month, giving 1 working day below.
        assertEquals(1, new UserFunctions().SaveAttendance(2, day(0)).optInt("success"));
        Payroll_mgt payroll = payroll(2);

        Pay_Salary pay = open(payroll, R.id.rlistView, 0, Pay_Salary.class);
        assertEquals("Ravi", text(pay, R.id.pptxtName));
        assertEquals("2", text(pay, R.id.pptxtEmpID));
        assertEquals(day(0), text(pay, R.id.pptxtDate));
        assertEquals("9000", text(pay, R.id.pptxtSalary));
        assertEquals("1", text(pay, R.id.pptxtWrkDays));
        assertEquals("0", text(pay, R.id.pptxtAlreadyTaken));
        // The figures agree: balance 7000 = 9000 - 2000 from last month, net balance 16000 = 7000
        // + this month's 9000, and total salary 300 fits 9000 / 30 for one working day, making net
        // salary 7300 = 7000 + 300.
        assertEquals("7000", text(pay, R.id.pptxtBalance));
        assertEquals("16000", text(pay, R.id.pptxtNetBalance));
        assertEquals("300", text(pay, R.id.pptxtTotalSalary));
        assertEquals("7300", text(pay, R.id.pptxtNetSalary));
        type(pay, R.id.pptxtSalaryAmount, "1500");
        click(pay, R.id.ppbtnSave);
        assertEquals("Successfully Saved", toast());
        assertTrue(pay.isFinishing());

        Pay_Salary again = open(payroll, R.id.rlistView, 0, Pay_Salary.class);
        // After paying 1500 this month: already taken 1500, net balance 16000 - 1500 = 14500, net
        // salary 7300 - 1500 = 5800.
        assertEquals("1500", text(again, R.id.pptxtAlreadyTaken));
        assertEquals("14500", text(again, R.id.pptxtNetBalance));
        assertEquals("5800", text(again, R.id.pptxtNetSalary));
    }

    @Test
    public void paySalaryRefusesABlankOrZeroAmount() {
        addEmployee(2, "Ravi", "NORTH");
        Payroll_mgt payroll = payroll(2);
        Pay_Salary pay = open(payroll, R.id.rlistView, 0, Pay_Salary.class);
        click(pay, R.id.ppbtnSave);
        assertEquals("Amount can't be blank", toast());
        type(pay, R.id.pptxtSalaryAmount, "0");
        click(pay, R.id.ppbtnSave);
        assertEquals("Amount should be greater than zero", toast());
        assertFalse(pay.isFinishing());
        // A fresh screen shows nothing taken, so neither refused click saved a payment.
        assertEquals("0", text(open(payroll, R.id.rlistView, 0, Pay_Salary.class), R.id.pptxtAlreadyTaken));
    }

    // ---- 5. Monthly salary ----

    @Test
    public void monthlySalaryCreditsTheChosenEmployeeOnYesOnly() {
        addEmployee(2, "Ravi", "NORTH");
        addEmployee(3, "Sita", "SOUTH");
        Payroll_mgt payroll = payroll(3);
        Monthly_Pay_Salary_List monthly = open(payroll, R.id.rlistView, 1, Monthly_Pay_Salary_List.class);
        // Before any filter the list holds all three employees (admin, Ravi, Sita), whichever
        // employee's payroll it was opened from.
        assertEquals(3, rows(monthly, R.id.tableEmpList).size());
        select(monthly, R.id.tspnRegion, "SOUTH");
        List<TableRow> south = rows(monthly, R.id.tableEmpList);
        assertEquals(1, south.size());
        // Cell 2 of a row is the mobile, here Sita's.
        assertEquals("01711111113", cell(south.get(0), 2));

        south.get(0).performClick();
        idle();
        AlertDialog ask = latestDialog();
        assertEquals("Are you sure want to pay salary?", String.valueOf(messageOf(ask)));
        // Answering No is done first: the ledger below shows one credit only, so No saved nothing
        // and Yes saved once.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        south.get(0).performClick();
        idle();
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Successfully Saved", toast());
        // After the save the screen starts itself again.
        assertEquals(Monthly_Pay_Salary_List.class, nextScreen(monthly));

        Salary_Details details = open(payroll, R.id.rlistView, 2, Salary_Details.class);
        // The ledger is opened from Sita's payroll and shows exactly one line, today's credit of
        // 9000.
        assertEquals(day(0) + "\n", text(details, R.id.sdtxtDate));
        assertEquals("9000\n", text(details, R.id.sdtxtCredit));
    }

    // ---- 6. Salary ledger ----

    static Salary_Details ledgerOf(int empId) {
        return open(payroll(empId), R.id.rlistView, 2, Salary_Details.class);
    }

    @Test
    public void salaryLedgerListsTheRangeWithTheLastBalanceOrEverything() {
        addEmployee(2, "Ravi", "NORTH");
        LocalDate lastMonth = TODAY.minusMonths(1);
        monthlySalary(2, lastMonth);
        monthlySalary(2, TODAY);
        salaryPaid(2, TODAY, 1500);
        Salary_Details details = ledgerOf(2);
        // By default the range runs from the first of this month to today.
        assertEquals(dmy(TODAY.withDayOfMonth(1)), text(details, R.id.sdbtnFrom));
        assertEquals(day(0), text(details, R.id.sdbtnTo));
        assertEquals(day(0) + "\n" + day(0) + "\n", text(details, R.id.sdtxtDate));
        assertEquals("9000\n---\n", text(details, R.id.sdtxtCredit));
        assertEquals("---\n1500\n", text(details, R.id.sdtxtDebit));
        // Inside the range the running balance starts at 0: 9000 credited, then 9000 - 1500 =
        // 7500, and the credit is listed before the same day's debit.
        assertEquals("9000\n7500\n", text(details, R.id.sdtxtBalance));
        assertEquals("7500", text(details, R.id.sdtxtTotalBalance));
        assertEquals("9000", text(details, R.id.sdtxtLastBalance));
        // The 9000 before the range is shown apart as the last balance, and net balance adds it:
        // 7500 + 9000 = 16500.
        assertEquals("16500", text(details, R.id.sdtxtNetBalance));

        // Shows every line: From is disabled, the running balance now carries last month's 9000
        // (9000, 18000, 16500) and nothing lies before the range.
        click(details, R.id.sdtbtn);
        assertFalse(details.findViewById(R.id.sdbtnFrom).isEnabled());
        assertEquals(dmy(lastMonth) + "\n" + day(0) + "\n" + day(0) + "\n", text(details, R.id.sdtxtDate));
        assertEquals("9000\n18000\n16500\n", text(details, R.id.sdtxtBalance));
        assertEquals("0", text(details, R.id.sdtxtLastBalance));
        assertEquals("16500", text(details, R.id.sdtxtNetBalance));
    }

    @Test
    public void salaryLedgerTakesAToDateFromTheShownFromDateOnAndRefusesOneBeforeIt() {
        addEmployee(2, "Ravi", "NORTH");
        LocalDate first = TODAY.withDayOfMonth(1);
        monthlySalary(2, first);
        salaryPaid(2, first.minusDays(1), 500);
        Salary_Details details = ledgerOf(2);
        // Clears earlier toasts so the count below covers only this date pick.
        ShadowToast.reset();
        pickDate(details, R.id.sdbtnTo, dmy(first));
        assertEquals(0, ShadowToast.shownToastCount());
        assertEquals(dmy(first), text(details, R.id.sdbtnTo));
        assertEquals(dmy(first) + "\n", text(details, R.id.sdtxtDate));
        assertEquals("9000", text(details, R.id.sdtxtTotalBalance));
        // The 500 paid the day before the first lies before the range, so the balance carried in
        // is -500, while the range holds only the 9000 credit.
        assertEquals("-500", text(details, R.id.sdtxtLastBalance));

        pickDate(details, R.id.sdbtnTo, dmy(first.minusDays(1)));
        // A To date before the From date is refused.
        assertEquals("Date is not correct format", toast());
        assertEquals(dmy(first), text(details, R.id.sdbtnFrom));
        // After the refusal From is unchanged and To reads today again, not the date picked
        // before.
        assertEquals(day(0), text(details, R.id.sdbtnTo));
    }

    // ---- 7. User and password list ----

    @Test
    public void adminSeesUserNamesAndPasswordsByRegion() {
        addEmployee(2, "Ravi", "NORTH");
        addEmployee(3, "Sita", "SOUTH");
        // Admin tile 8 opens Reports, and item 2 of its list opens the user name and password
        // list.
        UNamePassList list = open(openTile(1, 8, Reports.class), R.id.rlistView, 2, UNamePassList.class);
        assertEquals(java.util.Arrays.asList("All", "HEAD OFFICE", "NORTH", "SOUTH"), items(list.findViewById(R.id.upspnRegion)));
        assertEquals("Admin\nRavi\nSita\n", text(list, R.id.uptxtName));
        assertEquals("01700000001\n01711111112\n01711111113\n", text(list, R.id.uptxtUName));
        // Each column is one text with a line per account, in the same order across columns, each
        // line ending in a newline.
        assertEquals("admin123\npass2\npass3\n", text(list, R.id.uptxtPass));
        select(list, R.id.upspnRegion, "SOUTH");
        // Filtering by region narrows every column to the same accounts.
        assertEquals("Sita\n", text(list, R.id.uptxtName));
        assertEquals("3\n", text(list, R.id.uptxtEmpID));
        assertEquals("SOUTH\n", text(list, R.id.uptxtRegion));
        assertEquals("pass3\n", text(list, R.id.uptxtPass));
    }

    // ---- 8. Supervisor screens ----

    @Test
    public void supervisorTilesOpenTheirScreensAndClientListShowsTheDaysWork() {
        seedStaffWithWork();
        SupervisorHome home = start(SupervisorHome.class);
        Class<?>[] opens = {EmpSignUP.class, TableLayout.class, TableLayout2.class, Recent_Client_List.class,
                Reports.class, Settings.class};
        // Taps each of the six grid tiles in order and checks which screen each one starts.
        for (int i = 0; i < opens.length; i++) {
            pick(home, R.id.sprGridView, i);
            assertEquals(opens[i], nextScreen(home));
        }
        // The loop only checked the started screens; open creates a fresh client list to work
        // with.
        TableLayout2 clients = open(home, R.id.sprGridView, 2, TableLayout2.class);
        assertEquals(java.util.Arrays.asList("All", "HEAD OFFICE", "NORTH", "SOUTH"), items(clients.findViewById(R.id.t2spnRegion)));
        select(clients, R.id.t2spnRegion, "NORTH");
        // Choosing a region limits the employee spinner to that region's staff.
        assertEquals(java.util.Arrays.asList("Ravi"), items(clients.findViewById(R.id.t2spnEmp)));
        List<TableRow> rows = rows(clients, R.id.table2);
        assertEquals(1, rows.size());
        assertEquals("Asha Das\nK", cell(rows.get(0), 1));
        // One of Asha's two open loans has an entry today, shown as done out of open.
        assertEquals("1/2", cell(rows.get(0), 3));
        select(clients, R.id.t2spnRegion, "SOUTH");
        assertEquals(java.util.Arrays.asList("Sita"), items(clients.findViewById(R.id.t2spnEmp)));
        // Sita has no clients, so the SOUTH view has no rows.
        assertEquals(0, rows(clients, R.id.table2).size());
    }
}
