/*
 * Declares an empty class; it carries no state or behaviour.
 */
package com.jalbetec.model;

public class UnusedParameter {
}
