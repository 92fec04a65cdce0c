/*
 * HTTP callback that copies a response into a map the caller supplies. It stores the status under
 * httpStatus and the sign, Content-Length and zip headers, and for status 200 it stores the raw
 * body bytes under bResp. Any other status throws a Throwable whose message is Hashon text holding
 * the msg header and the status.
 */
package cn.smssdk.net;

import com.mob.tools.network.HttpConnection;
import com.mob.tools.network.HttpResponseCallback;
import com.mob.tools.utils.Hashon;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;

public class ResponseHandler implements HttpResponseCallback {
    /**
     * Supplied by the caller and filled in place; this is the only channel for successful results.
     */
    private HashMap<String, Object> result;

    public ResponseHandler(HashMap<String, Object> result) {
        this.result = result;
    }

    public void readBody(InputStream in) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] b = new byte[1024*64];
        // The loop stops when read returns 0 or -1, and the 64 KB buffer is reused for each chunk.
        int n = in.read(b);
        while(n > 0) {
            baos.write(b, 0, n);
            n = in.read(b);
        }

        baos.flush();
        byte[] resp = baos.toByteArray();
        result.put("bResp", resp);
        baos.close();
    }

    @Override
    public void onResponse(HttpConnection conn) throws Throwable {

        int status = conn.getResponseCode();
        result.put("httpStatus", status);

        {
            List<String> sign = conn.getHeaderFields().get("sign");
            if (sign != null && sign.size() > 0) {
                String s = sign.get(0);
                result.put("sign", s);
            }
        }

        {
            List<String> contentLength = conn.getHeaderFields().get("Content-Length");
            if (contentLength != null && contentLength.size() > 0) {
                String s = contentLength.get(0);
                result.put("Content-Length", s);
            }
        }

        {
            List<String> zip = conn.getHeaderFields().get("zip");
            if (zip != null && zip.size() > 0) {
                String s = zip.get(0);
                // Stored as a Boolean that is true only for the exact header value "1"; when the
                // header is absent the key stays unset.
                result.put("zip", "1".equals(s));
            }
        }

        if (status == 200) {
            InputStream in = conn.getInputStream();
            try {
                // The stream is closed in finally even if reading fails, and errors from close are
                // ignored.
                readBody(in);
            } finally {
                if(in != null){
                    try{
                        in.close();
                    }catch(Throwable t){}
                }
            }
        } else {
            String msg = null;
            List<String> respMsg = conn.getHeaderFields().get("msg");
            if (respMsg != null && respMsg.size() > 0) {
                String s = respMsg.get(0);
                msg = s;
            }
            HashMap<String, Object> msgHm = new HashMap<String, Object>();
            msgHm.put("error", msg);
            msgHm.put("status", status);
            // The error value is null when the response has no msg header; the status is always
            // included.
            throw new Throwable(new Hashon().fromHashMap(msgHm));
        }

    }


}
