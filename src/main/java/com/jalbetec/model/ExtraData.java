/*
 * Pairs a string key with a raw byte payload, which starts null.
 */
package com.jalbetec.model;

public class ExtraData {
    public String key = "";
    public byte[] payload;
}
