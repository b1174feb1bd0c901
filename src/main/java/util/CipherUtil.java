/*
 * Verifies an RSA signature made with SHA-256 over UTF-8 content, where both the key and the
 * signature are Base64 strings.
 */
package util;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * 支付数据验签
 */
public class CipherUtil {
    private static final String SIGN_ALGORITHMS = "SHA256WithRSA";

    /**
     * 校验签名：content的Base64签名sign，publicKey为Base64的X.509 RSA公钥；任何异常或空输入返回false
     */
    public static boolean doCheck(String content, String sign, String publicKey) {
        // Empty or null input is refused before any key work.
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(sign) || TextUtils.isEmpty(publicKey)) {
            Log.e("tag", "验签参数为空");
            return false;
        }
        try {
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            // A malformed Base64 string or key spec throws here and reaches the catch, which
            // returns false.
            PublicKey pubKey = keyFactory.generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
            Signature signature = Signature.getInstance(SIGN_ALGORITHMS);
            signature.initVerify(pubKey);
            // The content is hashed as UTF-8 bytes, so it must match the bytes that were signed.
            signature.update(content.getBytes(StandardCharsets.UTF_8));
            return signature.verify(Base64.decode(sign, Base64.DEFAULT));
        } catch (Exception e) {
            Log.e("tag", "验签异常：" + e.toString());
            return false;
        }
    }
}
