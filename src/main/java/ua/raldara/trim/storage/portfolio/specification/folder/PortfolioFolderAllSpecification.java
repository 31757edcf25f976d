/*
 * Selects every folder row of one user through a single userId placeholder, so user 9 binds the
 * argument {"9"}.
 */
package ua.raldara.trim.storage.portfolio.specification.folder;

import ua.raldara.trim.storage.portfolio.specification.PortfolioItemSpecification;

public class PortfolioFolderAllSpecification implements PortfolioItemSpecification {
    private int userId;

    public PortfolioFolderAllSpecification(int userId) {
        this.userId = userId;
    }

    @Override
    public String prepareWhereClause() {
        return "userId=?";
    }

    @Override
    public String[] prepareArguments() {
        return new String[]{ String.valueOf(userId) };
    }
}
