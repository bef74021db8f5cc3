/*
 * A callback that reports an approval result as an error code and a message.
 */
package com.dorvotor.allqr.Util;

public interface ReqeustCallback {
    void onApproval(String err_code, String err_msg);
    //동의
}
