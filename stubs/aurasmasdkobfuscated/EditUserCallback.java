// Stand-in for aurasmasdkobfuscated.EditUserCallback, a class of the obfuscated AR engine of the Rentatix (Aurasma) SDK that no
// registry serves (the engine and its native library are not available): tells the caller whether the server accepted the
// signed-in user's new email (its answer's "ok"), or the SDK's error.
package aurasmasdkobfuscated;

import com.rentatix.aurasmasdk.EditService;
import com.rentatix.aurasmasdk.EditService$OkObject;
import com.rentatix.aurasmasdk.ResultHandler;
import com.rentatix.aurasmasdk.errors.RentatixErrorType;
import com.rentatix.aurasmasdk.errors.RentatixException;

public class EditUserCallback implements ResultHandler<EditService$OkObject> {
    private final EditService service;
    private final ResultHandler<Void> handler;

    public EditUserCallback(EditService service, ResultHandler<Void> handler) {
        this.service = service;
        this.handler = handler;
    }

    @Override
    public void handleResult(EditService$OkObject answer, Throwable error) {
        if (error != null) {
            new ResponseListener<Void>(handler).handleResult(null, error);
        } else if (answer == null || !Boolean.TRUE.equals(answer.ok)) {
            EditService.getLogger().warn("The server did not confirm the new email");
            handler.handleResult(null, new RentatixException("The server did not confirm the new email", null, RentatixErrorType.UNDEFINED));
        } else {
            handler.handleResult(null, null);
        }
    }
}
