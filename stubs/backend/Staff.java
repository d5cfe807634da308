// Stands in for the app's backend: staff tags (login, employees, attendance, payroll, alert message, user/password list).
package backend;

import backend.Backend.Fail;
import backend.Backend.Handler;
import backend.Backend.Req;
import backend.Store.Emp;
import backend.Store.Pay;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

final class Staff {
    private Staff() {
    }

    static void register(Map<String, Handler> h) {
        h.put("login", Staff::login);
        h.put("register", Staff::register);
        h.put("Get_Employee_Profile", Staff::profile);
        h.put("emp_region_list", Staff::regions);
        h.put("Get_Employee_List", Staff::list);
        h.put("emp_by_region", Staff::byRegion);
        h.put("Save_Attendance", Staff::attendance);
        h.put("Get_Emp_Account_Details", Staff::account);
        h.put("Save_Emp_Salary", Staff::paySalary);
        h.put("Save_Monthly_Salary", Staff::monthlySalary);
        h.put("Get_Salary_Details", Staff::salaryDetails);
        h.put("Get_Alert_Message", Staff::alert);
        h.put("Get_UName_UPass", Staff::userPass);
    }

    // Login: {"user":{"EmpID","UserType"}}
    static void login(Store s, Req q, Json out) {
        for (Emp e : s.emps.values())
            if (e.mobile.equals(q.s("mobile")) && e.password.equals(q.s("password"))) {
                out.put("user", new Json().put("EmpID", e.id).put("UserType", e.type));
                return;
            }
        throw new Fail("Incorrect mobile number or password");
    }

    // EmpSignUP (Action create) and Edit_EmpSignUP (Action edit): only success/error_msg are read.
    static void register(Store s, Req q, Json out) {
        String action = q.s("Action");
        Emp e;
        if (action.equals("create")) {
            e = new Emp();
            e.type = "E";
        } else if (action.equals("edit")) {
            e = s.emp(q.i("EmpID"));
        } else {
            throw new Fail("Unknown Action");
        }
        if (q.s("Name").isEmpty() || q.s("Mobile").isEmpty() || q.s("Password").isEmpty())
            throw new Fail("Name, mobile and password are required");
        for (Emp o : s.emps.values())
            if (o != e && o.mobile.equals(q.s("Mobile"))) throw new Fail("Mobile number already registered");
        long salary = q.amount("Salary");
        if (e.id == 0) {
            e.id = s.nextEmp++;
            s.emps.put(e.id, e);
        }
        e.name = q.s("Name");
        e.password = q.s("Password");
        e.gender = q.s("Gender");
        e.dob = Store.norm(q.s("DOB"));
        e.salary = salary;
        e.designation = q.s("Designation");
        e.address = q.s("Address");
        e.mobile = q.s("Mobile");
        e.email = q.s("Email");
        e.region = q.s("WrkRegion");
    }

    // Edit_EmpSignUP: {"user":{Name, Password, Gender, DOB, Salary, Mobile, Email, Designation, Address, WorkingRegion}}
    static void profile(Store s, Req q, Json out) {
        Emp e = s.emp(q.i("EmpID"));
        out.put("user", new Json().put("Name", e.name).put("Password", e.password).put("Gender", e.gender)
                .put("DOB", e.dob).put("Salary", String.valueOf(e.salary)).put("Mobile", e.mobile)
                .put("Email", e.email).put("Designation", e.designation).put("Address", e.address)
                .put("WorkingRegion", e.region));
    }

    // {"regionlist":[{"WorkingRegion"}]}: the distinct working regions of the employees.
    static void regions(Store s, Req q, Json out) {
        TreeSet<String> set = new TreeSet<>();
        for (Emp e : s.emps.values()) if (!e.region.isEmpty()) set.add(e.region);
        List<Json> list = new ArrayList<>();
        for (String r : set) list.add(new Json().put("WorkingRegion", r));
        out.put("regionlist", list);
    }

    // {"EmployeeList":[{"EmpID","Name"}]} for lable (a working region or "All").
    static void list(Store s, Req q, Json out) {
        List<Json> list = new ArrayList<>();
        for (Emp e : s.emps.values())
            if (Store.region(q.s("lable"), e.region)) list.add(new Json().put("EmpID", e.id).put("Name", e.name));
        out.put("EmployeeList", list);
    }

