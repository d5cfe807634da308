// Stands in for the app's backend: client and inquiry tags (sign-up, profiles, regions, search, move, dead contacts, recent).
package backend;

import backend.Backend.Fail;
import backend.Backend.Handler;
import backend.Backend.Req;
import backend.Store.Client;
import backend.Store.Loan;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

final class Clients {
    private Clients() {
    }

    /** How many clients Get_Recent_Client lists, newest first. */
    private static final int RECENT = 50;

    static void register(Map<String, Handler> h) {
        h.put("register_client", Clients::register);
        h.put("Get_Client_Profile", Clients::profile);
        h.put("clnt_region_list", Clients::regions);
        h.put("clnt_by_region_and_emp", Clients::byRegionAndEmp);
        h.put("Get_Recent_Client", Clients::recent);
        h.put("Get_All_Users", Clients::all);
        h.put("Client_move", Clients::move);
        h.put("Move_To_Dead_Client", Clients::moveTo);
        h.put("Save_Dead_Contact", Clients::deadContact);
        h.put("Get_Inquiry_List", Clients::inquiries);
    }

    /** A list row carrying exactly the named client fields ("Name" is the owning employee's name). */
    static Json row(Store s, Client c, String... keys) {
        Json j = new Json();
        for (String k : keys) {
            switch (k) {
                case "ClntID": j.put(k, c.id); break;
                case "EmpID": j.put(k, c.empId); break;
                case "Name": j.put(k, s.empName(c.empId)); break;
                case "FirstName": j.put(k, c.first); break;
                case "MiddleName": j.put(k, c.middle); break;
                case "LastName": j.put(k, c.last); break;
                case "Region": j.put(k, c.region); break;
                case "Mobile": j.put(k, c.mobile); break;
                case "Occupation": j.put(k, c.occupation); break;
                case "ReferenceBy": j.put(k, c.reference); break;
                default: throw new IllegalArgumentException(k);
            }
        }
        return j;
    }

    // Action create (owner EmpID, new id) or edit (ClntID; owner and kind kept; photo kept unless a new one comes).
    static void register(Store s, Req q, Json out) {
        Client c;
        String action = q.s("Action");
        if (action.equals("create")) {
            String kind = q.s("isClient");
            if (!kind.equals("client") && !kind.equals("inquiry")) throw new Fail("Invalid isClient");
            c = new Client();
            c.empId = s.emp(q.i("EmpID")).id;
            c.inquiry = kind.equals("inquiry");
            c.id = s.nextClient++;
            s.clients.put(c.id, c);
        } else if (action.equals("edit")) {
            c = s.client(q.i("ClntID"));
        } else {
            throw new Fail("Unknown Action");
        }
        if (!q.s("image").isEmpty()) c.image = q.s("image");
        c.first = q.s("FirstName");
        c.middle = q.s("MiddleName");
        c.last = q.s("LastName");
        c.gender = q.s("Gender");
        c.dob = Store.norm(q.s("DOB"));
        c.address = q.s("Address");
        c.region = q.s("Region");
        c.mobile = q.s("Mobile");
        c.email = q.s("Email");
        c.pan = q.s("PanCardNo");
        c.account = q.s("AccountNo");
        c.occupation = q.s("Occupation");
        c.reference = q.s("ReferenceBy");
        c.assets = q.s("Assets");
    }

    // ViewProfile / Edit_*_SignUP: {"user":{...}}; m1..m3 are null when not given.
    static void profile(Store s, Req q, Json out) {
        Client c = s.client(q.i("CID"));
        out.put("user", new Json().put("ClntID", c.id).put("FirstName", c.first).put("MiddleName", c.middle)
                .put("LastName", c.last).put("Password", "").put("Gender", c.gender).put("DOB", c.dob)
                .put("Address", c.address).put("Region", c.region).put("Mobile", c.mobile).put("Email", c.email)
                .put("PanCardNo", c.pan).put("AccountNo", c.account).put("Occupation", c.occupation)
                .put("ReferenceBy", c.reference).put("Assets", c.assets).put("isDead", c.dead ? 1 : 0)
                .put("m1", c.m1).put("m2", c.m2).put("m3", c.m3));
    }

