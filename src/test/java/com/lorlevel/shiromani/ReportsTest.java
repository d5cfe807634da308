/*
 * Robolectric tests for the report screens, the birthday-wish screens and the messaging screens
 * that text clients. Each test seeds the backend with employees, clients, loans and deposits,
 * signs in as the admin (1, "A") or as an employee, starts a screen and checks its views, toasts
 * and the recorded outgoing texts. The menu and pick helpers click list rows and collect the
 * intents those clicks start, so a test can open a screen the same way a user reaches it. Data
 * must be seeded before a screen starts, because the screens load their rows when they open.
 */
package com.lorlevel.shiromani;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TableRow;
import android.widget.TextView;

import com.ixlerio.shiromani.R;
import com.lorlevel.shiromani.library.UserFunctions;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Seeding, sign-in, view and outbox helpers such as start, click, select, rows, cell, sent and
 * toast are not defined here and are called unqualified, so they come from BackendTest.
 */
public class ReportsTest extends BackendTest {

    /** Two employees (2 North, 3 South), each with one client (1 Asha North, 2 Bina South). */
    private static void twoRegions() {
        addEmployee(2, "Ravi", "North");
        addEmployee(3, "Mina", "South");
        // The fourth argument is the owning employee, so Asha belongs to Ravi and Bina to Mina.
        // The collection and investment tests rely on this when they filter by employee.
        addClient(1, "Asha", "North", 2, "client");
        addClient(2, "Bina", "South", 3, "client");
    }

    /** twoRegions, a loan each (3000 over 30 days, 2000 over 20, given 5 days ago) and today's entry on each. */
    private static void entriesToday(String ashaPaid, String binaPaid, String binaIsPresent) {
        twoRegions();
        // The loans start five days back, so today's deposits come after the loan date. Asha's
        // balance then reads 3000 - 100 = 2900 in the collection message.
        openLoan(1, 2, 3000, 30, day(-5));
        openLoan(2, 3, 2000, 20, day(-5));
        deposit(1, ashaPaid, day(0), 2, "Present", "Collection");
        // Tests pair the attendance with the amount, such as "0" with "Absent" or "100" with
        // "Present", to cover absent entries and entries treated as advances.
        deposit(2, binaPaid, day(0), 3, binaIsPresent, "Collection");
    }

    /**
     * Registers a client (of empId) or, with empId 0, an employee, born 28 years ago on this day (born 0) or the
     * next (born 1): the shared seeding helpers use fixed birth dates, which would fall on some test days.
     */
    private static void person(int n, String name, String region, int empId, int born) {
        // Born 1 moves the birthday to tomorrow. birthdays() uses this so that Ravi and Mina can
        // exist without appearing on today's employee tab.
        String dob = dmy(LocalDate.now().minusYears(28).plusDays(born));
        UserFunctions uf = new UserFunctions();
        // The phone number is the fixed prefix with n appended, so employee 4 gets 01722222224 and
        // client 2 gets 01822222222. Tests assert these exact numbers, and success must be 1 or
        // the seeding fails at once.
        assertEquals(1, (empId == 0 ? uf.registerEmp(name, "pass", "Male", dob, "9000", "Collector", "Main Road",
                "0172222222" + n, "", "01-01-2026", region, "create", 0)
                : uf.registerClient("", "", name, "", "Das", "Female", dob, "Main Road", region, "0182222222" + n, "", "",
                        "", "Trader", "", "", "create", 0, empId, "client")).optInt("success"));
    }

    /** Clicks each row of a menu list and collects the screens it starts. */
    private static List<Class<?>> menu(Activity screen, int listId) {
        List<Class<?>> opened = new ArrayList<>();
        // Rows are clicked in list order, so the returned classes line up with the menu's row
        // positions.
        for (int i = 0; i < ((ListView) screen.findViewById(listId)).getCount(); i++)
            opened.add(classOf(pick(screen, listId, i)));
        return opened;
    }

