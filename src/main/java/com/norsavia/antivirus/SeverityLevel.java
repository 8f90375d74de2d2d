package com.norsavia.antivirus;

/**
 * Severity of a threat, kept as the code the engine gives.
 */
public final class SeverityLevel {
    private final int code;

    private SeverityLevel(int code) {
        this.code = code;
    }

    /**
     * Makes a new object on every call and accepts any int. Compare levels by getCode, not by
     * reference.
     */
    public static SeverityLevel fromCode(int code) {
        return new SeverityLevel(code);
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return String.valueOf(code);
    }
}
