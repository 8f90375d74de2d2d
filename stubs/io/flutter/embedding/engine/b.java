/*
 * Stand-in for the Flutter engine: no Dart VM runs here. Its executor offers an in-process binary
 * messenger that routes a message sent to a channel name to the handler registered for that name.
 */
package io.flutter.embedding.engine;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import i.a.c.a.c;

public class b {
    private final Executor executor = new Executor();

    /** The Dart executor. */
    public Executor h() {
        return executor;
    }

    public static final class Executor implements c {
        private final Map<String, c.MessageHandler> handlers = new ConcurrentHashMap<>();

        /** The binary messenger. */
        public c l() {
            return this;
        }

        @Override
        public void setMessageHandler(String channel, c.MessageHandler handler) {
            if (handler == null) {
                handlers.remove(channel);
            } else {
                handlers.put(channel, handler);
            }
        }

        /** Delivers the message to the channel's handler; without one the reply is null. */
        @Override
        public void send(String channel, ByteBuffer message, c.Reply reply) {
            c.MessageHandler handler = handlers.get(channel);
            if (handler == null) {
                reply.a(null);
            } else {
                handler.a(message, reply);
            }
        }
    }
}
