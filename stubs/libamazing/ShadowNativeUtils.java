// Stands in for libamazing.so, the native library that utils/common/NativeUtils loads (not in the project):
// a Robolectric shadow of NativeUtils, registered in src/test/resources/robolectric.properties, that
// replaces its static initializer (System.loadLibrary) and answers each native method with a value computed
// from the method's name and arguments alone. It holds and decodes none of the library's strings: the keys
// are digests, the signature an HMAC with the given key (the local servers don't check it), the scripts an
// empty script that names its digest.
package libamazing;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

@Implements(className = "com.evvotec.englisheveryday.utils.common.NativeUtils")
public class ShadowNativeUtils {
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static String AvKey(String value) {
        return digest("AvKey", value);
    }

    @Implementation
    protected static String OxfordKey(String value) {
        return digest("OxfordKey", value);
    }

    @Implementation
    protected static String dbKey(String value) {
        return digest("dbKey", value);
    }

    @Implementation
    protected static String youtubeKey(String value) {
        return digest("youtubeKey", value);
    }

    @Implementation
    protected static String secret(String s, String p) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            String key = String.valueOf(p);
            mac.init(new SecretKeySpec(bytes(key.isEmpty() ? "-" : key), "HmacSHA256"));
            return hex(mac.doFinal(bytes(s)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    @Implementation
    protected static String vocabin0(String v) {
        return "/* " + digest("vocabin0", v) + " */";
    }

    @Implementation
    protected static String vocabin1(String v) {
        return "/* " + digest("vocabin1", v) + " */";
    }

    @Implementation
    protected static String vocabin3(String v) {
        return "/* " + digest("vocabin3", v) + " */";
    }

    private static String digest(String name, String value) {
        try {
            return hex(MessageDigest.getInstance("SHA-256").digest(bytes(name + ":" + value)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] bytes(String s) {
        return String.valueOf(s).getBytes(StandardCharsets.UTF_8);
    }

    private static String hex(byte[] bytes) {
        StringBuilder out = new StringBuilder();
        for (byte b : bytes) out.append(String.format("%02x", b));
        return out.toString();
    }
}
