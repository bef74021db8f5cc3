/*
 * Holds one push message as a plain bean: a number, seven text fields and one boolean display
 * flag. Every setter stores its value as given, with no checks or conversion. The text fields stay
 * null until set, so readers must handle null for a row that was only partly filled.
 */
package com.dorvotor.allqr.Model;

/**
 * One stored push message. noti_state is "no" while unread; delete_try shows the row's delete
 * button.
 */
public class push_model {
    /**
     * This is the row's int number, which stays 0 until set; it is the only numeric field.
     */
    private int user_push_message_num;
    /**
     * Time and state are kept as text like the rest. Callers compare noti_state by its text, such
     * as "no", and nothing here parses the time.
     */
    private String noti_title, noti_content, noti_type, noti_time, noti_state, noti_image, noti_user_nickname;
    /**
     * Starts false, so a newly built row is shown without its delete button until a caller sets
     * the flag.
     */
    private boolean delete_try = false;

    public int getUser_push_message_num() {
        return user_push_message_num;
    }

    public void setUser_push_message_num(int user_push_message_num) {
        this.user_push_message_num = user_push_message_num;
    }

    public String getNoti_title() {
        return noti_title;
    }

    public void setNoti_title(String noti_title) {
        this.noti_title = noti_title;
    }

    public String getNoti_content() {
        return noti_content;
    }

    public void setNoti_content(String noti_content) {
        this.noti_content = noti_content;
    }

    public String getNoti_type() {
        return noti_type;
    }

    public void setNoti_type(String noti_type) {
        this.noti_type = noti_type;
    }

    public String getNoti_time() {
        return noti_time;
    }

    public void setNoti_time(String noti_time) {
        this.noti_time = noti_time;
    }

    public String getNoti_state() {
        return noti_state;
    }

    public void setNoti_state(String noti_state) {
        this.noti_state = noti_state;
    }

    public String getNoti_image() {
        return noti_image;
    }

    public void setNoti_image(String noti_image) {
        this.noti_image = noti_image;
    }

    public String getNoti_user_nickname() {
        return noti_user_nickname;
    }

    public void setNoti_user_nickname(String noti_user_nickname) {
        this.noti_user_nickname = noti_user_nickname;
    }

    public boolean isDelete_try() {
        return delete_try;
    }

    public void setDelete_try(boolean delete_try) {
        this.delete_try = delete_try;
    }
}