    /** The intent that a menu row starts. */
    private static Intent pick(Activity screen, int listId, int position) {
        ((ListView) screen.findViewById(listId)).performItemClick(null, position, position);
        // Reading the next started activity consumes the intent the click recorded, so each call
        // in menu sees only its own row's intent.
        return shadowOf(screen).getNextStartedActivity();
    }

    private static Intent report(int position) {
        // The caller must sign in first, because the menu depends on the role. Position 0 is the
        // collection report and position 1 the investment report for both the admin and employees.
        return pick(start(Reports.class), R.id.rlistView, position);
    }

    private static Intent messaging(int position) {
        // Every messaging screen is opened as the admin, so the messaging tests need no sign-in of
        // their own.
        signIn(1, "A");
        return pick(start(MessageControlPanel.class), R.id.msglistView, position);
    }

    /** The font colours of a report column, one per row. */
    private static List<Integer> colours(Activity a, int id) {
        // The column text must carry spans. Plain unstyled text would fail this cast with a
        // ClassCastException.
        Spanned s = (Spanned) ((TextView) a.findViewById(id)).getText();
        List<Integer> out = new ArrayList<>();
        for (ForegroundColorSpan span : s.getSpans(0, s.length(), ForegroundColorSpan.class))
            out.add(span.getForegroundColor() & 0xFFFFFF);
        return out;
    }

    /** A view's text without the line breaks around it (the report columns end with one). */
    private static String shown(Activity a, int id) {
        // The report columns join rows with newlines, so two rows read as "Asha\nBina" once
        // trimmed.
        return text(a, id).trim();
    }

    private static Button send(TableRow row) {
        // The Send button is taken as the last cell of the row, after the data cells that cell()
        // reads.
        return (Button) row.getChildAt(row.getChildCount() - 1);
    }

    /** Whether each row's Send button is enabled. */
    private static List<Boolean> sendable(Activity a, int tableId) {
        List<Boolean> out = new ArrayList<>();
        for (TableRow r : rows(a, tableId)) out.add(send(r).isEnabled());
        return out;
    }

    /** The intent that a tab of the birthday container runs, checking the tab's label. */
    private static Intent tab(Birth_day_tab_Container tabs, int index, String label) {
        // The tab is selected before its spec is read. The label check catches an index that
        // points at the wrong tab before its intent is returned.
        tabs.getTabHost().setCurrentTab(index);
        TabHost.TabSpec spec = shadowOf(tabs.getTabHost()).getCurrentTabSpec();
        assertEquals(label, shadowOf(spec).getIndicatorLabel());
        return shadowOf(spec).getContentAsIntent();
    }

    // ---- jobs ----

    @Test
    public void reportsOpenTheAdminsThreeReportsAndAnEmployeesOwnTwo() {
        // The admin's menu opens the three admin reports in order. The employee's menu opens only
        // the two employee versions.
        signIn(1, "A");
        assertEquals(Arrays.asList(DailyBasisCollection.class, DailyBasisInvestment.class, UNamePassList.class),
                menu(start(Reports.class), R.id.rlistView));
        signIn(2, "E");
        assertEquals(Arrays.asList(DailyBasisCollectionEmp.class, DailyBasisInvestmentEmp.class),
                menu(start(Reports.class), R.id.rlistView));
    }

