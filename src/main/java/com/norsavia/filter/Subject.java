/*
 * Empty marker type that the Filter methods take as their input.
 */
package com.norsavia.filter;

public interface Subject {
}
