/*
 * A theme picker that shows one colour swatch per ThemeManager.THEME_NAMES entry in a four-column
 * grid, each swatch wrapped in a shadow cell. items, cells and textures share indexes with
 * THEME_NAMES, which lets findCellByName and applyBackgroundTexture pair each swatch with its
 * cell. The panel listens to every swatch itself. onSelect forwards the choice to the outer
 * listener, then hides every badge and shadow and shows only those of the chosen swatch.
 */
package com.dradario.puzzle.ui.menu;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.dradario.game.PlatformCallbacks;
import com.dradario.game.PuzzleGame;
import com.dradario.mosaic.TextureFactory;
import com.dradario.mosaic.ThemeManager;
import com.dradario.puzzle.stats.GameScreenAssets;
import com.dradario.game.board.ImageGroup;
import com.dradario.puzzle.ui.slider.OnSelectListener;
import com.dradario.puzzle.ui.slider.OnTapListener;
import com.dradario.puzzle.ui.slider.SelectableItem;
import com.dradario.shader.label.DistanceFieldLabel;
import com.dradario.shader.label.ShadowLabelStyle;

public class ThemePickerPanel extends TexturedPanel implements OnSelectListener {
    private Group itemGroup;

    private OnSelectListener selectionListener;

    private Array<ImageGroup> cells = new Array<ImageGroup>();
    private Array<SelectableItem> items = new Array<SelectableItem>();
    private Array<Texture> textures = new Array<Texture>();

    private SelectableItem backButton;
    private DistanceFieldLabel titleLabel;

    public ThemePickerPanel(PlatformCallbacks platform, final GameScreenAssets assets, Texture shadowTexture) {
        super(assets);

        headerHeight = 120f;
        panelWidth = 640f;

        backButton = new SelectableItem(120f, assets.getArrow(), assets.getCircle());
        backButton.setPosition(0f, 720f - backButton.getHeight());
        backButton.setOnTapListener(new OnTapListener() {
            @Override
            public void onTap(SelectableItem item) {
                // Same exit as the settings panel: the parent slides off over 0.4 s while this
                // panel ignores input.
                getParent().addAction(Actions.sequence(Actions.moveTo(-1280f + PuzzleGame.scale, 0f, 0.4f, Interpolation.pow2In), Actions.removeActor()));
                addAction(Actions.sequence(Actions.touchable(Touchable.disabled), Actions.delay(0.4f, Actions.touchable(Touchable.enabled))));
            }
        });

        // Textures must exist before the loop below, which makes one swatch per texture.
        loadThemeTextures();

        itemGroup = new Group() {
            {
                setSize(getWidth(), getHeight());
            }
        };

        addActor(itemGroup);

        TextureRegion circleRegion = assets.getCircle();

        for (int i = 0; i < textures.size; i++) {
            SelectableItem item = new SelectableItem(138f, new TextureRegion(textures.get(i)), circleRegion, true);
            items.add(item);
            item.setBadge(assets.getCheck());
            // The theme name becomes the item's value, which onSelect and findCellByName use to
            // reach its cell.
            item.setValue(ThemeManager.THEME_NAMES[i]);
            item.setOnSelectListener(this);

            ImageGroup cell = (ImageGroup) TextureFactory.wrapWithShadow(item, shadowTexture, 6, 6);
            cells.add(cell);
            cell.getImage().moveBy(0, -2);
            itemGroup.addActor(cell);
            // Shadows start invisible and show only for the selected swatch.
            cell.getImage().addAction(Actions.alpha(0f));

            // Column is i modulo 4; row is i / 4 + 1 because setPosition sets the bottom edge. For
            // i 5, column 1 and row 2 give x 32 + (w + 8) and y 600 - 32 - 2 * (h + 8).
            int x = i - (i / 4 * 4);
            int y = i / 4 + 1;

            cell.setPosition(32f + x * (cell.getWidth() + 8f), headerImage.getY() - 32f - y * (cell.getHeight() + 8f));
        }


        // Added after the cells, so the back button draws above them.
        itemGroup.addActor(backButton);

        ShadowLabelStyle whiteLabelStyle = new ShadowLabelStyle(assets.getRobotoMediumFont(), Color.WHITE);

        titleLabel = new DistanceFieldLabel((String) platform.getValue(52), whiteLabelStyle);
        titleLabel.setPosition(156f, 635f);
        addActor(titleLabel);
    }

    public void loadThemeTextures() {
        // Refills the list in THEME_NAMES order with one 2 by 2 texture per theme, coloured by
        // getColor500For.
        textures.clear();
        for (int i = 0; i < ThemeManager.THEME_NAMES.length; i++) {
            Texture texture = TextureFactory.createColorTexture(2, 2, ThemeManager.getInstance().getColor500For(ThemeManager.THEME_NAMES[i]), Texture.TextureFilter.Nearest);
            textures.add(texture);
        }
    }

    @Override
    public void dispose() {
        super.dispose();
        // Runs after the base textures are released; null entries are skipped.
        for (Texture texture : textures) {
            if (texture != null) {
                texture.dispose();
            }
        }
    }

    @Override
    public void reloadThemeTexture() {
        super.reloadThemeTexture();
    }

    /**
     * After the header and body are rebuilt, each swatch gets its freshly made texture by index.
     * Every cell's shadow then shares one drawable built from the given texture.
     */
    public void applyBackgroundTexture(Texture texture) {
        refreshAll();
        loadThemeTextures();

        TextureRegionDrawable drawable = new TextureRegionDrawable(new TextureRegion(texture));

        for (int i = 0; i < items.size; i++) {
            items.get(i).setImage(textures.get(i));
            cells.get(i).getImage().setDrawable(drawable);
        }
    }

    public void setSelectionListener(OnSelectListener listener) {
        selectionListener = listener;
    }


    /**
     * Queues an instant fade to alpha 0 on every cell's shadow.
     */
    public void hideCells() {
        for (ImageGroup cell : cells) {
            cell.getImage().addAction(Actions.alpha(0f));
        }
    }

    @Override
    public void onSelect(SelectableItem item, String value) {
        // The outer listener hears the choice before the badges and shadows change.
        if (selectionListener != null) {
            selectionListener.onSelect(item, value);
        }

        for (SelectableItem si : items) {
            si.hide();
        }

        hideCells();

        item.show();

        Image image = findCellByName(item.getValue()).getImage();
        // Clearing removes the instant alpha-0 action hideCells just queued for this cell, so only
        // the 0.2 s fade to full opacity runs on it.
        image.clearActions();
        image.addAction(Actions.alpha(1f, 0.2f));
    }

    /**
     * Linear search by item value that returns the cell at the same index, or null when no item
     * has that value.
     */
    private ImageGroup findCellByName(String value) {
        for (int i = 0; i < items.size; i++) {
            if (items.get(i).getValue().equals(value)) {
                return cells.get(i);
            }
        }

        return null;
    }
}
