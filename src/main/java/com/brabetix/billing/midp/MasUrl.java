package com.brabetix.billing.midp;

/**
 * @description 
 * MasUrl定义了 与MAS服务器交互过程中的各种跳转URL以及各种需要配置的
 * 参数。
 */
public class MasUrl {

	
	/**
	 * MAS服务器的URL。
	 */
	public static String MAS_PERMITRUN_URL = "http://mbox.monternet.com/4g/w?d=NokiaNGageQD&url=http%3A%2F%2Ff%2FMasCmd%3Fc%3DPermitRun%26key%3DYOUR_KEY_HERE";

	/**
	 * Left null, like most settings below. Being public, static and non-final, they can be
	 * assigned at run time.
	 */
	public static String OTA_NOTIFICATION_URL = null ;
	
	/**
	 * ota  notification server 的rs name
	 */
	public static String OTA_NOTIFICATION_RECORD_STORE =    null;
	

	
	/**
     *@purpose :  define how many times the application may be used before expiring
     */
    public static int MAS_EXPIRATION_LAUNCHES=  1;  //用户可以试用应用的次数


    /**
     *@purpose: when the application expires, as a timestamp.
     */
    public static long MAS_EXPIRATION_DATE  =   -1;
    
    
    public static  String CLIENT_TIMED_PURCHASE_BUTTON_LABEL = null ;
    
    public static  String DEFAULT_CLIENT_TIMED_RESPONSE_MESSAGE = null ;

 	public static  String CLIENT_TIMED_DECLINE_BUTTON_LABEL  = null ;
 	
 	public static String MAS_CLIENT_TIMED_EXPIRATION_URL=null;

	public  static String DISPLAY_MESSAGE = "This trial application has expired. Please download the full version";
 
	public static String MAS_PACKET_BASE_BILLING_URL = null;

	public static String MAS_SUBSCRIPTION_BASE_BILLING_URL = null;

	public static String MAS_PRELOAD_APP_BASE_BILLING_URL = null;
	/**
	 * Starts at -1, as does the try count below and MAS_EXPIRATION_DATE above.
	 */
	public static int MAS_PRELOAD_APP_TRY_TIMES = -1 ;
	
	public static String MAS_OVERSTEP_DOWNLOAD_BY_TIMES_BILLING_URL = null;
	public static int MAS_OVERSTEP_DOWNLOAD_BY_TIMES_TRY_TIMES = -1 ;
	
}