    // TableLayout / Monthly_Pay_Salary_List: per employee the day's collection, loans not yet attempted
    // that day, and whether attendance is saved for it.
    static void byRegion(Store s, Req q, Json out) {
        LocalDate day = Store.parse(q.s("todayDate"));
        List<Json> list = new ArrayList<>();
        for (Emp e : s.emps.values()) {
            if (!Store.region(q.s("lable"), e.region)) continue;
            long collection = 0;
            for (Store.Deposit d : s.deposits) if (d.empId == e.id && d.entryDate.equals(day)) collection += d.amount;
            int notAttempt = 0;
            for (Store.Client c : s.clients.values())
                if (c.empId == e.id && !c.inquiry && !c.dead)
                    for (Store.Loan l : s.openLoans(c))
                        if (day == null || (!l.date.isAfter(day) && s.pStatus(l, day) == 0)) notAttempt++;
            list.add(new Json().put("EmpID", e.id).put("Name", e.name).put("Mobile", e.mobile)
                    .put("WorkingRegion", e.region).put("collection", String.valueOf(collection))
                    .put("notAttempt", String.valueOf(notAttempt)).put("att", day != null && e.attendance.contains(day) ? 1 : 0));
        }
        out.put("data", list);
    }

    static void attendance(Store s, Req q, Json out) {
        s.emp(q.i("EmpID")).attendance.add(q.date("todayDate"));
    }

    // Pay_Salary: Salary = monthly salary; WorkDays = attendance days and AlreadyTaken = salary paid out,
    // both in the month of todayDate up to it; LastBalance = credits - debits before that month.
    static void account(Store s, Req q, Json out) {
        Emp e = s.emp(q.i("EmpID"));
        LocalDate day = q.date("todayDate");
        LocalDate first = day.withDayOfMonth(1);
        long last = 0, taken = 0, days = 0;
        for (Pay p : e.ledger) {
            if (p.date.isBefore(first)) last += p.credit - p.debit;
            else if (!p.date.isAfter(day)) taken += p.debit;
        }
        for (LocalDate a : e.attendance) if (!a.isBefore(first) && !a.isAfter(day)) days++;
        out.put("user", new Json().put("EmpID", e.id).put("Name", e.name).put("LastBalance", String.valueOf(last))
                .put("Salary", String.valueOf(e.salary)).put("AlreadyTaken", String.valueOf(taken))
                .put("WorkDays", String.valueOf(days)));
    }

    // Pay_Salary save: a debit (salary paid out) dated todayDate.
    static void paySalary(Store s, Req q, Json out) {
        Emp e = s.emp(q.i("EmpID"));
        long debit = q.amount("Debit");
        if (debit <= 0) throw new Fail("Amount should be greater than zero");
        addPay(e, q.date("todayDate"), 0, debit);
    }

    // Monthly_Pay_Salary_List: credits the employee's monthly salary on todayDate.
    static void monthlySalary(Store s, Req q, Json out) {
        Emp e = s.emp(q.i("EmpID"));
        addPay(e, q.date("todayDate"), e.salary, 0);
    }

    private static void addPay(Emp e, LocalDate date, long credit, long debit) {
        Pay p = new Pay();
        p.date = date;
        p.credit = credit;
        p.debit = debit;
        e.ledger.add(p);
    }

    // Salary_Details: OnOff "ON" = the ledger lines dated strdate1..strdate2 with LastBalance = balance
    // before strdate1; otherwise every line with LastBalance 0.
    static void salaryDetails(Store s, Req q, Json out) {
        Emp e = s.emp(q.i("EmpID"));
        boolean on = q.s("OnOff").equals("ON");
        LocalDate from = on ? q.date("strdate1") : null, to = on ? q.date("strdate2") : null;
        long last = 0;
        List<Pay> lines = new ArrayList<>(e.ledger);
        lines.sort((a, b) -> a.date.compareTo(b.date));
        List<Json> list = new ArrayList<>();
        for (Pay p : lines) {
            if (on && p.date.isBefore(from)) last += p.credit - p.debit;
            else if (!on || !p.date.isAfter(to))
                list.add(new Json().put("Date", Store.fmt(p.date)).put("Credit", String.valueOf(p.credit))
                        .put("Debit", String.valueOf(p.debit)));
        }
        out.put("LastBalance", String.valueOf(last)).put("data", list);
    }

    static void alert(Store s, Req q, Json out) {
        out.put("user", new Json().put("msg", s.alert));
    }

    // UNamePassList: {"data":[{EmpID, Name, Designation, WorkingRegion, Mobile, Password}]}
    static void userPass(Store s, Req q, Json out) {
        List<Json> list = new ArrayList<>();
        for (Emp e : s.emps.values())
            if (Store.region(q.s("lable"), e.region))
                list.add(new Json().put("EmpID", e.id).put("Name", e.name).put("Designation", e.designation)
                        .put("WorkingRegion", e.region).put("Mobile", e.mobile).put("Password", e.password));
        out.put("data", list);
    }
}
