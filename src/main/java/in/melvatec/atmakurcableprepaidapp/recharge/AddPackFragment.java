/*
 * Declares an empty class with no fields, methods or supertype of its own.
 */
package in.melvatec.atmakurcableprepaidapp.recharge;

public class AddPackFragment
{

}
