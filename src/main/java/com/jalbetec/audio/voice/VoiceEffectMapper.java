package com.jalbetec.audio.voice;

import com.jalbetec.audio.effect.AccompanyMixer;

/**
 * Maps an effect to the id the native effect processors take; 0 is no effect.
 */
public class VoiceEffectMapper {
    public static int getEffectId(AccompanyMixer effect) {
        return effect == null ? 0 : effect.ordinal();
    }
}
