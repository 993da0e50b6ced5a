// Stand-in for aurasmasdkobfuscated.AddChannelCallback, a class of the obfuscated AR engine of the Rentatix (Aurasma) SDK that no
// registry serves (the engine and its native library are not available): once the server created the channel,
// gives the caller its id, or the SDK's error (also when the answer holds no id).
package aurasmasdkobfuscated;

import com.rentatix.aurasmasdk.CreateService;
import com.rentatix.aurasmasdk.util.BasicCouchObject;
import com.rentatix.aurasmasdk.ResultHandler;
import com.rentatix.aurasmasdk.errors.RentatixErrorType;
import com.rentatix.aurasmasdk.errors.RentatixException;

public class AddChannelCallback implements ResultHandler<BasicCouchObject> {
    private final CreateService service;
    private final ResultHandler<String> handler;

    public AddChannelCallback(CreateService service, ResultHandler<String> handler) {
        this.service = service;
        this.handler = handler;
    }

    @Override
    public void handleResult(BasicCouchObject answer, Throwable error) {
        new ResponseListener<BasicCouchObject>((created, e) -> {
            String id = created == null ? null : created.getId();
            if (e != null) {
                handler.handleResult(null, e);
            } else if (id == null) {
                handler.handleResult(null, new RentatixException("The server did not create the channel", null,
                        RentatixErrorType.SERVER_ERROR));
            } else {
                handler.handleResult(id, null);
            }
        }).handleResult(answer, error);
    }
}
