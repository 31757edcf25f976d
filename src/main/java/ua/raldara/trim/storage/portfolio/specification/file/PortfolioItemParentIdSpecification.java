/*
 * Selects portfolio items with a given parentId among one user's rows, and the arguments follow
 * placeholder order, so parent 5 of user 2 becomes {"5", "2"}.
 */
package ua.raldara.trim.storage.portfolio.specification.file;

import ua.raldara.trim.storage.portfolio.specification.PortfolioItemSpecification;

public class PortfolioItemParentIdSpecification implements PortfolioItemSpecification {
    private int parentId;
    private int userId;

    public PortfolioItemParentIdSpecification(int parentId, int userId) {
        this.parentId = parentId;
        this.userId = userId;
    }

    @Override
    public String prepareWhereClause() {
        return "parentId=? and userId=?";
    }

    @Override
    public String[] prepareArguments() {
        return new String[] {String.valueOf(parentId), String.valueOf(userId)};
    }
}
