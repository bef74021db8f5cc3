package com.dorvotor.allqr.Util;

/**
 * Shares its one method signature with RequestCallCancel, but the two types are not
 * interchangeable.
 */
public interface ReqeustCallback {
    void onApproval(String data, String approve);
    //동의
}
