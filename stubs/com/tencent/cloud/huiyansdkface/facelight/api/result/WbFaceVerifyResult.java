/*
 * Stand-in for Tencent Cloud face verification (huiyansdkface, not available): the outcome of a verification.
 */
package com.tencent.cloud.huiyansdkface.facelight.api.result;

public class WbFaceVerifyResult {
}
