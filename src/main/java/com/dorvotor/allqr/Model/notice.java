package com.dorvotor.allqr.Model;

/**
 * One notice row. id is kept as text; date is the server's in_date.
 */
public class notice {
    private String id, title, date;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
