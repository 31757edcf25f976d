package ua.raldara.trim.storage.portfolio.specification;

/**
 * The arguments array must match the clause's placeholders in count and order.
 */
public interface PortfolioItemSpecification {

    /**
     * @return SQL where clause with "?" placeholders
     */
    String prepareWhereClause();

    /**
     * @return values for the placeholders of the where clause
     */
    String[] prepareArguments();
}
