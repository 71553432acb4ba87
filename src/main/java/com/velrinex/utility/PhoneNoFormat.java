package com.velrinex.utility;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

/*
PhoneNoFormat

format a given phone number

Formatting Process:
  Trim country code
  Trim local prefix
  Add mobile prefix if necessary
*/
public class PhoneNoFormat {

  /**
   * Private so that instances come only from getInstance; all loaded data is held in the static
   * table, so every instance would share it anyway.
   */
  private PhoneNoFormat() {}

  private static PhoneNoFormat phoneNoFormat;

  /**
   * Synchronized so that two threads calling at once cannot each create an instance; the lookup
   * methods themselves are not synchronized.
   */
  public static synchronized PhoneNoFormat getInstance()
  {
    if (phoneNoFormat == null) phoneNoFormat = new PhoneNoFormat();
    return phoneNoFormat;
  }

  ////////////////////////////////
  // debug
  private static boolean debug = false;
  private static void print(String pStr) { if (debug) System.out.println(pStr); }

  ////////////////////////////////
  // property file, hashtable name
  private static String PROP_CC    = "countryCode";
  private static String PROP_LP    = "localPrefix";
  private static String PROP_MP    = "mobilePrefix";
  private static String PROP_LEN   = "phoneNoLen";
  private static String PROP_RC    = "realOptCode";
  private static String PROP_OPERA = "operator";
  private static String PROP_ASCII = "sendEngSMSAscii"; 
  private static String HT_CC      = "_CC";
  private static String HT_LP      = "_LP";
  private static String HT_MP      = "_MP";
  private static String HT_LEN     = "_LEN";
  private static String HT_RC      = "_RC";
  private static String HT_OPERA   = "_OPERA";
  private static String HT_ASCII   = "_ASCII"; 
  private static String PROP_FILE  = "_phone.prop";

  ////////////////////////////////
  // Hashtable
  private static Hashtable dialingCodesHT = new Hashtable(); // hashtable of dialing codes

  /**
    Function  : findLoadedProperty(String pCode)
    Desc      : Find whether the properties already loaded (if yes, return true)
    Parameter : String pCode   The operator name set as filename whose content is operator properties
    Return    : boolean        Found/not found
  **/
  private boolean findLoadedProperty(String pCode)
  {
    if (pCode == null) return false;

    // The country code entry marks an operator as loaded; a file without countryCode is read again
    // from disk on every call.
    if (dialingCodesHT.get(pCode + HT_CC) != null) return true;
    return false;
  }

  /**
    Function  : loadProperties(String pCode)
    Desc      : Load properties from file and store into hashtable (if succeed, return true)
    Parameter : String pCode   The operator name set as filename whose content is operator properties
    Return    : boolean        Success/fail
  **/
  private boolean loadProperties(String pCode)
  {
    if (pCode == null) return false;

    // Property files are read as "<dir><operator>_phone.prop", for example an operator "abc" gives
    // /home/notifly/abc_phone.prop.
    String common_proFile_path = "/home/notifly/";
    // windows
    if (!File.separator.equals("/")) common_proFile_path = "";

    // get properties from file
    Properties prop = new Properties();
    FileInputStream fis = null;

    try{
      // A missing or unreadable file returns false, and callers then report "no such operator"
      // instead of throwing.
      fis = new FileInputStream(common_proFile_path + pCode + PROP_FILE);
      prop.load(fis);

    }catch(FileNotFoundException e){
      System.out.println("FileNotFoundException: " + e.getMessage());
      return false;
    }catch(IOException e){
      System.out.println("IOException: " + e.getMessage());
      return false;
    }catch(Exception e){
      System.out.println("Exception: " + e.getMessage());
      return false;
    }finally{
      try { if (fis != null) fis.close(); } catch (IOException e) {}
    }

    // for testing loading
    print(pCode + PROP_FILE + " loaded... " + "/" + prop.get(PROP_CC)  + "/" + prop.get(PROP_LP) + 
        "/" + prop.get(PROP_MP) + "/" + prop.get(PROP_LEN) + "/" + prop.get(PROP_ASCII));

    // add to hashtable
    if (prop.get(PROP_CC) != null && !"".equals(prop.get(PROP_CC))) {
      // Blank values are skipped, so an empty property is treated the same as an absent one and
      // its lookup returns null.
      dialingCodesHT.put(pCode + HT_CC, prop.get(PROP_CC));
    }
    if (prop.get(PROP_LP) != null && !"".equals(prop.get(PROP_LP))) {
      dialingCodesHT.put(pCode + HT_LP, prop.get(PROP_LP));
    }
    if (prop.get(PROP_MP) != null && !"".equals(prop.get(PROP_MP))) {
      dialingCodesHT.put(pCode + HT_MP, prop.get(PROP_MP));
    }
    if (prop.get(PROP_LEN) != null && !"".equals(prop.get(PROP_LEN))) {
      dialingCodesHT.put(pCode + HT_LEN, prop.get(PROP_LEN));
    }
    // fall back to the country code when no real opt code is configured
    if ((prop.get(PROP_RC) != null && !"".equals(prop.get(PROP_RC)))) {
      dialingCodesHT.put(pCode + HT_RC, prop.get(PROP_RC));
    }
    else if (prop.get(PROP_CC) != null) {
      // When countryCode is also absent nothing is put, since Hashtable rejects a null value.
      dialingCodesHT.put(pCode + HT_RC, prop.get(PROP_CC));
    }
    if (prop.get(PROP_OPERA) != null && !"".equals(prop.get(PROP_OPERA))) {
      dialingCodesHT.put(pCode + HT_OPERA, prop.get(PROP_OPERA));
    }
   
    if (prop.get(PROP_ASCII) != null && !"".equals(prop.get(PROP_ASCII))) {
      dialingCodesHT.put(pCode + HT_ASCII, prop.get(PROP_ASCII));
    }    
    return true;
  }

