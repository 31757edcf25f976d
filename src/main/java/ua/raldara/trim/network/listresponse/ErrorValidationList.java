/*
 * Named LinkedList subclass whose element type, FieldValidationError, stays visible to reflection
 * at runtime.
 */
package ua.raldara.trim.network.listresponse;

import java.util.LinkedList;

import ua.raldara.trim.network.response.user.FieldValidationError;

public class ErrorValidationList extends LinkedList<FieldValidationError> {
}
