/*
 * Collects the server endpoints as static strings, most built by joining one of two
 * package-private base URLs with a path when the class initializes; a few are written out in full.
 */
package indosat.net.network;

public class AppConfig {
    public static String SENDER_ID = "YOUR_GCM_SENDER_ID";
    static String BASE_URL = "http://studio-api.example/index.php/api/";
    static String ALTRL_BASE_URL = "http://net-portal.example/api/v1/";


    /**
     * These are joined once at class initialization, so changing a base afterwards does not change
     * them; none are final, so any caller can overwrite them.
     */
    public static String URL_LOGIN = ALTRL_BASE_URL + "login";
    public static String BASE_QUALITY = ALTRL_BASE_URL + "site";
    public static String URL_SEARCH_NEAREST = ALTRL_BASE_URL + "getNearestSite";
    public static String URL_SEARCH_BTS = ALTRL_BASE_URL + "searchSite";

    public static String URL_SUBMIT = ALTRL_BASE_URL + "submitProblem";
    public static String FILE_UPLOAD_URL = "http://net-portal.example/api/upload/fileupload.php";

    public static String URL_NEW_REQUEST_NEAREST = ALTRL_BASE_URL + "getAllRequest";
    public static String URL_NEW_SITE = ALTRL_BASE_URL + "submitRequest";
    /**
     * Ends with a slash so an id can be appended directly.
     */
    public static String URL_SINGLE_NEW_REQUEST = ALTRL_BASE_URL + "new_request/";
    public static String URL_UPDATE_NEW_REQUEST = ALTRL_BASE_URL + "new_request/status_update";

    /**
     * Ends with a slash so a site id can be appended directly.
     */
    public static String URL_SINGLE_SITE = ALTRL_BASE_URL + "site/";
    public static String URL_UPDATE_SITE = ALTRL_BASE_URL + "site/status_update";

    /**
     * These three full URLs do not use BASE_URL, so changing that base leaves them unchanged.
     */
    public static String BASE_JAGUAR = "http://studio-api.example/index.php/api/project/1";
    public static String BASE_LTE = "http://studio-api.example/index.php/api/project/2";
    public static String BASE_DECO = "http://studio-api.example/index.php/api/project/3";
    public static String URL_NOTIFIKASI = ALTRL_BASE_URL + "notification";

    public static String URL_TICKET = ALTRL_BASE_URL + "searchTicket";
    public static String URL_SEARCH_BTS_CATEGORY = BASE_URL + "searchBts";
    public static String URL_SEARCH_NEAREST_CATEGORY = BASE_URL + "searchBtsNearest";
}
