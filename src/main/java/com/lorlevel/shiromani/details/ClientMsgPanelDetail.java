/*
 * Holder for one row of a client message panel, with loan id, contact, employee, date, amount,
 * action code, service and due values. The constructor sets each of the fifteen fields, and only
 * getters follow, so the values cannot be changed after construction through this class's methods.
 */
package com.lorlevel.shiromani.details;

public class ClientMsgPanelDetail {
 
    int loanIID;
    String sno;
    String name;
    String city;
    String mobile;
    String empName;
    String date;
    String amount;
    int action;
    String srvName;
    String srvDetail;
    /**
     * Boxed Long, so it can hold null; unboxing a null result of gettDue into a long would throw
     * NullPointerException.
     */
    Long tDue;
    String time;
    String isPresent;
    String eAmount;
    
    /**
     * Arguments are positional and mostly Strings, so their order must match the field list; no
     * value is parsed or validated.
     */
    public ClientMsgPanelDetail(int loanIID, String sno, String name, String city, String mobile, String empName, 
            String date, String amount, int action, String srvName, String srvDetail, Long tDue, String time, String isPresent, String eAmount){
        
        super();
        this.loanIID = loanIID;
        this.sno = sno;
        this.name = name;
        this.city = city;
        this.mobile = mobile;
        this.city = city;
        this.empName = empName;
        this.date = date;
        this.amount = amount;
        this.action = action;
        this.srvName = srvName;
        this.srvDetail = srvDetail;
        this.tDue = tDue;
        this.time = time;
        this.isPresent = isPresent;
        this.eAmount = eAmount;
    }

    public int getLoanIID() {
        return loanIID;
    }

    public String getSno() {
        return sno;
    }

    public String getName() {
        return name;
    }

    public String getCity() {
        return city;
    }

    public String getMobile() {
        return mobile;
    }

    public String getEmpName() {
        return empName;
    }

    public String getDate() {
        return date;
    }

    public String getAmount() {
        return amount;
    }

    public int getAction() {
        return action;
    }

    public String getSrvName() {
        return srvName;
    }

    public String getSrvDetail() {
        return srvDetail;
    }

    public Long gettDue() {
        return tDue;
    }

    public String getTime() {
        return time;
    }

    public String getIsPresent() {
        return isPresent;
    }

    public String geteAmount() {
        return eAmount;
    }
    
    
            
}
