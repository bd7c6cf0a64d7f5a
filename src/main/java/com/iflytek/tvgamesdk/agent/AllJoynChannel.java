/*
 * Value object for a channel, kept in two forms: a readable id built as name[uniqueId], and its
 * StringConverter-encoded form used as the AllJoyn session name. One constructor takes a name and
 * an id, joins them and encodes the result. The other takes a received AllJoyn name, decodes it
 * and splits it back at the first '['. equals and hashCode use all four fields, so two objects
 * rebuilt from the same AllJoyn name compare equal, which the connection manager relies on for
 * list contains and remove.
 */
package com.iflytek.tvgamesdk.agent;

import com.iflytek.log.Logger;
import com.iflytek.utils.string.StringUtil;

import java.io.Serializable;

/**
 * 一个AllJoyn频道，会下以下信息：
 * <p>
 * 可以获得以下内容：<br/>
 * <li>{@link #channel}              标识这个频道的唯一id。
 * <li>{@link #uniqeId}             频道唯一标识，可由程序获得
 * <li>{@link #channelName}         频道名称。
 * <li>{@link #alljoynChannel}      alljoyn会话名称，为{@link #channel}编码后的内容。
 **/
public class AllJoynChannel implements Serializable {
    /**
     * alljoyn会话名称，为{@link #channel}编码后的内容。
     **/
    private final String alljoynChannel;
    /**
     * 频道的唯一id
     **/
    private final String channel;
    /**
     * 频道名称。
     *
     * @see #alljoynChannel
     **/
    private final String channelName;

    /**
     * 频道唯一标识
     **/
    private final String uniqeId;


    public AllJoynChannel(String channelName, String uniqeId) {
        // Example: name "Room" and id "42" give channel "Room[42]".
        this.channel = channelName + "[" + uniqeId + "]"; //xx[xxx]
        this.channelName = channelName;
        // The combined channel is encoded, not the bare name, so the session name carries the
        // unique id as well.
        this.alljoynChannel = encodeHostName(channel);
        this.uniqeId = uniqeId;
    }

    /**
     * 通过一个alljoyn的id，生成一个频道对象
     *
     * @param allJoynChannel alljoyn的id
     **/
    public AllJoynChannel(String allJoynChannel) {
        this.alljoynChannel = allJoynChannel;
        this.channel = decodeHostName(allJoynChannel);
        // Example: decoded "Room[42]" gives name "Room" and id "42". The id runs from after the
        // first '[' up to, but not including, the final character. Without a '[' the whole string
        // becomes the name and the id is empty.
        if (channel.contains("[")) {
            this.channelName = channel.substring(0, channel.indexOf("["));
            this.uniqeId = channel.substring(channel.indexOf("[") + 1, channel.length() - 1);
        } else {
            this.channelName = channel;
            this.uniqeId = "";
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AllJoynChannel that = (AllJoynChannel) o;

        if (channel != null ? !channel.equals(that.channel) : that.channel != null) return false;
        if (channelName != null ? !channelName.equals(that.channelName) : that.channelName != null)
            return false;
        if (alljoynChannel != null ? !alljoynChannel.equals(that.alljoynChannel) : that.alljoynChannel != null)
            return false;
        // Null fields are handled on both sides, so two objects with the same fields match even
        // when a field is null.
        return uniqeId != null ? uniqeId.equals(that.uniqeId) : that.uniqeId == null;
    }

    @Override
    public int hashCode() {
        int result = channel != null ? channel.hashCode() : 0;
        result = 31 * result + (channelName != null ? channelName.hashCode() : 0);
        result = 31 * result + (alljoynChannel != null ? alljoynChannel.hashCode() : 0);
        result = 31 * result + (uniqeId != null ? uniqeId.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // uniqeId and alljoynChannel are left out; channel already includes the id.
        return "AllJoynChannel{" +
                "channel='" + channel + '\'' +
                ", channelName='" + channelName + '\'' +
                '}';
    }

    /**
     * 获得频道的alljoyn id
     *
     * @return alljoyn id
     **/
    public String getAllJoynChannel() {
        return alljoynChannel;
    }

    /**
     * 获得频道名称。如果{@link Logger#logFlag}=true，则返回{@link #getChannel()}，否则返回{@link #channelName}
     *
     * @return 频道名称
     **/
    public String getChannelName() {
        // With logging on, the full name[uniqueId] form is returned, which tells apart channels
        // that share a name.
        if (Logger.logFlag)
            return getChannel();
        return channelName;
    }

    /**
     * 获得频道名称的完全形态
     *
     * @return 频道名称
     **/
    public String getChannel() {
        return channel;
    }

    /**
     * 获得频道的唯一id
     *
     * @return 频道的唯一id
     **/
    public String getUniqeId() {
        return uniqeId;
    }

    /**
     * 判断这个对象是否有效
     *
     * @return 是否有效。
     **/
    public boolean isValid() {
        // uniqeId is not checked, so a decoded name without brackets, whose id is empty, can still
        // be valid.
        return (StringUtil.isNotBlank(alljoynChannel)
                && StringUtil.isNotBlank(channel)
                && StringUtil.isNotBlank(channelName));

    }

    /**
     * 对alljoyn会话名（即频道id）进行解码，如果输入为空，则返回输入值
     **/
    private String decodeHostName(String channel) {
        // Blank input is returned unchanged and never passed to the converter.
        if (!StringUtil.isBlank(channel)) {
            channel = StringConverter.unicodeToString(channel);
        }
        return channel;
    }

    /**
     * 对频道id进行编码，如果输入为空，则返回输入值
     **/
    private String encodeHostName(String channelName) {
        if (!StringUtil.isBlank(channelName)) {
            channelName = StringConverter.stringToUnicode(channelName);
        }
        return channelName;
    }
}
