/*
 * Key names for AppSettings storage; renaming a constant changes its stored key and leaves
 * previously saved values unread.
 */
package in.melvatec.atmakurcableprepaidapp.app;

public class Constants {
    public enum APP_SETTINGS_KEY {APP_SETTINGS, APP_AGENT_ID, APP_AGENT_PASSWORD, APP_DBN_NAME,APP_LCOID,
        APP_CustomerId, APP_OFFLINE_FILE_PATH, APP_USER_IS_LOGGED_IN, APP_IS_OUTSTANDING_LIST};
}
