/*
 * Turns protobuf messages into compressed binary frames for the socket and back. Encoding packs a
 * message into Any, serializes it, splits the bytes into chunks of at most 10240 bytes, each
 * prefixed by a position marker and Base64-encoded into a WebSocketDataEntity, then turns each
 * entity into JSON and LZ4-compresses it behind a 4-byte length header. decompressEntity reverses
 * that last step and parseAny reads an Any payload; this class does not reassemble chunks.
 */
package net.evretro.hsjpro.paint.socket;

import android.util.Base64;

import androidx.annotation.NonNull;

import com.google.protobuf.Any;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;

import java.io.IOException;
import java.util.ArrayList;

import net.evretro.hsjpro.StringDecryptor;
import net.evretro.hsjpro.paint.model.ActionFragment;
import net.evretro.paintlib.model.BrushModel;
import net.evretro.paintlib.model.DrawModel;
import net.evretro.paintlib.model.LayerAction;
import net.evretro.hsjpro.paint.model.WebSocketDataEntity;
import net.evretro.hsjpro.utils.ByteUtils;
import net.evretro.hsjpro.utils.JsonUtils;
import net.jpountz.lz4.LZ4Compressor;
import net.jpountz.lz4.LZ4Exception;
import net.jpountz.lz4.LZ4Factory;
import net.jpountz.lz4.LZ4FastDecompressor;

public class PaintPacketCodec {

    public static ArrayList<WebSocketDataEntity> splitIntoChunks(byte[] data, int startId, int endId, ArrayList<Integer> penIds, int msgType) {
        ArrayList<WebSocketDataEntity> list = new ArrayList<>();
        WebSocketDataEntity protocol;
        // With this size, 25000 bytes give chunks of 10240, 10240 and 4520 bytes tagged 1, 3 and
        // 2; exactly 10240 bytes gives one chunk tagged 4; empty data gives an empty list.
        int chunkSize = 10 * 1024;
        int len = data.length;
        int newStart = 0;
        int newEnd;
        while (newStart < len) {
            newEnd = newStart + chunkSize;
            if (newEnd > len) {
                newEnd = len;
            }
            protocol = new WebSocketDataEntity();
            // Header strings come from StringDecryptor, and status is always 0 for outgoing
            // chunks.
            protocol.action = StringDecryptor.decrypt("GBIDHgZBAwIfCRcJEQEb");
            protocol.msgType = StringDecryptor.decrypt("GhYbBRccFQ==");
            protocol.status = 0;
            protocol.direction = StringDecryptor.decrypt("C0EZ");

            WebSocketDataEntity.SendPaintData sendPaintData = new WebSocketDataEntity.SendPaintData();
            // One extra leading byte holds the position marker; the payload is copied in after it.
            byte[] chunk = new byte[newEnd - newStart + 1];
            // Only the last chunk of a split, or the single chunk of unsplit data, carries the id
            // range and pen ids; first and middle chunks send zeros and null.
            if (len > chunkSize) {
                if (newStart == 0) {
                    // [首段]
                    chunk[0] = 1;
                    sendPaintData.startId = 0;
                    sendPaintData.endId = 0;
                    sendPaintData.penIds = null;
                } else if (newEnd == len) {
                    // [末段]
                    chunk[0] = 2;
                    sendPaintData.startId = startId;
                    sendPaintData.endId = endId;
                    sendPaintData.penIds = penIds;
                } else {
                    // [中间段]
                    chunk[0] = 3;
                    sendPaintData.startId = 0;
                    sendPaintData.endId = 0;
                    sendPaintData.penIds = null;
                }
            } else {
                // [正常数据]
                chunk[0] = 4;
                sendPaintData.startId = startId;
                sendPaintData.endId = endId;
                sendPaintData.penIds = penIds;
            }
            System.arraycopy(data, newStart, chunk, 1, chunk.length - 1);
            String res = Base64.encodeToString(chunk, Base64.NO_WRAP);
            sendPaintData.data = res;
            sendPaintData.type = msgType;

            protocol.data = sendPaintData;
            list.add(protocol);
            // 下次循环起始索引向后移动chunkSize,进入下段,继续判断处理
            newStart = newEnd;
        }

        return list;
    }

    public static byte[] compressEntity(WebSocketDataEntity protocolEntity) {
        LZ4Factory factory = LZ4Factory.fastestInstance();
        LZ4Compressor compressor = factory.fastCompressor();
        String buffer = JsonUtils.toJson(protocolEntity);
        byte[] data = buffer.getBytes();

        // The original length goes in front because LZ4's fast decompressor needs the exact output
        // size; decompressEntity reads the same 4 bytes back.
        int decompressedLength = data.length;
        int maxCompressedLength = compressor.maxCompressedLength(decompressedLength);
        byte[] compressed = new byte[maxCompressedLength];
        // compress returns the real size, so only that many bytes are copied after the header.
        int compressedLength = compressor.compress(data, 0, decompressedLength, compressed, 0, maxCompressedLength);
        byte[] byteMessage = new byte[compressedLength + 4];
        System.arraycopy(ByteUtils.intToBytesLe(decompressedLength), 0, byteMessage, 0, 4);
        System.arraycopy(compressed, 0, byteMessage, 4, compressedLength);

        return byteMessage;
    }

