/*
 * Holds the server base address and the path of each endpoint, with every path prefixed by
 * VERSION.
 */
package com.alvetix.design.util;

public class Constants {

    public static final String VERSION = "/zkv1";
    public static final String PROJECT_NAME = "design";

    /**
     * Read once when the class initializes. The design.host system property wins, and otherwise
     * the built-in default is used; later property changes are not seen.
     */
    public static final String HOST = System.getProperty("design.host", "http://www.app-service.example:8000");


            //登录
    public static final String LOGIN_URI = VERSION + "/login";
    /**
     * Paths hold no host. CommonService joins HOST in front, for example HOST plus /zkv1/get_code.
     */
    public static final String GET_VERIFY_URI = VERSION + "/get_code";
    public static final String LOGOUT_URI = VERSION + "/logout";

    public static final String GET_ACCOUNT = VERSION + "/account/info";

    public static final String GET_TASK_LIST_URI = VERSION + "/task/list";
    public static final String GET_HAVING_TASK = VERSION + "/task/current";

    public static final String MY_ACCEPT_ORDER = VERSION + "/account/task/accept";

    public static final String DESTINATION = VERSION + "/task/destination";

    public static final String PRICE_BASE = VERSION + "/task/unit_price";


    public static final String SAVE_TASK = VERSION + "/task/pub";

    public static final String TASK_CANCEL = VERSION + "/task/cancel";

    public static final String ACCEPT_TASK = VERSION + "/task/accept";

    public static final String START_TASK = VERSION + "/task/start";

    public static final String CONFIRM_COLLECT_TASK = VERSION + "/task/finish";

    public static final String USE_AGREMENT = VERSION + "/agrement/generation_driver";

    public static final String SERVER_PHONE = VERSION + "/service_phone";
    /**
     * UPDATE is the path that CommonService.getServerUpdate requests for version checks.
     */
    public static final String UPDATE = VERSION + "/download/android/update";

}
