package com.norsavia.antivirus.a0;

public enum c {
    Safe,
    Unsafe
}
