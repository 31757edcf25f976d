/*
 * Validates form input. Field-named methods return a localized error message when the value is
 * invalid and null when it is valid. The isX methods return the underlying boolean checks.
 * Messages are read through the context held by ModuleManager.
 */
package pro.i_it.trim.local.utils;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.Patterns;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mobi.lorviro.R;

import pro.i_it.trim.local.ModuleManager;
import pro.i_it.trim.local.utils.interfaces.IValidator;

import ua.raldara.trim.tools.text.MaskedEditText;

public class Validator implements IValidator {
    /**
     * One or more labels of 1 to 63 letters, digits or hyphens, not starting or ending with a
     * hyphen, each followed by a dot, then a top-level part of 2 to 6 letters: "mail.example.com"
     * matches, "-a.com" does not.
     */
    private static final String DOMAIN_NAME_PATTERN = "^((?!-)[A-Za-z0-9-]{1,63}(?<!-)\\.)+[A-Za-z]{2,6}$";
    private static final int PASSWORD_MIN_LENGTH = 5;
    private static final Pattern DIGIT_PATTERN = Pattern.compile("\\d+");
    private static Pattern pDomainNameOnly;

    static {
        pDomainNameOnly = Pattern.compile(DOMAIN_NAME_PATTERN);
    }

    @Override
    public boolean isValidDomainName(String domainName) {
        // With ^ and $ in the pattern, find only succeeds when the whole string matches.
        return pDomainNameOnly.matcher(domainName).find();
    }

    @Override
    public String checkUserName(String userName) {
        // A name of only whitespace counts as empty.
        if (userName == null || userName.trim().length() == 0) {
            return getContext().getString(R.string.name_must_be_not_empty);
        }
        return null;
    }

    @Override
    public String location(String location) {
        if (location == null || location.trim().length() == 0) {
            return getContext().getString(R.string.please_select_location);
        }
        return null;
    }

    @Override
    public String address(String address) {
        // Unlike the name and location checks, the address is not trimmed, so spaces alone pass.
        if (address == null || address.length() == 0) {
            return getContext().getString(R.string.please_enter_address);
        }
        return null;
    }

    @Override
    public String comment(String comment) {
        // Any comment is accepted.
        return null;
    }

    @Nullable
    @Override
    public String email(String email) {
        boolean emailValid = isEmailValid(email);
        if (!emailValid) {
            return getContext().getString(R.string.no_email);
        }
        return null;
    }

    @Override
    public String isEmptyPhone(MaskedEditText phone) {
        // Only digits in the field's text are counted, so mask separators do not affect the
        // result.
        if (!isPhoneValid(phone.getText().toString())) {
            return ModuleManager.getDefaultModuleManager().getIContext().getContext().getString(R.string.phone_is_not_valid);
        }
        return null;
    }

    @Override
    public String isEmptyPhone(String phone) {
        if (!isPhoneValid(phone)) {
            return ModuleManager.getDefaultModuleManager().getIContext().getContext().getString(R.string.phone_is_not_valid);
        }
        return null;
    }

    @Override
    public String password(String password) {
        // Requires at least PASSWORD_MIN_LENGTH (5) characters after trimming; a short password
        // gets the same message as an empty one.
        if (!isPasswordValid(password.trim())) {
            return getContext().getString(R.string.password_can_not_be_empty);
        }
        return null;
    }

    @Override
    public boolean isPasswordValid(String password) {
        if (password != null) {
            password = password.trim();
        }
        return password != null && password.length() >= PASSWORD_MIN_LENGTH;
    }

    public Context getContext() {
        return ModuleManager.getDefaultModuleManager().getIContext().getContext();
    }

    @Override
    public boolean isPhoneValid(String phoneNumber) {
        // Counts digits across all digit runs and ignores other characters: "+38 (050) 123-45-67"
        // has 12 digits and passes; the allowed range is 5 to 15 inclusive.
        int minPhoneDigitCount = 5;
        int maxPhoneDigitCount = 15;
        List<Integer> array = new ArrayList<>();
        Matcher matcher = DIGIT_PATTERN.matcher(phoneNumber);
        while (matcher.find())
            for (int i = 0; i < matcher.group().length(); i++) {
                array.add(Integer.parseInt(String.valueOf(matcher.group().charAt(i))));
            }
        return array.size() >= minPhoneDigitCount && array.size() <= maxPhoneDigitCount;
    }

    @Override
    public boolean isURL(String url) {
        if (url == null) {
            return false;
        }
        String urlPattern = "^http(s{0,1})://[a-zA-Z0-9_/\\-\\.]+\\.([A-Za-z/]{2,5})[a-zA-Z0-9_/\\&\\?\\=\\-\\.\\~\\%]*";
        return url.matches(urlPattern);
    }

    @Override
    public boolean isEmailValid(String email) {
        // Null and empty strings are rejected before Android's built-in email pattern is applied.
        return !(email == null || email.length() == 0) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

}
