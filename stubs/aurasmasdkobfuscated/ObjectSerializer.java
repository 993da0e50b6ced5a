// Stand-in for aurasmasdkobfuscated.ObjectSerializer, a class of the obfuscated AR engine of the Rentatix (Aurasma) SDK that no
// registry serves (the engine and its native library are not available): the serializer of the SDK's local-content records (same form as BlobSerializer).
package aurasmasdkobfuscated;

import java.io.IOException;

public final class ObjectSerializer {
    private ObjectSerializer() {
    }

    public static byte[] serialize(Object object) throws IOException {
        return BlobSerializer.serialize(object);
    }

    public static Object deserialize(byte[] blob) throws IOException, ClassNotFoundException {
        return BlobSerializer.deserialize(blob);
    }
}
