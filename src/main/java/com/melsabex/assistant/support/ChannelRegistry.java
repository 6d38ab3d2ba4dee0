package com.melsabex.assistant.support;

import android.support.v4.util.SimpleArrayMap;

public class ChannelRegistry {
    private static SimpleArrayMap<String, Channel> channels;

    /**
     * 获取一个通道，但是如果通道不存在，会以按照参数要求create
     * @param create 通道如果不存在，是否创建
     */
    public static Channel getChannel(String name, boolean supportBackground, boolean create) {
        if (channels == null) {
            channels = new SimpleArrayMap<String, Channel>();
        }
        Channel channel = channels.get(name);
        if (channel == null && create ) {
            channel = new Channel(name, supportBackground);
            channels.put(name, channel);
        }
        return channel;
    }

    public static Channel getRootChannel() {
        return getChannel("(root)", false, true);
    }


}
