// Stand-in for the img.ly SDK's Revertible (not served by any registry): a value that saves and restores its own state.
package ly.img.android.pesdk.backend.model.state.manager;

public interface Revertible {
    Object createRevertState();

    void revertState(Object state);
}
