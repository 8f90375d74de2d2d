package com.zenvitra.mi_ksp_security;

import i.a.c.a.a;

import java.util.Map;

/**
 * Replies with device settings; the codec then writes this value with type byte 128.
 */
class DeviceSettingsReply implements Messages.Reply<Messages.DeviceSettings> {
    DeviceSettingsReply(Map wrapped, a.e_2 reply) {
        this.payload = wrapped;
        this.reply = reply;
    }

    final Map payload;
    final a.e_2 reply;

    @Override
    public void success(Messages.DeviceSettings result) {
        payload.put("result", result);
        reply.a(payload);
    }
}
