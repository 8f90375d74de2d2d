/*
 * Defines the request interface the Dart side can call, the message classes it exchanges, and a
 * codec for sending them over a channel. Each message class turns itself into a string-keyed map
 * with toMap and is rebuilt from such a map with fromMap. The codec writes a one-byte tag before
 * the map so the reader knows which class to rebuild, and passes every other value to the standard
 * codec. Replies are delivered through the single-method Reply interface. buildErrorMap turns a
 * thrown exception into the map that error replies carry.
 */
package com.zenvitra.mi_ksp_security;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.flutter.plugin.common.StandardMessageCodec;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Messages {

    /**
     * Every method returns void and answers through its Reply, so an implementation can finish its
     * work later on another thread before calling success.
     */
    public interface FlutterToNativeApi {

        void checkIsRootedDevice(@NonNull Reply<Boolean> result);

        void runEasyScanner(@NonNull String scanMode, @NonNull Reply<ScanResult2> result);

        void enableWebFilter(@NonNull Reply<Long> result);

        void startOnAccessScan(@NonNull Reply<Boolean> result);

        void checkDeviceSettings(@NonNull Reply<DeviceSettings> result);

        void uninstallPackage(@NonNull String packageName,
                              @NonNull Reply<Void> result);

    }

    /**
     * The codec used by FlutterToNativeApi.
     */
    static class MessageCodec extends StandardMessageCodec {
        /**
         * The single instance; the private constructor prevents any others.
         */
        public static final MessageCodec INSTANCE = new MessageCodec();

        private MessageCodec() {
        }

        @Override
        protected Object readValueOfType(byte type, @NonNull ByteBuffer buffer) {
            // Tags 128, 129 and 130 select DeviceSettings, ScanResult2 and ThreatInfo. Any other
            // tag falls through to the standard codec's types.
            switch (type) {
                case (byte) 128:
                    // readValue decodes the map that follows the tag, using this codec again, so
                    // tagged ThreatInfo entries nested inside lists come back already rebuilt.
                    return DeviceSettings.fromMap((Map<String, Object>) readValue(buffer));
                case (byte) 129:
                    return ScanResult2.fromMap((Map<String, Object>) readValue(buffer));
                case (byte) 130:
                    return ThreatInfo.fromMap((Map<String, Object>) readValue(buffer));
                default:
                    return super.readValueOfType(type, buffer);
            }
        }

        @Override
        protected void writeValue(@NonNull ByteArrayOutputStream stream, Object value) {
            // The checks must mirror readValueOfType: each class writes its tag first and then its
            // map, and the reader expects exactly that order.
            if (value instanceof DeviceSettings) {
                stream.write(128);
                // This calls the overridden writeValue again, so ThreatInfo objects inside a map's
                // lists are written with their own tag 130.
                writeValue(stream, ((DeviceSettings) value).toMap());
            } else if (value instanceof ScanResult2) {
                stream.write(129);
                writeValue(stream, ((ScanResult2) value).toMap());
            } else if (value instanceof ThreatInfo) {
                stream.write(130);
                writeValue(stream, ((ThreatInfo) value).toMap());
            } else {
                super.writeValue(stream, value);
            }
        }
    }

    /**
     * Scan result message
     */
    public static class ScanResult2 {

        /**
         * Every field is a nullable boxed type, so a key missing from the map, or any setter left
         * uncalled, simply stays null.
         */
        private @Nullable
        String scanMode;

        public void setScanMode(@Nullable String scanMode) {
            this.scanMode = scanMode;
        }

        private @Nullable
        Boolean rootedDevice;

        public void setRootedDevice(@Nullable Boolean rootedDevice) {
            this.rootedDevice = rootedDevice;
        }


        private @Nullable
        Long filesScanned;

        public void setFilesScanned(@Nullable Long filesScanned) {
            this.filesScanned = filesScanned;
        }

        private @Nullable
        Long filesCount;

        public void setFilesCount(@Nullable Long filesCount) {
            this.filesCount = filesCount;
        }


        private @Nullable
        Long objectsScanned;

        public void setObjectsScanned(@Nullable Long objectsScanned) {
            this.objectsScanned = objectsScanned;
        }

        private @Nullable
        Long objectsSkipped;

        public void setObjectsSkipped(@Nullable Long objectsSkipped) {
            this.objectsSkipped = objectsSkipped;
        }

        private @Nullable
        List<ThreatInfo> malwareList;

        public void setMalwareList(@Nullable List<ThreatInfo> malwareList) {
            this.malwareList = malwareList;
        }

        private @Nullable
        List<ThreatInfo> riskwareList;

        public void setRiskwareList(@Nullable List<ThreatInfo> riskwareList) {
            this.riskwareList = riskwareList;
        }

        /**
         * Keys must match those read in fromMap and on the Dart side. Note that rootedDevice is
         * stored under "isRootedDevice".
         */
        @NonNull
        Map<String, Object> toMap() {
            Map<String, Object> toMapResult = new HashMap<>();
            toMapResult.put("scanMode", scanMode);
            toMapResult.put("isRootedDevice", rootedDevice);
            toMapResult.put("filesScanned", filesScanned);
            toMapResult.put("filesCount", filesCount);
            toMapResult.put("objectsScanned", objectsScanned);
            toMapResult.put("objectsSkipped", objectsSkipped);
            toMapResult.put("malwareList", malwareList);
            toMapResult.put("riskwareList", riskwareList);
            return toMapResult;
        }

        @NonNull
        static ScanResult2 fromMap(@NonNull Map<String, Object> map) {
            ScanResult2 fromMapResult = new ScanResult2();
            fromMapResult.setScanMode((String) map.get("scanMode"));
            fromMapResult.setRootedDevice((Boolean) map.get("isRootedDevice"));
            Object filesScannedValue = map.get("filesScanned");
            // The standard codec decodes an integer that fits in 32 bits as Integer and a larger
            // one as Long. For example, Integer 42 is widened to 42L, and null stays null.
            fromMapResult.setFilesScanned(filesScannedValue == null ? null : ((filesScannedValue instanceof Integer) ? (Integer) filesScannedValue : (Long) filesScannedValue));
            Object filesCountValue = map.get("filesCount");
            fromMapResult.setFilesCount(filesCountValue == null ? null : ((filesCountValue instanceof Integer) ? (Integer) filesCountValue : (Long) filesCountValue));
            Object objectsScanned = map.get("objectsScanned");
            fromMapResult.setObjectsScanned(objectsScanned == null ? null : ((objectsScanned instanceof Integer) ? (Integer) objectsScanned : (Long) objectsScanned));
            Object objectsSkipped = map.get("objectsSkipped");
            fromMapResult.setObjectsSkipped(objectsSkipped == null ? null : ((objectsSkipped instanceof Integer) ? (Integer) objectsSkipped : (Long) objectsSkipped));
            // An unchecked cast. The list elements are already ThreatInfo objects, because the
            // codec rebuilt them from tag 130 while reading.
            fromMapResult.setMalwareList((List<ThreatInfo>) map.get("malwareList"));
            fromMapResult.setRiskwareList((List<ThreatInfo>) map.get("riskwareList"));
            return fromMapResult;
        }
    }

    /**
     * One detected threat: its file, package, object and threat names, plus whether it is an
     * application and whether it involves device admin.
     */
    public static class ThreatInfo {
        private @Nullable
        String fileFullPath;

        public void setFileFullPath(@Nullable String fileFullPath) {
            this.fileFullPath = fileFullPath;
        }

        private @Nullable
        String virusName;

        public void setVirusName(@Nullable String virusName) {
            this.virusName = virusName;
        }


        private @Nullable
        String objectName;

        public void setObjectName(@Nullable String objectName) {
            this.objectName = objectName;
        }

        private @Nullable
        String packageName;

        public void setPackageName(@Nullable String packageName) {
            this.packageName = packageName;
        }

        private @Nullable
        Boolean application;

        public void setApplication(@Nullable Boolean application) {
            this.application = application;
        }

        private @Nullable
        Boolean deviceAdminThreat;

        public void setDeviceAdminThreat(@Nullable Boolean deviceAdminThreat) {
            this.deviceAdminThreat = deviceAdminThreat;
        }

        /**
         * The booleans travel under "isApplication" and "isDeviceAdminThreat", which differ from
         * the field names.
         */
        @NonNull
        Map<String, Object> toMap() {
            Map<String, Object> toMapResult = new HashMap<>();
            toMapResult.put("fileFullPath", fileFullPath);
            toMapResult.put("objectName", objectName);
            toMapResult.put("packageName", packageName);
            toMapResult.put("virusName", virusName);
            toMapResult.put("isApplication", application);
            toMapResult.put("isDeviceAdminThreat", deviceAdminThreat);
            return toMapResult;
        }

        @NonNull
        static ThreatInfo fromMap(@NonNull Map<String, Object> map) {
            ThreatInfo fromMapResult = new ThreatInfo();
            fromMapResult.setFileFullPath((String) map.get("fileFullPath"));
            fromMapResult.setObjectName((String) map.get("objectName"));
            fromMapResult.setPackageName((String) map.get("packageName"));
            fromMapResult.setVirusName((String) map.get("virusName"));
            fromMapResult.setApplication((Boolean) map.get("isApplication"));
            fromMapResult.setDeviceAdminThreat((Boolean) map.get("isDeviceAdminThreat"));
            return fromMapResult;
        }
    }

    /**
     * Two device-setting flags, filled in by MainActivity from the bits of a security status
     * report.
     */
    public static class DeviceSettings {
        private @Nullable
        Boolean usbDebugOn;

        /**
         * Primitive booleans passed by callers are boxed automatically.
         */
        public void setUsbDebugOn(@NonNull Boolean usbDebugOn) {
            this.usbDebugOn = usbDebugOn;
        }


        private @Nullable
        Boolean devicePasswordQualityLow;

        public void setDevicePasswordQualityLow(@NonNull Boolean devicePasswordQualityLow) {
            this.devicePasswordQualityLow = devicePasswordQualityLow;
        }

        @NonNull
        Map<String, Object> toMap() {
            Map<String, Object> toMapResult = new HashMap<>();
            toMapResult.put("usbDebugOn", usbDebugOn);
            toMapResult.put("devicePasswordQualityLow", devicePasswordQualityLow);
            return toMapResult;
        }

        @NonNull
        static DeviceSettings fromMap(@NonNull Map<String, Object> map) {
            DeviceSettings fromMapResult = new DeviceSettings();
            fromMapResult.setUsbDebugOn((Boolean) map.get("usbDebugOn"));
            fromMapResult.setDevicePasswordQualityLow((Boolean) map.get("devicePasswordQualityLow"));
            return fromMapResult;
        }
    }

    /**
     * One-method answer channel for asynchronous results; every Reply class in this package
     * implements it.
     */
    public interface Reply<T> {
        void success(T result);
    }

    /**
     * Builds the error payload. For example, NullPointerException("x") gives message
     * "java.lang.NullPointerException: x" and code "NullPointerException", and the details hold
     * the cause plus the full stack trace.
     */
    static @NonNull Map<String, Object> buildErrorMap(@NonNull Throwable exception) {
        Map<String, Object> errorMap = new HashMap<>();
        errorMap.put("message", exception.toString());
        errorMap.put("code", exception.getClass().getSimpleName());
        errorMap.put(
                "details",
                "Cause: " + exception.getCause() + ", Stacktrace: " + Log.getStackTraceString(exception));
        return errorMap;
    }
}
