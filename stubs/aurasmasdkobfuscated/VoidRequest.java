// Stand-in for aurasmasdkobfuscated.VoidRequest, a class of the obfuscated AR engine of the Rentatix (Aurasma) SDK that no
// registry serves (the engine and its native library are not available): a POST whose answer carries nothing.
package aurasmasdkobfuscated;

public class VoidRequest extends ServerRequest<Void> {
    public VoidRequest() {
        super(Void.class);
        setPost(true);
    }
}
