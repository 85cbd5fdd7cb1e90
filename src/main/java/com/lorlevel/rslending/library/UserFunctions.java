/*
 * Wraps each server operation in one method that packs its arguments into name/value pairs and
 * hands them, with one fixed endpoint, to a JSONParser. The method returns the resulting
 * JSONObject unchanged. Every call builds a new list whose first pair is "tag", holding one of the
 * static string constants that selects the operation, followed by that operation's own pairs. Int
 * arguments become decimal text through String.valueOf, and String arguments are added as given.
 * The methods share only the static constants and the instance's jsonParser, and none relies on
 * another having been called first. Nothing here validates input or interprets the reply, so
 * whatever getJSONFromUrl returns or throws reaches the caller directly.
 */
package com.lorlevel.rslending.library;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * The only per-instance state is the parser reference. Since the constants are static and no
 * method writes them, two instances differ only in which JSONParser object they call.
 */
public class UserFunctions {
	
        /**
         * Every request method passes this single endpoint to getJSONFromUrl, so changing this
         * value redirects every operation at once. It is static and not final, but nothing in this
         * class reassigns it.
         */
        private static String URL = "https://lending-server.example/RSLending/index.php";
	/**
	 * Each tag constant is sent as the value of the "tag" pair, and each constant is used by
	 * exactly one method here. The string value must match what the server expects character for
	 * character. Renaming a field changes nothing on the wire, but editing its text changes the
	 * request.
	 */
	private static String login_tag = "login";
	private static String register_tag = "register";
	private static String register_client_tag = "register_client";
        private static String emp_region_list_tag = "emp_region_list";
        private static String clnt_region_list_tag = "clnt_region_list";
        private static String clnt_by_region_and_emp_tag = "clnt_by_region_and_emp";
        private static String clnt_by_region_tag = "clnt_by_region";
        private static String Get_Recent_Client_tag = "Get_Recent_Client";
        private static String emp_by_region_tag = "emp_by_region";
        private static String clnt_search_for_cart_tag = "clnt_search_for_cart";
        private static String cart_service_tag = "cart_service";
        private static String Bind_Cart_Service_List_tag = "Bind_Cart_Service_List";
        private static String Save_Collections_tag = "Save_Collections";
        private static String Get_Collection_DueBalance_tag = "Get_Collection_DueBalance";
        private static String Get_Client_Profile_tag ="Get_Client_Profile";
        private static String Get_Employee_Profile_tag = "Get_Employee_Profile";
        private static String Bind_AD_Service_List_tag = "Bind_AD_Service_List";
        private static String Get_Client_AD_tag = "Get_Client_AD";
        private static String Get_Client_Daily_BC_tag = "Get_Client_Daily_BC";
        private static String Get_Client_Daily_BC1_tag = "Get_Client_Daily_BC1";
        private static String Get_Client_Daily_BI_tag = "Get_Client_Daily_BI";
        private static String Get_Client_Daily_BI1_tag = "Get_Client_Daily_BI1";
        private static String Udate_sms_Status_tag = "Udate_sms_Status";
        private static String Get_UName_UPass_tag = "Get_UName_UPass";
        private static String Get_Employee_List_tag = "Get_Employee_List";
        private static String Save_Extra_Amount_tag = "Save_Extra_Amount";
        private static String Get_Extra_Amount_tag = "Get_Extra_Amount";
        private static String Get_All_Users_tag = "Get_All_Users";
        private static String Get_Restart_Service_List_tag  = "Get_Restart_Service_List";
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
	/**
	 * Created once in the constructor and reused by every request method. Repeated calls on one
	 * instance therefore all go through the same parser object.
	 */
	private JSONParser jsonParser;
	
	/**
	 * Must complete before any request method runs, because each one dereferences jsonParser.
	 * There is no setter, so the parser cannot be swapped after construction.
	 */
	public UserFunctions(){
		jsonParser = new JSONParser();
	}
	
