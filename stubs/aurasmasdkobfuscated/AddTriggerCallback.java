// Stand-in for aurasmasdkobfuscated.AddTriggerCallback, a class of the obfuscated AR engine of the Rentatix (Aurasma) SDK that no
// registry serves (the engine and its native library are not available): once the server created the trigger,
// gives the caller its id, or the SDK's error (also when the answer holds no id).
package aurasmasdkobfuscated;

import com.rentatix.aurasmasdk.CreateService;
import com.rentatix.aurasmasdk.CreateService$AddTriggerResponse;
import com.rentatix.aurasmasdk.ResultHandler;
import com.rentatix.aurasmasdk.errors.RentatixErrorType;
import com.rentatix.aurasmasdk.errors.RentatixException;

public class AddTriggerCallback implements ResultHandler<CreateService$AddTriggerResponse> {
    private final CreateService service;
    private final ResultHandler<String> handler;

    public AddTriggerCallback(CreateService service, ResultHandler<String> handler) {
        this.service = service;
        this.handler = handler;
    }

    @Override
    public void handleResult(CreateService$AddTriggerResponse answer, Throwable error) {
        new ResponseListener<CreateService$AddTriggerResponse>((created, e) -> {
            String id = created == null ? null : created.id;
            if (e != null) {
                handler.handleResult(null, e);
            } else if (id == null || !created.ok) {
                handler.handleResult(null, new RentatixException("The server did not create the trigger", null,
                        RentatixErrorType.SERVER_ERROR));
            } else {
                handler.handleResult(id, null);
            }
        }).handleResult(answer, error);
    }
}
