/*
 * Answers an easy-scan request. success places the ScanResult2 under "result", and the codec
 * encodes it with its own tag when the map is sent.
 */
package com.zenvitra.mi_ksp_security;

import io.flutter.plugin.common.BasicMessageChannel;

import java.util.Map;

class ScanResultReply implements Messages.Reply<Messages.ScanResult2> {
    ScanResultReply(Map wrapped, BasicMessageChannel.Reply reply) {
        this.payload = wrapped;
        this.reply = reply;
    }

    final Map payload;
    final BasicMessageChannel.Reply reply;

    @Override
    public void success(Messages.ScanResult2 result) {
        payload.put("result", result);
        reply.reply(payload);
    }
}
