/*
 * Shared string keys plus the application Context, which is read once when this class loads, so it
 * is null if that happens before App.onCreate.
 */
package in.melvatec.atmakurcableprepaidapp.app;

import android.content.Context;

public class Constant {

	public static final String DASHBOARD_KEY = "in.melvatec.ccndigitallcoprepaidapp.home";
	public static final String RECHARGE_KEY = "in.melvatec.ccndigitallcoprepaidapp.recharge";
	public static final Context CONTEXT = App.getContext();
	public static final String LCO_ID = "lcoId";

	public static final String CUSTOMER_ID = "customerid";

}
