/*
 * Holds four paths per part (source, decrypted, decoded and resampled) for the instrumental and
 * for the guide vocal, filled by setters and read by getters. Validity looks only at the decoded
 * path: a part with a source or resampled path but no decoded path is invalid. toString prints
 * only the two decoded paths.
 */
package com.lorrenia.quasato.general.recorder.process;

/**
 * The result of preparing a song's files: for the instrumental and the guide vocal, the source
 * path, the decrypted copy (for encoded files), the decoded and the resampled file. A part is
 * valid once it has a decoded file.
 */
public class AudioProcessResponse {
    /**
     * All eight fields start null, so a part no one set stays invalid.
     */
    private String instrumentalPath;
    private String decryptInstrumentalPath;
    private String decodedInstrumentalPath;
    private String resampledInstrumentalPath;
    private String vocalPath;
    private String decryptVocalPath;
    private String decodedVocalPath;
    private String resampledVocalPath;

    public boolean isInstrumentalValid() {
        // Null and empty both count as invalid; whether the file exists is not checked.
        return decodedInstrumentalPath != null && !decodedInstrumentalPath.isEmpty();
    }

    public boolean isVocalValid() {
        // The same rule as for the instrumental, applied to the vocal's decoded path.
        return decodedVocalPath != null && !decodedVocalPath.isEmpty();
    }

    public String getInstrumentalPath() { return instrumentalPath; }
    public void setInstrumentalPath(String path) { instrumentalPath = path; }
    public String getDecryptInstrumentalPath() { return decryptInstrumentalPath; }
    public void setDecryptInstrumentalPath(String path) { decryptInstrumentalPath = path; }
    public String getDecodedInstrumentalPath() { return decodedInstrumentalPath; }
    public void setDecodedInstrumentalPath(String path) { decodedInstrumentalPath = path; }
    public String getResampledInstrumentalPath() { return resampledInstrumentalPath; }
    public void setResampledInstrumentalPath(String path) { resampledInstrumentalPath = path; }
    public String getVocalPath() { return vocalPath; }
    public void setVocalPath(String path) { vocalPath = path; }
    public String getDecryptVocalPath() { return decryptVocalPath; }
    public void setDecryptVocalPath(String path) { decryptVocalPath = path; }
    public String getDecodedVocalPath() { return decodedVocalPath; }
    public void setDecodedVocalPath(String path) { decodedVocalPath = path; }
    public String getResampledVocalPath() { return resampledVocalPath; }
    public void setResampledVocalPath(String path) { resampledVocalPath = path; }

    @Override
    public String toString() {
        // Source, decrypted and resampled paths are left out, so a log line shows only what
        // decides validity.
        return "AudioProcessResponse{instrumental=" + decodedInstrumentalPath + ", vocal=" + decodedVocalPath + "}";
    }
}
