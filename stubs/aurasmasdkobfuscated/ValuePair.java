// Stand-in for aurasmasdkobfuscated.ValuePair, a class of the obfuscated AR engine of the Rentatix (Aurasma) SDK that no
// registry serves (the engine and its native library are not available): an immutable pair of values.
package aurasmasdkobfuscated;

public class ValuePair<F, S> {
    public final F first;
    public final S second;

    public ValuePair(F first, S second) {
        this.first = first;
        this.second = second;
    }
}
