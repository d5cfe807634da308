/*
 * Mutable holder for one client's loan row, grouping identity, contact, service and repayment
 * fields. The constructor fills every field from its arguments in order, and each getter or setter
 * reads or writes one field with no checks or conversion.
 */
package com.lorlevel.shiromani.details;

public class ClientDetails {

	/**
	 * Fields are package-private, so classes in this package can read and write them directly
	 * without the accessors.
	 */
	int sno;
	String name;
	String hint;
	String occupation;
	String region;
	String srvName;
	String srvDetail;
	/**
	 * Kept as text, unlike the int counters below, so no numeric parsing happens here.
	 */
	String installment;
	int clntID;
	int loanID;
	/**
	 * Read through getPStatus and written through setpStatus; the two accessor names differ in the
	 * case of the p.
	 */
	boolean pStatus;
	String mobile;
	int noOfAbsent;
	int dueOriginal;

	/**
	 * Arguments map in order onto the fields: n to name, h to hint, occup to occupation, r to
	 * region, sName and sDetail to the srv fields, i to installment, pSt to pStatus, mob to
	 * mobile. Swapping two String arguments compiles but stores them in the wrong fields.
	 */
	public ClientDetails(int sno, String n, String h, String occup, String r,
			String sName, String sDetail, String i, int clntID, int loanID,
			boolean pSt, String mob, int noOfAbsent, int dueOriginal) {
		super();
		this.sno = sno;
		this.name = n;
		this.hint = h;
		this.occupation = occup;
		this.region = r;
		this.srvName = sName;
		this.srvDetail = sDetail;
		this.installment = i;
		this.clntID = clntID;
		this.loanID = loanID;
		this.pStatus = pSt;
		this.mobile = mob;
		this.noOfAbsent = noOfAbsent;
		this.dueOriginal = dueOriginal;
	}

	public int getSno() {
		return sno;
	}

	public void setSno(int sno) {
		this.sno = sno;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getHint() {
		return hint;
	}

	public void setHint(String hint) {
		this.hint = hint;
	}

	public String getOccupation() {
		return occupation;
	}

	public void setOccupation(String occupation) {
		this.occupation = occupation;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public String getSrvName() {
		return srvName;
	}

	public void setSrvName(String srvName) {
		this.srvName = srvName;
	}

	public String getSrvDetail() {
		return srvDetail;
	}

	public void setSrvDetail(String srvDetail) {
		this.srvDetail = srvDetail;
	}

	public String getInstallment() {
		return installment;
	}

	public void setInstallment(String installment) {
		this.installment = installment;
	}

	public int getClntID() {
		return clntID;
	}

	public void setClntID(int clntID) {
		this.clntID = clntID;
	}

	public int getLoanID() {
		return loanID;
	}

	public void setLoanID(int loanID) {
		this.loanID = loanID;
	}

	public boolean getPStatus() {
		return pStatus;
	}

	public void setpStatus(boolean pStatus) {
		this.pStatus = pStatus;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public int getNoOfAbsent() {
		return noOfAbsent;
	}

	public void setNoOfAbsent(int noOfAbsent) {
		this.noOfAbsent = noOfAbsent;
	}

	public int getDueOriginal() {
		return dueOriginal;
	}

	public void setDueOriginal(int dueOriginal) {
		this.dueOriginal = dueOriginal;
	}

}
