/*
 * Matches one portfolio item by id within one user's rows, and both placeholders are bound in
 * clause order, so id 7 for user 3 yields {"7", "3"}.
 */
package ua.raldara.trim.storage.portfolio.specification.file;

import ua.raldara.trim.storage.portfolio.specification.PortfolioItemSpecification;

public class PortfolioItemIdSpecification implements PortfolioItemSpecification {
    private int id;
    private int userId;

    public PortfolioItemIdSpecification(int id, int userId) {
        this.id = id;
        this.userId = userId;
    }

    @Override
    public String prepareWhereClause() {
        return "id=? and userId=?";
    }

    @Override
    public String[] prepareArguments() {
        return new String[] {String.valueOf(id), String.valueOf(userId)};
    }
}
