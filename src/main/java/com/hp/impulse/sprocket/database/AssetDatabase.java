/*
 * Adapts CloudAssetsDbHelper to the download service's view of catalogues. The single instance
 * forwards catalogue saves and loads to the helper. The find methods turn a service-side name into
 * an integer id, look up the category or asset of the given type in one catalogue, and wrap the
 * result in the service's file type. Categories become AssetBundle, AssetSection or AssetGroup,
 * and assets become BundleFile, SectionFile or GroupFile. Cleanup is delegated to the helper's
 * deleteInactiveCatalogs.
 */
package com.hp.impulse.sprocket.database;

import com.hp.impulse.sprocket.cloudAssets.Asset;
import com.hp.impulse.sprocket.cloudAssets.AssetCatalog;
import com.hp.impulse.sprocket.cloudAssets.AssetCategory;
import com.hp.impulse.sprocket.cloudAssets.AssetType;
import com.hp.impulse.sprocket.cloudAssets.BundleFile;
import com.hp.impulse.sprocket.cloudAssets.CatalogAsset;
import com.hp.impulse.sprocket.cloudAssets.CatalogFile;
import com.hp.impulse.sprocket.cloudAssets.AssetBundle;
import com.hp.impulse.sprocket.cloudAssets.AssetGroup;
import com.hp.impulse.sprocket.cloudAssets.AssetSection;
import com.hp.impulse.sprocket.cloudAssets.FrameCategory;
import com.hp.impulse.sprocket.cloudAssets.Frame;
import com.hp.impulse.sprocket.cloudAssets.GroupFile;
import com.hp.impulse.sprocket.cloudAssets.SectionFile;
import com.hp.impulse.sprocket.cloudAssets.Sticker;
import com.hp.impulse.sprocket.cloudAssets.StickerCategory;
import com.hp.impulse.sprocket.cloudAssets.Template;
import com.hp.impulse.sprocket.cloudAssets.TemplateCategory;

/**
 * The catalogue store of the cloud asset download service. It keeps the catalogues, their
 * categories and assets in the cloud assets database (CloudAssetsDbHelper), which the editor's
 * sticker, frame and template lists read: a catalogue is pending (incomplete) while it downloads
 * and current once applied.
 */
public class AssetDatabase {
    /**
     * Created lazily in getInstance. The method is synchronized so that concurrent first calls
     * build only one instance.
     */
    private static AssetDatabase instance;

    private final CloudAssetsDbHelper helper;

    private AssetDatabase(CloudAssetsDbHelper helper) {
        this.helper = helper;
    }

    public static synchronized AssetDatabase getInstance() {
        if (instance == null) {
            instance = new AssetDatabase(CloudAssetsDbHelper.getInstance());
        }
        return instance;
    }

    /**
     * Returns whatever id the helper gives. saveSubItems is passed through unchanged.
     */
    public Long saveCatalog(AssetCatalog catalog, boolean saveSubItems) {
        return helper.saveCatalog(catalog, saveSubItems);
    }

    public AssetCatalog getCurrentCatalog() {
        return helper.getCurrentCatalog();
    }

    /** The catalogue that is downloading, or null. */
    public AssetCatalog getPendingCatalog() {
        return helper.getIncompleteCatalog();
    }

    public void loadCatalogContents(AssetCatalog catalog) {
        helper.loadCatalog(catalog);
    }

    public Long saveCatalogFile(CatalogFile file, boolean saveSubItems) {
        // Saves the category that the file wraps, not the wrapper itself. The id comes from the
        // helper.
        return helper.saveCategory(file.getCategory(), saveSubItems);
    }

    public Long saveCatalogAsset(CatalogAsset asset) {
        // Saves only the wrapped asset. The returned id is the helper's.
        return helper.saveAsset(asset.getAsset());
    }

    /** The category of that type and id in the catalogue, or null. */
    public CatalogFile findCatalogFile(Long catalogId, AssetType type, String name) {
        // The name is parsed before the null checks, so both a bad name and a missing catalogue
        // return null without a lookup. For example, "17" gives id 17, while "abc" or null gives
        // null.
        Integer id = parseId(name);
        if (catalogId == null || id == null) {
            return null;
        }
        AssetCategory category = helper.getCategoryById(catalogId, type, id);
        // A sticker category maps to AssetBundle, a frame category to AssetSection and a template
        // category to AssetGroup. Any other result, including null from the helper, gives null.
        if (category instanceof StickerCategory) {
            return new AssetBundle((StickerCategory) category);
        } else if (category instanceof FrameCategory) {
            return new AssetSection((FrameCategory) category);
        } else if (category instanceof TemplateCategory) {
            return new AssetGroup((TemplateCategory) category);
        }
        return null;
    }

    /** The asset of that type and id in the catalogue, or null. */
    public CatalogAsset findCatalogAsset(Long catalogId, AssetType type, String name) {
        Integer id = parseId(name);
        if (catalogId == null || id == null) {
            return null;
        }
        Asset asset = helper.getAssetById(catalogId, type, id);
        // A sticker maps to BundleFile, a frame to SectionFile and a template to GroupFile. An
        // unmatched or null asset gives null.
        if (asset instanceof Sticker) {
            return new BundleFile((Sticker) asset);
        } else if (asset instanceof Frame) {
            return new SectionFile((Frame) asset);
        } else if (asset instanceof Template) {
            return new GroupFile((Template) asset);
        }
        return null;
    }

    /** Drops the inactive catalogues and hands the files that no catalogue uses any more to the callback. */
    public void getUnusedFilePaths(CloudAssetsDbHelper.DeleteFilePaths callback) {
        helper.deleteInactiveCatalogs(callback);
    }

    /**
     * Integer.valueOf accepts a sign, so "-3" parses to -3. "99999999999" overflows and " 5" has a
     * space, so both throw NumberFormatException and yield null.
     */
    private static Integer parseId(String name) {
        try {
            return name != null ? Integer.valueOf(name) : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
