/*
 * Declares an empty class with no fields or methods.
 */
package hk.org.ha.pwhaeaid;

public class clinicMap {}
