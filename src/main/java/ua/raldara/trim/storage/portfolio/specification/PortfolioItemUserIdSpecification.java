/*
 * Selects portfolio rows of one user with a single userId placeholder, and the id is bound as a
 * decimal string, so 42 gives {"42"}.
 */
package ua.raldara.trim.storage.portfolio.specification;

public class PortfolioItemUserIdSpecification implements PortfolioItemSpecification {
    private int userId;

    public PortfolioItemUserIdSpecification(int userId) {
        this.userId = userId;
    }

    @Override
    public String prepareWhereClause() {
        return "userId=?";
    }

    @Override
    public String[] prepareArguments() {
        return new String[] {String.valueOf(userId)};
    }
}
