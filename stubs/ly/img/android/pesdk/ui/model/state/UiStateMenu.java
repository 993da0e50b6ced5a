// Stand-in for the img.ly SDK's UiStateMenu (not served by any registry): which tool is open; accept and cancel of it.
package ly.img.android.pesdk.ui.model.state;

import ly.img.android.pesdk.backend.model.state.manager.StateObservable;

public class UiStateMenu extends StateObservable<Enum<?>> {
    public static final String MAIN_TOOL_ID = "imgly_tool_main";
    private String currentToolId = MAIN_TOOL_ID;

    public String getCurrentToolId() {
        return currentToolId;
    }

    public void openTool(String toolId) {
        currentToolId = toolId;
        dispatchEvent("UiStateMenu.ENTER_TOOL");
    }

    public void notifyAcceptClicked() {
        dispatchEvent("UiStateMenu.ACCEPT_CLICKED");
    }

    public void notifyCancelClicked() {
        dispatchEvent("UiStateMenu.CANCEL_CLICKED");
    }

    public void closeToMain() {
        currentToolId = MAIN_TOOL_ID;
        dispatchEvent("UiStateMenu.LEAVE_TOOL");
    }
}
