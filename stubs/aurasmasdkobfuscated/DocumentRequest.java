// Stand-in for aurasmasdkobfuscated.DocumentRequest, a class of the obfuscated AR engine of the Rentatix (Aurasma) SDK that no
// registry serves (the engine and its native library are not available): a GET of one stored document (auras, channels, owners,
// overlays, triggers) whose JSON answer is read as the document's type.
package aurasmasdkobfuscated;

public class DocumentRequest<T> extends JsonRequest<T> {
    public DocumentRequest(Class<T> documentType) {
        super(documentType);
    }
}
