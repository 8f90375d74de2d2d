/*
 * Minimal license contract covering key activation, the client user ID requirement and validity.
 */
package com.norsavia.license;

public interface Licensable {
    void activate(String key);

    boolean isClientUserIDRequired();

    boolean isValid();

}
