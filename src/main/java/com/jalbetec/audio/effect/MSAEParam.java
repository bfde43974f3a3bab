package com.jalbetec.audio.effect;

/**
 * Parameters of a sound effect, handed as is to the native effect processors (onFxSelect), which
 * read its fields.
 */
public class MSAEParam {
}
