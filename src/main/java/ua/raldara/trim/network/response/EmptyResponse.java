package ua.raldara.trim.network.response;

/**
 * Empty response,
 * in some cases we do not need response*,
 * we interested in error processing
 */

public class EmptyResponse {

}
