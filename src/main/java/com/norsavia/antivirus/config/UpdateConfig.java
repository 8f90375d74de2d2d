package com.norsavia.antivirus.config;

/**
 * Type for update settings; it declares no fields or methods.
 */
public final class UpdateConfig {
}
