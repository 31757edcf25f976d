package ua.raldara.trim.network.response.user;

import java.util.LinkedList;

import ua.raldara.trim.network.response.BaseResponse;

/**
 * Named subclass keeps BaseResponse as the element type at runtime.
 */
public class RestorePasswordResponseList extends LinkedList<BaseResponse> {
}
