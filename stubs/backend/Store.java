// Stands in for the app's backend: the data it keeps in memory and the figures derived from it.
package backend;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

final class Store {
    static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    private static final DateTimeFormatter IN = DateTimeFormatter.ofPattern("d-M-yyyy");
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("dd-MM-yyyy h:mm a", Locale.US);

    static final class Emp {
        int id;
        String type, name, password, gender = "", dob = "", designation = "", address = "", mobile, email = "",
                region = "";
        long salary;
        final Set<LocalDate> attendance = new TreeSet<>();
        final List<Pay> ledger = new ArrayList<>();
    }

    /** One salary ledger line: a credit (monthly salary) or a debit (salary paid out). */
    static final class Pay {
        LocalDate date;
        long credit, debit;
    }

    static final class Client {
        int id, empId;
        boolean inquiry, dead;
        String first = "", middle = "", last = "", gender = "", dob = "", address = "", region = "", mobile = "",
                email = "", pan = "", account = "", occupation = "", reference = "", assets = "", image = "";
        String m1, m2, m3;
    }

    /** A loan ("service"). Restructuring replaces its terms; the old ones go to a Hist. */
    static final class Loan {
        int id, clientId, empId, duration, smsStatus;
        String name, detail, time;
        long amount;
        LocalDate date;
        boolean closed;
    }

    /** A deposit entry; hist != 0 once its loan was restructured (it then belongs to that history). */
    static final class Deposit {
        int id, loanId, empId, days, smsStatus, hist;
        long amount;
        LocalDate depositDate, entryDate;
        String time, isPresent, type;
    }

    static final class Extra {
        int loanId, hist;
        long amount;
        String description, stamp;
    }

    /** The terms a loan had before a restructuring. */
    static final class Hist {
        int id, loanId, clientId;
        String name, detail;
        long amount;
        LocalDate date;
    }

    final Map<Integer, Emp> emps = new LinkedHashMap<>();
    final Map<Integer, Client> clients = new LinkedHashMap<>();
    final Map<Integer, Loan> loans = new LinkedHashMap<>();
    final Map<Integer, Hist> hists = new LinkedHashMap<>();
    final List<Deposit> deposits = new ArrayList<>();
    final List<Extra> extras = new ArrayList<>();
    /** Birthday wishes sent: "tab:id:dd-MM-yyyy". */
    final Set<String> wishes = new HashSet<>();
    int nextEmp, nextClient, nextLoan, nextDeposit, nextHist;
    String alert = "";
    int minVersion;

    void clear() {
        emps.clear();
        clients.clear();
        loans.clear();
        hists.clear();
        deposits.clear();
        extras.clear();
        wishes.clear();
        nextEmp = nextClient = nextLoan = nextDeposit = nextHist = 1;
    }

    // ---- dates ----

    /** Parses dd-MM-yyyy or d-M-yyyy (with stray spaces); null when it is not a date. */
    static LocalDate parse(String s) {
        if (s == null) return null;
        try {
            return LocalDate.parse(s.trim(), IN);
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    static String fmt(LocalDate d) {
        return d == null ? "" : d.format(DMY);
    }

    /** A date as dd-MM-yyyy when it parses, else the trimmed text as given. */
    static String norm(String s) {
        LocalDate d = parse(s);
        return d != null ? fmt(d) : (s == null ? "" : s.trim());
    }

    static LocalDate today() {
        return LocalDate.now();
    }

    static String stamp() {
        return LocalDateTime.now().format(STAMP);
    }

    // ---- lookups ----

    Emp emp(int id) {
        Emp e = emps.get(id);
        if (e == null) throw new Backend.Fail("Employee not found");
        return e;
    }

    Client client(int id) {
        Client c = clients.get(id);
        if (c == null) throw new Backend.Fail("Client not found");
        return c;
    }

    Loan loan(int id) {
        Loan l = loans.get(id);
        if (l == null) throw new Backend.Fail("Loan not found");
        return l;
    }

    String empName(int id) {
        Emp e = emps.get(id);
        return e == null ? "" : e.name;
    }

    static boolean region(String lable, String region) {
        return lable == null || lable.isEmpty() || lable.equals("All") || lable.equalsIgnoreCase(region);
    }

    static boolean owner(int wanted, int empId) {
        return wanted == 0 || wanted == empId;
    }

    // ---- loan figures (backend.md "Rules") ----

    List<Deposit> deposits(Loan l) {
        List<Deposit> out = new ArrayList<>();
        for (Deposit d : deposits) if (d.loanId == l.id && d.hist == 0) out.add(d);
        return out;
    }

    long extrasSum(Loan l) {
        long s = 0;
        for (Extra x : extras) if (x.loanId == l.id && x.hist == 0) s += x.amount;
        return s;
    }

    long deposited(Loan l) {
        long s = 0;
        for (Deposit d : deposits(l)) s += d.amount;
        return s;
    }

    long due(Loan l) {
        return l.amount + extrasSum(l) - deposited(l);
    }

    long instalment(Loan l) {
        return l.amount / l.duration;
    }

    LocalDate lastDate(Loan l) {
        return l.date.plusDays(l.duration);
    }

    /** Days from today to the last date (negative when overdue). */
    long d(Loan l) {
        return ChronoUnit.DAYS.between(today(), lastDate(l));
    }

    boolean open(Loan l) {
        return !l.closed && due(l) > 0;
    }

    /** 1 when the loan has an entry (Present or Absent) made on, or covering, the day. */
    int pStatus(Loan l, LocalDate day) {
        if (day == null) return 0;
        for (Deposit d : deposits(l))
            if (day.equals(d.entryDate) || (!day.isBefore(d.depositDate) && day.isBefore(d.depositDate.plusDays(d.days))))
                return 1;
        return 0;
    }

    int absents(Loan l) {
        int n = 0;
        for (Deposit d : deposits(l)) if ("Absent".equals(d.isPresent)) n++;
        return n;
    }

    /** Days paid for so far (Present entries). */
    int noTimes(Loan l) {
        int n = 0;
        for (Deposit d : deposits(l)) if ("Present".equals(d.isPresent)) n += d.days;
        return n;
    }

    /** First date not yet covered by a Present entry (the loan date when none). */
    LocalDate fromDate(Loan l) {
        LocalDate from = l.date;
        for (Deposit d : deposits(l)) {
            LocalDate end = d.depositDate.plusDays(d.days);
            if ("Present".equals(d.isPresent) && end.isAfter(from)) from = end;
        }
        return from;
    }

    List<Loan> loansOf(Client c) {
        List<Loan> out = new ArrayList<>();
        for (Loan l : loans.values()) if (l.clientId == c.id) out.add(l);
        return out;
    }

    List<Loan> openLoans(Client c) {
        List<Loan> out = new ArrayList<>();
        for (Loan l : loansOf(c)) if (open(l)) out.add(l);
        return out;
    }
}
