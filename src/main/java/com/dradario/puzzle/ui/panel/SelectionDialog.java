/*
 * Builds a 578 by 578 popup where the player picks a shape, a piece count and whether pieces
 * rotate, and reports the chosen button to a DialogListener. animateIn loads the stored settings,
 * grows the dialog from its starting scale to the centre, and adds the controls to content through
 * ShowDialogAction once the dialog has arrived. animateOut saves the settings, fades content and
 * empties it through HideDialogAction, then shrinks the dialog back to its anchor and removes it
 * from its parent. The rotate toggle and the chosen shape together decide which option icon spins.
 */
package com.dradario.puzzle.ui.panel;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.dradario.game.PlatformCallbacks;
import com.dradario.game.PuzzleGame;
import com.dradario.game.board.ToggleButton;
import com.dradario.puzzle.ui.menu.ChoiceButton;
import com.dradario.puzzle.ui.menu.ChoiceListener;
import com.dradario.mosaic.GameSettings;
import com.dradario.mosaic.ShapeType;
import com.dradario.mosaic.ThemeManager;
import com.dradario.puzzle.stats.PopupScreenAssets;
import com.dradario.shader.label.DistanceFieldLabel;
import com.dradario.shader.label.ShadowLabelStyle;

/**
 * Class that represents the dialog to select number and rotation of pieces.
 * */
public class SelectionDialog extends Group implements ValueListener, ToggleListener {
	Group content;
	DialogListener listener;

	ShapeType shape;
	Image frame;
	private DistanceFieldLabel titleLabel;
	private DistanceFieldLabel subtitleLabel;
	private DistanceFieldLabel countLabel;

	private ChoiceButton acceptButton;
	private ChoiceButton deleteButton;
	private ChoiceButton cancelButton;

	private ToggleSwitch rotateToggle;
	private SnapSlider sizeSlider;
	private PuzzleGame game;
	/**
	 * Position the dialog returns to in animateOut, recorded by animateIn.
	 */
	private float anchorX;
	private float anchorY;
	/**
	 * Scale the dialog grows from in animateIn and shrinks back to in animateOut.
	 */
	private float startScale;
	ToggleButton squareOption;
	ToggleButton arcOption;
	ToggleButton figureOption;
	/**
	 * Decides whether show adds the delete button.
	 */
	private boolean showThird;
	/**
	 * Mirrors the rotate toggle and decides whether restartAnimations spins the selected option.
	 */
	private boolean animating;

	public ShapeType getShape() {
		return shape;
	}

