// Stands in for the app's backend: loan tags (cart/loans, daily and dead client lists, collections, due, extras,
// accounts and history, finished, restart).
package backend;

import backend.Backend.Fail;
import backend.Backend.Handler;
import backend.Backend.Req;
import backend.Store.Client;
import backend.Store.Deposit;
import backend.Store.Extra;
import backend.Store.Hist;
import backend.Store.Loan;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class Loans {
    private Loans() {
    }

    /** rs_clnt_by_region lists open loans whose last date is at most this many days away (or past). */
    static final int RESTART_WINDOW = 7;

    static void register(Map<String, Handler> h) {
        h.put("clnt_search_for_cart", Loans::search);
        h.put("cart_service", Loans::newLoan);
        h.put("Bind_Cart_Service_List", Loans::cartList);
        h.put("clnt_by_region", Loans::byRegion);
        h.put("Save_Collections", Loans::collect);
        h.put("Get_Collection_DueBalance", Loans::dueBalance);
        h.put("Save_Extra_Amount", Loans::saveExtra);
        h.put("Get_Extra_Amount", Loans::extras);
        h.put("Bind_AD_Service_List", Loans::accountList);
        h.put("Get_Client_AD", Loans::account);
        h.put("Bind_AD_Service_List_History", Loans::historyList);
        h.put("Get_Client_AD_History", Loans::history);
        h.put("fn_clnt_by_region", Loans::finished);
        h.put("rs_clnt_by_region", Loans::restart);
        h.put("Save_RS_Service", Loans::restructure);
    }

    // SSSSS / CollectInstalment / Close_Cart_Service: {"user":{FirstName, LastName, Mobile}}
    static void search(Store s, Req q, Json out) {
        Client c = s.clients.get(q.i("ClntID"));
        if (c == null || c.inquiry) throw new Fail("Incorrect Client ID");
        out.put("user", new Json().put("FirstName", c.first).put("LastName", c.last).put("Mobile", c.mobile));
    }

    // SSSSS: a new loan (LoanAmount is the net amount, LoanDuration in days).
    static void newLoan(Store s, Req q, Json out) {
        Client c = s.client(q.i("ClntID"));
        if (c.inquiry) throw new Fail("An inquiry can't get a service");
        Loan l = new Loan();
        l.clientId = c.id;
        l.empId = s.emp(q.i("EmpID")).id;
        l.name = q.s("SrvName");
        l.detail = q.s("SrvDetail");
        l.duration = q.i("LoanDuration");
        l.amount = q.amount("LoanAmount");
        if (l.duration <= 0 || l.amount <= 0) throw new Fail("Amount and duration must be greater than zero");
        l.date = q.date("LoanDate");
        l.time = q.s("LoanTime");
        l.smsStatus = q.i("smsStatus");
        l.id = s.nextLoan++;
        s.loans.put(l.id, l);
    }

    /** A client's open loans; with a day, only those due that day (started, no entry yet). */
    private static List<Loan> dueLoans(Store s, Client c, LocalDate day) {
        List<Loan> out = new ArrayList<>();
        for (Loan l : s.openLoans(c))
            if (day == null || (!l.date.isAfter(day) && s.pStatus(l, day) == 0)) out.add(l);
        return out;
    }

    // CollectInstalment / Close_Cart_Service: {"no_row", "data":[{LoanID, SrvName, SrvDetail}]}
    static void cartList(Store s, Req q, Json out) {
        Client c = s.client(q.i("ClntID"));
        List<Json> list = new ArrayList<>();
        for (Loan l : dueLoans(s, c, Store.parse(q.s("todayDate"))))
            list.add(new Json().put("LoanID", l.id).put("SrvName", l.name).put("SrvDetail", l.detail));
        if (list.isEmpty()) throw new Fail("No due balance");
        out.put("no_row", list.size()).put("data", list);
    }

    /** TableLayout1 (dead=false) and the dead lists (dead=true): a row per open loan, or one row without loan fields. */
    static List<Json> clientRows(Store s, String lable, LocalDate day, int emp, boolean dead) {
        List<Json> list = new ArrayList<>();
        for (Client c : s.clients.values()) {
            if (c.inquiry || c.dead != dead || !Store.owner(emp, c.empId) || !Store.region(lable, c.region)) continue;
            List<Loan> open = s.openLoans(c);
            if (open.isEmpty()) open.add(null);
            for (Loan l : open) {
                Json j = Clients.row(s, c, "ClntID", "FirstName", "LastName", "MiddleName", "Region", "Mobile", "Occupation");
                if (dead) j.put("EmpID", c.empId);
                else j.put("NoOfAbsent", l == null ? 0 : s.absents(l));
                j.put("PStatus", l == null ? 0 : s.pStatus(l, day));
                if (l != null)
                    j.put("LoanID", l.id).put("SrvName", l.name).put("SrvDetail", l.detail)
                            .put("GTotal", l.amount + s.extrasSum(l)).put("DTotal", s.deposited(l))
                            .put("DInstallment", s.instalment(l));
                list.add(j);
            }
        }
        return list;
    }

    static void byRegion(Store s, Req q, Json out) {
        out.put("data", clientRows(s, q.s("lable"), Store.parse(q.s("todayDate")), q.i("EmpID"),
                q.s("Clint_tag").equals("Dead")));
    }

    // isPresent Present/Absent; days covered from DepositDate; InstallmentType Close settles and closes the loan.
    static void collect(Store s, Req q, Json out) {
        Loan l = s.loan(q.i("LoanID"));
        String present = q.s("isPresent");
        if (!present.equals("Present") && !present.equals("Absent")) throw new Fail("Invalid isPresent");
        Deposit d = new Deposit();
        d.loanId = l.id;
        d.amount = q.amount("DepositAmount");
        if (d.amount < 0) throw new Fail("Invalid DepositAmount");
        d.depositDate = q.date("DepositDate");
        d.entryDate = q.date("EntryDate");
        d.time = q.s("DepositTime");
        d.empId = s.emp(q.i("EmpID")).id;
        d.isPresent = present;
        d.smsStatus = q.i("smsStatus");
        d.days = Math.max(1, q.i("days"));
        d.type = q.s("InstallmentType");
        d.id = s.nextDeposit++;
        s.deposits.add(d);
        if (d.type.equals("Close")) l.closed = true;
    }

    // {"user":{LoanDate, LoanAmount, LoanDuration, DTotal, EAmount, noTimes, fromDate, Mobile}}
    static void dueBalance(Store s, Req q, Json out) {
        Loan l = s.loan(q.i("LoanID"));
        out.put("user", new Json().put("LoanDate", Store.fmt(l.date)).put("LoanAmount", String.valueOf(l.amount))
                .put("LoanDuration", String.valueOf(l.duration)).put("DTotal", String.valueOf(s.deposited(l)))
                .put("EAmount", String.valueOf(s.extrasSum(l))).put("noTimes", String.valueOf(s.noTimes(l)))
                .put("fromDate", Store.fmt(s.fromDate(l))).put("Mobile", s.client(l.clientId).mobile));
    }

    static void saveExtra(Store s, Req q, Json out) {
        Extra x = new Extra();
        x.loanId = s.loan(q.i("LoanID")).id;
        x.amount = q.amount("EAmount");
        x.description = q.s("Description");
        x.stamp = Store.stamp();
        s.extras.add(x);
    }

    // Show_List_Extra_Amount: {"data":[{EAmount, Description, Datetm}]}
    static void extras(Store s, Req q, Json out) {
        Loan l = s.loan(q.i("LoanID"));
        List<Json> list = new ArrayList<>();
        for (Extra x : s.extras)
            if (x.loanId == l.id && x.hist == 0)
                list.add(new Json().put("EAmount", String.valueOf(x.amount)).put("Description", x.description)
                        .put("Datetm", x.stamp));
        if (list.isEmpty()) throw new Fail("No record found");
        out.put("data", list);
    }

    // AccountDetails: the client's open loans.
    static void accountList(Store s, Req q, Json out) {
        List<Json> list = new ArrayList<>();
        for (Loan l : s.openLoans(s.client(q.i("CID"))))
            list.add(new Json().put("LoanID", l.id).put("SrvName", l.name).put("SrvDetail", l.detail));
        if (list.isEmpty()) throw new Fail("No service found");
        out.put("no_row", list.size()).put("data", list);
    }

    /** The statement: data = the loan line, data1 = its deposits (of the current terms, or of a history). */
    private static void statement(Store s, Json out, int loanId, int hist, LocalDate date, long amount) {
        long extra = 0;
        for (Extra x : s.extras) if (x.loanId == loanId && x.hist == hist) extra += x.amount;
        List<Json> data = new ArrayList<>();
        data.add(new Json().put("LoanDate", Store.fmt(date)).put("LoanAmount", String.valueOf(amount))
                .put("EAmount", String.valueOf(extra)));
        List<Json> data1 = new ArrayList<>();
        for (Deposit d : s.deposits)
            if (d.loanId == loanId && d.hist == hist)
                data1.add(new Json().put("DepositDate", Store.fmt(d.depositDate)).put("isPresent", d.isPresent)
                        .put("DepositAmount", String.valueOf(d.amount)));
        out.put("data", data).put("data1", data1);
    }

    static void account(Store s, Req q, Json out) {
        Loan l = s.loan(q.i("LoanID"));
        statement(s, out, l.id, 0, l.date, l.amount);
    }

    // AccountDetailsHistory: the client's loans no longer open (LHID = -LoanID) and the loan terms replaced by
    // Save_RS_Service (LHID = the history id).
    static void historyList(Store s, Req q, Json out) {
        Client c = s.client(q.i("CID"));
        List<Json> list = new ArrayList<>();
        for (Loan l : s.loansOf(c))
            if (!s.open(l)) list.add(new Json().put("LHID", -l.id).put("SrvName", l.name).put("SrvDetail", l.detail));
        for (Hist h : s.hists.values())
            if (h.clientId == c.id) list.add(new Json().put("LHID", h.id).put("SrvName", h.name).put("SrvDetail", h.detail));
        if (list.isEmpty()) throw new Fail("No service found");
        out.put("no_row", list.size()).put("data", list);
    }

    static void history(Store s, Req q, Json out) {
        Loan l = s.loans.get(-q.i("LHID"));
        if (l != null && !s.open(l)) {
            statement(s, out, l.id, 0, l.date, l.amount);
            return;
        }
        Hist h = s.hists.get(q.i("LHID"));
        if (h == null) throw new Fail("No record found");
        statement(s, out, h.loanId, h.id, h.date, h.amount);
    }

    /** Clients (not dead) without an open loan. */
    static List<Json> finishedRows(Store s, String lable, int emp) {
        List<Json> list = new ArrayList<>();
        for (Client c : s.clients.values())
            if (!c.inquiry && !c.dead && Store.owner(emp, c.empId) && Store.region(lable, c.region)
                    && s.openLoans(c).isEmpty())
                list.add(Clients.row(s, c, "EmpID", "ClntID", "FirstName", "LastName", "MiddleName", "Region",
                        "Occupation", "Mobile"));
        return list;
    }

    static void finished(Store s, Req q, Json out) {
        out.put("data", finishedRows(s, q.s("lable"), q.i("EmpID")));
    }

    /** Open loans (clients not dead) whose last date is within RESTART_WINDOW days or past, most overdue first. */
    static List<Json> restartRows(Store s, String lable, int emp) {
        List<Loan> loans = new ArrayList<>();
        for (Client c : s.clients.values())
            if (!c.inquiry && !c.dead && Store.owner(emp, c.empId) && Store.region(lable, c.region))
                for (Loan l : s.openLoans(c)) if (s.d(l) <= RESTART_WINDOW) loans.add(l);
        loans.sort((a, b) -> Long.compare(s.d(a), s.d(b)));
        List<Json> list = new ArrayList<>();
        for (Loan l : loans)
            list.add(Clients.row(s, s.clients.get(l.clientId), "ClntID", "FirstName", "LastName", "MiddleName",
                    "Region", "Occupation", "Mobile", "Name").put("LoanID", l.id).put("SrvName", l.name)
                    .put("SrvDetail", l.detail).put("d", s.d(l)).put("GDue", String.valueOf(s.due(l)))
                    .put("LastDate", Store.fmt(s.lastDate(l))).put("LoanDate", Store.fmt(l.date)));
        return list;
    }

    static void restart(Store s, Req q, Json out) {
        out.put("data", restartRows(s, q.s("lable"), q.i("EmpID")));
    }

    // New due = due + ceil(due x rate / 100) over finalDays from LoanDate; the old terms (with their
    // deposits and extras) become a history entry.
    static void restructure(Store s, Req q, Json out) {
        Loan l = s.loan(q.i("LoanID"));
        if (!s.open(l)) throw new Fail("This service is not open");
        int days = q.i("finalDays");
        long rate = q.amount("interestRate");
        if (days <= 0 || rate < 0) throw new Fail("Invalid days or interest rate");
        LocalDate date = q.date("LoanDate");
        long due = s.due(l);
        Hist h = new Hist();
        h.id = s.nextHist++;
        h.loanId = l.id;
        h.clientId = l.clientId;
        h.name = l.name;
        h.detail = l.detail;
        h.amount = l.amount;
        h.date = l.date;
        s.hists.put(h.id, h);
        for (Deposit d : s.deposits) if (d.loanId == l.id && d.hist == 0) d.hist = h.id;
        for (Extra x : s.extras) if (x.loanId == l.id && x.hist == 0) x.hist = h.id;
        l.amount = due + (due * rate + 99) / 100;
        l.duration = days;
        l.date = date;
        l.time = q.s("LoanTime");
    }
}
