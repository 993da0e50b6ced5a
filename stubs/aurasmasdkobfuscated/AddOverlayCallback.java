// Stand-in for aurasmasdkobfuscated.AddOverlayCallback, a class of the obfuscated AR engine of the Rentatix (Aurasma) SDK that no
// registry serves (the engine and its native library are not available): once the server created the overlay,
// gives the caller its id, or the SDK's error (also when the answer holds no id).
package aurasmasdkobfuscated;

import com.rentatix.aurasmasdk.CreateService;
import com.rentatix.aurasmasdk.CreateService$AddOverlayResponse;
import com.rentatix.aurasmasdk.ResultHandler;
import com.rentatix.aurasmasdk.errors.RentatixErrorType;
import com.rentatix.aurasmasdk.errors.RentatixException;

public class AddOverlayCallback implements ResultHandler<CreateService$AddOverlayResponse> {
    private final CreateService service;
    private final ResultHandler<String> handler;

    public AddOverlayCallback(CreateService service, ResultHandler<String> handler) {
        this.service = service;
        this.handler = handler;
    }

    @Override
    public void handleResult(CreateService$AddOverlayResponse answer, Throwable error) {
        new ResponseListener<CreateService$AddOverlayResponse>((created, e) -> {
            String id = created == null ? null : created._id;
            if (e != null) {
                handler.handleResult(null, e);
            } else if (id == null) {
                handler.handleResult(null, new RentatixException("The server did not create the overlay", null,
                        RentatixErrorType.SERVER_ERROR));
            } else {
                handler.handleResult(id, null);
            }
        }).handleResult(answer, error);
    }
}
