/*
 * Single-method callback that delivers one boolean flag, so a lambda can implement it.
 */
package com.zenvitra.mi_ksp_security;

public interface FlagCallback {
    void onFlag(boolean riskyExt);
}
