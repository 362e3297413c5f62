package com.talvotro.welove.push.protocol;

import com.talvotro.welove.push.message.BasePacket;

import java.nio.ByteBuffer;

/**
 * Converts between packets and their wire form; decode may be called repeatedly on the same buffer
 * as more bytes arrive.
 */
public interface PacketCodec {
    ByteBuffer encode(BasePacket packet);

    /**
     * @return null if this ByteBuffer does not contain a complete packet
     * @throws CodecException occurs if decode failed
     */
    BasePacket decode(ByteBuffer buffer) throws CodecException;

    /**
     * Thrown when bytes are present but cannot form a valid packet, as opposed to a null result
     * meaning more bytes are needed.
     */
    class CodecException extends Exception {

        public CodecException(String message) {
            super(message);
        }

        public CodecException(String message, Throwable cause) {
            super(message, cause);
        }
    }
}
