// Stand-in for Firebase's FirebaseInstanceId: the token is a random UUID made once per install and kept in the app's preferences.
package com.google.firebase.iid;

import android.app.Application;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId instance = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    /**
     * Never contacts Firebase, so this UUID is unknown to Firebase's servers and cannot address
     * this install for messaging.
     */
    public Task<InstanceIdResult> getInstanceId() {
        SharedPreferences prefs;
        try {
            Application app = (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            prefs = app.getSharedPreferences("firebase_instance_id", 0);
        } catch (ReflectiveOperationException e) {
            return new Task<>(null);
        }
        String token = prefs.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            prefs.edit().putString("token", token).apply();
        }
        return new Task<>(new InstanceIdResult(token));
    }
}
