/*
 * Pairs a loan id with a mobile number and message text. The constructor sets all three fields and
 * no setters are provided.
 */
package com.lorlevel.shiromani.details;

public class MsgDetail {
    
    int loanIID;
    String mobile;
    String message;
    
    public MsgDetail(int loanIID, String mobile, String message){
        super();
        this.loanIID = loanIID;
        this.mobile = mobile;
        this.message = message;
    }

    public int getLoanIID() {
        return loanIID;
    }

    public String getMobile() {
        return mobile;
    }

    public String getMessage() {
        return message;
    }
    
}
