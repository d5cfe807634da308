/*
 * Builds request parameters for one remote endpoint and, for most operations, also sends them and
 * returns the parsed JSON reply. Each method starts a fresh list of name/value pairs. The first
 * entry is always a "tag" pair taken from the private tag strings, and the operation's own keys
 * follow, with int arguments turned into decimal text. Methods returning JSONObject pass that list
 * and URL to the instance's jsonParser and return its result unchanged. Methods returning
 * List<NameValuePair> stop after building, so the caller must submit the list itself. The parser
 * is the only per-instance state and is shared by every sending method; the methods need no
 * particular call order.
 */
package com.lorlevel.shiromani.library;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class UserFunctions {

	/**
	 * Created once per instance and reused by every method that sends a request. Methods that only
	 * build a list never touch it.
	 */
	private JSONParser jsonParser;
	/**
	 * Resolved once, when the class is initialized: the "shiromani.api" system property if it is
	 * set, otherwise the built-in default. Setting the property after the class has loaded
	 * therefore has no effect. Every sending method targets this one address, so requests differ
	 * only in their pairs.
	 */
	public static final String URL = System.getProperty("shiromani.api", "https://api-server.example/api/ShiromaniGCM_new/index.php");
	
	 /**
	  * Each tag string below is sent verbatim as the value of the "tag" pair. Renaming a field is
	  * harmless, but editing its text changes what goes out. Three of them are used by two methods
	  * each (clnt_region_list_tag, Udate_sms_Status_tag and Get_Employee_List_tag), so changing
	  * one of those affects both callers.
	  */
	 private static String login_tag = "login";
	 private static String register_tag = "register";
	 private static String register_client_tag = "register_client";
	 private static String emp_region_list_tag = "emp_region_list";
	 private static String clnt_region_list_tag = "clnt_region_list";
	 private static String clnt_by_region_tag = "clnt_by_region";
	 private static String clnt_by_region_and_emp_tag = "clnt_by_region_and_emp";
	 private static String emp_by_region_tag = "emp_by_region";
	 private static String clnt_search_for_cart_tag = "clnt_search_for_cart";
	 private static String cart_service_tag = "cart_service";
	 private static String Bind_Cart_Service_List_tag = "Bind_Cart_Service_List";
	 private static String Save_Collections_tag = "Save_Collections";
	 private static String Get_Collection_DueBalance_tag = "Get_Collection_DueBalance";
	 private static String Get_Client_Profile_tag = "Get_Client_Profile";
	 private static String Get_Employee_Profile_tag = "Get_Employee_Profile";
	 private static String Bind_AD_Service_List_tag = "Bind_AD_Service_List";
	 private static String Get_Client_AD_tag = "Get_Client_AD";
	 private static String Bind_AD_Service_List_History_tag = "Bind_AD_Service_List_History";
	 private static String Get_Client_AD_History_tag = "Get_Client_AD_History";
	 private static String Get_Client_Daily_BC_tag = "Get_Client_Daily_BC";
	 private static String Get_Client_Daily_BC1_tag = "Get_Client_Daily_BC1";
	 private static String Get_Client_Daily_BI_tag = "Get_Client_Daily_BI";
	 private static String Get_Client_Daily_BI1_tag = "Get_Client_Daily_BI1";
	 private static String Udate_sms_Status_tag = "Udate_sms_Status";
	 private static String Udate_bulk_sms_Status_tag = "Udate_bulk_sms_Status";
	 private static String Get_UName_UPass_tag = "Get_UName_UPass";
	 private static String Get_Employee_List_tag = "Get_Employee_List";
	 private static String Save_Extra_Amount_tag = "Save_Extra_Amount";
	 private static String Get_Extra_Amount_tag = "Get_Extra_Amount";
	 private static String Get_All_Users_tag = "Get_All_Users";
	 private static String Get_Restart_Service_List_tag = "Get_Restart_Service_List";
	 private static String Get_Birth_Day_Wish_List_tag = "Get_Birth_Day_Wish_List";
	 private static String Get_Emp_Account_Details_tag = "Get_Emp_Account_Details";
	 private static String Save_Emp_Salary_tag = "Save_Emp_Salary";
	 private static String Get_Salary_Details_tag = "Get_Salary_Details";
	 private static String Save_Monthly_Salary_tag = "Save_Monthly_Salary";
	 private static String Save_Attendance_tag = "Save_Attendance";
	 private static String Get_Alert_Message_tag = "Get_Alert_Message";
	 private static String fn_clnt_by_region_tag = "fn_clnt_by_region";
	 private static String rs_clnt_by_region_tag = "rs_clnt_by_region";
	 private static String Save_RS_Service_tag = "Save_RS_Service";
	 private static String Save_Dead_Contact_tag = "Save_Dead_Contact";
	 private static String Move_To_Dead_Client_tag = "Move_To_Dead_Client";
	 private static String Get_NoOf_Skipped_tag = "Get_NoOf_Skipped";
	 private static String Get_Dead_Clnt_Msg_tag = "Get_Dead_Clnt_Msg";
	 private static String Get_All_User_tag = "Get_All_User";
	 private static String Get_Inquiry_List_tag="Get_Inquiry_List";
	 
	 private static String Client_move_tag="Client_move";
	 private static String Get_Recent_Client_tag="Get_Recent_Client";
	 
	// constructor
	public UserFunctions(){
		// This is the only place jsonParser is assigned, and every sending method dereferences it.
		// Each UserFunctions instance therefore owns exactly one parser from construction onward.
		jsonParser = new JSONParser();
      
	}

	/**
	 * Function to Login
	 **/
	public List<NameValuePair> loginUser(String mobile, String pass){
		// Building Parameters
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Only builds the three pairs tag, mobile and password, in that order. Nothing is sent
		// here, so the caller must submit the returned list to URL.
		params.add(new BasicNameValuePair("tag", login_tag));
		params.add(new BasicNameValuePair("mobile", mobile));
		params.add(new BasicNameValuePair("password", pass));
		return params;
	}
	
	/**
	 * Sends fourteen pairs: the tag plus thirteen fields. AUID travels under the key "Action", and
	 * EmpID becomes decimal text, so 0 is sent as "0". The date and salary strings pass through
	 * untouched, so their format is whatever the caller supplies.
	 */
	public JSONObject registerEmp(String name, String pass,String gender,String dob,
			String salary,String designation,String address,String mobile,String email,
			String joiningdate,String workingregion,String AUID,int EmpID){
		// Building Parameters
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("tag", register_tag));
		params.add(new BasicNameValuePair("Name", name));
		params.add(new BasicNameValuePair("Password", pass));
		params.add(new BasicNameValuePair("Gender", gender));
		params.add(new BasicNameValuePair("DOB", dob));
		params.add(new BasicNameValuePair("Salary", salary));
		 params.add(new BasicNameValuePair("Designation", designation));
		params.add(new BasicNameValuePair("Address", address));
        params.add(new BasicNameValuePair("Mobile", mobile));
		params.add(new BasicNameValuePair("Email", email));
		params.add(new BasicNameValuePair("JoiningDate", joiningdate));
		params.add(new BasicNameValuePair("WrkRegion", workingregion));
		params.add(new BasicNameValuePair("Action", AUID));
		params.add(new BasicNameValuePair("EmpID", String.valueOf(EmpID)));
		
        
		JSONObject json = jsonParser.getJSONFromUrl(URL, params);
		return json;
		
	}
	/**
	 * Sends twenty-one pairs. The image argument goes as an ordinary string value beside
	 * ImageName, so any encoding must already be applied by the caller. As in registerEmp, AUID is
	 * sent under "Action", while ClntID and EmpID become decimal text.
	 */
	public JSONObject registerClient(String imageName, String image,String FName,String MName,
			String LName,String gender,String dob,String address,String region,String mobile,String email,
			String pan,String  account,String occupation,String referencedby,String assets,String AUID,int ClntID,
			int EmpID,String isClient){
		// Building Parameters
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("tag", register_client_tag));
		params.add(new BasicNameValuePair("ImageName", imageName));
		params.add(new BasicNameValuePair("image", image));
		params.add(new BasicNameValuePair("FirstName", FName));
		params.add(new BasicNameValuePair("MiddleName", MName));
		params.add(new BasicNameValuePair("LastName", LName));
		params.add(new BasicNameValuePair("Gender", gender));
		params.add(new BasicNameValuePair("DOB", dob));
		params.add(new BasicNameValuePair("Address", address));
		params.add(new BasicNameValuePair("Region", region));
		params.add(new BasicNameValuePair("Mobile", mobile));
		params.add(new BasicNameValuePair("Email", email));
		params.add(new BasicNameValuePair("PanCardNo", pan));
		params.add(new BasicNameValuePair("AccountNo", account));
		params.add(new BasicNameValuePair("Occupation", occupation));
		params.add(new BasicNameValuePair("ReferenceBy", referencedby));
        params.add(new BasicNameValuePair("Assets", assets));
		params.add(new BasicNameValuePair("Action", AUID));
		params.add(new BasicNameValuePair("ClntID", String.valueOf(ClntID)));
		params.add(new BasicNameValuePair("EmpID", String.valueOf(EmpID)));
		params.add(new BasicNameValuePair("isClient", isClient));
        
		JSONObject json = jsonParser.getJSONFromUrl(URL, params);
		return json;
		
	}
	/**
	 * The tag is the only pair, so the request is the same on every call whatever state the caller
	 * is in.
	 */
	public JSONObject getEmpRegionList(){
		// Building Parameters
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("tag", emp_region_list_tag));
		
		JSONObject json = jsonParser.getJSONFromUrl(URL, params);
		return json;
		
	}
	
	/**
	 * Builds exactly the pairs that getClientRegionListSMS sends, in the same order, but returns
	 * them unsent. Keep the two in step when changing keys.
	 */
	public List<NameValuePair> getClientRegionList(String action,int empID){
		// Building Parameters
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("tag", clnt_region_list_tag));
		params.add(new BasicNameValuePair("Action", action));
		params.add(new BasicNameValuePair("EmpID", String.valueOf(empID)));
		return params;
		
	}
	
	
	/**
	 * Two different tags travel here: the fixed clnt_by_region tag under "tag", and the caller's
	 * tag argument under "Clint_tag". The keys "lable" and "Clint_tag" must match what the
	 * endpoint reads, so they cannot be respelled on this side alone.
	 */
	public List<NameValuePair> getClientListByRegion(String labe,String todate,int EmpID,String tag){
		// Building Parameters
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("tag", clnt_by_region_tag));
		params.add(new BasicNameValuePair("lable", labe));
		params.add(new BasicNameValuePair("todayDate", todate));
		params.add(new BasicNameValuePair("EmpID", String.valueOf(EmpID)));
		params.add(new BasicNameValuePair("Clint_tag", tag));
		return params;
		
	}
	
	/**
	 * Uses the same lable, todayDate and EmpID keys as getClientListByRegion, but with a different
	 * tag and no Clint_tag pair. It also sends the request at once instead of returning the list.
	 */
	public JSONObject getClientListByRegionAndEmployee(String labe,String todate,int EmpID){
		// Building Parameters
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("tag", clnt_by_region_and_emp_tag));
		params.add(new BasicNameValuePair("lable", labe));
		params.add(new BasicNameValuePair("todayDate", todate));
		params.add(new BasicNameValuePair("EmpID", String.valueOf(EmpID)));
		
		JSONObject json = jsonParser.getJSONFromUrl(URL, params);
		return json;
		
	}
	
	
	/**
	 * Returns a list holding only the tag pair. The caller has to send it.
	 */
	public List<NameValuePair>  getRecentClientList(){
		// Building Parameters
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("tag", Get_Recent_Client_tag));
		return params;
		
	}
	
	/**
	 * Same lable and todayDate pairs as getClientListByRegionAndEmployee, without an EmpID pair
	 * and under the emp_by_region tag.
	 */
	public JSONObject getEmpListByRegion(String labe,String todate){
		// Building Parameters
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("tag", emp_by_region_tag));
		params.add(new BasicNameValuePair("lable", labe));
		params.add(new BasicNameValuePair("todayDate", todate));
		
		JSONObject json = jsonParser.getJSONFromUrl(URL, params);
		return json;
		
	}
	
	/**
	 * Returns the list unsent. ClientID is sent under the key "ClntID" and comes before "Action",
	 * which is the reverse of the order getClientRegionList uses for its pairs.
	 */
	public List<NameValuePair> ClntSearchForCart(int ClientID,String action){
		// Building Parameters
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("tag", clnt_search_for_cart_tag));
		params.add(new BasicNameValuePair("ClntID", String.valueOf(ClientID)));
		params.add(new BasicNameValuePair("Action", action));
		return params;
		
	}
	
	/**
	 * Sends twelve pairs. appved and smsst are sent as decimal text under "isApproved" and
	 * "smsStatus", so appved 1 becomes "1". Duration and amount stay as the caller's strings,
	 * under "LoanDuration" and "LoanAmount".
	 */
	public JSONObject SaveCartService(int clientID,int EmpID,String SrvName,
			String SrvDetail,String duration,String amount,String Entrydate,String LoanDate,String LoanTime,int appved,int smsst){
		// Building Parameters
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("tag", cart_service_tag));
		params.add(new BasicNameValuePair("ClntID", String.valueOf(clientID)));
		params.add(new BasicNameValuePair("EmpID", String.valueOf(EmpID)));
		params.add(new BasicNameValuePair("SrvName", SrvName));
		params.add(new BasicNameValuePair("SrvDetail", SrvDetail));
		params.add(new BasicNameValuePair("LoanDuration", duration));
		params.add(new BasicNameValuePair("LoanAmount", amount));
		params.add(new BasicNameValuePair("entryDate", Entrydate));
		params.add(new BasicNameValuePair("LoanDate", LoanDate));
		params.add(new BasicNameValuePair("LoanTime", LoanTime));
		params.add(new BasicNameValuePair("isApproved", String.valueOf(appved)));
		params.add(new BasicNameValuePair("smsStatus", String.valueOf(smsst)));
		JSONObject json = jsonParser.getJSONFromUrl(URL, params);
		return json;
		
	}
	
	/**
	 * Returns the list unsent. The date goes under "todayDate" and usertype under "UserType",
	 * after the ClntID pair.
	 */
	public List<NameValuePair> BindCartServiceList(int ClntID,String date,String usertype){
		// Building Parameters
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("tag", Bind_Cart_Service_List_tag));
		params.add(new BasicNameValuePair("ClntID", String.valueOf(ClntID)));
		params.add(new BasicNameValuePair("todayDate", date));
		params.add(new BasicNameValuePair("UserType", usertype));
		return params;
		
	}
	
	/**
	 * Sends eleven pairs. smsstatus and days are ints converted to text, so days 30 is sent as
	 * "30". isPresent and installmenttype go as the caller's strings, under "isPresent" and
	 * "InstallmentType".
	 */
	public JSONObject SaveCollections(int LoanID,String DepositAmount,
			String DepositDate,String EntryDate,String DepositTime,int EmpID,String isPresent,int smsstatus,int days,String installmenttype){
		// Building Parameters
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("tag", Save_Collections_tag));
		params.add(new BasicNameValuePair("LoanID", String.valueOf(LoanID)));
		params.add(new BasicNameValuePair("DepositAmount", DepositAmount));
		params.add(new BasicNameValuePair("DepositDate", DepositDate));
		params.add(new BasicNameValuePair("EntryDate", EntryDate));
		params.add(new BasicNameValuePair("DepositTime", DepositTime));
		params.add(new BasicNameValuePair("EmpID", String.valueOf(EmpID)));
		params.add(new BasicNameValuePair("isPresent", isPresent));
		params.add(new BasicNameValuePair("smsStatus", String.valueOf(smsstatus)));
		params.add(new BasicNameValuePair("days", String.valueOf(days)));
		params.add(new BasicNameValuePair("InstallmentType", installmenttype));
		JSONObject json = jsonParser.getJSONFromUrl(URL, params);
		return json;
		
	}
	
	/**
	 * Returns only tag and LoanID, unsent, for the caller to submit.
	 */
	public List<NameValuePair> GetCollectionDueBalance(int LoanID){
		// Building Parameters
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("tag", Get_Collection_DueBalance_tag));
		params.add(new BasicNameValuePair("LoanID", String.valueOf(LoanID)));
		return params;
		
	}
	
	/**
	 * The client id goes under "CID" here, whereas registerClient uses "ClntID", so key names
	 * cannot be copied from one method to another without checking.
	 */
	public JSONObject GetClientProfile(int ClntID,String isclient){
		// Building Parameters
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("tag", Get_Client_Profile_tag));
		params.add(new BasicNameValuePair("CID", String.valueOf(ClntID)));
		params.add(new BasicNameValuePair("isClient", isclient));
		JSONObject json = jsonParser.getJSONFromUrl(URL, params);
		return json;
		
	}
	
	/**
	 * Sends just the tag and EmpID as decimal text.
	 */
	public JSONObject GetEmployeeProfile(int EmpID){
		// Building Parameters
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("tag", Get_Employee_Profile_tag));
		params.add(new BasicNameValuePair("EmpID", String.valueOf(EmpID)));
		JSONObject json = jsonParser.getJSONFromUrl(URL, params);
		return json;
		
	}
	
	/**
	 * Same CID and UserType pairs as BindADServiceListHistory; only the tag value tells the two
	 * requests apart.
	 */
	public JSONObject BindADServiceList(int ClntID,String usertype){
		// Building Parameters
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("tag", Bind_AD_Service_List_tag));
		params.add(new BasicNameValuePair("CID", String.valueOf(ClntID)));
		params.add(new BasicNameValuePair("UserType", usertype));
		JSONObject json = jsonParser.getJSONFromUrl(URL, params);
		return json;
		
	}
	
	/**
	 * Sends two ids, both as decimal text: the client under "CID" and the loan under "LoanID".
	 */
	public JSONObject GetClientAD(int ClntID,int LoanID){
		// Building Parameters
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("tag", Get_Client_AD_tag));
		params.add(new BasicNameValuePair("CID", String.valueOf(ClntID)));
		params.add(new BasicNameValuePair("LoanID", String.valueOf(LoanID)));
		JSONObject json = jsonParser.getJSONFromUrl(URL, params);
		return json;
		
	}
	
	/**
	 * Differs from BindADServiceList only in its tag.
	 */
	public JSONObject BindADServiceListHistory(int ClntID,String usertype){
		// Building Parameters
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("tag", Bind_AD_Service_List_History_tag));
		params.add(new BasicNameValuePair("CID", String.valueOf(ClntID)));
		params.add(new BasicNameValuePair("UserType", usertype));
		JSONObject json = jsonParser.getJSONFromUrl(URL, params);
		return json;
		
	}
	
	/**
	 * The LoanHeadID argument goes out under the short key "LHID".
	 */
	public JSONObject GetClientADHistory(int LoanHeadID){
		// Building Parameters
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("tag", Get_Client_AD_History_tag));
		params.add(new BasicNameValuePair("LHID", String.valueOf(LoanHeadID)));
		JSONObject json = jsonParser.getJSONFromUrl(URL, params);
		return json;
		
	}
	
	/**
	 * Returns the list unsent. The from and to dates go under "strdate1" and "strdate2".
	 * getClientDailyBI builds the same shape under its own tag.
	 */
	public List<NameValuePair> getClientDailyBC(String label,String fromdate,String ToDate,int EmpID){
		// Building Parameters
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("tag", Get_Client_Daily_BC_tag));
		params.add(new BasicNameValuePair("lable", label));
		params.add(new BasicNameValuePair("strdate1", fromdate));
		params.add(new BasicNameValuePair("strdate2", ToDate));
		params.add(new BasicNameValuePair("EmpID", String.valueOf(EmpID)));
		return params;
		
	}
	
	/**
	 * Unlike getClientDailyBC, there is no "strdate2"; an "Action" pair takes its place after the
	 * start date, and the request is sent immediately.
	 */
	public JSONObject getClientDailyBC1(String label,String fromdate,String action,int EmpID){
		// Building Parameters
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("tag", Get_Client_Daily_BC1_tag));
		params.add(new BasicNameValuePair("lable", label));
		params.add(new BasicNameValuePair("strdate1", fromdate));
		params.add(new BasicNameValuePair("Action", action));
		params.add(new BasicNameValuePair("EmpID", String.valueOf(EmpID)));
		JSONObject json = jsonParser.getJSONFromUrl(URL, params);
		return json;
		
	}
	
	/**
	 * Returns the list unsent. It mirrors getClientDailyBC key for key and differs only in its
	 * tag.
	 */
	public List<NameValuePair> getClientDailyBI(String label,String fromdate,String ToDate,int EmpID){
		// Building Parameters
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("tag", Get_Client_Daily_BI_tag));
		params.add(new BasicNameValuePair("lable", label));
		params.add(new BasicNameValuePair("strdate1", fromdate));
		params.add(new BasicNameValuePair("strdate2", ToDate));
		params.add(new BasicNameValuePair("EmpID", String.valueOf(EmpID)));
		return params;
		
	}
	
	/**
	 * Unlike getClientDailyBC1, this sends no EmpID pair, so only the label, date and action shape
	 * the request.
	 */
	public JSONObject getClientDailyBI1(String label,String fromdate,String action){
		// Building Parameters
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("tag", Get_Client_Daily_BI1_tag));
		params.add(new BasicNameValuePair("lable", label));
		params.add(new BasicNameValuePair("strdate1", fromdate));
		params.add(new BasicNameValuePair("Action", action));
		JSONObject json = jsonParser.getJSONFromUrl(URL, params);
		return json;
		
	}
	
	
	/**
	 * The wire keys differ from the parameter names: ClntID goes under "LoanIID", label under
	 * "Action" and todate under "tabIndex". updateSMSstatus builds the identical list, so changes
	 * must be made to both.
	 */
	public JSONObject UpdateSMSstatus(int ClntID,String label,String todate){
		// Building Parameters
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("tag", Udate_sms_Status_tag));
		params.add(new BasicNameValuePair("LoanIID", String.valueOf(ClntID)));
		params.add(new BasicNameValuePair("Action", label));
		params.add(new BasicNameValuePair("tabIndex", todate));
		JSONObject json = jsonParser.getJSONFromUrl(URL, params);
		return json;
		
	}
	/**
	 * Unsent twin of UpdateSMSstatus. The two names differ only in the case of the first letter,
	 * so the return type is the reliable way to tell them apart.
	 */
	public List<NameValuePair> updateSMSstatus(int ClntID,String label,String todate){
		// Building Parameters
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("tag", Udate_sms_Status_tag));
		params.add(new BasicNameValuePair("LoanIID", String.valueOf(ClntID)));
		params.add(new BasicNameValuePair("Action", label));
		params.add(new BasicNameValuePair("tabIndex", todate));
		return params;
		
	}
	
	
	/**
	 * Sends the tag first, then one "LoanIID[]" pair per element of str, and the Action pair last.
	 * An empty list sends only tag and Action. A null list throws NullPointerException at
	 * str.size(), before anything is sent.
	 */
	public JSONObject UpdateBulkSMSstatus(List<String> str,String label){
		// Building Parameters
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("tag", Udate_bulk_sms_Status_tag));
		// Repeats the same key once per element, keeping list order. For example, str ["7","9"]
		// with label "x" gives tag, LoanIID[]=7, LoanIID[]=9, Action=x.
		for(int i=0;i<str.size();i++){
			params.add(new BasicNameValuePair("LoanIID[]", str.get(i)));
		}
		
		params.add(new BasicNameValuePair("Action", label));
		JSONObject json = jsonParser.getJSONFromUrl(URL, params);
		return json;
		
	}
	
	/**
	 * Sends only the tag and the label, under the key "lable".
	 */
	public JSONObject getUserNamePass(String label){
		// Building Parameters
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("tag", Get_UName_UPass_tag));
		params.add(new BasicNameValuePair("lable", label));
		JSONObject json = jsonParser.getJSONFromUrl(URL, params);
		return json;
		
	}
	
	/**
	 * Sending twin of getEmployeeListParams: same tag and lable pair.
	 */
	public JSONObject getEmployeeList(String label){
		// Building Parameters
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("tag", Get_Employee_List_tag));
		params.add(new BasicNameValuePair("lable", label));
		JSONObject json = jsonParser.getJSONFromUrl(URL, params);
		return json;
		
	}
	/**
	 * Builds the list that getEmployeeList sends but returns it unsent. Keep the keys of both in
	 * step.
	 */
	public List<NameValuePair> getEmployeeListParams(String label){
		// Building Parameters
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("tag", Get_Employee_List_tag));
		params.add(new BasicNameValuePair("lable", label));
		return params;
		
	}
	
	/**
	 * The amount goes under "EAmount" and the description under "Description", both as the
	 * caller's strings. Only loanid is converted to text.
	 */
	public JSONObject SaveExtraAmount(int loanid,String Amount,String Description){
		// Building Parameters
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("tag", Save_Extra_Amount_tag));
		params.add(new BasicNameValuePair("LoanID", String.valueOf(loanid)));
		params.add(new BasicNameValuePair("EAmount", Amount));
		params.add(new BasicNameValuePair("Description", Description));
		JSONObject json = jsonParser.getJSONFromUrl(URL, params);
		return json;
		
	}
	
	/**
	 * Sends the tag and LoanID as decimal text.
	 */
	public JSONObject GetExtraAmount(int loanid){
		// Building Parameters
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("tag", Get_Extra_Amount_tag));
		params.add(new BasicNameValuePair("LoanID", String.valueOf(loanid)));
		JSONObject json = jsonParser.getJSONFromUrl(URL, params);
		return json;
		
	}
	
	/**
	 * Takes no arguments; the request consists of the tag alone.
	 */
	public JSONObject GetAllUsers(){
		// Building Parameters
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("tag", Get_All_Users_tag));
		JSONObject json = jsonParser.getJSONFromUrl(URL, params);
		return json;
		
	}
	
	/**
	 * Sends lable and todayDate under the restart-list tag, with no employee filter.
	 */
	public JSONObject GetClientRestartList(String label,String todate){
		// Building Parameters
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("tag", Get_Restart_Service_List_tag));
		params.add(new BasicNameValuePair("lable", label));
		params.add(new BasicNameValuePair("todayDate", todate));
		JSONObject json = jsonParser.getJSONFromUrl(URL, params);
		return json;
		
	}
	
	/**
	 * Sending twin of getClientRegionList: same tag, same keys, same order.
	 */
	public JSONObject getClientRegionListSMS(String action,int empID){
		// Building Parameters
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("tag", clnt_region_list_tag));
		params.add(new BasicNameValuePair("Action", action));
		params.add(new BasicNameValuePair("EmpID", String.valueOf(empID)));
		JSONObject json = jsonParser.getJSONFromUrl(URL, params);
		return json;
		
	}
	
	
	/**
	 * tabIndex is an int here and goes out as decimal text, e.g. 2 becomes "2". UpdateSMSstatus
	 * sends a string under the same key name.
	 */
	public JSONObject GetClientBirthDayList(String label,String date,int tabIndex,int EmpID){
		// Building Parameters
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("tag", Get_Birth_Day_Wish_List_tag));
		params.add(new BasicNameValuePair("lable", label));
		params.add(new BasicNameValuePair("todayDate", date));
		params.add(new BasicNameValuePair("tabIndex", String.valueOf(tabIndex)));
		params.add(new BasicNameValuePair("EmpID", String.valueOf(EmpID)));
		JSONObject json = jsonParser.getJSONFromUrl(URL, params);
		return json;
		
	}
	
	/**
	 * Sends EmpID as decimal text and the date under "todayDate".
	 */
	public JSONObject GetEmployeeAccountDetails(int EmpID,String date){
		// Building Parameters
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("tag", Get_Emp_Account_Details_tag));
		params.add(new BasicNameValuePair("EmpID", String.valueOf(EmpID)));
		params.add(new BasicNameValuePair("todayDate", date));
		JSONObject json = jsonParser.getJSONFromUrl(URL, params);
		return json;
		
	}
	
	/**
	 * EmpID is already a String, so String.valueOf passes it through unchanged; a null EmpID is
	 * sent as the text "null" rather than failing. The amount travels under the key "Debit".
	 */
	public JSONObject SaveEmployeeSalary(String EmpID,String date,String amount){
		// Building Parameters
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("tag", Save_Emp_Salary_tag));
		params.add(new BasicNameValuePair("EmpID", String.valueOf(EmpID)));
		params.add(new BasicNameValuePair("todayDate", date));
		params.add(new BasicNameValuePair("Debit", amount));
		JSONObject json = jsonParser.getJSONFromUrl(URL, params);
		return json;
		
	}
	
	/**
	 * The select argument goes under "OnOff", and the date range under "strdate1" and "strdate2".
	 */
	public JSONObject GetSalaryDetails(int EmpID,String select,String date1,String date2){
		// Building Parameters
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("tag", Get_Salary_Details_tag));
		params.add(new BasicNameValuePair("EmpID", String.valueOf(EmpID)));
		params.add(new BasicNameValuePair("OnOff", select));
		params.add(new BasicNameValuePair("strdate1", date1));
		params.add(new BasicNameValuePair("strdate2", date2));
		JSONObject json = jsonParser.getJSONFromUrl(URL, params);
		return json;
		
	}
	
	/**
	 * SaveAttendance sends the same EmpID and todayDate pairs, so only the tag decides which of
	 * the two operations a request triggers.
	 */
	public JSONObject SaveMonthlyPaySalary(int EmpID,String date){
		// Building Parameters
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("tag", Save_Monthly_Salary_tag));
		params.add(new BasicNameValuePair("EmpID", String.valueOf(EmpID)));
		params.add(new BasicNameValuePair("todayDate", date));
		JSONObject json = jsonParser.getJSONFromUrl(URL, params);
		return json;
		
	}
	
	/**
	 * Same pair layout as SaveMonthlyPaySalary, under the attendance tag.
	 */
	public JSONObject SaveAttendance(int EmpID,String date){
		// Building Parameters
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("tag", Save_Attendance_tag));
		params.add(new BasicNameValuePair("EmpID", String.valueOf(EmpID)));
		params.add(new BasicNameValuePair("todayDate", date));
		JSONObject json = jsonParser.getJSONFromUrl(URL, params);
		return json;
		
	}
	/**
	 * Sends only the tag and takes no input.
	 */
	public JSONObject GetAlertMessage(){
		// Building Parameters
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("tag", Get_Alert_Message_tag));
		JSONObject json = jsonParser.getJSONFromUrl(URL, params);
		return json;
		
	}
	/**
	 * Sends lable and EmpID without any date, unlike getClientListByRegion.
	 */
	public JSONObject getFinishedClientListByRegion(String labe,int EmpID){
		// Building Parameters
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("tag", fn_clnt_by_region_tag));
		params.add(new BasicNameValuePair("lable", labe));
		params.add(new BasicNameValuePair("EmpID", String.valueOf(EmpID)));
		
		JSONObject json = jsonParser.getJSONFromUrl(URL, params);
		return json;
		
	}
	
	/**
	 * Returns the list unsent. It uses the same keys as getFinishedClientListByRegion under the
	 * restart tag.
	 */
	public List<NameValuePair> getRestartClientListByRegion(String labe,int EmpID){
		// Building Parameters
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("tag", rs_clnt_by_region_tag));
		params.add(new BasicNameValuePair("lable", labe));
		params.add(new BasicNameValuePair("EmpID", String.valueOf(EmpID)));
		return params;
		
	}
	/**
	 * days goes under "finalDays" and interest under "interestRate". Both stay as the caller's
	 * strings, so no numeric check happens here.
	 */
	public JSONObject SaveRestartService(int loanID,String days,String interest,
			String LoanDate,String LoanTime){
		// Building Parameters
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("tag", Save_RS_Service_tag));
		params.add(new BasicNameValuePair("LoanID", String.valueOf(loanID)));
		params.add(new BasicNameValuePair("finalDays", days));
		params.add(new BasicNameValuePair("interestRate", interest));
		params.add(new BasicNameValuePair("LoanDate", LoanDate));
		params.add(new BasicNameValuePair("LoanTime", LoanTime));
		JSONObject json = jsonParser.getJSONFromUrl(URL, params);
		return json;
		
	}
	
	/**
	 * Sends the three strings in order under "m1", "m2" and "m3", after the ClntID pair.
	 */
	public JSONObject SaveDeadContact(int clientID,String m1,String m2,
			String m3){
		// Building Parameters
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("tag", Save_Dead_Contact_tag));
		params.add(new BasicNameValuePair("ClntID", String.valueOf(clientID)));
		params.add(new BasicNameValuePair("m1", m1));
		params.add(new BasicNameValuePair("m2", m2));
		params.add(new BasicNameValuePair("m3", m3));
		JSONObject json = jsonParser.getJSONFromUrl(URL, params);
		return json;
		
	}
	
	/**
	 * Sends the client id as decimal text and the moveTo string unchanged.
	 */
	public JSONObject MoveToDeadClient(int clientID,String moveTo){
		// Building Parameters
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("tag", Move_To_Dead_Client_tag));
		params.add(new BasicNameValuePair("ClntID", String.valueOf(clientID)));
		params.add(new BasicNameValuePair("moveTo", moveTo));
		JSONObject json = jsonParser.getJSONFromUrl(URL, params);
		return json;
		
	}
	
	/**
	 * The clientID argument is sent under the key "EmpID", followed by the date under "todayDate".
	 */
	public JSONObject GetNoOfSkipped(int clientID,String todate){
		// Building Parameters
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("tag", Get_NoOf_Skipped_tag));
		// Only the key is "EmpID"; the value is whatever int the caller passed as clientID.
		params.add(new BasicNameValuePair("EmpID", String.valueOf(clientID)));
		params.add(new BasicNameValuePair("todayDate", todate));
		JSONObject json = jsonParser.getJSONFromUrl(URL, params);
		return json;
		
	}
	
	/**
	 * Sends the tag and the label under "lable".
	 */
	public JSONObject getDeadClientMsg(String label){
		// Building Parameters
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("tag", Get_Dead_Clnt_Msg_tag));
		params.add(new BasicNameValuePair("lable", label));
		JSONObject json = jsonParser.getJSONFromUrl(URL, params);
		return json;
		
	}
	
	/**
	 * Same single lable pair as getDeadClientMsg, under the Get_All_User tag. The similarly named
	 * Get_All_Users tag is the one GetAllUsers sends.
	 */
	public JSONObject GetAllUserForMessage(String label){
		// Building Parameters
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("tag", Get_All_User_tag));
		params.add(new BasicNameValuePair("lable", label));
		JSONObject json = jsonParser.getJSONFromUrl(URL, params);
		return json;
		
	}
	/**
	 * Same lable and EmpID shape as getFinishedClientListByRegion, under the inquiry-list tag.
	 */
	public JSONObject getInquiryListByRegion(String labe,int EmpID){
		// Building Parameters
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("tag", Get_Inquiry_List_tag));
		params.add(new BasicNameValuePair("lable", labe));
		params.add(new BasicNameValuePair("EmpID", String.valueOf(EmpID)));
		JSONObject json = jsonParser.getJSONFromUrl(URL, params);
		return json;
		
	}
	
	/**
	 * ClientID goes under "ClntID" and EmployeeID under "EmpID", both as decimal text, after the
	 * Client_move tag.
	 */
	public JSONObject clientMoveToEmployee( int ClientID,int EmployeeID){
		// Building Parameters
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("tag",Client_move_tag));
		params.add(new BasicNameValuePair("ClntID", String.valueOf(ClientID)));
		params.add(new BasicNameValuePair("EmpID", String.valueOf(EmployeeID)));
		JSONObject json = jsonParser.getJSONFromUrl(URL, params);
		return json;
		
	}
	
}
