package com.zenvitra.mi_ksp_security;

import i.a.c.a.a;

import java.util.Map;

/**
 * Replies with the on-access scanner's enabled state.
 */
class OnAccessReply implements Messages.Reply<Boolean> {
    OnAccessReply(Map wrapped, a.e_2 reply) {
        this.payload = wrapped;
        this.reply = reply;
    }

    final Map payload;
    final a.e_2 reply;

    @Override
    public void success(Boolean result) {
        payload.put("result", result);
        reply.a(payload);
    }
}
