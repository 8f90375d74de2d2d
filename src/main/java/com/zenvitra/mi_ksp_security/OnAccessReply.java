/*
 * Answers an on-access scan request. success puts the Boolean under "result" in the handler's map
 * and sends that map over the channel.
 */
package com.zenvitra.mi_ksp_security;

import io.flutter.plugin.common.BasicMessageChannel;

import java.util.Map;

class OnAccessReply implements Messages.Reply<Boolean> {
    OnAccessReply(Map wrapped, BasicMessageChannel.Reply reply) {
        this.payload = wrapped;
        this.reply = reply;
    }

    final Map payload;
    final BasicMessageChannel.Reply reply;

    @Override
    public void success(Boolean result) {
        payload.put("result", result);
        reply.reply(payload);
    }
}
