/*
 * Answers a web filter request. success stores the Long code under "result" in the handler's map
 * and sends it back.
 */
package com.zenvitra.mi_ksp_security;

import io.flutter.plugin.common.BasicMessageChannel;

import java.util.Map;

class WebFilterReply implements Messages.Reply<Long> {
    WebFilterReply(Map wrapped, BasicMessageChannel.Reply reply) {
        this.payload = wrapped;
        this.reply = reply;
    }

    final Map payload;
    final BasicMessageChannel.Reply reply;

    @Override
    public void success(Long result) {
        payload.put("result", result);
        reply.reply(payload);
    }

}
