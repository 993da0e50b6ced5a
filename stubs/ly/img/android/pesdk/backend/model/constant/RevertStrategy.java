// Stand-in for the img.ly SDK's RevertStrategy (not served by any registry): how a settings value is saved and restored for undo.
package ly.img.android.pesdk.backend.model.constant;

public enum RevertStrategy {
    NONE, PRIMITIVE, CLONE_REVERT, SETTINGS_LIST_REVERT, REVERTIBLE_INTERFACE
}
