package com.zenvitra.mi_ksp_security;

import i.a.c.a.a;

import java.util.Map;

/**
 * Sends an explicit null result so Dart sees completion with no value.
 */
class UninstallReply implements Messages.Reply<Void> {
    UninstallReply(Map wrapped, a.e_2 reply) {
        this.payload = wrapped;
        this.reply = reply;
    }

    final Map payload;
    final a.e_2 reply;

    @Override
    public void success(Void result) {
        payload.put("result", null);
        reply.a(payload);
    }
}
