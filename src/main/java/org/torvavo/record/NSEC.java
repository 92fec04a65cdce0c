/*
 * Holds NSEC record data: the next owner name plus a set of record types, kept both as an
 * unmodifiable list and as an encoded type bitmap. The constructor builds the bitmap once from the
 * list. parse reads the name and bitmap bytes from a wire stream and decodes the bitmap back into
 * types. serialize writes the name followed by the prebuilt bitmap bytes.
 */
package org.torvavo.record;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Logger;

import org.minidns.dnsname.DnsName;
import org.minidns.record.Record;

public class NSEC extends Data {
    public static final Logger LOGGER = Logger.getLogger(NSEC.class.getName());

    public NSEC(DnsName dnsName, List<Record.TYPE> types) {
        this.next = dnsName;
        this.types = Collections.unmodifiableList(types);
        this.typeBitmap = createTypeBitMap(types);
    }

    /**
     * Stores a sequence of windows, each made of a window number, an octet count, then that many
     * bitmap octets.
     */
    public final byte[] typeBitmap;
    public final DnsName next;
    public final List<Record.TYPE> types;

    public static byte[] createTypeBitMap(List<Record.TYPE> types) {
        List<Integer> sortedTypes = new ArrayList<>(types.size());
        for (Record.TYPE t : types) {
            sortedTypes.add(t.getValue());
        }
        Collections.sort(sortedTypes);

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        int lastTypeOffset = -1;
        byte[] bitmap = null;
        try {
            for (int type : sortedTypes) {
                // Types are sorted, so a change in the high byte means a new window starts. The
                // previous window is flushed before the new window number is written.
                if (lastTypeOffset == -1 || (type >> 8 != lastTypeOffset)) {
                    if (lastTypeOffset != -1) {
                        writeOutBlock(bitmap, dos);
                    }
                    lastTypeOffset = type >> 8;
                    dos.writeByte(lastTypeOffset);
                    bitmap = new byte[32];
                }
                // The low byte picks the bit. For example, type 257 is window 1, octet (257 >> 3)
                // % 32 = 0, mask 0x80 >> 1 = 0x40. Duplicate types set the same bit, and an empty
                // list yields an empty array.
                int octetOffset = (type >> 3) % 32;
                bitmap[octetOffset] |= (1 << 7) >> type % 8;
            }
            if (lastTypeOffset != -1) {
                writeOutBlock(bitmap, dos);
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

        return baos.toByteArray();
    }

    public static NSEC parse(DataInputStream dis, byte[] data, int length) throws IOException {
        DnsName dnsName = DnsName.parse(dis, data);
        // The bitmap fills whatever is left of the record length after the encoded name.
        int bitmapLength = length - dnsName.size();
        byte[] bitmapBytes = new byte[bitmapLength];
        int read = dis.read(bitmapBytes);
        // A short read is treated as malformed input.
        if (read != bitmapLength) {
            throw new IOException();
        }
        List<Record.TYPE> types = readTypeBitMap(bitmapBytes);
        return new NSEC(dnsName, types);
    }

    public static List<Record.TYPE> readTypeBitMap(byte[] nsecBlock) throws IOException {
        DataInputStream dis = new DataInputStream(new ByteArrayInputStream(nsecBlock));
        List<Record.TYPE> types = new ArrayList<>();
        int index = 0;
        // Each pass consumes one window: two header bytes plus its octets.
        while (nsecBlock.length > index) {
            int offset = dis.readUnsignedByte();
            int length = dis.readUnsignedByte();
            for (int i = 0; i < length; ++i) {
                int b = dis.readUnsignedByte();
                for (int j = 0; j < 8; ++j) {
                    int bit = (b >> j) & 1;
                    if (bit > 0) {
                        // Bits are scanned from least significant upward, so within one octet the
                        // types come out in descending order. For example, octet 0x60 in window 0
                        // yields 2, then 1.
                        int elem = offset * 0x100 + i * 8 + (7 - j);
                        Record.TYPE type = Record.TYPE.getType(elem);
                        // Type numbers with no known mapping are logged and dropped rather than
                        // failing the parse.
                        if (type == Record.TYPE.UNKNOWN) {
                            LOGGER.warning("Skipping unknown type in type bitmap: " + elem);
                        } else {
                            types.add(type);
                        }
                    }
                }
            }
            index += 2 + length;
        }

        return types;
    }

    public static void writeOutBlock(byte[] bitmap, DataOutputStream dos) throws IOException {
        int length = 0;
        // Trailing zero octets are trimmed: the length is the index of the last non-zero octet
        // plus one.
        for (int i = 0; i < bitmap.length; i++) {
            if (bitmap[i] != 0x00) {
                length = i + 1;
            }
        }
        dos.writeByte(length);
        for (int i = 0; i < length; i++) {
            dos.writeByte(bitmap[i]);
        }
    }

    @Override
    public void serialize(DataOutputStream dos) throws IOException {
        // The name is written before the bitmap, matching the order that parse reads.
        next.writeToStream(dos);
        dos.write(typeBitmap);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(next).append('.');
        for (Record.TYPE type : types) {
            sb.append(' ').append(type);
        }
        return sb.toString();
    }
}
