// Stand-in for aurasmasdkobfuscated.AppOwnerResponseHandler, a class of the obfuscated AR engine of the Rentatix (Aurasma) SDK that no
// registry serves (the engine and its native library are not available): gives the caller the id of the owner of the app's
// key, read from the server's answer, or the SDK's error.
package aurasmasdkobfuscated;

import com.rentatix.aurasmasdk.QueryService;
import com.rentatix.aurasmasdk.QueryService$JsonOwner;
import com.rentatix.aurasmasdk.ResultHandler;
import com.rentatix.aurasmasdk.errors.RentatixErrorType;
import com.rentatix.aurasmasdk.errors.RentatixException;

public class AppOwnerResponseHandler implements ResultHandler<QueryService$JsonOwner> {
    private final QueryService service;
    private final ResultHandler<String> handler;

    public AppOwnerResponseHandler(QueryService service, ResultHandler<String> handler) {
        this.service = service;
        this.handler = handler;
    }

    @Override
    public void handleResult(QueryService$JsonOwner answer, Throwable error) {
        if (error != null) {
            handler.handleResult(null, error);
        } else if (answer == null || answer.owner == null) {
            handler.handleResult(null, new RentatixException("The server named no app owner", null, RentatixErrorType.RESULT_IS_NULL));
        } else {
            handler.handleResult(answer.owner, null);
        }
    }
}
