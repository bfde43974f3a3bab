/* Stand-in for the native video encoder and GL pipeline of sdk.stari.av (a renderer, not rebuilt here): a
 * plain stand-in with only the members SoftwareVideoEncoder and VideoRenderer call. See stubs/README.md. */
package sdk.stari.av;

/** Kind of an encoded sample. */
public enum Flags {
    CODEC_CONFIG,
    KEY_FRAME,
    VIDEO,
    AUDIO
}
