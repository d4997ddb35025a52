/*
 * A 200 by 200 colour wheel sprite for choosing a wild colour by press and release. A press
 * samples the image pixel under the pointer, shows the highlighted image for that colour and
 * remembers the colour. A release over the same colour sets isColorSelected. The caller then reads
 * the choice with GetSelectedColorAndResetStates, which restores the normal image and clears the
 * flag but keeps the colour it returns.
 */
package com.lorsania.unobattle.GameElements;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.lorsania.unobattle.GameHelpers.Assets;

public class ColorSelector extends Sprite {
    private Card.CardColor selectedColor;
    public boolean isColorSelected = false;
    /**
     * Field initialisers run after the super constructor, so this captures the normal selector
     * texture passed to it.
     */
    private Texture normalImage = this.getTexture();
    private Texture yellowImage, greenImage, blueImage, redImage;

    public ColorSelector(Assets assets) {
        super(assets.manager.get(Assets.normalColorSelector));
        yellowImage = assets.manager.get(Assets.yellowColorSelector);
        greenImage = assets.manager.get(Assets.greenColorSelector);
        blueImage = assets.manager.get(Assets.blueColorSelector);
        redImage = assets.manager.get(Assets.redColorSelector);
        super.setTexture(normalImage);

        super.setSize(200, 200);
        super.setPosition(330f, 140f);
    }

    /**
     * The reset comes first so a press outside any colour leaves the normal image. In that case
     * selectedColor is cleared, so no later release can pick a colour for it.
     */
    public void OnPointerDown(int inputX, int inputY) {
        ResetStates();
        selectedColor = null;
        Card.CardColor cardColor = GetColorAtScreenCoordinates(inputX, inputY);
        if (cardColor != null) {
            switch (cardColor) {
                case RED:
                    setRegion(redImage);
                    break;
                case GREEN:
                    setRegion(greenImage);
                    break;
                case BLUE:
                    setRegion(blueImage);
                    break;
                case YELLOW:
                    setRegion(yellowImage);
                    break;
            }
            selectedColor = cardColor;
        }
    }

    public void OnPointerReleased(int inputX, int inputY) {
        Card.CardColor cardColor = GetColorAtScreenCoordinates(inputX, inputY);
        // Releasing off the wheel, or over a different colour from the one pressed, cancels the
        // highlight and the flag.
        if (cardColor != null && cardColor == selectedColor) {
            isColorSelected = true;
        } else {
            ResetStates();
        }
    }

    public Card.CardColor GetSelectedColorAndResetStates() {
        ResetStates();
        return selectedColor;
    }

    private void ResetStates() {
        isColorSelected = false;
        setRegion(normalImage);
    }

    /**
     * Returns null outside the sprite's bounding rectangle, or on any pixel whose value is not one
     * of the listed exact values.
     */
    private Card.CardColor GetColorAtScreenCoordinates(int inputX, int inputY) {
        if (getBoundingRectangle().contains(inputX, inputY)) {
            Texture texture = this.getTexture();
            int textureLocalX = this.getRegionX() + (int) (inputX - this.getX());
            int textureLocalY = this.getRegionY() + (int) (inputY - this.getY());

            if (!texture.getTextureData().isPrepared()) texture.getTextureData().prepare();
            Pixmap pixmap = texture.getTextureData().consumePixmap();

            // Scales sprite units to pixmap pixels and flips y, because input y here grows upward
            // from the sprite's bottom while pixmap rows count down from the top; for example, a
            // 200 high sprite over a 400 high pixmap maps local y 50 to row 300.
            textureLocalX = (pixmap.getWidth() * textureLocalX) / (int) this.getWidth();
            textureLocalY = (pixmap.getHeight() * ((int) this.getHeight() - textureLocalY)) / (int) this.getHeight();

            Color color = new Color(pixmap.getPixel(textureLocalX, textureLocalY));
            // disposePixmap reports whether the caller owns the consumed pixmap and must free it.
            if (texture.getTextureData().disposePixmap()) {
                pixmap.dispose();
            }
            Gdx.app.debug("ColorSelector", "Selected hex : " + color.toString());

            // toIntBits packs alpha, blue, green and red from high byte to low, so these constants
            // are compared in that order; each colour accepts two exact values.
            if (color.toIntBits() == 0xFFCC483F || color.toIntBits() == 0xFF9D332B) {
                return Card.CardColor.BLUE;
            } else if (color.toIntBits() == 0xFF00F2FF || color.toIntBits() == 0xFF00CAD5) {
                return Card.CardColor.YELLOW;
            } else if (color.toIntBits() == 0xFF4CB122 || color.toIntBits() == 0xFF3E8E1C) {
                return Card.CardColor.GREEN;
            } else if (color.toIntBits() == 0xFF241CED || color.toIntBits() == 0xFF1A10D1) {
                return Card.CardColor.RED;
            }
        }
        return null;
    }
}
