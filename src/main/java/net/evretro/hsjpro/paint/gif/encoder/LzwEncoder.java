package net.evretro.hsjpro.paint.gif.encoder;

import java.io.IOException;
import java.io.OutputStream;

class LzwEncoder {
    int maxBits = 12;
    int maxMaxCode = 1 << maxBits; // should NEVER generate this code
    int[] hashKeys = new int[5003];
    int[] codeTable = new int[5003];
    int hashSize = 5003; // hash table size
    int initCodeSize;
    int clearCode;
    int endCode;
    int freeEnt = 0; // first unused entry

    // block compression parameters -- after all codes are used up,
    // and compression rate changes, start over.
    boolean clearFlag = false;
    int curAccum = 0;
    int curBits;
    int maxCode; // maximum code, given curBits
    int accumBits = 0;

    int[] masks = { 0x0000, 0x0001, 0x0003, 0x0007, 0x000F,
            0x001F, 0x003F, 0x007F, 0x00FF,
            0x01FF, 0x03FF, 0x07FF, 0x0FFF,
            0x1FFF, 0x3FFF, 0x7FFF, 0xFFFF };

    byte[] accumBuffer = new byte[256];
    private int width;
    private int height;
    private byte[] pixels;
    private int minCodeSize;
    private int remaining;
    private int readPos;

    LzwEncoder(int width, int height, byte[] pixels, int minCodeSize) {
        this.width = width;
        this.height = height;
        this.pixels = pixels;
        this.minCodeSize = Math.max(2, minCodeSize);
    }

    // Return the next pixel from the image, or -1 when none are left
    private int nextPixelByte() {
        if (remaining == 0) {
            return -1;
        }

        remaining--;
        return pixels[readPos++] & 0xff;
    }

    // Output the given code of curBits bits, growing the code size when needed.
    void writeCode(int c, OutputStream outs)
            throws IOException {
        // Place c in its bit position in curAccum
        curAccum &= masks[accumBits];
        if (accumBits > 0)
            curAccum |= (c << accumBits);
        else
            curAccum = c;
        accumBits += curBits;
        while (accumBits >= 8) {
            // flush byte chunks to buffer
            addToBuffer((byte) (curAccum & 0xff), outs);
            curAccum >>= 8;
            accumBits -= 8;
        }
        // If the next entry is going to be too big for the code size,
        // then increase it, if possible.
        if (freeEnt > maxCode || clearFlag) {
            if (clearFlag) {
                maxCode = maxCodeForBits(initCodeSize);
                curBits = initCodeSize;
                clearFlag = false;
            }
            else {
                ++curBits;
                if (curBits == maxBits) {
                    maxCode = maxMaxCode;
                }
                else
                    maxCode = maxCodeForBits(curBits);
            }
        }
        if (c == endCode) {
            // At EOF, write the rest of the buffer.
            while (accumBits > 0) {
                addToBuffer((byte) (curAccum & 0xFF), outs);
                curAccum >>= 8;
                accumBits -= 8;
            }
            flushBuffer(outs);
        }
    }

    /**
     * Add a byte to the end of the current packet, and if it reaches
     * 254 bytes, flush the packet.
     */
    void addToBuffer(byte b, OutputStream outs)
            throws IOException {
        accumBuffer[accumCount++] = b;
        if (accumCount >= 254) {
            flushBuffer(outs);
        }
    }

    // Clear out the hash table
    // table clear for block compress

    void emitClearCode(OutputStream outs)
            throws IOException {
        clearHashTable(hashSize);
        freeEnt = clearCode + 2;
        clearFlag = true;
        writeCode(clearCode, outs);
    }

    void clearHashTable(int hsize) {
        for (int i = 0; i < hsize; i++)
            hashKeys[i] = -1;
    }

    void writeHeader(OutputStream outs) throws IOException {
        outs.write(minCodeSize);

        remaining = width * height; // reset
        readPos = 0;

        encodePixels(minCodeSize + 1, outs);
        outs.write(0x00);
    }

    // Flush the packet to the stream, and reset the accumulator
    void flushBuffer(OutputStream outs)
            throws IOException {
        if (accumCount > 0) {
            outs.write(accumCount);
            outs.write(accumBuffer, 0, accumCount);
            accumCount = 0;
        }
    }

    void encodePixels(int initCodeSize, OutputStream outs) throws IOException {
        this.initCodeSize = initCodeSize;
        int ent;
        int disp;

        int clearFlg = 0;

        // Set up the globals: globalInitBits - initial bits
        curBits = initCodeSize;

        // Set up the necessary values
        clearFlag = false;
        maxCode = maxCodeForBits(curBits);
        clearCode = 1 << (initCodeSize - 1);
        endCode = clearCode + 1;
        freeEnt = clearCode + 2;

        // Clear packet
        accumCount = 0;

        ent = nextPixelByte();

        int hshift = 0;
        for (int fcode = hashSize; fcode < 65536; fcode *= 2)
            ++hshift;
        hshift = 8 - hshift; // set hash code range
        int hsizeReg = hashSize;
        clearHashTable(hsizeReg); // clear hash table

        writeCode(clearCode, outs);

        outer_loop: while ((clearFlg = nextPixelByte()) != -1) {
            int c = clearFlg;
            int fcode = (c << maxBits) + ent;
            int i = (c << hshift) ^ ent; // xor hashing
            if (hashKeys[i] == fcode) {
                ent = codeTable[i];
                continue;
            }
            else if (hashKeys[i] >= 0) // non-empty slot
            {
                disp = hsizeReg - i; // secondary hash
                if (i == 0)
                    disp = 1;
                do {
                    if ((i -= disp) < 0)
                        i += hsizeReg;

                    if (hashKeys[i] == fcode) {
                        ent = codeTable[i];
                        continue outer_loop;
                    }
                } while (hashKeys[i] >= 0);
            }
            writeCode(ent, outs);
            ent = c;
            if (freeEnt < maxMaxCode) {
                codeTable[i] = freeEnt++; // code -> hashtable
                hashKeys[i] = fcode;
            }
            else
                emitClearCode(outs);
        }
        // Put out the final code.
        writeCode(ent, outs);
        writeCode(endCode, outs);
    }

    final int maxCodeForBits(int bits) {
        return (1 << bits) - 1;
    }


    int accumCount;

}
