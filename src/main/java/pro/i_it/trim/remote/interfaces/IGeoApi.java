/*
 * Public class with no fields, methods or explicit constructors.
 */
package pro.i_it.trim.remote.interfaces;

public class IGeoApi {

}
