/*
 * Answers an uninstall request. The reply carries no value, so "result" is always set to null
 * before the map is sent back.
 */
package com.zenvitra.mi_ksp_security;

import io.flutter.plugin.common.BasicMessageChannel;

import java.util.Map;

class UninstallReply implements Messages.Reply<Void> {
    UninstallReply(Map wrapped, BasicMessageChannel.Reply reply) {
        this.payload = wrapped;
        this.reply = reply;
    }

    final Map payload;
    final BasicMessageChannel.Reply reply;

    @Override
    public void success(Void result) {
        payload.put("result", null);
        reply.reply(payload);
    }
}
