package com.norsavia.featureusagestatistics;

public enum EventName {
    IsEasyScannerUsed,
    IsWiFiCheckUsed
}
