/*
 * Stand-in for the Flutter engine's Dart executor: no Dart VM runs here. Its binary messenger
 * routes a message sent to a channel name to the handler registered for that name, in process.
 */
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class DartExecutor implements BinaryMessenger {
    private final Map<String, BinaryMessageHandler> handlers = new ConcurrentHashMap<>();

    public BinaryMessenger getBinaryMessenger() {
        return this;
    }

    @Override
    public void setMessageHandler(String channel, BinaryMessageHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    /** Delivers the message to the channel's handler; without one the reply is null. */
    @Override
    public void send(String channel, ByteBuffer message, BinaryReply reply) {
        BinaryMessageHandler handler = handlers.get(channel);
        if (handler == null) {
            // A null reply throws here, though Flutter accepts a null reply.
            reply.reply(null);
        } else {
            handler.onMessage(message, reply);
        }
    }
}
