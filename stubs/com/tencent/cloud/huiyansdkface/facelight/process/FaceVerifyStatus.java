/*
 * Stand-in for Tencent Cloud face verification (huiyansdkface, not available): the verification modes.
 */
package com.tencent.cloud.huiyansdkface.facelight.process;

public class FaceVerifyStatus {
    public enum Mode {
        ACT, NUM, REFLECTION, GRADE
    }
}
