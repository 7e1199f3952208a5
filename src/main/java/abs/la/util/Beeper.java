/*
 * Loads four sound resources into one SoundPool when built, then plays one on request by its
 * index, 0 to 3.
 */
package abs.la.util;

import abs.la.LinenAssistantApp;
import abs.la.R;

import android.media.SoundPool;

/**
 * Plays the tag finder's beeps: 0 blep_40ms, 1 blep_100ms, 2 blep_300ms, 3 blipblipblip.
 */
public class Beeper {

    private static final int[] SOUNDS = {R.raw.blep_40ms, R.raw.blep_100ms, R.raw.blep_300ms, R.raw.blipblipblip};

    private final SoundPool soundPool = new SoundPool.Builder().setMaxStreams(1).build();
    private final int[] soundIds = new int[SOUNDS.length];

    public Beeper() {
        for (int i = 0; i < SOUNDS.length; i++) {
            // Loading runs in the background, so a beep asked for before its sound has loaded may
            // stay silent.
            soundIds[i] = soundPool.load(LinenAssistantApp.getContext(), SOUNDS[i], 1);
        }
    }

    public void beep(int sound) {
        soundPool.play(soundIds[sound], 1f, 1f, 1, 0, 1f);
    }
}
