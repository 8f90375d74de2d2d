/*
 * Stand-in for the Flutter basic message channel: a named channel on a binary messenger whose
 * messages and replies are encoded with a codec.
 */
package i.a.c.a;

public final class a<T> {
    private final c messenger;
    private final String name;
    private final i_2<T> codec;

    public a(c messenger, String name, i_2<T> codec) {
        this.messenger = messenger;
        this.name = name;
        this.codec = codec;
    }

    /** Sets the handler of incoming messages; null removes it. */
    public void e(d<T> handler) {
        messenger.setMessageHandler(name, handler == null ? null
                : (message, reply) -> handler.a(codec.decodeMessage(message),
                        value -> reply.a(codec.encodeMessage(value))));
    }

    public interface d<T> {
        void a(T message, e_2<T> reply);
    }

    public interface e_2<T> {
        void a(T reply);
    }
}
