package com.zenvitra.mi_ksp_security;

import i.a.c.a.a;

import java.util.Map;

/**
 * Replies with the web filter status code as a long.
 */
class WebFilterReply implements Messages.Reply<Long> {
    WebFilterReply(Map wrapped, a.e_2 reply) {
        this.payload = wrapped;
        this.reply = reply;
    }

    final Map payload;
    final a.e_2 reply;

    @Override
    public void success(Long result) {
        payload.put("result", result);
        reply.a(payload);
    }

}
