/*
 * Loads addon and addon-pack descriptions from two bundled JSON files once, in the constructor of
 * a lazily created shared instance, and answers lookups against them. Addons are read first
 * because each pack resolves its addon indices through getAddonByIndex, so the pack loop needs the
 * addon list already filled. Lookups are linear scans in file order that return the first match or
 * null, and getPacks hands out a fresh array over the same pack objects.
 */
package com.dradario.addons;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

public class AddonCatalog {

    //region Creating

    private static volatile AddonCatalog instance;

    /**
     * Double-checked locking: the volatile field lets the unlocked first read see a fully built
     * catalog, and the second read under the lock stops two threads from both constructing one.
     */
    public static AddonCatalog getInstance() {
        AddonCatalog localInstance = instance;
        if (localInstance == null) {
            synchronized (AddonCatalog.class) {
                localInstance = instance;
                if (localInstance == null) {
                    instance = localInstance = new AddonCatalog();
                }
            }
        }
        return localInstance;
    }

    //endregion

    //region Variables

    private Array<Addon> addons;
    Array<String> addonNames;
    private Array<AddonPack> packs;

    //endregion

    //region Constructors

    public AddonCatalog() {
        load();
    }

    //endregion

    //region Methods


    private void load() {
        addons = new Array<Addon>();
        addonNames = new Array<String>();
        packs = new Array<AddonPack>();

        JsonReader reader = new JsonReader();
        JsonValue root = reader.parse(Gdx.files.internal("data/addons.json"));

        int index;
        for (index = 0; index < root.size; index++) {
            final Addon addon = new Addon();
            final JsonValue line = root.get(index);

            addon.index = line.getInt("index");
            addon.size = line.getFloat("size");
            addon.name = line.getString("name");
            addon.pictures = line.getInt("pictures");
            addon.url = line.getString("url");

            addons.add(addon);
            // addonNames grows in step with addons, so position i in both lists refers to the same
            // entry.
            addonNames.add(addon.name);
        }

        root = reader.parse(Gdx.files.internal("data/addon_packs.json"));
        for (index = 0; index < root.size; index++) {
            final AddonPack pack = new AddonPack();
            final JsonValue line = root.get(index);

            pack.index = line.getInt("index");
            pack.name = line.getString("name");
            pack.inappName = line.getString("inapp_name");
            pack.pictures = line.getInt("pictures");
            pack.packs = line.getInt("packs");
            pack.size = line.getFloat("size");
            pack.cost = line.getString("cost");
            pack.addons = new Array<Addon>();

            // the last entry of a pack holds the indices of its addons
            JsonValue addonsList = line.get(line.size - 1);
            // An index with no matching addon yields null, which is still added, so pack.addons
            // can hold null entries.
            for (int i = 0; i < addonsList.size; i++) {
                Addon addon = getAddonByIndex(addonsList.getInt(i));
                pack.addons.add(addon);
            }

            packs.add(pack);
        }
    }

    public AddonPack findPackByInAppName(final String name) {
        AddonPack built = null;

        for (AddonPack pack : packs) {
            // Comparison is exact and case-sensitive, and a null argument never matches because
            // equals is called on the stored name.
            if (pack.inappName.equals(name)) {
                built = pack;
                break;
            }
        }

        return built;
    }

    public String getNameByIndex(final int index) {
        String name = null;

        for (Addon addon : addons) {
            if (addon.index == index) {
                name = addon.name;
                break;
            }
        }
        return name;
    }

    public Addon getAddonByIndex(final int index) {
        Addon built = null;

        for (Addon addon : addons) {
            if (addon.index == index) {
                built = addon;
                break;
            }
        }

        return built;
    }

    public Addon getMusicAddon() {
        Addon built = null;

        for (Addon addon : addons) {
            // A case-insensitive substring test, so any addon whose name contains music in any
            // casing qualifies, and the earliest one in the file wins.
            if (addon.name.toLowerCase().contains("music")) {
                built = addon;
                break;
            }
        }

        return built;
    }

    public AddonPack getMusicPack() {
        AddonPack built = null;

        for (AddonPack pack : packs) {
            if (pack.name.toLowerCase().contains("music")) {
                built = pack;
                break;
            }
        }

        return built;
    }

    public synchronized Array<AddonPack> getPacks() {
        // The copy is made under the lock so callers can reorder or trim their array without
        // touching the catalog's list; the packs inside are shared.
        return new Array<AddonPack>(packs);
    }

    //endregion
}
