/*
 * Encodes and decodes SDK payloads. Request maps become Hashon text, are optionally gzipped, and
 * are AES-encrypted under a 16-byte key from generateRandomKey; decodeData reverses this for
 * responses and returns trimmed UTF-8 text. rsaEncode and rsaDecode run MobRSA with a static
 * modulus, exponent and bit size that setRsaKey replaces for every later call. Other helpers
 * encrypt strings or serialized String objects under a key derived by MD5 and emit hex or Base64.
 * Depending on the method, failures either propagate as exceptions or are logged and returned as
 * null.
 */
package cn.smssdk.net;

import android.text.TextUtils;
import android.util.Base64;

import cn.smssdk.support.SMSLog;

import com.mob.tools.utils.Data;
import com.mob.tools.utils.Hashon;
import com.mob.tools.utils.MobRSA;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.math.BigInteger;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Random;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.ShortBufferException;

public class DataCodec{
    /**
     * Tag inserted into the debug log lines of encodeData and decodeData.
     */
    private static final String TAG = "OooOo00";
    /**
     * A single static instance, shared by every encodeData call, that turns the request map into
     * text.
     */
    private static Hashon hashon = new Hashon();
    /** RSA公匙 */
    private static String rsaModulus =
            "a1a4b49646080c6c9b381222c5649644fb7a1e2663e493f5f61f7692bb9618ef0396b708e3896730ebe840889b4b112"
                    + "69c363bc445339d7591cede60d079fc27";
    /**
     * Parsed as base-16 text by both rsaEncode and rsaDecode, which use this same exponent.
     */
    private static String rsaExponent =
            "25e7a9ca2cfe7f099873eab6c14123bd1f9303b82e3332cd5704e6d65452f1608420e9c49e56140b0ffb828de005558"
                    + "979147e0cb08791a9982684e5b587c4676681c756677bcced0877c725d49f5da8c7b834519e4ddc89ae00f5478b3"
                    + "b87a88949601a5a732f4257d0dbbc90f74051b6ce368cb731df5b070931c7f8a570cf";
    /**
     * Passed to the MobRSA constructor on each RSA call.
     */
    private static int rsaBits = 1024;


    /**
     * No validation is done: modulus and exponent must be hex strings because the RSA methods
     * parse them with radix 16. The new values apply to every later call.
     */
    public static void setRsaKey(String modulus,String exponent,int bits) {
        rsaModulus=modulus;
        rsaExponent=exponent;
        rsaBits=bits;
    }


    public static byte[] rsaEncode(byte[] data) throws Throwable {
        // Key material is parsed again on each call, so a setRsaKey change takes effect at once;
        // non-hex text throws NumberFormatException here.
        BigInteger N=new BigInteger(rsaModulus, 16);
        BigInteger D=new BigInteger(rsaExponent, 16);
        MobRSA rsa = new MobRSA(rsaBits);
        // encode
        byte[] ret = rsa.encode(data, N, D);
        return ret;
    }

