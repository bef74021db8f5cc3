/*
 * Two broadcast action names for push changes, each equal to its field name.
 */
package com.dorvotor.allqr.Util;

public class BroadcastActions {
    public static final String PUSH_CHANGE = "PUSH_CHANGE";//푸쉬
    public static final String PUSH_CHANGE_HOME = "PUSH_CHANGE_HOME";//푸쉬

}
