package com.norsavia.wifi.impl;

import com.norsavia.wifi.reputation.Verdict;

/**
 * The codes are what is written into the packet's int fields, so they must stay stable
 * independently of declaration order.
 */
enum ProductBasedSecurity {
        Unknown(0),
        Secure(1),
        Unsecure(2);

        private final int mCode;

        private ProductBasedSecurity(final int code) {
            mCode = code;
        }

        final int getCode() {
            return mCode;
        }

        static ProductBasedSecurity get(final Verdict verdict) {
            switch (verdict) {
                case Unknown:
                    return Unknown;
                case Safe:
                    return Secure;
                case Unsafe:
                    return Unsecure;

                default:
                    // Reached only by a constant added to Verdict later. A null verdict throws
                    // NullPointerException at the switch instead.
                    throw new IllegalArgumentException("Unknown wifi verdict: " + verdict);
            }
        }
    }
