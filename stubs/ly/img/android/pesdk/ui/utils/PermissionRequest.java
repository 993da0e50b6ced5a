// Stand-in for the img.ly SDK's PermissionRequest (not served by any registry): the permissions the editor needs.
package ly.img.android.pesdk.ui.utils;

public final class PermissionRequest {
    public static final String[] NEEDED_EDITOR_PERMISSIONS = {"android.permission.READ_MEDIA_IMAGES"};

    private PermissionRequest() {
    }
}