    // {"regionlist":[{"Region"}]}: the regions of the rows the screen's own list would show (lable All).
    static void regions(Store s, Req q, Json out) {
        int emp = q.i("EmpID");
        List<Json> rows;
        switch (q.s("Action")) {
            case "tablelayout1": rows = Loans.clientRows(s, "All", null, emp, false); break;
            case "DeadList": case "DeadMSG": rows = Loans.clientRows(s, "All", null, emp, true); break;
            case "Finished_Client": rows = Loans.finishedRows(s, "All", emp); break;
            case "Restart_Service": case "Restart_Service_Admin": rows = Loans.restartRows(s, "All", emp); break;
            case "inquiry": rows = inquiryRows(s, "All", emp); break;
            default: // NewDailyBC, NewDailyBI, dailyBI, birth_wish: every client of the employee
                rows = new ArrayList<>();
                for (Client c : s.clients.values())
                    if (!c.inquiry && Store.owner(emp, c.empId)) rows.add(row(s, c, "Region"));
        }
        TreeSet<String> set = new TreeSet<>();
        for (Json r : rows) {
            String region = String.valueOf(r.get("Region"));
            if (!region.isEmpty()) set.add(region);
        }
        List<Json> list = new ArrayList<>();
        for (String r : set) list.add(new Json().put("Region", r));
        out.put("regionlist", list);
    }

    // TableLayout2: an employee's clients with open loans (noSrv) and those with an entry for todayDate (noPStatus).
    static void byRegionAndEmp(Store s, Req q, Json out) {
        LocalDate day = Store.parse(q.s("todayDate"));
        int emp = q.i("EmpID");
        List<Json> list = new ArrayList<>();
        for (Client c : s.clients.values()) {
            if (c.inquiry || !Store.owner(emp, c.empId) || !Store.region(q.s("lable"), c.region)) continue;
            int srv = 0, done = 0;
            for (Loan l : s.openLoans(c)) {
                srv++;
                done += s.pStatus(l, day);
            }
            list.add(row(s, c, "ClntID", "FirstName", "LastName", "MiddleName", "Region", "Occupation", "ReferenceBy")
                    .put("noSrv", srv).put("noPStatus", done));
        }
        out.put("data", list);
    }

    // Recent_Client_List: the newest clients first, with the owning employee's Name.
    static void recent(Store s, Req q, Json out) {
        List<Client> all = new ArrayList<>(s.clients.values());
        List<Json> list = new ArrayList<>();
        for (int i = all.size() - 1; i >= 0 && list.size() < RECENT; i--) {
            Client c = all.get(i);
            if (!c.inquiry)
                list.add(row(s, c, "ClntID", "FirstName", "LastName", "MiddleName", "Mobile", "Region", "Name"));
        }
        out.put("data", list);
    }

    // Search_All_Users: every client, with the owning employee's Name.
    static void all(Store s, Req q, Json out) {
        List<Json> list = new ArrayList<>();
        for (Client c : s.clients.values())
            if (!c.inquiry) list.add(row(s, c, "ClntID", "FirstName", "LastName", "MiddleName", "Mobile", "Name"));
        if (list.isEmpty()) throw new Fail("No record found");
        out.put("data", list);
    }

    static void move(Store s, Req q, Json out) {
        Client c = s.client(q.i("ClntID"));
        c.empId = s.emp(q.i("EmpID")).id;
    }

    // moveTo Dead / Normal flips the dead flag; FromInquiry turns an inquiry into a client.
    static void moveTo(Store s, Req q, Json out) {
        Client c = s.client(q.i("ClntID"));
        switch (q.s("moveTo")) {
            case "Dead": c.dead = true; break;
            case "Normal": c.dead = false; break;
            case "FromInquiry": c.inquiry = false; break;
            default: throw new Fail("Invalid moveTo");
        }
    }

    static void deadContact(Store s, Req q, Json out) {
        Client c = s.client(q.i("ClntID"));
        c.m1 = q.s("m1").isEmpty() ? null : q.s("m1");
        c.m2 = q.s("m2").isEmpty() ? null : q.s("m2");
        c.m3 = q.s("m3").isEmpty() ? null : q.s("m3");
    }

    static List<Json> inquiryRows(Store s, String lable, int emp) {
        List<Json> list = new ArrayList<>();
        for (Client c : s.clients.values())
            if (c.inquiry && Store.owner(emp, c.empId) && Store.region(lable, c.region))
                list.add(row(s, c, "ClntID", "EmpID", "FirstName", "LastName", "MiddleName", "Region", "Mobile",
                        "Occupation"));
        return list;
    }

    static void inquiries(Store s, Req q, Json out) {
        out.put("data", inquiryRows(s, q.s("lable"), q.i("EmpID")));
    }
}
