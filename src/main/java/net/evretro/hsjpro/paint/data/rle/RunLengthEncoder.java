/*
 * Compresses a byte array with run-length encoding into blocks, each a signed header byte followed
 * by data. A header from 0 to 126 starts a literal block of header+1 raw bytes. A header from -1
 * to -126 means the single byte after it repeats 1-header times. encode compares each byte with
 * the next one and switches between collecting literals in subList and counting a run. It writes a
 * block whenever the mode changes or a block reaches 127 bytes.
 */
package net.evretro.hsjpro.paint.data.rle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RunLengthEncoder {

    /**
     * 对数据进行 rle 压缩
     */
    public static byte[] encode(final byte[] mosaic_noise_data) {
        // 压缩结果暂存在tempBytes中
        byte[] tempBytes = new byte[mosaic_noise_data.length * 2];
        // copyIndex is the next free slot in tempBytes, which holds twice the input length and is
        // trimmed to copyIndex on return.
        int copyIndex = 0;
        byte subByte = 0;
        List<Byte> subList = new ArrayList<>();
        // 如果数据长度为0, 则直接返回
        if (mosaic_noise_data.length == 0) {
            // Empty input yields null, not an empty array, so callers must check for it.
            return null;
            // 如果数据长度为1, 则直接添加首部
        } else if (mosaic_noise_data.length == 1) {
            tempBytes[0] = (byte) 0;
            tempBytes[1] = mosaic_noise_data[0];
            int endLength = 2;
            return Arrays.copyOfRange(tempBytes, 0, endLength);
        }
        // 尝试使用 rle 进行压缩
        // 例如
        // 原始数据:0 2 3 4 4 4
        // 存储数据: list有 0 2 3 , byte有 4 4 4
        // list:size,byte0,byte1,byte2...
        // byte:-size,byte
        // 模式 0号为非压缩模式 1号为压缩模式
        int type = 0;
        // tempSize counts the bytes of the current run up to and including index i.
        int tempSize = 0;
        int i = 0;
        // The loop stops before the last byte because each pass compares i with i+1, and that byte
        // is handled after the loop. For 0 2 3 4 4 4, the bytes 0, 2 and 3 go into subList, and
        // the first 4==4 writes them as 2,0,2,3. The run then ends as -2,4, so the output is
        // 2,0,2,3,-2,4.
        while (i < mosaic_noise_data.length - 1) {
            byte currByte = mosaic_noise_data[i];
            if (currByte == mosaic_noise_data[i + 1]) {
                if (type == 0) {
                    // Pending literals are written before the run starts, so blocks stay in input
                    // order.
                    if (subList.size() != 0) {
                        tempBytes[copyIndex++] = (byte) (subList.size() - 1);
                        for (byte b : subList) {
                            tempBytes[copyIndex++] = b;
                        }
                        subList.clear();
                    }
                    type = 1;
                    tempSize = 1;
                } else if (type == 1) {
                    // A run is capped at 127 bytes so its header stays at -126 or above. At the
                    // cap, the counted bytes are written as one block and counting restarts with
                    // the current byte.
                    if (tempSize == 127) {
                        subByte = (byte) (256 - (tempSize - 1));
                        tempBytes[copyIndex++] = subByte;
                        tempBytes[copyIndex++] = mosaic_noise_data[i];
                        tempSize = 0;
                    }
                    tempSize++;
                }
            } else if (type == 1) {
                // 例: 0,0,0,0,0,1的情况 当读到1时
                // 先读取之前的0的个数, 因为type为1,所以之前为0
                // 之前0的个数为tempSize - 1 +1(+1为这次循环的次数)
                // 将这些信息写入tempBytes
                // 然后将type切换回type 0
                type = 0;
                // The current byte is the last one of the run, so it is counted here and not added
                // to subList; for 0,0,0,1 this writes -2,0.
                tempSize++;
                tempBytes[copyIndex++] = (byte) (256 - (tempSize - 1));
                tempBytes[copyIndex++] = mosaic_noise_data[i];
                tempSize = 0;
            } else if (type == 0) {
                // 当 type为0 并且 subList的长度为127时, 将subList中的数据写入
                if (subList.size() == 127) {
                    if (subList.size() != 0) {
                        tempBytes[copyIndex++] = (byte) (subList.size() - 1);
                        for (byte b : subList) {
                            tempBytes[copyIndex++] = b;
                        }
                        subList.clear();
                    }
                }
                // currByte differs from the next byte, so it is a literal, and the next byte is
                // judged on the following pass.
                subList.add(currByte);
            }
            i++;
        }
        // After the loop, i is the last index, and its byte either joins the literal block or ends
        // the run.
        if (type == 0) {
            subList.add(mosaic_noise_data[i]);
            if (subList.size() != 0) {
                tempBytes[copyIndex++] = (byte) (subList.size() - 1);
                for (byte b : subList) {
                    tempBytes[copyIndex++] = b;
                }
                subList.clear();
            }
        } else if (type == 1) {
            tempSize++;
            tempBytes[copyIndex++] = (byte) (256 - (tempSize - 1));
            tempBytes[copyIndex++] = mosaic_noise_data[i];
        }
        return Arrays.copyOfRange(tempBytes, 0, copyIndex);
    }


}
