package com.dorvotor.allqr.Util;

public class TaskServer {
    /**
     * Has no trailing slash, unlike Main_ADDRESS.MAIN_ADDRESS; keep this in mind when joining
     * paths. A setting: the system property allqr.task_server, with this default.
     */
    public static final String ip = System.getProperty("allqr.task_server", "https://qrservice.example");
}
