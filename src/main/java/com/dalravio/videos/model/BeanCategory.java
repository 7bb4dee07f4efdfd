/*
 * Holds a category's display title and the search keyword that a tap hands to the Videos screen;
 * both are fixed at construction.
 */
package com.dalravio.videos.model;

public class BeanCategory {

    private final String title;
    private final String keyword;

    public BeanCategory(String title, String keyword) {
        this.title = title;
        this.keyword = keyword;
    }

    public String getTitle() {
        return title;
    }

    public String getKeyword() {
        return keyword;
    }
}
