/*
 * Has the same shape as ReqeustCallback: one method taking an error code and a message.
 */
package com.dorvotor.allqr.Util;

public interface RequestCallCancel {
    void onApproval(String err_code, String err_msg);
    //동의
}
