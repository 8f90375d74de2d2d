/*
 * Kinds of suspicious finding passed to the listener's onSuspiciousDetected callback.
 */
package com.norsavia.antivirus;

public enum SuspiciousThreatType {
    BankSms,
    ScreenCapture,
    ReceiveSms,
    ReadSms,
    WriteSms,
    SendSms,
    DeviceAdmin,
    CanRootDevice,
    ReceiveSmsSamePort,
    BankCredential
}
