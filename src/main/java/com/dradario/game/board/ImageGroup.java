/*
 * Group that holds one background image and passes touches only to its children; setImage replaces
 * the old image, makes it untouchable and puts it behind the others.
 */
package com.dradario.game.board;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class ImageGroup extends Group {
	private Image image;

	public ImageGroup() {
		setTouchable(Touchable.childrenOnly);
	}
	
	public Image getImage() {
		return image;
	}
	
	public void setImage(Image image){
		if (this.image != null) this.image.remove();
		this.image = image;
		this.image.setTouchable(Touchable.disabled);
		addActor( image);
		image.toBack();
	}
}
