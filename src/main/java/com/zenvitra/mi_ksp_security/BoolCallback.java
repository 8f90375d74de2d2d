/*
 * Single-method callback that delivers one boolean result, so a lambda can implement it.
 */
package com.zenvitra.mi_ksp_security;

public interface BoolCallback {
    void onBoolResult(boolean enabled);
}
