/*
 * Holds one event item as five text fields, each with a getter and setter that store and return
 * the value as given, with no checks. Any field stays null until its setter runs.
 */
package com.dorvotor.allqr.Model;

/**
 * One event card. The image path is relative to the web host; dates are "yyyy-MM-dd" text.
 */
public class event {
    /**
     * Both dates are plain strings, so they compare only as text. In "yyyy-MM-dd" form, text order
     * matches day order, for example "2024-01-09" before "2024-01-10".
     */
    private String id, image, url, start_date, end_date;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getStart_date() {
        return start_date;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public String getEnd_date() {
        return end_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }
}
