// Stand-in for aurasmasdkobfuscated.MoveAuraCallback, a class of the obfuscated AR engine of the Rentatix (Aurasma) SDK that no
// registry serves (the engine and its native library are not available): once the server moved the aura onto another
// channel, drops the cached copy (its channel and revision are stale) and gives the caller the moved aura's id; or the SDK's error.
package aurasmasdkobfuscated;

import com.rentatix.aurasmasdk.Aura;
import com.rentatix.aurasmasdk.EditService;
import com.rentatix.aurasmasdk.ResultHandler;
import com.rentatix.aurasmasdk.util.BasicCouchObject;

import java.sql.SQLException;

public class MoveAuraCallback implements ResultHandler<BasicCouchObject> {
    private final EditService service;
    private final ResultHandler<String> handler;
    private final Aura aura;

    public MoveAuraCallback(EditService service, ResultHandler<String> handler, Aura aura) {
        this.service = service;
        this.handler = handler;
        this.aura = aura;
    }

    @Override
    public void handleResult(BasicCouchObject moved, Throwable error) {
        if (error != null) {
            new ResponseListener<String>(handler).handleResult(null, error);
            return;
        }
        try {
            EditService.getContext(service).getCacheStore().delete(Aura.class, aura);
        } catch (SQLException e) {
            EditService.getLogger().error("An error occurred while trying to drop the moved aura from the database.", e);
        }
        handler.handleResult(moved != null && moved.getId() != null ? moved.getId() : aura.getId(), null);
    }
}
