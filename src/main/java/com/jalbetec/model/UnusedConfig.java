/*
 * Declares an empty class with no fields or methods.
 */
package com.jalbetec.model;

public class UnusedConfig {
}
