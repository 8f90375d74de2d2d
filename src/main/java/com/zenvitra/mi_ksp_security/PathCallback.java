/*
 * Callback with two methods: onPath receives one path string, and onDone takes no arguments.
 */
package com.zenvitra.mi_ksp_security;

public interface PathCallback {
    void onPath(String path);
    void onDone();
}
