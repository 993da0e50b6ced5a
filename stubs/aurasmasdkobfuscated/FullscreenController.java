// Stand-in for aurasmasdkobfuscated.FullscreenController, a class of the obfuscated AR engine of the Rentatix (Aurasma) SDK that no
// registry serves (the engine and its native library are not available): puts an augmentation's camera full screen (0: back
// to the tracked view).
package aurasmasdkobfuscated;

public interface FullscreenController {
    void setFullscreenCamera(int cameraPosition);
}
