/*
 * Converts protocol packets to and from binary frames: a 2-byte big-endian command, a 4-byte body
 * length, then a body of UTF-8 JSON, sometimes with a 2-byte prefix and raw bytes around it.
 * encode picks the body layout from the packet's command, fills a buffer sized exactly to the
 * frame, and returns it flipped and ready to write. decode reads the same header, rewinds and
 * returns null while the frame is incomplete, and otherwise hands the body to decodePacket, which
 * routes by command to a per-type decoder. Each of those decoders reads its JSON text through
 * readString and the one shared UTF-8 decoder. The commands that encode and decode accept overlap
 * only partly.
 */
package com.talvotro.welove.push.binary;

import com.talvotro.welove.push.attachment.AudioAttachment;
import com.talvotro.welove.push.attachment.EmotionAttachment;
import com.talvotro.welove.push.attachment.GroupFeedAttachment;
import com.talvotro.welove.push.attachment.LifeFeedPhotoAttachment;
import com.talvotro.welove.push.attachment.LocationAttachment;
import com.talvotro.welove.push.attachment.PhotoAttachment;
import com.talvotro.welove.push.attachment.RawAttachment;
import com.talvotro.welove.push.attachment.SubTypeAttachment;
import com.talvotro.welove.push.attachment.TextAttachment;
import com.talvotro.welove.push.attachment.TitledPhotoAttachment;
import com.talvotro.welove.push.attachment.TypedAttachment;
import com.talvotro.welove.push.attachment.VideoAttachment;
import com.talvotro.welove.push.message.AudioSeekPacket;
import com.talvotro.welove.push.message.AudioSyncPacket;
import com.talvotro.welove.push.message.AuthResultPacket;
import com.talvotro.welove.push.message.BasePacket;
import com.talvotro.welove.push.message.DeviceInfoPacket;
import com.talvotro.welove.push.message.FeedPacket;
import com.talvotro.welove.push.message.HeartbeatPacket;
import com.talvotro.welove.push.message.MediaInfoPacket;
import com.talvotro.welove.push.message.MediaSendPacket;
import com.talvotro.welove.push.message.MessageRangePacket;
import com.talvotro.welove.push.message.NotificationBatchPacket;
import com.talvotro.welove.push.message.NotificationPacket;
import com.talvotro.welove.push.message.PushBatchPacket;
import com.talvotro.welove.push.message.ResponsePacket;
import com.talvotro.welove.push.message.StatusPacket;
import com.talvotro.welove.push.message.query.ClientMessageQuery;
import com.talvotro.welove.push.protocol.PacketCodec;

