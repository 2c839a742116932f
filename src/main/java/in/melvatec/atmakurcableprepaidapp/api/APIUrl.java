/*
 * Lists the server endpoints; each constant's getURL() gives the base address followed by its own
 * path, which callers pass to HttpClient.SendHttpPost.
 */
package in.melvatec.atmakurcableprepaidapp.api;

public enum APIUrl {

    LOGIN("login"),
    RechargeList("customerlist"),
    DashBoard("dashboard"),

    RechargeDetail("customerpacklist"),
    MAKERecharge("packrechargeform"),
    GETVALIDITY("getpayvalidity"),
    RECHARGEButton("rechargeservice"),
    CANCELButton("cancelservice"),


    ActiveSTB("activeSTB"),
    deactiveSTB("deactiveSTB"),
    instockSTB("instockSTB"),

    CancelList("cancelstblist"),
    CrdeitList("creditlist"),
    DebitList("debitlist"),

    Refund("refund");

    // The system property lco.api.base points the app at another server (a local stand-in).
    public String BASE_URL = System.getProperty("lco.api.base", "http://203.0.113.10/lcoapi/");

    public String mURL;

    /**
     * Field initializers run before this constructor body, so BASE_URL is already read here; each
     * URL is fixed once when the enum loads, and setting the property afterwards has no effect.
     */
    private APIUrl(String url) {
        mURL = BASE_URL + url;
    }

    public String getURL() {
        return mURL;
    }
}