	/**
	 * function make Login Request
	 * @param mobile
	 * @param password
	 * */
	public JSONObject loginUser(String mobile, String password){
		// Building Parameters
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// A new list is built per call, so calls never share or accumulate parameters. The keys
		// here are lowercase "mobile" and "password", unlike the capitalised "Mobile" and
		// "Password" that registerEmp sends.
		params.add(new BasicNameValuePair("tag", login_tag));
		params.add(new BasicNameValuePair("mobile", mobile));
		params.add(new BasicNameValuePair("password", password));
		// The reply is returned as is, with no success-flag or error-field check. Callers must
		// inspect the JSONObject themselves, and every method below follows the same pattern.
		JSONObject json = jsonParser.getJSONFromUrl(URL, params);
		// return json
		return json;
	}
        
        /**
         * Sends fourteen pairs: the tag plus thirteen fields. Every field except EmpID is
         * forwarded as the caller's text. Any date, salary or mobile formatting must therefore
         * happen before this call, because nothing here converts or checks it.
         */
        public JSONObject registerEmp(String name, String password, String gender,
                        String dob,String salary, String designation,String address,String mobile,
                        String email,String joiningDate,String wrkRegion,String Action,int EmpID){
                // Building Parameters
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("tag", register_tag));
                params.add(new BasicNameValuePair("Name", name));
                params.add(new BasicNameValuePair("Password", password));
                params.add(new BasicNameValuePair("Gender", gender));
                params.add(new BasicNameValuePair("DOB", dob));
                params.add(new BasicNameValuePair("Salary", salary));
                params.add(new BasicNameValuePair("Designation", designation));
                params.add(new BasicNameValuePair("Address", address));
                params.add(new BasicNameValuePair("Mobile", mobile));
                params.add(new BasicNameValuePair("Email", email));
                params.add(new BasicNameValuePair("JoiningDate", joiningDate));
                params.add(new BasicNameValuePair("WrkRegion", wrkRegion));
                params.add(new BasicNameValuePair("Action", Action));
                // The int is converted to decimal text, for example 12 becomes "12", 0 becomes "0"
                // and -1 becomes "-1". Every int argument in this class is converted the same way,
                // so no numeric validation is applied.
                params.add(new BasicNameValuePair("EmpID", String.valueOf(EmpID)));
                JSONObject json = jsonParser.getJSONFromUrl(URL, params);
                // return json
                return json;
        }
    /**
     * Sends eighteen pairs, and several Java parameter names differ from the keys: fName goes
     * under "FirstName", panCard under "PanCardNo" and CID under "ClntID". Only the key strings
     * reach the request, so renaming parameters is harmless, but renaming keys is not.
     */
    public JSONObject registerClient(String fName,String mName,String lName,String gender,
                    String dob,String address, String region,String mobile,String email,String panCard,
                    String accountNo,String occupation,String referenceBy,String assets,
                    String Action,int CID,int EmpID){
            // Building Parameters
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("tag", register_client_tag));
            params.add(new BasicNameValuePair("FirstName", fName));
            params.add(new BasicNameValuePair("MiddleName", mName));
            params.add(new BasicNameValuePair("LastName", lName));
            params.add(new BasicNameValuePair("Gender", gender));
            params.add(new BasicNameValuePair("DOB", dob));
            params.add(new BasicNameValuePair("Address", address));
            params.add(new BasicNameValuePair("Region", region));
            params.add(new BasicNameValuePair("Mobile", mobile));
            params.add(new BasicNameValuePair("Email", email));
            params.add(new BasicNameValuePair("PanCardNo", panCard));
            params.add(new BasicNameValuePair("AccountNo", accountNo));
            params.add(new BasicNameValuePair("Occupation", occupation));
            params.add(new BasicNameValuePair("ReferenceBy", referenceBy));
            params.add(new BasicNameValuePair("Assets", assets));
            params.add(new BasicNameValuePair("Action", Action));
            // The client id is sent under "ClntID" here. GetClientProfile, BindADServiceList and
            // GetClientAD send it under "CID" instead, so the key depends on which method is
            // called.
            params.add(new BasicNameValuePair("ClntID", String.valueOf(CID)));
            params.add(new BasicNameValuePair("EmpID", String.valueOf(EmpID)));
            JSONObject json = jsonParser.getJSONFromUrl(URL, params);
            // return json
            return json;
        }
    /**
     * Only the tag pair is sent, so the result depends entirely on the server's state and not on
     * any argument.
     */
    public JSONObject getEmpRegionList(){
            // Building Parameters
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("tag", emp_region_list_tag));
            JSONObject json = jsonParser.getJSONFromUrl(URL, params);
            // return json
            return json;
        }
     /**
      * action_tag goes under "Action", which is separate from the fixed "tag" pair. Putting it in
      * "tag" instead would select a different operation altogether.
      */
     public JSONObject getClientRegionList(String action_tag,int EmpID){
            // Building Parameters
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("tag", clnt_region_list_tag));
            params.add(new BasicNameValuePair("Action", action_tag));
            params.add(new BasicNameValuePair("EmpID", String.valueOf(EmpID)));
            JSONObject json = jsonParser.getJSONFromUrl(URL, params);
            // return json
            return json;
        }
    /**
     * The label is sent under the key "lable", which is the spelling every label-taking method in
     * this class uses. The Java name "label" never leaves the client. Clint_tag is forwarded under
     * a key of the same name, and id goes under "EmpID".
     */
    public JSONObject getClientListByRegion(String label,String todayDate,int id,String Clint_tag ){
            // Building Parameters
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("tag", clnt_by_region_tag));
            params.add(new BasicNameValuePair("lable", label));
            params.add(new BasicNameValuePair("todayDate", todayDate));
            params.add(new BasicNameValuePair("EmpID", String.valueOf(id)));
            params.add(new BasicNameValuePair("Clint_tag", Clint_tag));
            JSONObject json = jsonParser.getJSONFromUrl(URL, params);
            // return json
            return json;
        }
    /**
     * Differs from getClientListByRegion in two ways: its tag constant, and the absence of a
     * "Clint_tag" pair. Label, date and employee id use the same three keys.
     */
    public JSONObject getClientListByRegionAndEmployee(String label,String todayDate,int empid ){
            // Building Parameters
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("tag", clnt_by_region_and_emp_tag));
            params.add(new BasicNameValuePair("lable", label));
            params.add(new BasicNameValuePair("todayDate", todayDate));
            params.add(new BasicNameValuePair("EmpID", String.valueOf(empid)));
            JSONObject json = jsonParser.getJSONFromUrl(URL, params);
            // return json
            return json;
        }
    /**
     * Only the tag is sent, so there is no filtering by employee, region or date from this side.
     */
    public JSONObject getRecentClientList(){
            // Building Parameters
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("tag", Get_Recent_Client_tag));
            JSONObject json = jsonParser.getJSONFromUrl(URL, params);
            // return json
            return json;
        }
    /**
     * Sends label and date but no "EmpID" pair, unlike the two client-by-region lookups above.
     */
    public JSONObject getEmpListByRegion(String label,String todayDate){
            // Building Parameters
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("tag", emp_by_region_tag));
            params.add(new BasicNameValuePair("lable", label));
            params.add(new BasicNameValuePair("todayDate", todayDate));
            JSONObject json = jsonParser.getJSONFromUrl(URL, params);
            // return json
            return json;
        }
        /**
         * The client id goes under "ClntID", the same key registerClient uses, with Action
         * forwarded as given.
         */
        public JSONObject ClntSearchForCart(int clntID,String Action){
            // Building Parameters
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("tag", clnt_search_for_cart_tag));
            params.add(new BasicNameValuePair("ClntID", String.valueOf(clntID)));
            params.add(new BasicNameValuePair("Action", Action));
            JSONObject json = jsonParser.getJSONFromUrl(URL, params);
            // return json
            return json;
        }
        /**
         * Here id goes under "EmpID", serviceDet under "SrvDetail" and netLoanAmount under
         * "LoanAmount". The amount and duration are Strings, so their text is sent exactly as
         * typed. isapproved and smsStatus are ints converted to text, for example 1 becomes "1".
         */
        public JSONObject SaveCartService(int clntID,int id, String serviceName,String serviceDet,String loanDuration, 
                String netLoanAmount, String loanDate,String loanTime,int isapproved, int smsStatus){
            // Building Parameters
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("tag", cart_service_tag));
            params.add(new BasicNameValuePair("ClntID", String.valueOf(clntID)));
            params.add(new BasicNameValuePair("EmpID", String.valueOf(id)));
            params.add(new BasicNameValuePair("SrvName", serviceName));
            params.add(new BasicNameValuePair("SrvDetail", serviceDet));
            params.add(new BasicNameValuePair("LoanDuration", loanDuration));
            params.add(new BasicNameValuePair("LoanAmount", netLoanAmount));
            params.add(new BasicNameValuePair("LoanDate", loanDate));
            params.add(new BasicNameValuePair("LoanTime", loanTime));
            params.add(new BasicNameValuePair("isApproved", String.valueOf(isapproved)));
            params.add(new BasicNameValuePair("smsStatus", String.valueOf(smsStatus)));
            JSONObject json = jsonParser.getJSONFromUrl(URL, params);
            // return json
            return json;
        }
    /**
     * entryDate is sent under the key "todayDate", not "EntryDate". The caller's value fills
     * whatever the server reads as today's date.
     */
    public JSONObject BindCartServiceList(int clntID, String entryDate){
            // Building Parameters
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("tag", Bind_Cart_Service_List_tag));
            params.add(new BasicNameValuePair("ClntID", String.valueOf(clntID)));
            params.add(new BasicNameValuePair("todayDate", entryDate));
            JSONObject json = jsonParser.getJSONFromUrl(URL, params);
            // return json
            return json;
        }
    /**
     * Sends eleven pairs: the tag plus ten arguments. The deposit date and entry date go
     * separately, so the two may differ. isPresent and InstallmentType are forwarded as text,
     * while days and smsStatus are converted from int.
     */
    public JSONObject SaveCollections(int loanid, String dAmount, String depositDate,String entryDate,String depositTime, int id,String isPresent, int smsStatus, int days, String InstallmentType){
            // Building Parameters
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("tag", Save_Collections_tag));
            params.add(new BasicNameValuePair("LoanID", String.valueOf(loanid)));
            params.add(new BasicNameValuePair("DepositAmount", dAmount));
            params.add(new BasicNameValuePair("DepositDate", depositDate));
            params.add(new BasicNameValuePair("EntryDate", entryDate));
            params.add(new BasicNameValuePair("DepositTime", depositTime));
            params.add(new BasicNameValuePair("EmpID", String.valueOf(id)));
            params.add(new BasicNameValuePair("isPresent", isPresent));
            params.add(new BasicNameValuePair("smsStatus", String.valueOf(smsStatus)));
            params.add(new BasicNameValuePair("days", String.valueOf(days)));
            params.add(new BasicNameValuePair("InstallmentType", InstallmentType));
            JSONObject json = jsonParser.getJSONFromUrl(URL, params);
            // return json
            return json;
        }
    /**
     * Sends only "LoanID", the same key SaveCollections and the extra-amount methods use. A loan
     * id taken from one reply can therefore be passed to any of them.
     */
    public JSONObject GetCollectionDueBalance(int loanid){
            // Building Parameters
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("tag", Get_Collection_DueBalance_tag));
            params.add(new BasicNameValuePair("LoanID", String.valueOf(loanid)));
            JSONObject json = jsonParser.getJSONFromUrl(URL, params);
            // return json
            return json;
        }
    /**
     * The client id goes under "CID" here, not the "ClntID" used by the registration, cart and
     * dead-client methods.
     */
    public JSONObject GetClientProfile(int cid){
            // Building Parameters
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("tag", Get_Client_Profile_tag));
            params.add(new BasicNameValuePair("CID", String.valueOf(cid)));
            JSONObject json = jsonParser.getJSONFromUrl(URL, params);
            // return json
            return json;
        }
    /**
     * The single employee id goes under "EmpID", which matches every other employee-scoped method
     * in this class.
     */
    public JSONObject GetEmployeeProfile(int id){
            // Building Parameters
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("tag", Get_Employee_Profile_tag));
            params.add(new BasicNameValuePair("EmpID", String.valueOf(id)));
            JSONObject json = jsonParser.getJSONFromUrl(URL, params);
            // return json
            return json;
        }
    /**
     * Sends only the client id under "CID"; GetClientAD adds a "LoanID" pair to narrow the request
     * to one loan.
     */
    public JSONObject BindADServiceList(int cid){
            // Building Parameters
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("tag", Bind_AD_Service_List_tag));
            params.add(new BasicNameValuePair("CID", String.valueOf(cid)));
            JSONObject json = jsonParser.getJSONFromUrl(URL, params);
            // return json
            return json;
        }
    /**
     * Sends both identifiers, client under "CID" and loan under "LoanID". Swapping the two int
     * arguments would silently send them under the wrong keys, since both are plain ints.
     */
    public JSONObject GetClientAD(int cid,int loanid){
            // Building Parameters
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("tag", Get_Client_AD_tag));
            params.add(new BasicNameValuePair("CID", String.valueOf(cid)));
            params.add(new BasicNameValuePair("LoanID", String.valueOf(loanid)));
            JSONObject json = jsonParser.getJSONFromUrl(URL, params);
            // return json
            return json;
        }
    /**
     * Sends a label, the OnOff flag, two dates (strdate1 and strdate2) and "EmpID". The BC1
     * variant below drops strdate2 and EmpID and sends an "Action" pair instead.
     */
    public JSONObject getClientDailyBC(String lable,String OnOff, String strdate1,String strdate2,int empid ){
            // Building Parameters
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("tag", Get_Client_Daily_BC_tag));
            params.add(new BasicNameValuePair("lable", lable));
            params.add(new BasicNameValuePair("OnOff", OnOff));
            params.add(new BasicNameValuePair("strdate1", strdate1));
            params.add(new BasicNameValuePair("strdate2", strdate2));
            params.add(new BasicNameValuePair("EmpID", String.valueOf(empid)));
            JSONObject json = jsonParser.getJSONFromUrl(URL, params);
            // return json
            return json;
        }
    /**
     * Same keys as getClientDailyBC except that strdate2 and EmpID are replaced by Action. Its tag
     * constant is also different, so the two cannot be merged by only changing the arguments.
     */
    public JSONObject getClientDailyBC1(String lable,String OnOff, String strdate1, String Action ){
            // Building Parameters
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("tag", Get_Client_Daily_BC1_tag));
            params.add(new BasicNameValuePair("lable", lable));
            params.add(new BasicNameValuePair("OnOff", OnOff));
            params.add(new BasicNameValuePair("strdate1", strdate1));
            params.add(new BasicNameValuePair("Action", Action));
            JSONObject json = jsonParser.getJSONFromUrl(URL, params);
            // return json
            return json;
        }
    /**
     * Sends the same key set as getClientDailyBC but under the BI tag. The two differ only in
     * which constant fills "tag".
     */
    public JSONObject getClientDailyBI(String lable,String OnOff, String strdate1,String strdate2, int empID){
            // Building Parameters
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("tag", Get_Client_Daily_BI_tag));
            params.add(new BasicNameValuePair("lable", lable));
            params.add(new BasicNameValuePair("OnOff", OnOff));
            params.add(new BasicNameValuePair("strdate1", strdate1));
            params.add(new BasicNameValuePair("strdate2", strdate2));
            params.add(new BasicNameValuePair("EmpID", String.valueOf(empID)));
            JSONObject json = jsonParser.getJSONFromUrl(URL, params);
            // return json
            return json;
        }
    /**
     * Mirrors getClientDailyBC1: label, OnOff, one date and Action, sent under the BI1 tag.
     */
    public JSONObject getClientDailyBI1(String lable,String OnOff, String strdate1,String Action){
            // Building Parameters
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("tag", Get_Client_Daily_BI1_tag));
            params.add(new BasicNameValuePair("lable", lable));
            params.add(new BasicNameValuePair("OnOff", OnOff));
            params.add(new BasicNameValuePair("strdate1", strdate1));
            params.add(new BasicNameValuePair("Action", Action));
            JSONObject json = jsonParser.getJSONFromUrl(URL, params);
            // return json
            return json;
        }
    public JSONObject UpdateSMSstatus(int loanIID,String Action){
            // Building Parameters
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("tag", Udate_sms_Status_tag));
            params.add(new BasicNameValuePair("LoanIID", String.valueOf(loanIID)));
            params.add(new BasicNameValuePair("Action", Action));
            JSONObject json = jsonParser.getJSONFromUrl(URL, params);
            // return json
            return json;
        }
    /**
     * Sends only the tag and the "lable" value, so any filtering is whatever the server applies to
     * that value.
     */
    public JSONObject getUserNamePass(String lable){
            // Building Parameters
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("tag", Get_UName_UPass_tag));
            params.add(new BasicNameValuePair("lable", lable));
            JSONObject json = jsonParser.getJSONFromUrl(URL, params);
            // return json
            return json;
        }
     /**
      * Same two-pair shape as getUserNamePass, with a different tag constant.
      */
     public JSONObject getEmployeeList(String lable){
            // Building Parameters
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("tag", Get_Employee_List_tag));
            params.add(new BasicNameValuePair("lable", lable));
            JSONObject json = jsonParser.getJSONFromUrl(URL, params);
            // return json
            return json;
        }
    /**
     * The amount goes under "EAmount" and desciption under "Description". The amount stays a
     * String, so decimal separators and digits reach the request unchanged.
     */
    public JSONObject SaveExtraAmount(int tempLoanID, String amount, String desciption){
            // Building Parameters
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("tag", Save_Extra_Amount_tag));
            params.add(new BasicNameValuePair("LoanID", String.valueOf(tempLoanID)));
            params.add(new BasicNameValuePair("EAmount", amount));
            params.add(new BasicNameValuePair("Description", desciption));
            JSONObject json = jsonParser.getJSONFromUrl(URL, params);
            // return json
            return json;
        }
    /**
     * Reads back by loan id under "LoanID", the key SaveExtraAmount writes with.
     */
    public JSONObject GetExtraAmount(int loanid){
            // Building Parameters
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("tag", Get_Extra_Amount_tag));
            params.add(new BasicNameValuePair("LoanID", String.valueOf(loanid)));
            JSONObject json = jsonParser.getJSONFromUrl(URL, params);
            // return json
            return json;
        }
    /**
     * Only the tag is sent, so there is no paging or filtering from this side.
     */
    public JSONObject GetAllUsers(){
            // Building Parameters
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("tag", Get_All_Users_tag));
            JSONObject json = jsonParser.getJSONFromUrl(URL, params);
            // return json
            return json;
        }
    /**
     * Uses the restart-service-list tag, which differs from getRestartClientListByRegion. That
     * method also sends an employee id instead of a date.
     */
    public JSONObject GetClientRestartList(String lable,String todayDate){
            // Building Parameters
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("tag", Get_Restart_Service_List_tag));
            params.add(new BasicNameValuePair("lable", lable));
            params.add(new BasicNameValuePair("todayDate", todayDate));
            JSONObject json = jsonParser.getJSONFromUrl(URL, params);
            // return json
            return json;
        }
    /**
     * Sends label and date. Any date format the server needs must already be in todayDate.
     */
    public JSONObject GetClientBirthDayList(String lable,String todayDate){
            // Building Parameters
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("tag", Get_Birth_Day_Wish_List_tag));
            params.add(new BasicNameValuePair("lable", lable));
            params.add(new BasicNameValuePair("todayDate", todayDate));
            JSONObject json = jsonParser.getJSONFromUrl(URL, params);
            // return json
            return json;
        }
    /**
     * Sends the employee id as text under "EmpID" and the caller's date under "todayDate".
     */
    public JSONObject GetEmployeeAccountDetails(int tEmpID,String todayDate){
            // Building Parameters
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("tag", Get_Emp_Account_Details_tag));
            params.add(new BasicNameValuePair("EmpID", String.valueOf(tEmpID)));
            params.add(new BasicNameValuePair("todayDate", todayDate));
            JSONObject json = jsonParser.getJSONFromUrl(URL, params);
            // return json
            return json;
        }
    /**
     * empID is already a String, so String.valueOf resolves to its Object overload. That returns
     * the same text for a non-null value and the four letters "null" for a null one. The amount is
     * sent under "Debit".
     */
    public JSONObject SaveEmployeeSalary(String empID,String date,String amount){
            // Building Parameters
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("tag", Save_Emp_Salary_tag));
            params.add(new BasicNameValuePair("EmpID", String.valueOf(empID)));
            params.add(new BasicNameValuePair("todayDate", date));
            params.add(new BasicNameValuePair("Debit", amount));
            JSONObject json = jsonParser.getJSONFromUrl(URL, params);
            // return json
            return json;
        }
    /**
     * Sends employee id, OnOff and two dates, the same key names the daily report methods use.
     */
    public JSONObject GetSalaryDetails(int empID, String OnOff,String strdate1,String strdate2){
            // Building Parameters
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("tag", Get_Salary_Details_tag));
            params.add(new BasicNameValuePair("EmpID", String.valueOf(empID)));
            params.add(new BasicNameValuePair("OnOff", OnOff));
            params.add(new BasicNameValuePair("strdate1", strdate1));
            params.add(new BasicNameValuePair("strdate2", strdate2));
            JSONObject json = jsonParser.getJSONFromUrl(URL, params);
            // return json
            return json;
        }
        /**
         * Sends the same two pairs as SaveAttendance and GetNoOfSkipped; only the tag constant
         * decides which operation runs.
         */
        public JSONObject SaveMonthlyPaySalary(int empID,String todayDate){
            // Building Parameters
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("tag", Save_Monthly_Salary_tag));
            params.add(new BasicNameValuePair("EmpID", String.valueOf(empID)));
            params.add(new BasicNameValuePair("todayDate", todayDate));
            JSONObject json = jsonParser.getJSONFromUrl(URL, params);
            // return json
            return json;
        }
    /**
     * Sends employee id and date only. Nothing here prevents sending the same pair twice, so any
     * duplicate handling rests with the server.
     */
    public JSONObject SaveAttendance(int empID,String todayDate){
            // Building Parameters
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("tag", Save_Attendance_tag));
            params.add(new BasicNameValuePair("EmpID", String.valueOf(empID)));
            params.add(new BasicNameValuePair("todayDate", todayDate));
            JSONObject json = jsonParser.getJSONFromUrl(URL, params);
            // return json
            return json;
        }
        /**
         * Only the tag is sent, so every caller gets the same request regardless of user.
         */
        public JSONObject GetAlertMessage(){
            // Building Parameters
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("tag", Get_Alert_Message_tag));
            JSONObject json = jsonParser.getJSONFromUrl(URL, params);
            // return json
            return json;
        }
        /**
         * Sends label and "EmpID" but no date, unlike getClientListByRegion.
         */
        public JSONObject getFinishedClientListByRegion(String label,int id){
            // Building Parameters
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("tag", fn_clnt_by_region_tag));
            params.add(new BasicNameValuePair("lable", label));
            params.add(new BasicNameValuePair("EmpID", String.valueOf(id)));
            JSONObject json = jsonParser.getJSONFromUrl(URL, params);
            // return json
            return json;
        }
        /**
         * Same two pairs as getFinishedClientListByRegion, under the restart-client tag.
         */
        public JSONObject getRestartClientListByRegion(String label,int id){
            // Building Parameters
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("tag", rs_clnt_by_region_tag));
            params.add(new BasicNameValuePair("lable", label));
            params.add(new BasicNameValuePair("EmpID", String.valueOf(id)));
            JSONObject json = jsonParser.getJSONFromUrl(URL, params);
            // return json
            return json;
        }
        /**
         * finalDays is a String forwarded verbatim under "finalDays", next to the loan id
         * converted from int.
         */
        public JSONObject SaveRestartService(int loanID,String finalDays){
            // Building Parameters
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("tag", Save_RS_Service_tag));
            params.add(new BasicNameValuePair("LoanID", String.valueOf(loanID)));
            params.add(new BasicNameValuePair("finalDays", finalDays));
            JSONObject json = jsonParser.getJSONFromUrl(URL, params);
            // return json
            return json;
        }
        /**
         * The three contact values go under keys "m1", "m2" and "m3" in that order, with the
         * client id under "ClntID".
         */
        public JSONObject SaveDeadContact(int CID,String m1,String m2,String m3){
            // Building Parameters
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("tag", Save_Dead_Contact_tag));
            params.add(new BasicNameValuePair("ClntID", String.valueOf(CID)));
            params.add(new BasicNameValuePair("m1", m1));
            params.add(new BasicNameValuePair("m2", m2));
            params.add(new BasicNameValuePair("m3", m3));
            JSONObject json = jsonParser.getJSONFromUrl(URL, params);
            // return json
            return json;
        }
        /**
         * Sends the client id under "ClntID" and the caller's moveTo text unchanged. The
         * destination is whatever that text names to the server.
         */
        public JSONObject MoveToDeadClient(int tClntID,String moveTo){
            // Building Parameters
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("tag", Move_To_Dead_Client_tag));
            params.add(new BasicNameValuePair("ClntID", String.valueOf(tClntID)));
            params.add(new BasicNameValuePair("moveTo", moveTo));
            JSONObject json = jsonParser.getJSONFromUrl(URL, params);
            // return json
            return json;
        }
        /**
         * Sends employee id and date under the same keys as SaveAttendance, with a different tag.
         */
        public JSONObject GetNoOfSkipped(int EmpID,String todayDate){
            // Building Parameters
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("tag", Get_NoOf_Skipped_tag));
            params.add(new BasicNameValuePair("EmpID", String.valueOf(EmpID)));
            params.add(new BasicNameValuePair("todayDate", todayDate));
            JSONObject json = jsonParser.getJSONFromUrl(URL, params);
            // return json
            return json;
        }
        /**
         * Sends the tag and the "lable" value only, and returns the reply unchanged like every
         * other method here.
         */
        public JSONObject getDeadClientMsg(String label){
            // Building Parameters
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("tag", Get_Dead_Clnt_Msg_tag));
            params.add(new BasicNameValuePair("lable", label));
            JSONObject json = jsonParser.getJSONFromUrl(URL, params);
            // return json
            return json;
        }
}
