package com.zenvitra.mi_ksp_security;

import i.a.c.a.a;

import java.util.Map;

/**
 * Puts the scan result into the map under "result"; the codec then encodes it with type byte 129.
 */
class ScanResultReply implements Messages.Reply<Messages.ScanResult2> {
    ScanResultReply(Map wrapped, a.e_2 reply) {
        this.payload = wrapped;
        this.reply = reply;
    }

    final Map payload;
    final a.e_2 reply;

    @Override
    public void success(Messages.ScanResult2 result) {
        payload.put("result", result);
        reply.a(payload);
    }
}
