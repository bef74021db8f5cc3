package com.dorvotor.allqr.Util;

public class Main_ADDRESS {
    /**
     * Not final, so any code can reassign it, and every later read sees the new value.
     */
    public static String MAIN_ADDRESS = "https://qrservice.example/mobilee/";

    public static String version = "1.0.5";

}