    @Test
    public void dailyCollectionListsPresentAndAbsentEntriesBetweenTwoDatesWithTheTotal() {
        // Asha pays 100 and is present, Bina pays 0 and is absent.
        entriesToday("100", "0", "Absent");
        // This deposit falls outside the default today-only range, so the first total is just 100.
        deposit(1, "150", day(-2), 2, "Present", "Collection");
        signIn(1, "A");
        DailyBasisCollection admin = start(report(0), DailyBasisCollection.class);
        assertEquals(Arrays.asList("All", "Admin", "Ravi", "Mina"), items(admin.findViewById(R.id.dcspnEmp)));
        assertEquals("Asha\nBina", shown(admin, R.id.dctxtClntName));
        assertEquals("100\n0", shown(admin, R.id.dctxtCollection));
        // Asha's 100 is shown in black and Bina's absent 0 in red.
        assertEquals(Arrays.asList(0x000000, 0xFF0000), colours(admin, R.id.dctxtCollection));
        assertEquals("100", shown(admin, R.id.dctxtTotal));

        // Moving From back three days brings in the day -2 deposit, so the total becomes 150 + 100
        // + 0 = 250. The rows are ordered by date.
        pickDate(admin, R.id.dcbtnFrom, day(-3));
        click(admin, R.id.dctbtn);
        assertEquals("Asha\nAsha\nBina", shown(admin, R.id.dctxtClntName));
        assertEquals(day(-2) + "\n" + day(0) + "\n" + day(0), shown(admin, R.id.dctxtDate));
        assertEquals("250", shown(admin, R.id.dctxtTotal));
        // Choosing Mina leaves only her client Bina, and the region list narrows to her region.
        select(admin, R.id.dcspnEmp, "Mina");
        assertEquals(Arrays.asList("All", "South"), items(admin.findViewById(R.id.dcspnRegion)));
        assertEquals("Bina", shown(admin, R.id.dctxtClntName));
        assertEquals("0", shown(admin, R.id.dctxtTotal));

        signIn(2, "E");
        // Employee 2 sees only his own region and his own client.
        DailyBasisCollectionEmp own = start(report(0), DailyBasisCollectionEmp.class);
        assertEquals(Arrays.asList("All", "North"), items(own.findViewById(R.id.dcspnRegion)));
        assertEquals("Asha", shown(own, R.id.dctxtClntName));
        assertEquals("Cash(Cash loan)", shown(own, R.id.dctxtService));
        assertEquals("100", shown(own, R.id.dctxtTotal));
    }

    @Test
    public void dailyInvestmentListsTheLoansGivenBetweenTwoDatesWithTheTotal() {
        twoRegions();
        // Asha's loan is given today and Bina's three days ago. The default today-only range
        // therefore totals 3000, and widening From to day -5 gives 3000 + 2000 = 5000.
        openLoan(1, 2, 3000, 30, day(0));
        openLoan(2, 3, 2000, 20, day(-3));
        signIn(1, "A");
        DailyBasisInvestment admin = start(report(1), DailyBasisInvestment.class);
        assertEquals("Investment", shown(admin, R.id.dclblCollection));
        assertEquals("Asha", shown(admin, R.id.dctxtClntName));
        assertEquals("3000", shown(admin, R.id.dctxtTotal));
        pickDate(admin, R.id.dcbtnFrom, day(-5));
        click(admin, R.id.dctbtn);
        assertEquals(day(-3) + "\n" + day(0), shown(admin, R.id.dctxtDate));
        // The rows follow the loan dates, so Bina's employee Mina comes before Ravi.
        assertEquals("Mina\nRavi", shown(admin, R.id.dctxtEmpName));
        assertEquals("5000", shown(admin, R.id.dctxtTotal));
        select(admin, R.id.dcspnEmp, "Ravi");
        assertEquals("3000", shown(admin, R.id.dctxtTotal));

        // Employee 3's only loan is three days old, so today's total is 0 until the range is
        // widened.
        signIn(3, "E");
        DailyBasisInvestmentEmp own = start(report(1), DailyBasisInvestmentEmp.class);
        assertEquals("0", shown(own, R.id.dctxtTotal));
        pickDate(own, R.id.dcbtnFrom, day(-5));
        click(own, R.id.dctbtn);
        assertEquals("Bina", shown(own, R.id.dctxtClntName));
        assertEquals("2000", shown(own, R.id.dctxtCollection));
        assertEquals("2000", shown(own, R.id.dctxtTotal));
    }

    /** Born today: employee 4 Esha, client 1 Chitra of employee 2 Ravi, client 2 Dipa of employee 3 Mina. */
    private static void birthdays() {
        // Ravi and Mina have their birthdays tomorrow. Esha and both clients have theirs today, so
        // the client tab lists two rows and the employee tab lists only Esha.
        person(2, "Ravi", "North", 0, 1);
        person(3, "Mina", "South", 0, 1);
        person(4, "Esha", "East", 0, 0);
        person(1, "Chitra", "North", 2, 0);
        person(2, "Dipa", "South", 3, 0);
    }

