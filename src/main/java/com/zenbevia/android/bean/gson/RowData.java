package com.zenbevia.android.bean.gson;

import java.util.ArrayList;

/**
 * One page of rows with the total count the server reports.
 */
public class RowData<T> {

    private int total;
    private ArrayList<T> rows;

    public int getTotal() {
        return total;
    }

    public ArrayList<T> getRows() {
        return rows;
    }
}
