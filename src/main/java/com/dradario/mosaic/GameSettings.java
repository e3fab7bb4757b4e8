/*
 * Wraps the shared PrefsManager instance with typed getters and setters for game options, list and
 * popup positions, completion progress and counters. Each read supplies its own default when the
 * key is absent. Progress is stored under keys built by string concatenation from pack and puzzle
 * numbers, and the per-pack completion counts only grow through their setters. The shape type is
 * stored as a small integer and mapped back to ShapeType on read.
 */
package com.dradario.mosaic;

import com.dradario.prefs.PrefsManager;

public class GameSettings {

    private PrefsManager prefs;

    public GameSettings() {
        prefs = PrefsManager.getInstance();
    }

    /**
     * A negative item is stored as 3 instead of as given, while other values are stored unchanged.
     * An unset item reads back as 2.
     */
    public void setItem(int item) {
        int i = item;
        if (item < 0) {
            i = 3;
        }
        prefs.putInt("item", i);
    }

    public int getItem() {
        return prefs.getInt("item", 2);
    }

    public void setPacksListX(float x) {
        prefs.putFloat("packsListX", x);
    }

    public float getPacksListX() {
        return prefs.getFloat("packsListX", 0);
    }

    public void setPuzzlesListX(float x) {
        prefs.putFloat("puzzlesListX", x);
    }

    public float getPuzzlesListX() {
        return prefs.getFloat("puzzlesListX", 0);
    }

    public void setTheme(String colorName) {
        prefs.putString("theme", colorName);
    }

    public String getTheme() {
        return prefs.getString("theme", "indigo");
    }

    public void setPieces(int pieces) {
        prefs.putInt("pieces", pieces);
    }

    public int getPieces() {
        return prefs.getInt("pieces", 9);
    }

    public void setRotate(boolean b) {
        prefs.putBoolean("rotate", b);
    }

    public void setSound(boolean b) {
        prefs.putBoolean("sound", b);
    }

    public void setMusic(boolean b) {
        prefs.putBoolean("music", b);
    }

    public void setIsFirst(boolean b) {
        prefs.putBoolean("isFirst", b);
    }

    public void setIsCustom(boolean b) {
        prefs.putBoolean("isCustom", b);
    }

    public void setInApp(boolean b) {
        prefs.putBoolean("inApp", b);
    }

    public boolean getRotate() {
        return prefs.getBoolean("rotate", false);
    }

    public boolean getSound() {
        return prefs.getBoolean("sound", true);
    }

    public boolean getMusic() {
        return prefs.getBoolean("music", true);
    }

    public boolean getIsFirst() {
        return prefs.getBoolean("isFirst", false);
    }

    public boolean getIsCustom() {
        return prefs.getBoolean("isCustom", false);
    }

    public int getCounter() {
        return prefs.getInt("counter", 0);
    }

    public boolean getInApp() {
        return prefs.getBoolean("inApp", false);
    }

    public void setPack(String string) {
        prefs.putString("pack", string);
    }

    public String getPack() {
        return prefs.getString("pack", "abstract");
    }

    /**
     * Reads the current value with a default of 0 before writing, so the first call stores 1.
     */
    public void incrementCounter() {
        prefs.putInt("counter", prefs.getInt("counter", 0) + 1);
    }

    public int getCompletedInPack(int index) {
        return prefs.getInt("completedInPack" + index, 0);
    }

    /**
     * Keeps the highest count seen: with 4 stored, setCompletedInPack(i, 3) changes nothing and
     * setCompletedInPack(i, 6) stores 6.
     */
    public void setCompletedInPack(int index, int count) {
        int completed = getCompletedInPack(index);
        if (count > completed) {
            prefs.putInt("completedInPack" + index, count);
        }
    }

    public int getCompletedInAddonPack(int index) {
        return prefs.getInt("completedInAddonPack" + index, 0);
    }

    public void setCompletedInAddonPack(int index, int count) {
        int completed = getCompletedInAddonPack(index);
        if (count > completed) {
            prefs.putInt("completedInAddonPack" + index, count);
        }
    }

    /**
     * Keys join pack and index with a bar, so pack 2, puzzle 5 gives "completed_addon2|5". The bar
     * keeps pack 1, puzzle 25 ("completed_addon1|25") apart from pack 12, puzzle 5
     * ("completed_addon12|5").
     */
    public boolean isCompletedAddon(int pack, int index) {
        return prefs.getBoolean("completed_addon" + pack + "|" + index, false);
    }

    public void setCompletedAddon(int pack, int index) {
        prefs.putBoolean("completed_addon" + pack + "|" + index, true);
    }

    /**
     * Uses the "completed" prefix, separate from the addon keys, so a base puzzle and an addon
     * puzzle with the same numbers are tracked independently.
     */
    public boolean isCompleted(int pack, int index) {
        return prefs.getBoolean("completed" + pack + "|" + index, false);
    }

    public void setCompleted(int pack, int index) {
        prefs.putBoolean("completed" + pack + "|" + index, true);
    }

    public void setLastTrack(int num) {
        prefs.putInt("lastTrack", num);
    }

    /**
     * Returns -1 when no track has been stored yet.
     */
    public int getLastTrack() {
        return prefs.getInt("lastTrack", -1);
    }

    public int incrementRateCount() {
        int count = prefs.getInt("rateCount", 0) + 1;
        prefs.putInt("rateCount", count);
        return count;
    }

    public int getRateCount() {
        return prefs.getInt("rateCount", 0);
    }

    public boolean isRated() {
        return prefs.getBoolean("isRated", false);
    }

    /**
     * Marking as rated also resets the rate counter to 1; clearing the flag leaves the counter as
     * it is.
     */
    public void setRated(boolean bool) {
        prefs.putBoolean("isRated", bool);
        if (bool) {
            prefs.putInt("rateCount", 1);
        }
    }

    public void setPopupX(float x) {
        prefs.putFloat("popup_x", x);
    }

    public void setPopupY(float y) {
        prefs.putFloat("popup_y", y);
    }

    public float getPopupX() {
        return prefs.getFloat("popup_x", 0f);
    }

    public float getPopupY() {
        return prefs.getFloat("popup_y", 0f);
    }

    /**
     * Returns the new value, so the first call gives 1.
     */
    public int incrementCustomPuzzlesCounter() {
        int c = prefs.getInt("customPuzzlesCounter", 0) + 1;
        prefs.putInt("customPuzzlesCounter", c);
        return c;
    }

    public void setAddon(int pack, boolean bool) {
        prefs.putBoolean("isAddon" + pack, bool);
    }

    public boolean isAddon(int pack) {
        return prefs.getBoolean("isAddon" + pack, false);
    }

    /**
     * ARC is stored as 1, FIGURE as 2, and every other constant as 0.
     */
    public void setType(ShapeType type) {
        int t;
        switch (type) {
            case ARC:
                t = 1;
                break;
            case FIGURE:
                t = 2;
                break;
            default:
                t = 0;
                break;
        }
        prefs.putInt("type", t);
    }

    public ShapeType getType() {
        // Without a stored value, the default 2 makes FIGURE the initial shape; any value other
        // than 1 or 2 reads back as SQUARE.
        switch (prefs.getInt("type", 2)) {
            case 1:
                return ShapeType.ARC;
            case 2:
                return ShapeType.FIGURE;
            default:
                return ShapeType.SQUARE;
        }
    }
}