    /** The admin's birthday screen: the tab with that index, checking its label. */
    private static BirthDayWish birthdayTab(int index, String label) {
        signIn(1, "A");
        // The admin is signed in before the tab container starts, and the chosen tab's intent is
        // then started as a BirthDayWish screen.
        return start(tab(start(Birth_day_tab_Container.class), index, label), BirthDayWish.class);
    }

    @Test
    public void adminWishesAClientAHappyBirthday() {
        birthdays();
        BirthDayWish clients = birthdayTab(0, "Client birthday");
        TableRow chitra = rows(clients, R.id.btableEmpList).get(0);
        assertEquals("Chitra", cell(chitra, 1));
        // Clicking Send opens the message dialog already filled with the greeting. writeMessage
        // then confirms that text.
        send(chitra).performClick();
        String greeting = "Dear Chitra Many Happy Returns of The Day. May GOD Fulfill All ur Dreams and Shower u With "
                + "Many Blessings. Happy Birthday.\nBrightway Finance. NORTHVILLE";
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("B'day Message", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        assertEquals(greeting, ((TextView) dialog.findViewById(R.id.txtMessage)).getText().toString());
        writeMessage(greeting);
        assertEquals("Message send", toast());
        // Each entry in the outbox reads "phone: text".
        assertEquals(Arrays.asList("01822222221: " + greeting), sent());
        // Once wished, Chitra's button is disabled while Dipa's stays enabled.
        assertEquals(Arrays.asList(false, true), sendable(clients, R.id.btableEmpList));
    }

    @Test
    public void theEmployeeTabListsTheEmployeesBornToday() {
        birthdays();
        BirthDayWish employees = birthdayTab(1, "Employee birthday");
        assertEquals(Arrays.asList("1|Esha|East|01722222224|Send msg"), rowTexts(employees, R.id.btableEmpList));
    }

    @Test
    public void sendToAllWishesOnlyThoseNotYetWishedToday() {
        birthdays();
        // Records an SMS status for client 1 today before the screen opens. The screen then shows
        // Chitra's button disabled, so send-to-all texts only Dipa.
        assertEquals(1, new UserFunctions().UpdateSMSstatus(1, day(0), "0").optInt("success"));
        BirthDayWish clients = birthdayTab(0, "Client birthday");
        assertEquals(Arrays.asList(false, true), sendable(clients, R.id.btableEmpList));
        click(clients, R.id.bbtnSendToAll);
        assertEquals(1, sent().size());
        assertTrue(sent().get(0).startsWith("01822222222: Dear Dipa Many"));
        assertEquals(Arrays.asList(false, false), sendable(clients, R.id.btableEmpList));
        // Send-to-all is disabled once no row is left to wish.
        assertFalse(clients.findViewById(R.id.bbtnSendToAll).isEnabled());
    }

    @Test
    public void anEmployeeSeesTheBirthdaysOfTheirOwnClients() {
        birthdays();
        // Employee 2 sees only his own client Chitra, not Mina's client Dipa or the employee Esha.
        BirthDayWish own = openTile(2, 11, BirthDayWish.class);
        assertEquals(Arrays.asList("1|Chitra|North|01822222221|Send msg"), rowTexts(own, R.id.btableEmpList));
    }

    @Test
    public void messageControlPanelOpensTheFourMessagingScreens() {
        signIn(1, "A");
        // The panel's four rows open these screens in this order, and messaging(0..3) relies on
        // that order.
        assertEquals(Arrays.asList(DailyBasisCollection1.class, DailyBasisInvestment1.class, Dead_Clnt_Msg.class,
                Send_Message.class), menu(start(MessageControlPanel.class), R.id.msglistView));
    }

    @Test
    public void collectionMessagesMarkEachEntryAndSendToAllReachesOnlyTheUnsent() {
        entriesToday("100", "0", "Absent");
        DailyBasisCollection1 screen = start(messaging(0), DailyBasisCollection1.class);
        // This screen lists the regions before "All", and its first rows show only Asha, so the
        // region is later switched to "All" to reach Bina.
        assertEquals(Arrays.asList("North", "South", "All"), items(screen.findViewById(R.id.dc1spnRegion)));
        TableRow asha = rows(screen, R.id.table2).get(0);
        assertEquals(Arrays.asList("Asha", "North", "Ravi", day(0), "100"),
                Arrays.asList(cell(asha, 1), cell(asha, 2), cell(asha, 3), cell(asha, 4), cell(asha, 5)));
        send(asha).performClick();
        idle();
        assertEquals("Message send", toast());
        // The balance is the 3000 loan less today's 100, which gives P2900.
        assertEquals(Arrays.asList("01811111111: Dear Asha,(Cash) we rec.ur inst.P100 d-" + day(0)
                + " t-10:30 AM. Ur bal is P2900 and Extra p0.\nHave a nice day.\nAcme Finance,\nTOWNSHIP.."), sent());
        select(screen, R.id.dc1spnRegion, "All");
        // After Asha's send only Bina's row stays enabled, so send-to-all texts her alone.
        assertEquals(Arrays.asList(false, true), sendable(screen, R.id.table2));
        click(screen, R.id.dc1tbtnSendToAll);
        assertEquals("Successfully send to all", toast());
        assertEquals(2, sent().size());
        // Bina paid 0, so her balance is still the full 2000.
        assertEquals("01811111112: Dear Bina,(Cash a/c) u r absent today.kindly cover ur absent tom. Ur bal is P2000 "
                + "and Extra p0.\nHave a nice day. Acme Finance, TOWNSHIP..", sent().get(1));
        assertEquals(Arrays.asList(false, false), sendable(screen, R.id.table2));
        assertFalse(screen.findViewById(R.id.dc1tbtnSendToAll).isEnabled());
        assertFalse(screen.findViewById(R.id.dc1tbtnSendSelected).isEnabled());
    }

    @Test
    public void investmentMessagesGiveTheLoanTermsAndMarkEachLoan() {
        twoRegions();
        openLoan(1, 2, 3000, 30, day(0));
        openLoan(2, 3, 2000, 20, day(0));
        DailyBasisInvestment1 screen = start(messaging(1), DailyBasisInvestment1.class);
        // The employee filter is hidden on this screen.
        assertEquals(View.GONE, screen.findViewById(R.id.empLayout).getVisibility());
        assertEquals(Arrays.asList("All", "North", "South"), items(screen.findViewById(R.id.dc1spnRegion)));
        send(rows(screen, R.id.table2).get(0)).performClick();
        idle();
        assertEquals("Message send", toast());
        // The installment is 3000 / 30 = 100 a day, and the last date is the loan date plus 30
        // days.
        assertEquals(Arrays.asList("01811111111: Dear Asha,welcome to Acme Credit Co.u get Cash a/c P3000 for 30 days "
                + "ur installment is P100/day and loan date " + day(0) + ",last date " + day(30) + ". Kung may reklamo "
                + "o payo kayo ipaalam lamang. Call$tx anytime.\nGood luck\nGod bless\nAcme credit co.\nACMECREDIT"),
                sent());
        assertEquals(Arrays.asList(false, true), sendable(screen, R.id.table2));
        click(screen, R.id.dc1tbtnSendToAll);
        assertEquals("Successfully send to all", toast());
        assertEquals(2, sent().size());
        // Bina's terms give 2000 / 20 = 100 a day as well.
        assertTrue(sent().get(1).startsWith("01811111112: Dear Bina,welcome to Acme Credit Co.u get Cash a/c P2000 for "
                + "20 days ur installment is P100/day"));
        assertEquals(Arrays.asList(false, false), sendable(screen, R.id.table2));
    }

    @Test
    public void deadClientMessagesGoToTheFirstDeadClientContact() {
        twoRegions();
        openLoan(1, 2, 3000, 30, day(-5));
        UserFunctions uf = new UserFunctions();
        for (int c = 1; c <= 2; c++) {
            moveToDead(c);
            // Each dead client gets two contact numbers. The messages go to the first one.
            assertEquals(1, uf.SaveDeadContact(c, "0193333333" + c, "0194444444" + c, "").optInt("success"));
        }
        Dead_Clnt_Msg screen = start(messaging(2), Dead_Clnt_Msg.class);
        assertEquals(Arrays.asList("All", "North", "South"), items(screen.findViewById(R.id.dc1spnRegion)));
        TableRow asha = rows(screen, R.id.table2).get(0);
        assertEquals(Arrays.asList("Asha", "North", "Ravi", "Cash\nCash loan", "3000"),
                Arrays.asList(cell(asha, 1), cell(asha, 2), cell(asha, 3), cell(asha, 4), cell(asha, 5)));
        // With no draft yet, the first click only asks for the message. writeMessage stores it in
        // the message field without sending, as the next two checks show.
        send(asha).performClick();
        writeMessage("Please clear your dues.");
        assertEquals("Please clear your dues.", shown(screen, R.id.txtMessage));
        assertTrue(sent().isEmpty());
        // The second click sends the draft to Asha's first contact and disables her row.
        send(asha).performClick();
        assertEquals(Arrays.asList("01933333331: Please clear your dues."), sent());
        assertFalse(send(asha).isEnabled());
        click(screen, R.id.dc1tbtnSendToAll);
        assertEquals("Successfully send to all", toast());
        // Unlike the other screens, send-to-all here texts Asha again along with Bina, so her
        // contact gets the message twice.
        assertEquals(Arrays.asList("01933333331: Please clear your dues.", "01933333331: Please clear your dues.",
                "01933333332: Please clear your dues."), sent());
    }

    @Test
    public void sendMessageOffersTheRegionsAndTextsEveryClientOfTheChosenOne() {
        twoRegions();
        // Gita belongs to Ravi but lives in South, so the South filter reaches both Bina and Gita.
        addClient(3, "Gita", "South", 2, "client");
        Send_Message screen = start(messaging(3), Send_Message.class);
        assertEquals(Arrays.asList("All", "North", "South"), items(screen.findViewById(R.id.dc1spnRegion)));
        select(screen, R.id.dc1spnRegion, "South");
        // The surrounding spaces are trimmed from the text that is sent.
        type(screen, R.id.txtMessage, " Office closed on Friday. ");
        click(screen, R.id.dc1tbtnSendToAll);
        assertEquals("Successfully send message", toast());
        assertEquals(Arrays.asList("01811111112: Office closed on Friday.", "01811111113: Office closed on Friday."),
                sent());
        // The draft comes back on this screen and stays out of the dead-client screen's own draft.
        assertEquals("Office closed on Friday.", shown(start(messaging(3), Send_Message.class), R.id.txtMessage));
        // The dead-client screen keeps its own draft, which is empty here.
        assertEquals("", shown(start(messaging(2), Dead_Clnt_Msg.class), R.id.txtMessage));
    }

    @Test
    public void sendMessageSaysSoWhenTheServerCannotBeReached() {
        twoRegions();
        Send_Message screen = start(messaging(3), Send_Message.class);
        type(screen, R.id.txtMessage, "Office closed on Friday.");
        // Stopping the backend makes the send fail. The finally block restarts it on the
        // configured port even if the click throws, so later tests still have a server.
        backend.stop();
        try {
            click(screen, R.id.dc1tbtnSendToAll);
        } finally {
            backend.start(java.net.URI.create(System.getProperty("shiromani.api")).getPort());
        }
        assertEquals("Some network problem", toast());
        assertTrue(sent().isEmpty());
    }

    // ---- rules ----

    @Test
    public void reportDatesRefuseAToDateBeforeTheFromDate() {
        // An employee is signed in, yet both screens are started directly rather than through the
        // menu.
        signIn(2, "E");
        Activity[] screens = {start(DailyBasisCollection.class), start(DailyBasisInvestmentEmp.class)};
        for (Activity screen : screens) {
            // A To date two days before today's From date is refused, and both dates stay at
            // today.
            pickDate(screen, R.id.dcbtnTo, day(-2));
            assertEquals("Date is not correct format", toast());
            assertEquals(day(0), shown(screen, R.id.dcbtnFrom));
            assertEquals(day(0), shown(screen, R.id.dcbtnTo));
        }
    }

    @Test
    public void emptyMessagesAreRefusedAndNothingIsSent() {
        addEmployee(2, "Ravi", "North");
        person(1, "Chitra", "North", 2, 0);
        Send_Message bulk = start(messaging(3), Send_Message.class);
        // Whitespace alone counts as empty.
        type(bulk, R.id.txtMessage, "   ");
        click(bulk, R.id.dc1tbtnSendToAll);
        assertEquals("Error: Message can't be empty", shown(bulk, R.id.txtError));

        // The admin is still signed in from messaging, so this screen lists Chitra.
        BirthDayWish wishes = start(new Intent(bulk, BirthDayWish.class), BirthDayWish.class);
        send(rows(wishes, R.id.btableEmpList).get(0)).performClick();
        writeMessage(" ");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog stays open with the error, nothing is sent, and Chitra's button stays
        // enabled.
        assertTrue(dialog.isShowing());
        assertEquals("Error: Message can't be empty", ((TextView) dialog.findViewById(R.id.txtError)).getText().toString());
        assertTrue(sent().isEmpty());
        assertEquals(Arrays.asList(true), sendable(wishes, R.id.btableEmpList));
    }

    @Test
    public void advancePaymentsGetNoCollectionMessage() {
        // Asha is present with 0 and Bina present with 100.
        entriesToday("0", "100", "Present");
        DailyBasisCollection1 screen = start(messaging(0), DailyBasisCollection1.class);
        select(screen, R.id.dc1spnRegion, "All");
        send(rows(screen, R.id.table2).get(0)).performClick();
        // Sending to Asha is refused with the advance warning and sends nothing.
        assertEquals("You can't sent advance message", toast());
        assertTrue(sent().isEmpty());
        // Send-selected texts only Bina. Asha's row stays enabled and Bina's is disabled.
        click(screen, R.id.dc1tbtnSendSelected);
        assertEquals(1, sent().size());
        assertTrue(sent().get(0).startsWith("01811111112: Dear Bina,(Cash a/c) we rec.ur inst.P100"));
        assertEquals(Arrays.asList(true, false), sendable(screen, R.id.table2));
    }

    @Test
    public void daysWithNothingToMessageSayNoRecordFound() {
        signIn(1, "A");
        // No one has a birthday, so the screen opens empty with send-to-all disabled.
        BirthDayWish wishes = start(BirthDayWish.class);
        assertEquals("No record found", toast());
        assertTrue(rows(wishes, R.id.btableEmpList).isEmpty());
        assertFalse(wishes.findViewById(R.id.bbtnSendToAll).isEnabled());
        twoRegions();
        openLoan(1, 2, 3000, 30, day(-5));
        deposit(1, "100", day(0), 2, "Present", "Collection");
        DailyBasisCollection1 collections = start(messaging(0), DailyBasisCollection1.class);
        assertEquals(1, rows(collections, R.id.table2).size());
        // Ending the range at yesterday leaves out today's only deposit.
        pickDate(collections, R.id.dc1btnTo, day(-1));
        assertEquals("No record found", shown(collections, R.id.errorText));
        assertTrue(rows(collections, R.id.table2).isEmpty());
        assertFalse(collections.findViewById(R.id.dc1tbtnSendToAll).isEnabled());

        // The only loan is five days old, so the investment screen finds nothing for today.
        start(messaging(1), DailyBasisInvestment1.class);
        assertEquals("No record found", toast());
    }
}
