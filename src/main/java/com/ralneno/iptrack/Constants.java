package com.ralneno.iptrack;

public class Constants {

    /**
     * Name of the private preferences file. SHARED_PREFRENCE_IPHISTORY is the key inside it that
     * holds the whole history as one string.
     */
    public static final String SHARED_PREFRENCE_NAME = "IPTRACKER_SHARED_PREFRENCE";
    public static final String SHARED_PREFRENCE_IPHISTORY = "SHARED_PREFRENCE_IPHISTORY";

    /**
     * These are field names read from the JSON lookup response. "query" carries the IP that was
     * looked up, and "as" is a second organisation field alongside "org".
     */
    public static final String TAG_STATUS = "status";
    public static final String TAG_ERROR_MESSAGE = "message";
    public static final String TAG_IP_ADDRESS = "query";
    public static final String TAG_LATITUDE = "lat";
    public static final String TAG_LONGITUDE = "lon";
    public static final String TAG_COUNTRY = "country";
    public static final String TAG_TIME_ZONE = "timezone";
    public static final String TAG_REGION_NAME = "regionName";
    public static final String TAG_CITY = "city";
    public static final String TAG_ZIP = "zip";
    public static final String TAG_ISP = "isp";
    public static final String TAG_ORG_NAME = "org";
    public static final String TAG_ORG_NAME2 = "as";

    //Messages
    public static String strNoInternet = "Internet not Connected\n"
            + "Internet Connection is required to fetch the IP details from Server.\n"
            + "Please connect to Internet and try again.\n";

    public static String strServerError = "There is some problem with Server.\n"
            + "It could be because of high amount of incoming request to Server.\n"
            + "\nPlease try later.\nWe apologize for this. Thanks.\n";

    public static String strPrivateRange = "The IP Address is a Private Category IP.\n"
            + "These addresses are commonly used for local area networks (LANs) in residential, office, and enterprise environments.\n";

    public static String strReserveRange = "The IP Address is a Reserved Category IP.\n"
            + "In the Internet addressing architecture, the Internet Engineering Task Force (IETF) and the" +
            " Internet Assigned Numbers Authority (IANA) have reserved various Internet Protocol (IP) addresses for special purposes.\n";
}
