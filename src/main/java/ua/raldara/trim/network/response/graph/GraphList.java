/*
 * Adds a GraphItem list to the BaseResponse fields. The list starts empty, so a response without
 * that data gives an empty list rather than null.
 */
package ua.raldara.trim.network.response.graph;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

import ua.raldara.trim.network.response.BaseResponse;

public class GraphList extends BaseResponse {

    @Expose
    private List<GraphItem> data = new ArrayList<>();


    public List<GraphItem> getData() {
        return data;
    }

    public void setData(List<GraphItem> data) {
        this.data = data;
    }
}