  /**
    Function  : getFormattedPhoneNo(String pPhone, String pCode)
    Desc      : format the phone number
    Parameter : String pPhone  The phone number to be formatted
                String pCode   The operator name to be put
    Return    : String         The formatted phone no
  **/
  public String getFormattedPhoneNo(String pPhone, String pCode) {

    // Null input gives null, but an unknown operator gives the literal string "no such operator",
    // so callers must check for both.
    if (pPhone == null || pCode == null) return null;

    // check whether operator properties loaded, no then load it
    if (!findLoadedProperty(pCode) && !loadProperties(pCode)) return "no such operator";

    // remove leading and trailing white spaces
    String phone = pPhone.trim();

    // get properties
    String code = (String)dialingCodesHT.get(pCode + HT_CC);
    String local = (String)dialingCodesHT.get(pCode + HT_LP);
    String mobile = (String)dialingCodesHT.get(pCode + HT_MP);
    // Without phoneNoLen, len stays -1, so every non-empty number takes the longer branch that
    // trims prefixes.
    int len = -1;
    // phoneNoLen must be a decimal integer; any other text throws NumberFormatException out of
    // this method.
    if (dialingCodesHT.get(pCode + HT_LEN) != null) len = new Integer((String)dialingCodesHT.get(pCode + HT_LEN)).intValue();

    // if phone no length > defined phone no length
    if (phone.length() > len) {
      // 'trim' country code from phone no
      if (code!=null && phone.startsWith(code)) {
        phone = phone.substring(code.length());
        print("Trimmed country code " + code);
      }

      // 'trim' local prefix
      if (local!=null && phone.startsWith(local)) {
        phone = phone.substring(local.length());
        print("Trimmed local prefix " + local);
      }

      // add mobile prefix
      if (mobile!=null) {
        // add only if necessary
      if (phone.length() <=len || !phone.startsWith(mobile)) {
          phone = mobile + phone;
          print("Added mobile prefix " + mobile);
        }
      }
    }
    else { // if phone no length <= defined phone no length
      // add mobile prefix
      if (mobile!=null && !phone.startsWith(mobile)) {
        phone = mobile + phone;
        print("Added mobile prefix " + mobile);
      }
    }
    return phone;
  }

  /**
    Function  : getRealOptCode(String pCode)
    Desc      : get the real opt code
    Parameter : String pCode   The operator name to be put
    Return    : String         The real opt code
  **/
  public String getRealOptCode(String pCode) {

    if (pCode == null) return null;

    // check whether operator properties loaded, no then load it
    if (!findLoadedProperty(pCode) && !loadProperties(pCode)) return "no such operator";

    // When realOptCode was absent this falls back to the country code.
    return (String)dialingCodesHT.get(pCode + HT_RC);
  }


