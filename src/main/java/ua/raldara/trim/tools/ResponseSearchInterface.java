/*
 * Callback pair through which SearchHandlerUser delivers either a user search result list or a
 * list of validation errors.
 */
package ua.raldara.trim.tools;

import ua.raldara.trim.network.listresponse.ErrorValidationList;
import ua.raldara.trim.network.response.user.SearchList;

/**
 * Интерфейс для ответа поиска юзера
 */
public interface ResponseSearchInterface {
    void responseSearchInterface(SearchList entityList);

    void responseErrorSearchInterface(ErrorValidationList errorValidationList);
}