    /**
     * 将base64编码的AES128加密字符串解密并反序列化为字符串
     */
    public static Object decodeObject(String key, String enc) throws IOException, ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException, NoSuchAlgorithmException, NoSuchProviderException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, ShortBufferException {
        // Flag 2 is Base64.NO_WRAP. The steps undo encodeObject in reverse: outer Base64, then AES
        // keyed by the MD5 of key's bytes, then the inner Base64 of the serialized stream.
        byte[] bData = Base64.decode(enc, 2);
        bData = Data.AES128Decode(Data.rawMD5(key.getBytes()), bData);
        // String.trim strips characters up to U+0020 at both ends, such as zero bytes, before the
        // inner Base64 decode.
        bData = Base64.decode(new String(bData, "UTF-8").trim(), 2);
        ByteArrayInputStream bis = new ByteArrayInputStream(bData);
        ObjectInputStream ois = new ObjectInputStream(bis) {
            @Override
            protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                // Any class descriptor in the stream other than java.lang.String makes readObject
                // throw InvalidClassException, so only a plain serialized String can be read back.
                if (!String.class.getName().equals(desc.getName())) {
                    throw new InvalidClassException(desc.getName(), "Unexpected class");
                }
                return super.resolveClass(desc);
            }

            @Override
            protected Class<?> resolveProxyClass(String[] interfaces) throws IOException, ClassNotFoundException {
                // Descriptors for dynamic proxies are always rejected.
                throw new InvalidClassException("Unexpected proxy class");
            }
        };
        // The value is always a String despite the Object return type, so callers can cast it.
        String obj = (String) ois.readObject();
        ois.close();
        return obj;
    }

    /**
     * 对任意对象进行序列化并用指定的AES key加密
     */
    public static String encodeObject(String key, Object obj) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException, NoSuchAlgorithmException, NoSuchProviderException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, ShortBufferException {
        // Produces the format that decodeObject reads: Java serialization, NO_WRAP Base64, AES
        // keyed by the MD5 of key's bytes, then Base64 again. obj must be Serializable, or
        // writeObject throws NotSerializableException.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(bos);
        oos.writeObject(obj);
        oos.close();
        String data = Base64.encodeToString(bos.toByteArray(), 2);
        // getBytes uses the platform default charset. The Base64 text is ASCII, but a key with
        // non-ASCII characters must yield the same bytes on both sides.
        byte[] bData = Data.AES128Encode(Data.rawMD5(key.getBytes()), data.getBytes());
        return Base64.encodeToString(bData, 2);
    }

    /**
     * AES128加密，失败时返回null
     */
    public static byte[] aesEncrypt(String key, byte[] origin) {
        try{
            // Unlike the other helpers, the String key goes straight to AES128Encode with no MD5
            // step. Any failure is logged at debug level and reported as null, so callers must
            // check for null.
            byte[] bData = Data.AES128Encode(origin, key);
            return bData;
        }catch(Throwable t){
            SMSLog.getInstance().d(t);
        }
        return null;
    }


    /**
     * AES128解密，失败时返回null
     */
    public static byte[] aesDecrypt(byte[] bData, byte[] origArray) {
        try{
            // bData is passed in the key position and origArray as the ciphertext, matching the
            // AES128Decode(key, data) order used in decodeData.
            byte[] origin = Data.AES128Decode(origArray, bData);
            return origin;
        }catch(Throwable t){
            SMSLog.getInstance().d(t);
        }
        return null;

    }

    public static String encryptFixedKey(String content)
            throws IllegalAccessException, InstantiationException, NoSuchMethodException,
            InvocationTargetException,
            NoSuchAlgorithmException, NoSuchProviderException, BadPaddingException,
            IllegalBlockSizeException,
            NoSuchPaddingException, ShortBufferException {
        // Every call uses the same literal, hashed with MD5 into the AES key, and decryptFixedKey
        // must use the identical literal to reverse it.
        String AESKey = "FIXED_AES_KEY_PLACEHOLDER";
        byte[] bData = Data.AES128Encode(Data.rawMD5(AESKey.getBytes()), content.getBytes());
        // The output is hex text, which decryptFixedKey turns back into bytes with hexToBytes.
        return Data.byteToHex(bData);
    }

    public static byte[] generateRandomKey() throws IOException {

        // create RadomData & Key Data
        Random r = new SecureRandom();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        dos.writeLong(r.nextLong());
        dos.writeLong(r.nextLong());
        dos.flush();
        dos.close();
        byte[] bRandom = baos.toByteArray();
        return bRandom;
    }

    public static byte[] encodeData(HashMap<String, Object> data, boolean zip, byte[] randomKeyBytes) throws Throwable {
        // A null or empty key is rejected before any serialization or compression work is done.
        if(randomKeyBytes == null || randomKeyBytes.length <= 0){
            throw new Throwable("[encode]aesKey can not be null");
        }
        // The text is encoded as UTF-8, the same charset decodeData uses to read responses.
        String content = hashon.fromHashMap(data);
        byte[] bContent =  content.getBytes("UTF-8");
        // Compression comes before encryption, so the receiver must decrypt first and then gunzip,
        // which is the order decodeData follows.
        if(zip) {
            SMSLog.getInstance().d("[SMSSDK][%s][%s] %s", TAG, "encodeData", "zip: true. Gzip data before encode.");
            ByteArrayOutputStream gzos = new ByteArrayOutputStream();
            GZIPOutputStream gz = new GZIPOutputStream(gzos);
            gz.write(bContent);
            // close must run before toByteArray because it finishes the gzip stream and writes its
            // trailer; without it the output is truncated.
            gz.close();
            bContent = gzos.toByteArray();
        }
        //aes encrypt
        byte[] bRealData = Data.AES128Encode(randomKeyBytes, bContent);
        return bRealData;
    }


    public static byte[] rsaDecode(byte[] bRandom) throws Throwable {
        // Uses the same modulus and exponent as rsaEncode.
        BigInteger N=new BigInteger(rsaModulus, 16);
        BigInteger D=new BigInteger(rsaExponent, 16);
        MobRSA rsa = new MobRSA(rsaBits);
        // decode
        byte[] ret = rsa.decode(bRandom, N, D);
        return ret;
    }

    /**
     * Reverses encodeData: AES decryption with the same key, an optional gunzip, then UTF-8 text.
     * Every failure, including a null key, is rethrown unchanged even though no checked exceptions
     * are declared.
     */
    public static String decodeData(byte[] bRealAnser, boolean zip, byte[] randomKeyBytes)  {
        try{
            if(randomKeyBytes == null || randomKeyBytes.length <= 0){
                throw new Throwable("[decode]aesKey can not be null");
            }
            byte[] bData = Data.AES128Decode(randomKeyBytes, bRealAnser);
            if(zip) {
                SMSLog.getInstance().d("[SMSSDK][%s][%s] %s", TAG, "decodeData", "zip: true. Un-Gzip data.");
                ByteArrayInputStream gzis = new ByteArrayInputStream(bData);
                GZIPInputStream gz = new GZIPInputStream(gzis);
                // Reads in 1024-byte chunks until read returns -1, so output of any length is
                // collected.
                byte[] b = new byte[1024];
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                while(true) {
                    int m = gz.read(b, 0, 1024);
                    if(m == -1) {
                        break;
                    }

                    baos.write(b, 0, m);
                }
                bData = baos.toByteArray();
                baos.flush();
                baos.close();
                gz.close();
                gzis.close();
            }
            String response = new String(bData, "UTF-8");
            // The check runs before trim, so a body made only of whitespace passes and comes back
            // as an empty string.
            if (TextUtils.isEmpty(response)) {
                throw new Throwable("[decode]Response is empty");
            }
            response = response.trim();
            return response;
        }catch(Throwable t){
            // rethrow throws t itself; the throw keyword only tells the compiler that the method
            // ends here.
            throw rethrow(t);
        }


    }

    /**
     * Returns null instead of throwing for null, odd-length or unparsable input. Example: "0aFF"
     * has length 4 and gives 2 bytes, 0x0a and (byte)0xFF = -1.
     */
    public static byte[] hexToBytes(String hexstr) {
        if (hexstr == null) return null;
        int len = hexstr.length();
        if (len % 2 == 1) return null;
        len /= 2;
        byte[] ret = new byte[len];
        for (int i = 0; i < len; i++) {
            int v = i * 2;
            try {
                // Two hex digits parse to a value from 0 to 255, and the cast keeps the low 8
                // bits, so values above 127 become negative.
                ret[i] = (byte) Integer.parseInt(hexstr.substring(v, v + 2), 16);
            } catch (Throwable t) {
                return null;
            }
        }
        return ret;
    }

    public static String decryptFixedKey(String hex) throws UnsupportedEncodingException,
            IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException,
            NoSuchAlgorithmException, NoSuchProviderException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException, ShortBufferException {
        byte[] bData = hexToBytes(hex);
        String AESKey = "FIXED_AES_KEY_PLACEHOLDER";
        bData = Data.AES128Decode(Data.rawMD5(AESKey.getBytes()), bData);
        // A null result from decryption is passed back as null rather than turned into a string.
        if (bData == null) {
            return null;
        }

        String res = new String(bData, "UTF-8").trim();
        return res;
    }

    /** 不经包装地重新抛出任意异常 */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        // The cast to T is erased, so t is thrown as the same object, whether checked or
        // unchecked. The RuntimeException return type lets callers write throw rethrow(t).
        throw (T) t;
    }
}
