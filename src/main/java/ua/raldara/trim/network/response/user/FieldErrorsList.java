package ua.raldara.trim.network.response.user;

import ua.raldara.trim.network.listresponse.ErrorValidationList;

/**
 * Field errors of a 422 response; same shape as ErrorValidationList.
 */
public class FieldErrorsList extends ErrorValidationList {
}
