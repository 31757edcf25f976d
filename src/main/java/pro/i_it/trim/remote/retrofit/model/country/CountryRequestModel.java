/*
 * Request type with no fields.
 */
package pro.i_it.trim.remote.retrofit.model.country;

public class CountryRequestModel {
}
