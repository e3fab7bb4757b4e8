/*
 * Loads colour palettes from data/themes.json into maps keyed by theme name and exposes the active
 * theme's shades through getters. A lazily created singleton restores the theme saved in
 * GameSettings when it is built. setTheme both saves a new name and copies that theme's colours
 * into the volatile fields the getters read.
 */
package com.dradario.mosaic;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

import java.util.HashMap;

public class ThemeManager {

    public static final String[] THEME_NAMES = new String[] {"pink", "purple", "deep_purple", "indigo", "teal", "green", "deep_orange", "brown", "blue grey"};

    private volatile static ThemeManager instance;

    private volatile Color color900;
    private volatile Color color200;
    private volatile Color color300;
    private volatile Color color500;
    private volatile Color color700;
    private volatile Color color400;
    private volatile String color400Hex;

    private HashMap<String, Color[]> colorsByName;
    private HashMap<String, String> hexByName;

    private GameSettings gameSettings;

    /**
     * loadThemes must run first because setTheme reads both maps, and gameSettings must exist
     * before setTheme writes the name back.
     */
    public ThemeManager() {
        loadThemes();
        gameSettings = new GameSettings();

        setTheme(gameSettings.getTheme());
    }

    /**
     * The name must be a _name from themes.json; otherwise the lookup returns null and indexing it
     * throws. Array positions follow the order built in loadThemes, with color400 at index 6.
     */
    public void setTheme(String color) {
        gameSettings.setTheme(color);
        Color[] c = colorsByName.get(color);
        color400 = c[6];
        color200 = c[1];
        color300 = c[2];
        color500 = c[3];
        color700 = c[4];
        color900 = c[5];
        color400Hex = hexByName.get(color);
    }

    public Color getColor500For(String name) {
        return colorsByName.get(name)[3];
    }

    public static ThemeManager getInstance() {
        // Double-checked locking: the volatile instance lets the unsynchronized first read see a
        // fully built object, and the second read inside the lock stops two threads from both
        // creating one.
        ThemeManager result = instance;
        if (result == null) {
            synchronized (ThemeManager.class) {
                result = instance;
                if (result == null) {
                    instance = result = new ThemeManager();
                }
            }
        }
        return result;
    }

    private void loadThemes() {
        colorsByName = new HashMap<String, Color[]>();
        hexByName = new HashMap<String, String>();

        JsonReader reader = new JsonReader();
        JsonValue root = reader.parse(Gdx.files.internal("data/themes.json"));

        for (int i = 0; i < root.size; i++) {
            JsonValue theme = root.get(i);

            // The slot order is fixed as 50, 200, 300, 500, 700, 900, 400. setTheme and
            // getColor500For index into this array by position, so reordering it changes which
            // shade each getter returns.
            Color[] colors = new Color[] {
                  Color.valueOf(theme.getString("color50")),
                  Color.valueOf(theme.getString("color200")),
                  Color.valueOf(theme.getString("color300")),
                  Color.valueOf(theme.getString("color500")),
                  Color.valueOf(theme.getString("color700")),
                  Color.valueOf(theme.getString("color900")),
                  Color.valueOf(theme.getString("color400"))
            };

            colorsByName.put(theme.getString("_name"), colors);
            hexByName.put(theme.getString("_name"), theme.getString("color400"));
        }
    }

    public Color getColor900() {
        return color900;
    }
    public Color getColor300() {
        return color300;
    }
    public Color getColor500() {
        return color500;
    }
    public Color getColor700() {
        return color700;
    }
    public Color getColor400() {
        return color400;
    }
    public Color getColor200() {
        return color200;
    }
    public String getColor400Hex() {
        return color400Hex;
    }
}
