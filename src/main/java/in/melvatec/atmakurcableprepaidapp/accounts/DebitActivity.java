/*
 * Empty class with no fields or methods.
 */
package in.melvatec.atmakurcableprepaidapp.accounts;

public class DebitActivity {

}
