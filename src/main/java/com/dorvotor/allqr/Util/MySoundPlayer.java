/*
 * Keeps one SoundPool and a map from raw resource id to loaded sample id in static fields shared
 * by the whole process. initSound must run before play; until then, and for any resource not
 * loaded here, play does nothing.
 */
package com.dorvotor.allqr.Util;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;

import com.dorvotor.allqr.R;

import java.util.HashMap;

/**
 * Payment result sounds. initSound loads them once; play takes the raw resource id.
 */
public class MySoundPlayer {
    private static SoundPool soundPool;
    private static HashMap<Integer, Integer> soundMap = new HashMap<>();

    public static void initSound(Context context) {
        AudioAttributes attributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build();
        // Allows at most two streams at once, so two payment sounds can overlap.
        soundPool = new SoundPool.Builder().setMaxStreams(2).setAudioAttributes(attributes).build();
        // The key is the raw resource id that callers pass to play. The value is the sample id
        // that load returns. Loading runs in the background, so a play right after init may stay
        // silent.
        soundMap.put(R.raw.success, soundPool.load(context, R.raw.success, 1));
        soundMap.put(R.raw.sound_dingdong, soundPool.load(context, R.raw.sound_dingdong, 1));
    }

    public static void play(int rawId) {
        if (soundPool != null && soundMap.containsKey(rawId)) {
            // Plays at full left and right volume, priority 1, no loop (0) and normal rate (1f).
            soundPool.play(soundMap.get(rawId), 1f, 1f, 1, 0, 1f);
        }
    }
}