    /**
     * The single encodeId serves as certificate, start id, end id and only pen id, with message
     * type 1.
     */
    public static ArrayList<byte[]> encodeBrush(@NonNull BrushModel.Brush brush, int encodeId) {
        BrushModel.BrushMsg brushMsg = BrushModel.BrushMsg.newBuilder()
                .setBrush(brush).setCertificate(encodeId).build();
        Any wrapper = Any.pack(brushMsg);
        ArrayList<Integer> list = new ArrayList<>();
        list.add(encodeId);
        return encodeAny(wrapper, encodeId, encodeId,list,1);
    }

    /**
     * Any exception while serializing, splitting or compressing is printed and turns into a null
     * return rather than a partial list.
     */
    private static ArrayList<byte[]> encodeAny(@NonNull Any any, int startId, int endId, ArrayList<Integer> penIds, int type) {
        try {
            byte[] anyBuf = new byte[any.getSerializedSize()];
            CodedOutputStream cos = CodedOutputStream.newInstance(anyBuf);
            any.writeTo(cos);

            ArrayList<byte[]> result = new ArrayList<>();
            ArrayList<WebSocketDataEntity> protocolEntities = splitIntoChunks(anyBuf, startId, endId, penIds, type);
            for (WebSocketDataEntity protocol : protocolEntities) {
                byte[] buffer = compressEntity(protocol);
                result.add(buffer);
            }

            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public static ArrayList<byte[]> encodeUserInfo(int key, int userId, String nick, int encodeId) {
        // A null nick becomes a single space, since protobuf builder setters throw on null
        // strings.
        if(nick == null) nick = " ";
        DrawModel.UserInfo userInfo = DrawModel.UserInfo.newBuilder()
                .setKey(key)
                .setUserId(userId)
                .setNick(nick)
                .build();
        Any wrapper = Any.pack(userInfo);

        // User info carries no pen ids and uses message type 2.
        return encodeAny(wrapper, encodeId, encodeId,null,2);
    }

    public static class BrushCertificate {
        public BrushModel.Brush brush;
        public int certificate;
        public BrushCertificate(BrushModel.Brush brush, int certificate) {
            this.brush = brush;
            this.certificate = certificate;
        }
    }

    /**
     * Ids come from the first and last fragments' transferNumber, e.g. fragments numbered 7, 8, 9
     * give start 7 and end 9; brush certificates form the pen id list and message type is 0.
     */
    public static ArrayList<byte[]> encodeActions(@NonNull ArrayList<BrushCertificate> brushes, @NonNull ArrayList<ActionFragment> fragments) {
        LayerAction.MPSendMsg.Builder mpMsgBuilder = LayerAction.MPSendMsg.newBuilder();
        int startId = -1, endId = -1;
        for (int i = 0; i < fragments.size(); ++i) {
            ActionFragment fragment = fragments.get(i);
            if (i == 0) {
                mpMsgBuilder.setStartNumber(fragment.transferNumber);
            }

            mpMsgBuilder.addActions(fragment.getAction());

            if (i == 0) {
                startId = fragment.transferNumber;
            }
            if (i == (fragments.size() - 1)) {
                endId = fragment.transferNumber;
            }
        }

        ArrayList<Integer> list = new ArrayList<>();
        for (BrushCertificate brush : brushes) {
            mpMsgBuilder.addBrushMsgs(BrushModel.BrushMsg.newBuilder()
                    .setBrush(brush.brush)
                    .setCertificate(brush.certificate)
                    .build());
            list.add(brush.certificate);
        }

        // An empty fragment list leaves both ids at -1, so null is returned without encoding
        // anything.
        if (startId != -1 && endId != -1) {
            Any wrapper = Any.pack(mpMsgBuilder.build());
            return encodeAny(wrapper, startId, endId, list,0);
        } else {
            return null;
        }
    }

    public static WebSocketDataEntity decompressEntity(byte[] message) {
        LZ4Factory lz4Factory = LZ4Factory.fastestInstance();
        LZ4FastDecompressor decompressor = lz4Factory.fastDecompressor();

        byte[] uncompressed;
        byte[] lengthData;
        int decompressedLength;
        lengthData = new byte[4];
        // Reads the length header written by compressEntity; a message shorter than 4 bytes makes
        // this arraycopy throw.
        System.arraycopy(message, 0, lengthData, 0, lengthData.length);

        decompressedLength = ByteUtils.readIntLe(lengthData, 0);
        // 一个LZ4压缩字节最多展开为255个字节
        if (decompressedLength < 0 || decompressedLength > (long) (message.length - 4) * 255) {
            throw new LZ4Exception("Invalid decompressed length: " + decompressedLength);
        }
        uncompressed = new byte[decompressedLength];
        decompressor.decompress(message, 4, uncompressed, 0, decompressedLength);
        WebSocketDataEntity entity = JsonUtils.parseValue(WebSocketDataEntity.class, new String(uncompressed));

        return entity;
    }

    /**
     * Returns null, after printing the error, when the bytes do not parse as an Any.
     */
    public static Any parseAny(byte[] anyData) {
        Any any = null;
        CodedInputStream cis = CodedInputStream.newInstance(anyData);
        try {
            any = Any.parseFrom(cis);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return any;
    }
}
