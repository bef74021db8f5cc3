package com.dorvotor.allqr;

import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

/** Runs the UnionPay-QR sample screen like RunApp; steps default to pressing QR, then SEND. */
public class RunSample extends RunApp {
    @Override
    protected Intent start() {
        return new Intent(Intent.ACTION_MAIN).setClassName(RuntimeEnvironment.getApplication(), "kr.co.elviren.niceqruni.MainActivity");
    }

    @Override
    protected String steps() {
        return System.getProperty("steps", "click:btnQR;click:btnSEND");
    }
}
