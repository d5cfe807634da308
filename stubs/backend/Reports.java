// Stands in for the app's backend: report and messaging tags (daily BC/BI and BC1/BI1, birthday wishes, SMS status,
// messaging lists).
package backend;

import backend.Backend.Fail;
import backend.Backend.Handler;
import backend.Backend.Req;
import backend.Store.Client;
import backend.Store.Deposit;
import backend.Store.Emp;
import backend.Store.Loan;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class Reports {
    private Reports() {
    }

    static void register(Map<String, Handler> h) {
        h.put("Get_Client_Daily_BC", Reports::collections);
        h.put("Get_Client_Daily_BC1", Reports::collectionMessages);
        h.put("Get_Client_Daily_BI", Reports::investments);
        h.put("Get_Client_Daily_BI1", Reports::investmentMessages);
        h.put("Udate_sms_Status", Reports::smsStatus);
        h.put("Get_Birth_Day_Wish_List", Reports::birthdays);
        h.put("Get_All_User", Reports::allForMessage);
        h.put("Get_Dead_Clnt_Msg", Reports::deadMessages);
    }

    private static boolean within(LocalDate d, LocalDate from, LocalDate to) {
        return !d.isBefore(from) && !d.isAfter(to);
    }

    // DailyBasisCollection(Emp): entries (Present and Absent) made strdate1..strdate2, by the client's region
    // and the collecting employee.
    static void collections(Store s, Req q, Json out) {
        LocalDate from = q.date("strdate1"), to = q.date("strdate2");
        int emp = q.i("EmpID");
        List<Deposit> found = new ArrayList<>();
        for (Deposit d : s.deposits)
            if (within(d.entryDate, from, to) && Store.owner(emp, d.empId)
                    && Store.region(q.s("lable"), s.clients.get(s.loans.get(d.loanId).clientId).region))
                found.add(d);
        found.sort((a, b) -> a.entryDate.compareTo(b.entryDate));
        List<Json> list = new ArrayList<>();
        for (Deposit d : found) {
            Loan l = s.loans.get(d.loanId);
            Client c = s.clients.get(l.clientId);
            list.add(new Json().put("isPresent", d.isPresent).put("DepositAmount", String.valueOf(d.amount))
                    .put("EmpID", d.empId).put("Name", s.empName(d.empId)).put("ClntID", c.id).put("FirstName", c.first)
                    .put("DepositDate", Store.fmt(d.depositDate)).put("EntryDate", Store.fmt(d.entryDate))
                    .put("DepositTime", d.time).put("Region", c.region).put("SrvName", l.name)
                    .put("SrvDetail", l.detail));
        }
        out.put("data", list);
    }

    // DailyBasisCollection1: the entries made on strdate1; Action SendToAll = only those not yet messaged.
    static void collectionMessages(Store s, Req q, Json out) {
        LocalDate day = q.date("strdate1");
        int emp = q.i("EmpID");
        boolean unsentOnly = q.s("Action").equals("SendToAll");
        List<Json> list = new ArrayList<>();
        for (Deposit d : s.deposits) {
            Loan l = s.loans.get(d.loanId);
            Client c = s.clients.get(l.clientId);
            if (!d.entryDate.equals(day) || !Store.owner(emp, d.empId) || !Store.region(q.s("lable"), c.region)
                    || (unsentOnly && d.smsStatus != 0))
                continue;
            list.add(new Json().put("LoanIID", d.id).put("FirstName", c.first).put("Region", c.region)
                    .put("Mobile", c.mobile).put("Name", s.empName(d.empId)).put("DepositDate", Store.fmt(d.depositDate))
                    .put("DepositTime", d.time).put("tDeposit", String.valueOf(s.deposited(l)))
                    .put("LoanAmount", String.valueOf(l.amount)).put("DepositAmount", String.valueOf(d.amount))
                    .put("smsStatus", d.smsStatus).put("SrvName", l.name).put("SrvDetail", l.detail)
                    .put("isPresent", d.isPresent).put("eAmount", String.valueOf(s.extrasSum(l))));
        }
        if (list.isEmpty()) throw new Fail("No record found");
        out.put("data", list);
    }

    // DailyBasisInvestment(Emp): loans whose loan date is strdate1..strdate2, by region and lending employee.
    static void investments(Store s, Req q, Json out) {
        LocalDate from = q.date("strdate1"), to = q.date("strdate2");
        int emp = q.i("EmpID");
        List<Loan> loans = new ArrayList<>();
        for (Loan l : s.loans.values())
            if (within(l.date, from, to) && Store.owner(emp, l.empId)
                    && Store.region(q.s("lable"), s.clients.get(l.clientId).region))
                loans.add(l);
        loans.sort((a, b) -> a.date.compareTo(b.date));
        List<Json> list = new ArrayList<>();
        for (Loan l : loans) {
            Client c = s.clients.get(l.clientId);
            list.add(new Json().put("EmpID", l.empId).put("Name", s.empName(l.empId)).put("ClntID", c.id)
                    .put("FirstName", c.first).put("LoanDate", Store.fmt(l.date)).put("LoanTime", l.time)
                    .put("Region", c.region).put("SrvName", l.name).put("SrvDetail", l.detail)
                    .put("LoanAmount", String.valueOf(l.amount)));
        }
        out.put("data", list);
    }

    // DailyBasisInvestment1: loans dated strdate1; Action SendToAll = only those not yet messaged.
    static void investmentMessages(Store s, Req q, Json out) {
        LocalDate day = q.date("strdate1");
        boolean unsentOnly = q.s("Action").equals("SendToAll");
        List<Json> list = new ArrayList<>();
        for (Loan l : s.loans.values()) {
            Client c = s.clients.get(l.clientId);
            if (!l.date.equals(day) || !Store.region(q.s("lable"), c.region) || (unsentOnly && l.smsStatus != 0))
                continue;
            list.add(new Json().put("LoanID", l.id).put("FirstName", c.first).put("Region", c.region)
                    .put("Mobile", c.mobile).put("Name", s.empName(l.empId)).put("LoanDate", Store.fmt(l.date))
                    .put("LastDate", Store.fmt(s.lastDate(l))).put("LoanAmount", String.valueOf(l.amount))
                    .put("SrvName", l.name).put("SrvDetail", l.detail).put("LoanDuration", String.valueOf(l.duration))
                    .put("smsStatus", l.smsStatus));
        }
        if (list.isEmpty()) throw new Fail("No record found");
        out.put("data", list);
    }

    // Action DBC1: LoanIID is a deposit entry; DBI1: a loan; a date: a birthday wish to person LoanIID
    // (tabIndex 0 client, 1 employee) sent that day.
    static void smsStatus(Store s, Req q, Json out) {
        String action = q.s("Action");
        int id = q.i("LoanIID");
        if (action.equals("DBC1")) {
            for (Deposit d : s.deposits)
                if (d.id == id) {
                    d.smsStatus = 1;
                    return;
                }
            throw new Fail("Entry not found");
        } else if (action.equals("DBI1")) {
            s.loan(id).smsStatus = 1;
        } else {
            LocalDate day = q.date("Action");
            String tab = q.s("tabIndex");
            if (tab.equals("0")) s.client(id);
            else if (tab.equals("1")) s.emp(id);
            else throw new Fail("Invalid tabIndex");
            s.wishes.add(tab + ":" + id + ":" + Store.fmt(day));
        }
    }

    private static boolean birthday(String dob, LocalDate day) {
        LocalDate d = Store.parse(dob);
        return d != null && d.getMonth() == day.getMonth() && d.getDayOfMonth() == day.getDayOfMonth();
    }

    // BirthDayWish: people whose birthday is todayDate; tabIndex 0 = clients (of EmpID, 0 = all),
    // 1 = employees (ClntID/FirstName/Region carry EmpID/Name/WorkingRegion); smsStatus 1 once wished that day.
    static void birthdays(Store s, Req q, Json out) {
        LocalDate day = q.date("todayDate");
        String tab = q.s("tabIndex");
        int emp = q.i("EmpID");
        List<Json> list = new ArrayList<>();
        if (tab.equals("1")) {
            for (Emp e : s.emps.values())
                if (birthday(e.dob, day) && Store.region(q.s("lable"), e.region))
                    list.add(new Json().put("ClntID", e.id).put("FirstName", e.name).put("Region", e.region)
                            .put("Mobile", e.mobile).put("smsStatus", wished(s, tab, e.id, day)));
        } else {
            for (Client c : s.clients.values())
                if (!c.inquiry && Store.owner(emp, c.empId) && birthday(c.dob, day) && Store.region(q.s("lable"), c.region))
                    list.add(Clients.row(s, c, "ClntID", "FirstName", "Region", "Mobile")
                            .put("smsStatus", wished(s, "0", c.id, day)));
        }
        if (list.isEmpty()) throw new Fail("No record found");
        out.put("data", list);
    }

    private static int wished(Store s, String tab, int id, LocalDate day) {
        return s.wishes.contains(tab + ":" + id + ":" + Store.fmt(day)) ? 1 : 0;
    }

    // Send_Message: every client of the region.
    static void allForMessage(Store s, Req q, Json out) {
        List<Json> list = new ArrayList<>();
        for (Client c : s.clients.values())
            if (!c.inquiry && Store.region(q.s("lable"), c.region)) list.add(Clients.row(s, c, "FirstName", "Mobile"));
        out.put("data", list);
    }

    // Dead_Clnt_Msg: dead clients of the region with each open loan's due; m1 = the first dead-client contact.
    static void deadMessages(Store s, Req q, Json out) {
        List<Json> list = new ArrayList<>();
        for (Client c : s.clients.values()) {
            if (c.inquiry || !c.dead || !Store.region(q.s("lable"), c.region)) continue;
            List<Loan> open = s.openLoans(c);
            if (open.isEmpty()) open.add(null);
            for (Loan l : open)
                list.add(Clients.row(s, c, "FirstName", "Region", "Name").put("SrvName", l == null ? "" : l.name)
                        .put("SrvDetail", l == null ? "" : l.detail).put("GDue", String.valueOf(l == null ? 0 : s.due(l)))
                        .put("m1", c.m1 == null ? "" : c.m1));
        }
        if (list.isEmpty()) throw new Fail("No record found");
        out.put("data", list);
    }
}
