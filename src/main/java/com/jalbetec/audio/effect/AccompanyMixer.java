package com.jalbetec.audio.effect;

/**
 * Sound effect applied by the audio processors. TONESHIFT shifts the pitch of the accompaniment;
 * the others act on the voice.
 */
public enum AccompanyMixer {
    NONE,
    TONESHIFT
}