  /**
    Function  : getOperator(String pCode)
    Desc      : get the actual operator
    Parameter : String pCode   The operator name to be put
    Return    : String         The real operator
  **/
  public String getOperator(String pCode) {

    if (pCode == null) return null;

    // check whether operator properties loaded, no then load it
    if (!findLoadedProperty(pCode) && !loadProperties(pCode)) return "no such operator";

    return (String)dialingCodesHT.get(pCode + HT_OPERA);
  }

  /**
    Function  : refreshHT()
    Desc      : refresh the hashtable
    Parameter : N/A
    Return    : N/A
  **/
  public void refreshHT() {
    // Clearing forces every operator to be reloaded from its file on its next use.
    dialingCodesHT.clear();
  }

  /**
    Function  : getSendEngSMSAscii(String pCode)
    Desc      : get whether the ascii format is to be set
    Parameter : String pCode   The operator name to be put
    Return    : String         The  sendEngSMSAscii
  **/
  public String getSendEngSMSAscii(String pCode) {
    if (pCode == null) return null;

    // check whether operator properties loaded, no then load it
    if (!findLoadedProperty(pCode) && !loadProperties(pCode)) return "no such operator";

    return (String)dialingCodesHT.get(pCode + HT_ASCII);
  }  

  /**
    Function  : toString(String pCode)
    Desc      : display properties in the hashtable
    Parameter : String pCode   The operator name to display information
    Return    : String         The string containing display information
  **/
  public static String toString(String pCode) {
    return "Hashtable (" + pCode + "): " +
             dialingCodesHT.get(pCode + HT_CC) + "/" +
             dialingCodesHT.get(pCode + HT_LP) + "/" +
             dialingCodesHT.get(pCode + HT_MP) + "/" +
             dialingCodesHT.get(pCode + HT_LEN) + "/" +
             dialingCodesHT.get(pCode + HT_RC) + "/" +
             dialingCodesHT.get(pCode + HT_OPERA) + "/" +
             dialingCodesHT.get(pCode + HT_ASCII);
  }

  /**
    Function  : printTable()
    Desc      : display all properties loaded
    Parameter : N/A
    Return    : N/A
  **/
  public static void printTable()
  {
    // Hashtable keys are never null, so this check always passes.
    Enumeration e = dialingCodesHT.keys();
    if (e != null)
    {
      String str = new String();
      System.out.println("\nDialing Codes Hash Table:");
      System.out.println("-------------------------");
      while (e.hasMoreElements())
      {
        str = (String)e.nextElement();
        System.out.println(str + ": " + dialingCodesHT.get(str));
      }
    }
  }

  /**
    Function  : main(String[] args)
    Desc      : Main method for internal testing
    Parameter : N/A
    Return    : N/A
  **/
  public static void main(String[] args)
  {
    try {
           String operatorCode, phoneNo, tempStore;
           InputStreamReader isr = new InputStreamReader (System.in);
           BufferedReader br = new BufferedReader (isr);
           System.out.println("Please enter command: (Format | RefreshHT | PrintHT | GetRealOptCode | GetOperator) ");
           // A blank line ends the loop; end of input gives null, so the equals call throws, which
           // is caught below.
           while (!(tempStore = br.readLine()).equals("")) {
              if (tempStore.equals("Format")) {
               System.out.println("Please enter operator code: ");
               operatorCode = br.readLine();
               System.out.println("Please enter phone no: ");
               phoneNo = br.readLine();
               System.out.println("Result: " + PhoneNoFormat.getInstance().getFormattedPhoneNo(phoneNo,operatorCode) + "\n");
              }
              if (tempStore.equals("RefreshHT")) {
               PhoneNoFormat.getInstance().refreshHT();
              }
              if (tempStore.equals("PrintHT")) {
               PhoneNoFormat.getInstance();
               PhoneNoFormat.printTable();
              }
             if (tempStore.equals("GetRealOptCode")) {
              System.out.println("Please enter operator code: ");
              operatorCode = br.readLine();
              System.out.println("Result: " + PhoneNoFormat.getInstance().getRealOptCode(operatorCode) + "\n");
             }
             if (tempStore.equals("GetOperator")) {
              System.out.println("Please enter operator code: ");
              operatorCode = br.readLine();
              System.out.println("Result: " + PhoneNoFormat.getInstance().getOperator(operatorCode) + "\n");
             }


              System.out.println("Please enter command: (Format | RefreshHT | PrintHT | GetRealOptCode | GetOperator) ");
           }
    }
    catch (Exception e) {
      System.out.println(e);
    }
    PhoneNoFormat.getInstance();
    PhoneNoFormat.printTable();
 	}
}
