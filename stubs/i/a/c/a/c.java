/*
 * Stand-in for the Flutter binary messenger: sends encoded messages to named channels.
 */
package i.a.c.a;

import java.nio.ByteBuffer;

public interface c {
    void setMessageHandler(String channel, MessageHandler handler);

    void send(String channel, ByteBuffer message, Reply reply);

    interface MessageHandler {
        void a(ByteBuffer message, Reply reply);
    }

    interface Reply {
        void a(ByteBuffer reply);
    }
}
