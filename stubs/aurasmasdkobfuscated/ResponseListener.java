// Stand-in for aurasmasdkobfuscated.ResponseListener, a class of the obfuscated AR engine of the Rentatix (Aurasma) SDK that no
// registry serves (the engine and its native library are not available): hands a request's answer or failure to the SDK-side
// handler; an HTTP failure reaches it as a RentatixException of the matching error type.
package aurasmasdkobfuscated;

import com.rentatix.aurasmasdk.ResultHandler;
import com.rentatix.aurasmasdk.errors.RentatixErrorType;
import com.rentatix.aurasmasdk.errors.RentatixException;

import java.io.IOException;

public class ResponseListener<T> implements ResultHandler<T> {
    private final ResultHandler<T> handler;

    public ResponseListener(ResultHandler<T> handler) {
        this.handler = handler;
    }

    @Override
    public void handleResult(T result, Throwable error) {
        if (error == null) {
            handler.handleResult(result, null);
        } else if (error instanceof RentatixException) {
            handler.handleResult(null, error);
        } else if (error instanceof ServerConfig.HttpStatusException) {
            handler.handleResult(null, new RentatixException(error.getMessage(), error,
                    ((ServerConfig.HttpStatusException) error).errorType()));
        } else if (error instanceof IOException) {
            handler.handleResult(null, new RentatixException(error.getMessage(), error, RentatixErrorType.CANNOT_CONNECT));
        } else {
            handler.handleResult(null, new RentatixException(error.getMessage(), error, RentatixErrorType.UNDEFINED));
        }
    }
}
