// Stand-in for aurasmasdkobfuscated.LoadBundleTask, a class of the obfuscated AR engine of the Rentatix (Aurasma) SDK that no
// registry serves (the engine and its native library are not available): loads an offline bundle (.asb: a zip whose JSON entry
// lists the auras) into the context's aura store, and records the loaded aura ids.
package aurasmasdkobfuscated;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.rentatix.aurasmasdk.Aura;
import com.rentatix.aurasmasdk.BundleService;
import com.rentatix.aurasmasdk.RentatixContext;
import com.rentatix.aurasmasdk.ResultHandler;
import com.rentatix.aurasmasdk.errors.RentatixErrorType;
import com.rentatix.aurasmasdk.errors.RentatixException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class LoadBundleTask implements Runnable {
    private static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private final BundleService service;
    private final InputStream stream;
    private final ResultHandler<Boolean> callback;

    public LoadBundleTask(BundleService service, InputStream stream, ResultHandler<Boolean> callback) {
        this.service = service;
        this.stream = stream;
        this.callback = callback;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void run() {
        List<Aura> auras = null;
        try (ZipInputStream zip = new ZipInputStream(stream)) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                if (!entry.isDirectory() && entry.getName().endsWith(".json")) {
                    JsonNode root = MAPPER.readTree(zip);
                    JsonNode list = root.isArray() ? root : root.path("auras");
                    auras = new ArrayList<>();
                    for (JsonNode node : list) {
                        auras.add(MAPPER.treeToValue(node, Aura.class));
                    }
                    break;
                }
            }
        } catch (IOException e) {
            callback.handleResult(false, new RentatixException(null, e, RentatixErrorType.BUNDLE_FAILED));
            return;
        }
        if (auras == null) {
            callback.handleResult(false, new RentatixException("No json found in bundle", null, RentatixErrorType.BUNDLE_JSON_FAILED));
            return;
        }
        RentatixContext context = BundleService.contextOf(service);
        List<String> ids = BundleService.auraIdsOf(service);
        for (Aura aura : auras) {
            if (context.getAuraStore() != null) {
                context.getAuraStore().addAura(aura);
            }
            synchronized (ids) {
                if (!ids.contains(aura.getId())) {
                    ids.add(aura.getId());
                }
            }
        }
        callback.handleResult(true, null);
    }
}
