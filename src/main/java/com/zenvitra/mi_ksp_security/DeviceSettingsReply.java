/*
 * Answers a device-settings call. success stores the settings under "result" in the map the
 * channel handler created, then sends that whole map back over the channel reply.
 */
package com.zenvitra.mi_ksp_security;

import io.flutter.plugin.common.BasicMessageChannel;

import java.util.Map;

class DeviceSettingsReply implements Messages.Reply<Messages.DeviceSettings> {
    DeviceSettingsReply(Map wrapped, BasicMessageChannel.Reply reply) {
        this.payload = wrapped;
        this.reply = reply;
    }

    final Map payload;
    final BasicMessageChannel.Reply reply;

    @Override
    public void success(Messages.DeviceSettings result) {
        payload.put("result", result);
        reply.reply(payload);
    }
}
