/*
 * Selects one folder by id within the given user's rows, and the arguments follow the placeholder
 * order, so folder 4 of user 1 gives {"4", "1"}.
 */
package ua.raldara.trim.storage.portfolio.specification.folder;

import ua.raldara.trim.storage.portfolio.specification.PortfolioItemSpecification;

public class PortfolioFolderIdSpecification implements PortfolioItemSpecification {
    private int id;
    private int userId;

    public PortfolioFolderIdSpecification(int id, int userId) {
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