	public SelectionDialog(PuzzleGame game, PopupScreenAssets popupAssets, Texture buttonHighlight) {

		this.game = game;
		NinePatch framePatch = new NinePatch(popupAssets.getPopup(), 24, 24, 24, 24);

		setSize(578, 578);

		frame = new Image(framePatch);
		// The frame is 40 larger than the dialog and offset by -19, so it sticks out 19 on the
		// left and bottom and 21 on the right and top.
		frame.setSize(618, 618);
		frame.setPosition(-19, -19);

		content = new Group();
		content.setSize(getWidth(), getHeight());

		addActor(frame);
		addActor(content);

		PlatformCallbacks platform = game.getPlatform();

		ShadowLabelStyle style = new ShadowLabelStyle(popupAssets.getButtonFont(), new Color(220));
		ShadowLabelStyle digitStyle = new ShadowLabelStyle(popupAssets.getButtonFont(), new Color(0x009688ff));
		ShadowLabelStyle deleteStyle = new ShadowLabelStyle(popupAssets.getButtonFontAlt(), new Color(0xff5252ff));
		ShadowLabelStyle buttonStyle = new ShadowLabelStyle(popupAssets.getButtonFontAlt(), new Color(0x2196f3ff));

		titleLabel = new DistanceFieldLabel((String)platform.getValue(36), style);
		subtitleLabel = new DistanceFieldLabel((String)platform.getValue(37), style);
		// Placeholder text until the slider reports its first value through onValueChanged.
		countLabel = new DistanceFieldLabel("9", digitStyle);

        titleLabel.setPosition(53, 485);
        subtitleLabel.setPosition(52, 341);
        countLabel.setPosition(462, 485);

        deleteButton = new ChoiceButton(170, 90, popupAssets.getBlackCircle(), new TextureRegion(buttonHighlight), deleteStyle, (String)platform.getValue(42), 0);
        cancelButton = new ChoiceButton(170, 90, popupAssets.getBlackCircle(), new TextureRegion(buttonHighlight), buttonStyle, (String)platform.getValue(27), 0);
        acceptButton = new ChoiceButton(170, 90, popupAssets.getBlackCircle(), new TextureRegion(buttonHighlight), buttonStyle, (String)platform.getValue(28), 0);

        deleteButton.setPosition(24, 24);
        deleteButton.setLabelY(20);
        cancelButton.setLabelY(20);
        acceptButton.setLabelY(20);

        // Lays out all three buttons and adds the delete button to content.
        setThirdButtonVisible(true);

		deleteButton.setChoiceListener(new ChoiceListener() {
			@Override
			public void onChoiceSelected(int choice) {
				if (listener != null) {
					listener.onResult(DialogResult.DELETE);
				}
			}
		});

		cancelButton.setChoiceListener(new ChoiceListener() {
			@Override
			public void onChoiceSelected(int choice) {
				if (listener != null) {
					listener.onResult(DialogResult.CANCEL);
				}
			}
		});

		acceptButton.setChoiceListener(new ChoiceListener() {
			@Override
			public void onChoiceSelected(int choice) {
				// Accept grows the dialog to 1280/528 by 720/528 of its size (about 2.42 by 1.36),
				// tints the frame with the theme colour and fades the controls out. Delete and
				// cancel report with no animation.
				addAction(scaleTo(1280f / (getWidth() - 50), 720f / (getHeight() - 50), 0.3f));
				frame.addAction(color(ThemeManager.getInstance().getColor900(), 0.3f));
				content.addAction(alpha(0, 0.030000001f));
				if (listener != null) {
					listener.onResult(DialogResult.ACCEPT);
				}
			}
		});

        rotateToggle = new ToggleSwitch(popupAssets.getSwitchBodyGrey(), popupAssets.getSwitchBodyGreen(), popupAssets.getSwitchCircleGrey(),
                popupAssets.getSwitchCircleGreen(),
                popupAssets.getGreyCircle(), popupAssets.getGreenCircle());
        rotateToggle.setPosition(453, 324);
		rotateToggle.setListener(this);

        sizeSlider = new SnapSlider(472, popupAssets.getProgressbarEnd(), popupAssets.getProgressbarStart(), popupAssets.getSwitchCircleGreen(), popupAssets.getGreenCircle());
        sizeSlider.setPosition(getWidth() / 2 - sizeSlider.getWidth() / 2, 424);
		sizeSlider.setListener(this);

		TextureRegion form1 = new TextureRegion(popupAssets.getForm1());
		TextureRegion form1Select = new TextureRegion(popupAssets.getForm1Select());

		TextureRegion form2 = new TextureRegion(popupAssets.getForm2());
		TextureRegion form2Select = new TextureRegion(popupAssets.getForm2Select());

		TextureRegion form3 = new TextureRegion(popupAssets.getForm3());
		TextureRegion form3Select = new TextureRegion(popupAssets.getForm3Select());

		squareOption = new ToggleButton(form1Select, form1);
		arcOption = new ToggleButton(form2Select, form2);
		figureOption = new ToggleButton(form3Select, form3);

        squareOption.setPosition(22, 136);
        // Each option is placed 12 to the right of the previous one, starting at x 22.
        arcOption.setPosition(squareOption.getWidth() + squareOption.getX() + 12, 136);
        figureOption.setPosition(arcOption.getWidth() + arcOption.getX() + 12, 136);

        // Rotation pivot for the spin in restartAnimations.
        squareOption.setOrigin(92, 73);
        arcOption.setOrigin(92, 73);
        figureOption.setOrigin(92, 73);

        squareOption.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				shape = ShapeType.SQUARE;
				selectOption(squareOption);
			}
		});

        arcOption.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				shape = ShapeType.ARC;
				selectOption(arcOption);
			}
		});

        figureOption.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				shape = ShapeType.FIGURE;
				selectOption(figureOption);
			}
		});

        setOrigin(getWidth() / 2, getHeight() / 2);
	}

	/**
	 * Runs through ShowDialogAction; content stays empty between hide and this call, so the
	 * controls appear only once the dialog has finished moving in.
	 */
	public void show() {
        if (cancelButton != null) cancelButton.clearActions();
        if (acceptButton != null) acceptButton.clearActions();
        if (deleteButton != null) deleteButton.clearActions();

        content.addActor(titleLabel);
        content.addActor(subtitleLabel);
        content.addActor(countLabel);
		if (showThird) {
            content.addActor(deleteButton);
		}
        content.addActor(cancelButton);
        content.addActor(acceptButton);
        content.addActor(squareOption);
        content.addActor(arcOption);
        content.addActor(figureOption);
        content.addActor(rotateToggle);
        content.addActor(sizeSlider);
	}

	public void hide() {
		content.removeActor(rotateToggle);
		content.removeActor(sizeSlider);
		content.removeActor(titleLabel);
		content.removeActor(subtitleLabel);
		content.removeActor(countLabel);
		content.removeActor(deleteButton);
		content.removeActor(cancelButton);
		content.removeActor(acceptButton);
		content.removeActor(squareOption);
		content.removeActor(arcOption);
		content.removeActor(figureOption);
	}

	/**
	 * With three buttons, each 170 wide at x 24, 204 and 384, the gaps are 10. With two, cancel
	 * and accept are each 255 wide at x 24 and 299, with a gap of 20, and accept ends at 554,
	 * leaving 24 before the right edge as on the left.
	 */
	public void setThirdButtonVisible(boolean isVisible) {
		showThird = isVisible;
		if (!isVisible) {
			deleteButton.remove();
		} else {
            content.addActor(deleteButton);
		}

		float width = 170;

		cancelButton.setWidth(isVisible ? width : width * 1.5f);
        acceptButton.setWidth(isVisible ? width : width * 1.5f);

		cancelButton.setPosition(isVisible ? 204 : 24, 24);
        acceptButton.setPosition(isVisible ? 384 : 299, 24);

		deleteButton.setLabelAlignment(Align.center);
		cancelButton.setLabelAlignment(Align.center);
		acceptButton.setLabelAlignment(Align.center);
	}

	/**
	 * Loads the settings first so the controls show stored values, and keeps the current position
	 * as the anchor without moving. The dialog turns transparent at the given scale, fades in over
	 * 0.2 s, then moves to (640 - 289, 360 - 289) = (351, 71) while it scales to 1. Content waits
	 * 0.4 s, the length of both stages, then is filled and fades in.
	 */
	public void animateIn(float scale) {
		startScale = scale;
		applySettings();
		setAnchor(getX(), getY(), false);

		clearActions();
		content.clearActions();

		content.addAction(alpha(0));
		addAction(alpha(0));

		setScale(scale);
		addAction(
			sequence(
				alpha(1, 0.2f),
				parallel(
					moveTo(640 - getWidth() / 2, 360 - getHeight() / 2, 0.2f),
					scaleTo(1, 1, 0.2f)
				)
			)
		);

		content.addAction(
			delay(
				0.4f,
				sequence(
					new ShowDialogAction(this),
					alpha(1, 0.2f)
				)
			)
		);
	}

	/**
	 * Only moves the dialog when move is true; otherwise it just stores the anchor.
	 */
	public void setAnchor(float x, float y, boolean move) {
		anchorX = x;
		anchorY = y;

		if (move) {
			setPosition(x, y);
		}
	}

	/**
	 * Saves before anything is torn down. Clearing the option actions stops the endless spin, and
	 * the rotation is reset so that no icon stays half-turned. Content fades for 0.3 s and is then
	 * emptied; meanwhile the dialog returns to the anchor and startScale in 0.2 s, fades in
	 * another 0.2 s and removes itself.
	 */
	public void animateOut() {
		saveSettings();

		clearActions();
		content.clearActions();

		squareOption.clearActions();
		arcOption.clearActions();
		figureOption.clearActions();
		squareOption.setRotation(0);
		arcOption.setRotation(0);
		figureOption.setRotation(0);

		content.addAction(sequence(alpha(0, 0.3f), new HideDialogAction(this)));
		addAction(moveTo(anchorX, anchorY, 0.2f));
		addAction(sequence(scaleTo(startScale, startScale, 0.2f), alpha(0, 0.2f), Actions.removeActor()));
	}

	/**
	 * Sets shape and animating before restartAnimations, because the spin reads both.
	 */
	public void applySettings() {
		GameSettings settings = new GameSettings();

		shape = settings.getType();

		boolean rotate = settings.getRotate();
		rotateToggle.setOn(rotate);
		animating = rotate;

		restartAnimations();

		sizeSlider.setPercent(settings.getPieces());
		selectShape(settings.getType());
	}

	public void saveSettings() {
		// Writes the slider value, toggle state and chosen shape back through GameSettings.
		GameSettings settings = new GameSettings();
		
		settings.setPieces(sizeSlider.getValue());
		settings.setRotate(rotateToggle.isOn());
		settings.setType(shape);
	}

	public void setButtonTextures(Texture texture) {
		deleteButton.setHighlightRegion(new TextureRegion(texture));
		cancelButton.setHighlightRegion(new TextureRegion(texture));
		acceptButton.setHighlightRegion(new TextureRegion(texture));
	}

	/**
	 * Keeps exactly one option checked and restarts the spin so that it moves to the current
	 * shape.
	 */
	private void selectOption(ToggleButton option) {
		restartAnimations();

		option.setChecked(true);

		if (!option.equals(squareOption)) {squareOption.setChecked(false);}
		if (!option.equals(arcOption)) {arcOption.setChecked(false);}
		if (!option.equals(figureOption)) {figureOption.setChecked(false);}
	}

	private void selectShape(ShapeType type) {
		// Square is the default when the type matches no case.
		ToggleButton option = squareOption;
		switch(type) {
		case SQUARE:
			option = squareOption;
			break;
		case ARC:
			option = arcOption;
			break;
		case FIGURE:
			option = figureOption;
			break;
		}

		selectOption(option);
	}

	public boolean isRotateEnabled() {
		return rotateToggle.isOn();
	}

	/**
	 * Returns the side of a square board with about the slider's count: 36 gives 6, 42 gives 6
	 * (6.48 rounds down) and 43 gives 7 (6.56).
	 */
	public int getBoardSize() {
		return (int)Math.round(Math.sqrt(sizeSlider.getValue()));
	}

	@Override
	public void onValueChanged(int value) {
		countLabel.setText(value + "");
	}

	@Override
	public void onToggled(ToggleSwitch toggle, boolean isOn) {
		animating = isOn;
		restartAnimations();
	}

	/**
	 * Every option first eases back to 0 over 0.5 s. If the feature is on, the selected option
	 * then turns a full clockwise circle in 0.8 s and afterwards a quarter turn every 2 s for
	 * ever. The jump from -180 to 180 leaves the icon looking the same but lets the next two steps
	 * keep turning clockwise.
	 */
	public void restartAnimations() {
		squareOption.clearActions();
		arcOption.clearActions();
		figureOption.clearActions();

		squareOption.addAction(rotateTo(0, 0.5f, Interpolation.fade));
		arcOption.addAction(rotateTo(0, 0.5f, Interpolation.fade));
		figureOption.addAction(rotateTo(0, 0.5f, Interpolation.fade));

		if (animating) {
			SequenceAction action = Actions.sequence(
				delay(0.5f),
				rotateTo(-360, 4*0.2f),
				rotateTo(0),
				delay(2),
				Actions.forever(sequence(
					rotateTo(-90, 0.2f, Interpolation.pow2Out),
					delay(2),
					rotateTo(-180, 0.2f, Interpolation.pow2Out),
					delay(2),
					rotateTo(180),
					rotateTo(90, 0.2f, Interpolation.pow2Out),
					delay(2),
					rotateTo(0, 0.2f, Interpolation.pow2Out),
					delay(2)
				))
			);

			// One sequence instance is built per call and given to just one option.
			switch(shape) {
			case SQUARE:
				squareOption.addAction(action);
				break;

			case ARC:
				arcOption.addAction(action);
				break;

			case FIGURE:
				figureOption.addAction(action);
				break;
			}
		}
	}
	
	public void setListener(DialogListener listener) {
		this.listener = listener;
	}
}
