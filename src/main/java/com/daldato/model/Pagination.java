package com.daldato.model;

/**
 * Paging data of a list response. A new Pagination has every field 0, so current and total pages
 * are equal and no further page is requested.
 */
public class Pagination {
    private int total;
    private int count;
    private int currentPage;
    private int perPage;
    private int totalPages;

    public Pagination() {
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public void setPerPage(int perPage) {
        this.perPage = perPage;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }
}
