/*
 * Answers a rooted-device check. success stores the Boolean under "result" in the handler's map
 * and replies with that map.
 */
package com.zenvitra.mi_ksp_security;

import io.flutter.plugin.common.BasicMessageChannel;

import java.util.Map;

class RootedReply implements Messages.Reply<Boolean> {

    RootedReply(Map wrapped, BasicMessageChannel.Reply reply) {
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
