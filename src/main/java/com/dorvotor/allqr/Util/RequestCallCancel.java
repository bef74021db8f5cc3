package com.dorvotor.allqr.Util;

/**
 * Shares its one method signature with ReqeustCallback, but the two types are not interchangeable.
 */
public interface RequestCallCancel {
    void onApproval(String data, String approve);
    //동의
}
