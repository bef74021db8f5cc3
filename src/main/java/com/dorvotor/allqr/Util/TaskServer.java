package com.dorvotor.allqr.Util;

public class TaskServer {
    /**
     * Has no trailing slash, unlike Main_ADDRESS.MAIN_ADDRESS; keep this in mind when joining
     * paths.
     */
    public static final String ip = "https://qrservice.example";
}
