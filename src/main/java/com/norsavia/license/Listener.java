/*
 * Callback with one parameterless onUpdate method, passed to Environment2.open.
 */
package com.norsavia.license;

public interface Listener {
    void onUpdate();
}
