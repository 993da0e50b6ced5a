// Stand-in for aurasmasdkobfuscated.ArPayoffListener, a class of the obfuscated AR engine of the Rentatix (Aurasma) SDK that no
// registry serves (the engine and its native library are not available): takes the AR payoff (an aura to show) that the watermark
// reader resolved.
package aurasmasdkobfuscated;

import com.hp.linkreadersdk.payoff.AR;

public interface ArPayoffListener {
    void onArPayoff(AR ar);
}
