/*
 * Input checks. The String-returning methods examine phone, comment, location, password, email,
 * address or user name values. The boolean methods answer whether an email, phone, URL, domain
 * name or password is valid.
 */
package pro.i_it.trim.local.utils.interfaces;

import ua.raldara.trim.tools.text.MaskedEditText;

public interface IValidator {

    String isEmptyPhone(MaskedEditText phone);

    String isEmptyPhone(String phone);

    String comment(String phone);

    String location(String location);

    String password(String password);

    String email(String email);

    boolean isEmailValid(String email);

    boolean isPhoneValid(String phone);

    boolean isURL(String url);

    String address(String address);

    boolean isValidDomainName(String domainName);

    String checkUserName(String userName);

    boolean isPasswordValid(String passwordhere);
}
