/*
 * Matches portfolio rows whose imagePath equals the given path, which is passed unchanged as the
 * only argument; unlike the id-based specifications it adds no userId filter.
 */
package ua.raldara.trim.storage.portfolio.specification.file;

import ua.raldara.trim.storage.portfolio.specification.PortfolioItemSpecification;

public class PortfolioItemPathSpecification implements PortfolioItemSpecification {
    private String path;

    public PortfolioItemPathSpecification(String path) {
        this.path = path;
    }

    @Override
    public String prepareWhereClause() {
        return "imagePath=?";
    }

    @Override
    public String[] prepareArguments() {
        return new String[] {path};
    }
}
