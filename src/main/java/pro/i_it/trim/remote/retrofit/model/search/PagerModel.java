/*
 * Holds the current page and the total page count.
 */
package pro.i_it.trim.remote.retrofit.model.search;

public class PagerModel {

    private long page;
    private long totalPages;

    public long getPage() {
        return page;
    }

    public long getTotalPages() {
        return totalPages;
    }
}