import java.io.UnsupportedEncodingException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonPacketCodec implements PacketCodec {

    /**
     * Shared by every readString call. A decoder from newDecoder() reports malformed input by
     * default, which readString turns into a CodecException. CharsetDecoder.decode(ByteBuffer)
     * resets the decoder on each call, but a decoder instance isn't meant for concurrent use, so
     * one codec instance should decode on one thread at a time.
     */
    private final CharsetDecoder utf8Decoder = Charset.forName("UTF-8").newDecoder();


    /**
     * 打包数据，根据报文协议将每一位报文信息按序存入resultBuffer中
     *
     * @param packet 要发送的数据报文
     * @return 返回按协议格式要求打包后的byteBuffer
     */
    @Override
    public ByteBuffer encode(BasePacket packet) {
        // The command alone decides the body layout below. Any command not listed makes encode
        // return null before a buffer is allocated.
        short command = packet.getCommand();

        // metaByteArray holds the UTF-8 JSON text. contentLength is the body size written into the
        // 4-byte length field and excludes the 6-byte header.
        byte[] metaByteArray = null;
        int metaLength = 0;
        int attachmentLength = 0;
        int contentLength = 0;
        // imageLength holds whichever 2-byte value precedes the JSON: the response code for 21010,
        // or the JSON byte count for 20996.
        short imageLength = 0;
        switch (command) {
            case 20993:
                DeviceInfoPacket deviceInfoPacket = (DeviceInfoPacket) packet;
                try {
                    // Each JSON case serializes the packet's toJson() as UTF-8 bytes. A thrown
                    // UnsupportedEncodingException makes encode return null instead of
                    // propagating.
                    JSONObject deviceInfoJson = deviceInfoPacket.toJson();
                    metaByteArray = deviceInfoJson.toString().getBytes("UTF-8");
                    metaLength = metaByteArray.length;
                } catch (UnsupportedEncodingException e) {
                    return null;
                }
                // For plain JSON frames the body is exactly the JSON bytes. For example, a 57-byte
                // JSON string gives contentLength 57 and a 63-byte frame.
                contentLength = metaLength;
                break;
            case 20994:
                FeedPacket feedPacket = (FeedPacket) packet;
                try {
                    JSONObject feedJson = feedPacket.toJson();
                    metaByteArray = feedJson.toString().getBytes("UTF-8");
                    metaLength = metaByteArray.length;
                } catch (UnsupportedEncodingException e) {
                    return null;
                }
                contentLength = metaLength;
                break;
            case 20996:
                MediaSendPacket mediaSendPacket = (MediaSendPacket) packet;
                try {
                    JSONObject mediaSendJson = mediaSendPacket.toJson();
                    metaByteArray = mediaSendJson.toString().getBytes("UTF-8");
                    // For 20996 the body is a 2-byte meta length, then the JSON, then the raw
                    // data. A null data array counts as 0 bytes.
                    metaLength = (short) metaByteArray.length;
                    attachmentLength = 0;
                    if (mediaSendPacket.getData() != null) {
                        attachmentLength = mediaSendPacket.getData().length;
                    }
                    // Example: 40 bytes of JSON and 100 bytes of data give contentLength 142 and a
                    // 148-byte buffer.
                    contentLength = metaLength + 2 + attachmentLength;
                } catch (UnsupportedEncodingException e) {
                    return null;
                }
                break;
            case 20999:
                MessageRangePacket messageRangePacket = (MessageRangePacket) packet;
                try {
                    JSONObject messageRangeJson = messageRangePacket.toJson();
                    metaByteArray = messageRangeJson.toString().getBytes("UTF-8");
                    metaLength = metaByteArray.length;
                } catch (UnsupportedEncodingException e) {
                    return null;
                }
                contentLength = metaLength;
                break;
            case 21008:
            case 21012:
                // Both commands share the StatusPacket layout, and the header carries whichever of
                // the two commands the packet holds.
                StatusPacket packetStatusResponse = (StatusPacket) packet;
                try {
                    JSONObject statusResponseJson = packetStatusResponse.toJson();
                    metaByteArray = statusResponseJson.toString().getBytes("UTF-8");
                    metaLength = metaByteArray.length;
                } catch (UnsupportedEncodingException e) {
                    return null;
                }
                contentLength = metaLength;
                break;
            case 21009:
                AudioSeekPacket audioSeekPacket = (AudioSeekPacket) packet;
                try {
                    JSONObject audioSeekJson = audioSeekPacket.toJson();
                    metaByteArray = audioSeekJson.toString().getBytes("UTF-8");
                    metaLength = metaByteArray.length;
                } catch (UnsupportedEncodingException e) {
                    return null;
                }
                contentLength = metaLength;
                break;
            case 21010:
                ResponsePacket packetResponse = (ResponsePacket) packet;
                try {
                    JSONObject packetResponseJson = packetResponse.toJson();
                    metaByteArray = packetResponseJson.toString().getBytes("UTF-8");
                    metaLength = metaByteArray.length;
                } catch (UnsupportedEncodingException e) {
                    return null;
                }
                // 2 more bytes for the response code
                contentLength = metaLength + 2;
                break;
            case 21011:
                // heartbeat carries only the command code
                break;
            case 21013:
                ClientMessageQuery clientMessageQuery = (ClientMessageQuery) packet;
                try {
                    JSONObject clientMessageQueryJson = clientMessageQuery.toJson();
                    metaByteArray = clientMessageQueryJson.toString().getBytes("UTF-8");
                    metaLength = metaByteArray.length;
                } catch (UnsupportedEncodingException e) {
                    return null;
                }
                contentLength = metaLength;
                break;
            default:
                return null;
        }
        // Capacity is the 2-byte command, plus the 4-byte length, plus the body. The puts below
        // must together fill exactly contentLength body bytes.
        ByteBuffer resultBuffer = ByteBuffer.allocate(contentLength + 6);
        // A fresh ByteBuffer is already big-endian; decode reads the header in the same order.
        resultBuffer.order(ByteOrder.BIG_ENDIAN);
        // this is a special type, don't follow standard protocol-data structure
        resultBuffer.putShort(command);
        // Returning here makes the heartbeat a 2-byte frame. flip sets the limit to 2, so the 4
        // unused bytes of capacity are never exposed.
        if (command == 21011) {//心跳包不需要后面数据
            ((Buffer) resultBuffer).flip();
            return resultBuffer;
        }
        resultBuffer.putInt(contentLength);
        // The packet records its own body length as its status, the same value decodePacket stamps
        // on decoded packets.
        packet.setStatus(contentLength);

        // Only these two commands put a 2-byte field between the length and the JSON, matching the
        // 2 bytes added to contentLength above.
        if (command == 21010) {
            ResponsePacket packetResponse = (ResponsePacket) packet;
            imageLength = packetResponse.getCode();
            resultBuffer.putShort(imageLength);
        } else if (command == 20996) {
            // The JSON byte count is written as the 2-byte prefix. It is also stored on the packet
            // through setCode, as decodeShortAudio and decodeLongAudio store the meta length they
            // read.
            imageLength = (short) metaLength;
            resultBuffer.putShort(imageLength);
            MediaSendPacket packetMedia = (MediaSendPacket) packet;
            packetMedia.setCode(imageLength);
        }

        // Every command that reaches this point set metaByteArray in its case, since the heartbeat
        // has already returned.
        if (metaByteArray != null) {
            resultBuffer.put(metaByteArray);
        }

        // The raw data goes after the JSON, so a reader finds it by skipping the prefixed meta
        // length. A null or empty array adds nothing, matching attachmentLength 0.
        if (command == 20996) {
            MediaSendPacket packetMedia = (MediaSendPacket) packet;
            if (packetMedia.getData() != null && packetMedia.getData().length > 0) {
                resultBuffer.put(packetMedia.getData());
            }
        }

        ((Buffer) resultBuffer).flip();
        return resultBuffer;
    }

    /**
     * 解包数据，根据报文协议将byteBuffer中数据按序读出
     *
     * @param byteBuffer 接收到的数据报文
     * @return 返回解包后的packet
     * @throws CodecException 解码过程中可能抛出的异常
     */
    @Override
    public BasePacket decode(ByteBuffer byteBuffer) throws CodecException {
        int command, packetLength = 0;
        BasePacket packet;
        // With fewer than 2 bytes the position is not moved, so the caller can append more data
        // and call again.
        if (byteBuffer.remaining() < 2) {
            // we need at least a COMMAND code
            return null;
        }
        // save the position to rewind in case we don't have enough data
        int mark = byteBuffer.position();

        // The command is read as a signed short. Every command value compared in this class is
        // below 32768, so the values match directly.
        short commandShort = byteBuffer.getShort ();
        command = commandShort;
        // A heartbeat frame is only the command, so it is complete as soon as that is read. Unlike
        // packets from decodePacket, it is returned without command or status being set.
        if (commandShort == 21011) {//心跳包没有长度
            return new HeartbeatPacket();
        }

        if (byteBuffer.remaining() < 4) {
            // we need at least LENGTH field
            ((Buffer) byteBuffer).position(mark);
            return null;
        }

        packetLength = byteBuffer.getInt();

        // The length limits are checked before waiting for the body, so a bad length fails as soon
        // as the header arrives instead of returning null. When these throw, the position stays 6
        // bytes past mark.
        if (packetLength <= 0) {
            throw new CodecException("packet length too small: " + packetLength + " for packet type: 0x"
                    + Integer.toHexString(command));
        }

        // 262144 is the largest body accepted, so a frame is at most 262150 bytes including the
        // header.
        if (packetLength > 262144) {
            throw new CodecException("packet length too large: " + packetLength + " for packet type: 0x"
                    + Integer.toHexString(command));
        }

        // If the body is incomplete, rewinding to mark makes the next call restart at the command
        // once more bytes are buffered.
        if (byteBuffer.remaining() < packetLength) {
            ((Buffer) byteBuffer).position(mark);
            return null;
        }


        // At least packetLength body bytes follow the header here. Each per-type decoder consumes
        // exactly packetLength bytes, leaving the position at the start of any next frame.
        packet = decodePacket(commandShort, packetLength, byteBuffer);

        return packet;
    }

    /**
     * 将ByteBuffer中数据解包，根据指令类型调用相应解包方法，返回packet
     *
     * @param commandShort 数据报指令id
     * @param packetLength 数据报包体长度
     * @param byteBuffer   接收到的数据报文
     * @return 返回解包后的packet
     * @throws CodecException 解码过程中可能抛出的异常
     */
    private BasePacket decodePacket(short commandShort, int packetLength, ByteBuffer byteBuffer) throws CodecException {
        BasePacket basePacket;
        // Only these ten commands can be decoded. 20996, 20999, 21008 and 21009 are handled only
        // by encode, and 21011 never reaches here because decode returns for it first.
        switch (commandShort) {
            case 20993:
                basePacket = decodeMessage(packetLength, byteBuffer);
                break;
            case 20994:
                basePacket = decodeChat(packetLength, byteBuffer);
                break;
            case 20995:
                basePacket = decodeGroup(packetLength, byteBuffer);
                break;
            case 20997:
                basePacket = decodeShortAudio(packetLength, byteBuffer);
                break;
            case 20998:
                basePacket = decodeLongAudio(packetLength, byteBuffer);
                break;
            case 21000:
                basePacket = decodePackagingChat(packetLength, byteBuffer);
                break;
            case 21001:
                basePacket = decodePackagingPush(packetLength, byteBuffer);
                break;
            case 21010:
                basePacket = decodeAck(packetLength, byteBuffer);
                break;
            case 21012:
                basePacket = decodeSystem(packetLength, byteBuffer);
                break;
            case 21013:
                basePacket = decodeExtended(packetLength, byteBuffer);
                break;
            default:
                // This throws after the header is consumed but before any body byte is read, so
                // the position is left at the body start.
                throw new CodecException("unknown packet type: " + commandShort);
        }

        // Command and body length are stamped from the header after the per-type decoder returns.
        basePacket.setCommand(commandShort);
        basePacket.setStatus(packetLength);
        return basePacket;
    }

    /**
     * 将ByteBuffer中数据解包为AuthResultPacket
     *
     * @param packetLength 包体长度
     * @param byteBuffer   接收到的数据报文
     * @return 返回解包后的AuthResultPacket
     * @throws CodecException 解包中可能抛出CodecException
     */
    private AuthResultPacket decodeMessage(final int packetLength, ByteBuffer byteBuffer) throws CodecException {
        // The whole body is JSON. If parsing fails, the decoded text is put into the
        // CodecException message.
        String message = readString(packetLength, byteBuffer);
        JSONObject json;
        try {
            json = new JSONObject(message);
        } catch (JSONException e) {
            throw new CodecException("invalid json: " + message);
        }
        AuthResultPacket authResultPacket = new AuthResultPacket();
        return authResultPacket.fromJson(json);
    }

    /**
     * 将ByteBuffer中数据解包为FeedPacket
     *
     * @param packetLength 包体长度
     * @param byteBuffer   接收到的数据报文
     * @return 返回解包后的FeedPacket
     * @throws CodecException 解包中可能抛出CodecException
     */
    private FeedPacket decodeChat(final int packetLength, ByteBuffer byteBuffer) throws CodecException {
        String message = readString(packetLength, byteBuffer);
        JSONObject json;
        try {
            json = new JSONObject(message);
        } catch (JSONException e) {
            throw new CodecException("invalid json: " + message);
        }

        FeedPacket messageTextAttachment = null;
        // The JSON's type field picks the concrete attachment class. optInt yields 0 when the
        // field is missing or not convertible, which falls to RawAttachment like any unlisted
        // type.
        int type = json.optInt("type");
        switch (type) {
            case 7:
                messageTextAttachment = new TextAttachment().readFields(json);
                break;
            case 8:
                messageTextAttachment = new PhotoAttachment().readFields(json);
                break;
            case 9:
                messageTextAttachment = new LocationAttachment().readFields(json);
                break;
            case 27:
                messageTextAttachment = new EmotionAttachment().readFields(json);
                break;
            case 18:
                messageTextAttachment = new AudioAttachment().readFields(json);
                break;
            case 6:
                messageTextAttachment = new TypedAttachment().readFields(json);
                break;
            case 5:
                messageTextAttachment = new SubTypeAttachment().readFields(json);
                break;
            case 28:
                messageTextAttachment = new VideoAttachment().readFields(json);
                break;
            case 50:
                messageTextAttachment = new LifeFeedPhotoAttachment().readFields(json);
                break;
            case 51:
                messageTextAttachment = new GroupFeedAttachment().readFields(json);
                break;
            case 52:
                messageTextAttachment = new TitledPhotoAttachment().readFields(json);
                break;
            default:
                messageTextAttachment = new RawAttachment().readFields(json);
                break;
        }

        // Every chat attachment must carry a message id and nonzero sender and receiver ids.
        // Otherwise the frame is rejected, even though its body has already been consumed.
        if (messageTextAttachment.getMessageId() == null || messageTextAttachment.getFromUser() == 0 || messageTextAttachment.getToUser() == 0) {
            throw new CodecException("invalid chat message (id|from|to): " + messageTextAttachment.getMessageId() + "|" + messageTextAttachment.getFromUser() + "|" + messageTextAttachment.getToUser());
        }
        return messageTextAttachment;
    }

    /**
     * 将ByteBuffer中数据解包为NotificationPacket
     *
     * @param packetLength 包体长度
     * @param byteBuffer   接收到的数据报文
     * @return 返回解包后的NotificationPacket
     * @throws CodecException 解包中可能抛出CodecException
     */
    private NotificationPacket decodeGroup(final int packetLength, ByteBuffer byteBuffer) throws CodecException {
        // Same JSON-only body as decodeMessage, parsed into a NotificationPacket with no field
        // checks.
        String message = readString(packetLength, byteBuffer);
        JSONObject json;
        try {
            json = new JSONObject(message);
        } catch (JSONException e) {
            throw new CodecException("invalid json: " + message);
        }
        NotificationPacket groupPacket = new NotificationPacket();
        return groupPacket.fromJson(json);
    }

    /**
     * 将ByteBuffer中数据解包为MediaInfoPacket
     *
     * @param packetLength 包体长度
     * @param byteBuffer   接收到的数据报文
     * @return 返回解包后的MediaInfoPacket
     * @throws CodecException 解包中可能抛出CodecException
     */
    private MediaInfoPacket decodeShortAudio(final int packetLength, ByteBuffer byteBuffer) throws CodecException {
        // The body starts with a 2-byte meta length, so a shorter body can't hold it.
        if (packetLength < 2) {
            throw new CodecException("Meta Length is not available for ShortAudioDownstreamMessage, packet length too small: " + packetLength);
        }

        // The layout after the header is a 2-byte meta length, that many bytes of UTF-8 JSON, then
        // raw audio filling the rest of the body.
        short metaLength = byteBuffer.getShort();
        if (metaLength <= 0) {
            throw new CodecException("Meta Length must be positive value for ShortAudioDownstreamMessage: " + metaLength);
        }

        // Example: packetLength 500 and metaLength 120 give 378 audio bytes. A metaLength of 498
        // gives 0 audio bytes, which is accepted here.
        int attachmentLength = packetLength - 2 - metaLength;
        if (attachmentLength < 0) {
            throw new CodecException("audio data length must not be negative value for ShortAudioDownstreamMessage: " + attachmentLength);
        }

        String metaJson = readString(metaLength, byteBuffer);
        JSONObject json;
        try {
            json = new JSONObject(metaJson);
        } catch (JSONException e) {
            throw new CodecException("invalid metaJson: " + metaJson);
        }

        // This reads the remaining body bytes, so the buffer ends exactly at the next frame.
        byte[] binaryByteArray = new byte[attachmentLength];
        byteBuffer.get(binaryByteArray);

        MediaInfoPacket mediaInfoPacket = new MediaInfoPacket();
        // The meta length is kept as the packet's code. fromJson runs after setCode and setData,
        // its return value is not used, and mediaInfoPacket itself is returned.
        mediaInfoPacket.setCode(metaLength);
        mediaInfoPacket.setData(binaryByteArray);
        mediaInfoPacket.fromJson(json);

        return mediaInfoPacket;
    }

    /**
     * 将ByteBuffer中数据解包为AudioSyncPacket
     *
     * @param packetLength 包体长度
     * @param byteBuffer   接收到的数据报文
     * @return 返回解包后的AudioSyncPacket
     * @throws CodecException 解包中可能抛出CodecException
     */
    private AudioSyncPacket decodeLongAudio(final int packetLength, ByteBuffer byteBuffer) throws CodecException {
        if (packetLength < 2) {
            throw new CodecException("Meta Length is not available for LongAudioDownstreamMessage, packet length too small: " + packetLength);
        }
        short metaLength = byteBuffer.getShort();
        if (metaLength <= 0) {
            throw new CodecException("Meta Length must be positive value for LongAudioDownstreamMessage: " + metaLength);
        }
        // Same layout as decodeShortAudio.
        int attachmentLength = packetLength - 2 - metaLength;

        // Unlike decodeShortAudio, an empty audio part is rejected. For example, packetLength 500
        // allows metaLength up to 497, which leaves 1 audio byte.
        if (attachmentLength <= 0) {
            throw new CodecException("audio data length must be positive value for LongAudioDownstreamMessage: " + attachmentLength);
        }

        String metaJson = readString(metaLength, byteBuffer);
        JSONObject json;
        try {
            json = new JSONObject(metaJson);
        } catch (JSONException e) {
            throw new CodecException("invalid metaJson: " + metaJson);
        }

        byte[] binaryByteArray = new byte[attachmentLength];
        byteBuffer.get(binaryByteArray);
        AudioSyncPacket audioSyncPacket = new AudioSyncPacket();
        audioSyncPacket.setCode(metaLength);
        audioSyncPacket.setData(binaryByteArray);
        audioSyncPacket.fromJson(json);
        return audioSyncPacket;
    }

    /**
     * 将ByteBuffer中数据解包为PushBatchPacket
     *
     * @param packetLength 包体长度
     * @param byteBuffer   接收到的数据报文
     * @return 返回解包后的PushBatchPacket
     * @throws CodecException 解包中可能抛出CodecException
     */
    private PushBatchPacket decodePackagingChat(final int packetLength, ByteBuffer byteBuffer) throws CodecException {
        String message = readString(packetLength, byteBuffer);
        JSONObject json;
        try {
            json = new JSONObject(message);
        } catch (JSONException e) {
            throw new CodecException("invalid json: " + message);
        }
        // The result is whatever fromJson returns, and that object is what gets validated and
        // returned.
        PushBatchPacket packagingMessagePacket = new PushBatchPacket().fromJson(json);

        // Same id, sender and receiver check as decodeChat.
        if (packagingMessagePacket.getMessageId() == null || packagingMessagePacket.getFromUser() == 0 || packagingMessagePacket.getToUser() == 0) {
            throw new CodecException("invalid packaging-chat message (id|from|to): " + packagingMessagePacket.getMessageId() + "|" + packagingMessagePacket.getFromUser() + "|" + packagingMessagePacket.getToUser());
        }

        return packagingMessagePacket;
    }

    /**
     * 将ByteBuffer中数据解包为NotificationBatchPacket
     *
     * @param packetLength 包体长度
     * @param byteBuffer   接收到的数据报文
     * @return 返回解包后的NotificationBatchPacket
     * @throws CodecException 解包中可能抛出CodecException
     */
    private NotificationBatchPacket decodePackagingPush(final int packetLength, ByteBuffer byteBuffer) throws CodecException {
        String message = readString(packetLength, byteBuffer);
        JSONObject json;
        try {
            json = new JSONObject(message);
        } catch (JSONException e) {
            throw new CodecException("invalid json: " + message);
        }
        NotificationBatchPacket packagingPushPacket = new NotificationBatchPacket().fromJson(json);

        // Only the id and receiver are required here; the sender may be 0.
        if (packagingPushPacket.getMessageId() == null || packagingPushPacket.getToUser() == 0) {
            throw new CodecException("invalid packaging-push message (id|to): " + packagingPushPacket.getMessageId() + "|" + packagingPushPacket.getToUser());
        }

        return packagingPushPacket;
    }

    /**
     * 将ByteBuffer中数据解包为ResponsePacket
     *
     * @param packetLength 包体长度
     * @param byteBuffer   接收到的数据报文
     * @return 返回解包后的ResponsePacket
     * @throws CodecException 解包中可能抛出CodecException
     */
    private ResponsePacket decodeAck(final int packetLength, ByteBuffer byteBuffer) throws CodecException {
        // The body is a 2-byte code followed by JSON, the layout encode writes for 21010.
        if (packetLength < 2) {
            throw new CodecException("ACK Packet Type is not available for PacketResponse, packet length too small: " + packetLength);
        }
        short ackPacketType = byteBuffer.getShort();
        // The JSON is the body minus the 2-byte code. With packetLength exactly 2 this reads an
        // empty string, which JSONObject rejects, so a CodecException follows.
        String message = readString(packetLength - 2, byteBuffer);
        JSONObject json;
        try {
            json = new JSONObject(message);
        } catch (JSONException e) {
            throw new CodecException("invalid json: " + message);
        }
        ResponsePacket rsp = new ResponsePacket();
        // The code is set before fromJson, and the ResponsePacket returned is what fromJson
        // returns.
        rsp.setCode(ackPacketType);

        return rsp.fromJson(json);
    }

    /**
     * 将ByteBuffer中数据解包为StatusPacket
     *
     * @param packetLength 包体长度
     * @param byteBuffer   接收到的数据报文
     * @return 返回解包后的StatusPacket
     * @throws CodecException 解包中可能抛出CodecException
     */
    private StatusPacket decodeSystem(final int packetLength, ByteBuffer byteBuffer) throws CodecException {
        // This is reached only for 21012. encode also writes StatusPacket bodies for 21008, which
        // decodePacket doesn't accept.
        String message = readString(packetLength, byteBuffer);
        JSONObject json;
        try {
            json = new JSONObject(message);
        } catch (JSONException e) {
            throw new CodecException("invalid json: " + message);
        }
        StatusPacket systemPacket = new StatusPacket();
        return systemPacket.fromJson(json);
    }

    /**
     * 将ByteBuffer中数据解包为ClientMessageQuery
     *
     * @param packetLength 包体长度
     * @param byteBuffer   接收到的数据报文
     * @return 返回解包后的ClientMessageQuery
     * @throws CodecException 解包中可能抛出CodecException
     */
    private ClientMessageQuery decodeExtended(final int packetLength, ByteBuffer byteBuffer) throws CodecException {

        // The body is the plain JSON layout that encode writes for 21013.
        String message = readString(packetLength, byteBuffer);
        JSONObject json;
        try {
            json = new JSONObject(message);
        } catch (JSONException e) {
            throw new CodecException("invalid json: " + message);
        }

        return new ClientMessageQuery().fromJson(json);
    }

    /**
     * 从ByteBuffer中根据长度读出数据转码为String
     *
     * @param length     读出的数据字节长度
     * @param byteBuffer 要读取的数据buffer
     * @return 返回数据转码后的String
     * @throws CodecException 转码过程中可能抛出CodecException
     */
    private String readString(int length, ByteBuffer byteBuffer) throws CodecException {
        // This copies exactly length bytes and advances the buffer by that much. Every caller has
        // already checked that many bytes remain: decode checks packetLength, and the audio and
        // ack decoders check their prefix arithmetic.
        byte[] tempByteArray = new byte[length];
        byteBuffer.get(tempByteArray);
        CharBuffer charBuffer;
        try {
            // Decoding a wrapped copy leaves the caller's buffer untouched by the decoder.
            // Malformed or unmappable UTF-8 raises CharacterCodingException.
            charBuffer = utf8Decoder.decode(ByteBuffer.wrap(tempByteArray));
        } catch (CharacterCodingException e) {
            throw new CodecException("packet character decode exception", e);
        }
        // The decoded characters are drained into an array of exactly the remaining count, so the
        // String holds no unused capacity.
        char[] tempCharArray = new char[charBuffer.remaining()];
        charBuffer.get(tempCharArray);
        return new String(tempCharArray);
    }
}
