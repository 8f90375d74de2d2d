/*
 * Stand-in for the Flutter message codec interface.
 */
package i.a.c.a;

import java.nio.ByteBuffer;

public interface i_2<T> {
    ByteBuffer encodeMessage(T message);

    T decodeMessage(ByteBuffer message);
}
