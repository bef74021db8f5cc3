package com.dorvotor.allqr.Util;

public class Main_ADDRESS {
    /**
     * Not final, so any code can reassign it, and every later read sees the new value.
     * The server addresses are settings: the system properties allqr.main_address,
     * allqr.pay_address and allqr.van_ip, with these defaults.
     */
    public static String MAIN_ADDRESS = System.getProperty("allqr.main_address", "https://qrservice.example/mobilee/");

    public static String PAY_ADDRESS = System.getProperty("allqr.pay_address", "https://pay-server.example/pay/m400");

    public static String VAN_IP = System.getProperty("allqr.van_ip", "211.33.136.2");

    public static String version = "1.0.5";

}
