package com.dorvotor.allqr.Model;

/**
 * One row of the month picker: the month text and whether it is the chosen month.
 */
public class month_calender {
    private String month;
    private boolean select = false;

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
