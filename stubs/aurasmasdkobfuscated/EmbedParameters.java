// Stand-in for aurasmasdkobfuscated.EmbedParameters, a class of the obfuscated AR engine of the Rentatix (Aurasma) SDK that no
// registry serves (the engine and its native library are not available): the parameters of a watermark embedded into an image (aura id, title, key, position, flips, quality).
package aurasmasdkobfuscated;

public class EmbedParameters {
    public String augId;
    public String title;
    public byte[] symmetricKey;
    public String keyId;
    public int xLocation;
    public int yLocation;
    public boolean verticalFlip;
    public boolean horizontalFlip;
    public int quality;
}
