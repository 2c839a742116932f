/*
 * Declares an empty public class that has no fields or methods.
 */
package in.melvatec.atmakurcableprepaidapp.debit;

public class DebitActivity {
}
