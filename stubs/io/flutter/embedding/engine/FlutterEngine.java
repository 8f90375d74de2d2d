/*
 * Stand-in for the Flutter engine: no Dart VM runs here. Its Dart executor offers an in-process
 * binary messenger.
 */
package io.flutter.embedding.engine;

import io.flutter.embedding.engine.dart.DartExecutor;

/**
 * Flutter's engine takes a Context; this one needs none.
 */
public class FlutterEngine {
    private final DartExecutor dartExecutor = new DartExecutor();

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }
}
