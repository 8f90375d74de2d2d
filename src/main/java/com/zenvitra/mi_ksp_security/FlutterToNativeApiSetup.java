/*
 * Connects the Dart side to a FlutterToNativeApi by registering one message handler per operation,
 * each on its own named channel with the shared codec. A handler creates an empty map, unpacks any
 * argument from the incoming list, and calls the matching api method with a small reply object
 * bound to that map and the channel reply. The reply object answers later by adding a "result"
 * entry. If the call throws at once, the handler adds an "error" entry and answers immediately.
 * Passing a null api removes all six handlers.
 */
package com.zenvitra.mi_ksp_security;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class FlutterToNativeApiSetup {
  /** The codec used by FlutterToNativeApi. */
  public static MessageCodec<Object> getCodec() {
    // Returns the shared singleton, so every channel here encodes and decodes the custom message
    // classes the same way.
    return Messages.MessageCodec.INSTANCE;
  }

  /**
   * Sets up an instance of `FlutterToNativeApi` to handle messages through the `binaryMessenger`.
   */
  public static void setUp(@NonNull BinaryMessenger binaryMessenger, @Nullable Messages.FlutterToNativeApi api) {
    {
      // Each block builds its own channel under a fixed name. The Dart caller must use exactly
      // this name and a matching codec, because messages sent on any other name reach no handler
      // registered here.
      BasicMessageChannel<Object> channel =
          new BasicMessageChannel<>(
              binaryMessenger,
              "dev.flutter.pigeon.FlutterToNativeAPIs.checkIsRootedDevice",
              getCodec());
      // With a null api, the else branch clears the handler, so one setUp call can both install
      // and remove every handler.
      if (api != null) {
        channel.setMessageHandler(
            (message, reply) -> {
              // A fresh map for each message. Both the reply object and the catch branch write
              // into it, so the Dart side receives a map holding either "result" or "error".
              Map wrapped = new HashMap<>();
              try {
                // The call may return before answering. RootedReply keeps the channel reply and
                // sends it whenever the api calls success.
                api.checkIsRootedDevice(new RootedReply(wrapped, reply));
              } catch (Error | RuntimeException exception) {
                wrapped.put("error", Messages.buildErrorMap(exception));
                reply.reply(wrapped);
              }
            });
      } else {
        channel.setMessageHandler(null);
      }
    }
    {
      BasicMessageChannel<Object> channel =
          new BasicMessageChannel<>(
              binaryMessenger,
              "dev.flutter.pigeon.FlutterToNativeAPIs.runEasyScanner",
              getCodec());
      if (api != null) {
        channel.setMessageHandler(
            (message, reply) -> {
              Map wrapped = new HashMap<>();
              try {
                // Arguments arrive as a list in declaration order. A message that is not a list,
                // or a null message, throws here, and the catch below turns that into an error
                // reply.
                ArrayList<Object> args = (ArrayList<Object>) message;
                String scanModeArg = (String) args.get(0);
                // A null mode is rejected before the api is reached, so implementations can rely
                // on a non-null string. The resulting NullPointerException becomes an "error"
                // entry with this message.
                if (scanModeArg == null) {
                  throw new NullPointerException("scanModeArg unexpectedly null.");
                }
                api.runEasyScanner(scanModeArg, new ScanResultReply(wrapped, reply));
              } catch (Error | RuntimeException exception) {
                wrapped.put("error", Messages.buildErrorMap(exception));
                reply.reply(wrapped);
              }
            });
      } else {
        channel.setMessageHandler(null);
      }
    }
    {
      BasicMessageChannel<Object> channel =
          new BasicMessageChannel<>(
              binaryMessenger, "dev.flutter.pigeon.FlutterToNativeAPIs.enableWebFilter", getCodec());
      if (api != null) {
        channel.setMessageHandler(
            (message, reply) -> {
              Map wrapped = new HashMap<>();
              try {
                // This operation takes no arguments, so the incoming message is ignored.
                api.enableWebFilter(new WebFilterReply(wrapped, reply));
              } catch (Error | RuntimeException exception) {
                wrapped.put("error", Messages.buildErrorMap(exception));
                reply.reply(wrapped);
              }
            });
      } else {
        channel.setMessageHandler(null);
      }
    }
    {
      BasicMessageChannel<Object> channel =
          new BasicMessageChannel<>(
              binaryMessenger,
              "dev.flutter.pigeon.FlutterToNativeAPIs.startOnAccessScan",
              getCodec());
      if (api != null) {
        channel.setMessageHandler(
            (message, reply) -> {
              Map wrapped = new HashMap<>();
              try {
                api.startOnAccessScan(new OnAccessReply(wrapped, reply));
              } catch (Error | RuntimeException exception) {
                wrapped.put("error", Messages.buildErrorMap(exception));
                reply.reply(wrapped);
              }
            });
      } else {
        channel.setMessageHandler(null);
      }
    }
    {
      BasicMessageChannel<Object> channel =
          new BasicMessageChannel<>(
              binaryMessenger,
              "dev.flutter.pigeon.FlutterToNativeAPIs.checkDeviceSettings",
              getCodec());
      if (api != null) {
        channel.setMessageHandler(
            (message, reply) -> {
              Map wrapped = new HashMap<>();
              try {
                api.checkDeviceSettings(new DeviceSettingsReply(wrapped, reply));
              } catch (Error | RuntimeException exception) {
                wrapped.put("error", Messages.buildErrorMap(exception));
                reply.reply(wrapped);
              }
            });
      } else {
        channel.setMessageHandler(null);
      }
    }
    {
      BasicMessageChannel<Object> channel =
          new BasicMessageChannel<>(
              binaryMessenger,
              "dev.flutter.pigeon.FlutterToNativeAPIs.uninstallPackage",
              getCodec());
      if (api != null) {
        channel.setMessageHandler(
            (message, reply) -> {
              Map wrapped = new HashMap<>();
              try {
                ArrayList<Object> args = (ArrayList<Object>) message;
                // Same unpacking as for the scan mode: the first list element must be a non-null
                // string, otherwise the caller gets an error reply.
                String packageNameArg = (String) args.get(0);
                if (packageNameArg == null) {
                  throw new NullPointerException("packageNameArg unexpectedly null.");
                }
                api.uninstallPackage(packageNameArg, new UninstallReply(wrapped, reply));
              } catch (Error | RuntimeException exception) {
                wrapped.put("error", Messages.buildErrorMap(exception));
                reply.reply(wrapped);
              }
            });
      } else {
        channel.setMessageHandler(null);
      }
    }
  }
}
