/*
 * Draws the game table each frame onto a shared batch: the face-down main deck, the played pile
 * with a fixed random scatter, each player's hand in a seat chosen by player count, avatars with
 * names, uno buttons, a spinning direction icon and a timer border. The players list entry at
 * index 0 is always laid out face up along the bottom, and every other hand is shown face down.
 * DrawPlayersDeckAndIcons records the current player, whose background glows, and stores each
 * avatar's position on its player. DrawWaitProgressForPlayer and
 * DrawUnoButtonForAllPlayersIfPossible read those positions, so they follow the latest layout.
 * Every card has its face, rotation and position set again on each call, so no earlier layout
 * carries over.
 */
package com.lorsania.unobattle.GameHelpers;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.lorsania.unobattle.GameElements.Card;
import com.lorsania.unobattle.GameElements.Deck;
import com.lorsania.unobattle.GameElements.Player;

import java.util.ArrayList;

public class GamePlayDrawingHelper {
    private Assets assets;
    private Batch batch;
    /**
     * Index 0 is treated as the main player, drawn at the bottom; the others fill seats in list
     * order.
     */
    private ArrayList<Player> players;
    private ShapeRenderer shapeRenderer;
    /**
     * Per-slot jitter for the played pile, drawn once so each card keeps the same scatter from
     * frame to frame instead of shaking.
     */
    private float[] randomNumberList;
    private BitmapFont playerNameFont;
    private Sprite rotateIcon;
    /**
     * Degrees, changed by 2 per unpaused frame; the sign depends on direction and stays within
     * -358..358 because of the modulo.
     */
    private int rotationIconAngle;
    /**
     * Set at the start of each DrawPlayersDeckAndIcons call and compared by reference to pick the
     * glowing background.
     */
    private Player currentPlayer;

    public GamePlayDrawingHelper(Batch batch, ArrayList<Player> players, Camera camera,
                                 Assets assets) {
        this.assets = assets;
        this.batch = batch;
        this.players = players;
        shapeRenderer = new ShapeRenderer();
        // The projection is copied once here, so shapes drawn by this renderer won't follow any
        // later change to the camera.
        shapeRenderer.setProjectionMatrix(camera.combined);

        this.randomNumberList = new float[500];
        for (int i = 0; i < 500; i++) {
            this.randomNumberList[i] = (float) Math.random();
        }

        rotationIconAngle = 0;
        playerNameFont = assets.fontManager.GetFont(FontManager.FontType.NormalText, 15);
        rotateIcon = new Sprite(assets.manager.get(Assets.refreshIconYellowClock));
        rotateIcon.setSize(220, 220);
        rotateIcon.setPosition(320, 140);
        rotateIcon.setOriginCenter();
        rotateIcon.setRotation(rotationIconAngle);
    }

    public void DrawMainDeck(Deck mainDeck) {
        // drawing code
        for (int i = 0; i < mainDeck.GetSize(); i++) {
            Card card = mainDeck.GetCardByIndex(i);
            card.SetCardToShowBack();
            card.setOriginCenter();
            card.setRotation(0);
            // Integer division steps the pile 5 px right per 10 cards. For example, cards 20 to 24
            // of a 25-card deck sit at x = 240.
            card.setPosition(230 + (i / 10) * 5, 210);

            card.draw(batch);
        }
    }

    public void DrawGamePlayDeck(Deck gamePlayDeck) {
        // drawing code
        for (int i = 0; i < gamePlayDeck.GetSize(); i++) {
            Card card = gamePlayDeck.GetCardByIndex(i);
            card.SetCardToShowFront();
            card.setOriginCenter();
            // Slots i, i+100 and i+200 give each pile position three separate values. The angle is
            // 0 to 360 and the x and y offsets are 0 to 20 px.
            card.setRotation(360*this.randomNumberList[i]);
            card.setPosition(390 + this.randomNumberList[i+100]*20, 190 + this.randomNumberList[i+200]*20);
            card.draw(batch);
        }
    }

    public void DrawPlayersDeckAndIcons(Player currentPlayer) {
        this.currentPlayer = currentPlayer;
        // draw the right players deck
        switch (players.size()) {
            case 2:
                this.DrawPlayerAtTop(players.get(1));
                break;
            case 3:
                this.DrawPlayerAtTopLeft(players.get(1));
                this.DrawPlayerAtTopRight(players.get(2));
                break;
            case 4:
                this.DrawPlayerAtLeft(players.get(1));
                this.DrawPlayerAtTop(players.get(2));
                this.DrawPlayerAtRight(players.get(3));
                break;
            case 5:
                this.DrawPlayerAtBottomLeft(players.get(1));
                this.DrawPlayerAtTopLeft(players.get(2));
                this.DrawPlayerAtTopRight(players.get(3));
                this.DrawPlayerAtBottomRight(players.get(4));
                break;
            case 6:
                this.DrawPlayerAtBottomLeft(players.get(1));
                this.DrawPlayerAtTopLeft(players.get(2));
                this.DrawPlayerAtTop(players.get(3));
                this.DrawPlayerAtTopRight(players.get(4));
                this.DrawPlayerAtBottomRight(players.get(5));
                break;
        }

        // Drawn last, so the main hand covers anything that overlaps it at the bottom.
        this.DrawMainPlayerDeckAndIcon();
    }

    public void DrawRotationIconAndRotate(boolean isRotateClockWise, Card.CardColor cardColor,
                                          boolean isGamePaused) {
        // A color with no case here keeps whatever texture the icon already had.
        switch (cardColor) {
            case RED:
                this.rotateIcon.setTexture(isRotateClockWise ? assets.manager.get(Assets.refreshIconRedClock) :
                        assets.manager.get(Assets.refreshIconRedAntiClock));
                break;
            case YELLOW:
                this.rotateIcon.setTexture(isRotateClockWise ? assets.manager.get(Assets.refreshIconYellowClock)
                        :
                        assets.manager.get(Assets.refreshIconYellowAntiClock));
                break;
            case BLUE:
                this.rotateIcon.setTexture(isRotateClockWise ? assets.manager.get(Assets.refreshIconBlueClock) : assets.manager.get(Assets.refreshIconBlueAntiClock));
                break;
            case GREEN:
                this.rotateIcon.setTexture(isRotateClockWise ? assets.manager.get(Assets.refreshIconGreenClock) : assets.manager.get(Assets.refreshIconGreenAntiClock));
                break;
            case WILD:
                this.rotateIcon.setTexture(isRotateClockWise ? assets.manager.get(Assets.refreshIconWildClock) : assets.manager.get(Assets.refreshIconWildAntiClock));
                break;
        }

        // The angle is applied before it is stepped, so the icon shows the previous frame's value.
        // While paused it still draws, but frozen.
        this.rotateIcon.setRotation(this.rotationIconAngle);
        if (!isGamePaused) {
            // Positive sprite rotation turns counterclockwise, so clockwise subtracts. Java's %
            // keeps the sign: for example, -358 - 2 = -360 and -360 % 360 = 0.
            this.rotationIconAngle =
                    isRotateClockWise ? (this.rotationIconAngle - 2) % 360 : (this.rotationIconAngle + 2) % 360;
        }
        rotateIcon.draw(batch);
    }

    public void DrawWaitProgressForPlayer(Player player, float progress) {
        // Treats the avatar as an 80 x 80 box from its stored position. That position comes from
        // the last DrawPlayerAvatarAtPoint call for this player.
        float left = player.GetAvatarPosition().x, bottom = player.GetAvatarPosition().y, right =
                player.GetAvatarPosition().x + 80, up = player.GetAvatarPosition().y + 80;
        // This opens its own shape pass, closed at the end of the method.
        shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
        // Progress runs over 0 to 100 across four sides of 25 each. The whole border turns red
        // once 25 or less remains.
        if (progress <= 25) {
            shapeRenderer.setColor(1, 0, 0, 1);
        } else {
            shapeRenderer.setColor(0, 1, 0, 1);
        }
        if (progress > 75) {
            // Top side, for progress above 75, anchored at the right corner. For example, at 87.5
            // it starts 40 px in from the left and runs to right + 2. At 100 it spans the full
            // width plus the 2 px corner overlap.
            shapeRenderer.rectLine(left - 2 + 80 * (1 - (progress - 75) / 25f), up, right + 2, up, 5);
            // Clamping lets each lower side below draw at full length.
            progress = 75;
        }

        if (progress > 50) {
            // Right side, anchored at the bottom and growing upward as progress goes from 50 to
            // 75.
            shapeRenderer.rectLine(right, up + 2 - 80 * (1 - (progress - 50) / 25), right, bottom - 2, 5);
            progress = 50;
        }

        if (progress > 25) {
            // Bottom side, anchored at the left and growing toward the right as progress goes from
            // 25 to 50.
            shapeRenderer.rectLine(right + 2 - 80 * (1 - (progress - 25) / 25), bottom, left - 2, bottom, 5);
            progress = 25;
        }

        if (progress > 0) {
            // Left side, anchored at the top and growing downward as progress goes from 0 to 25.
            // At 0 nothing is drawn.
            shapeRenderer.rectLine(left, bottom - 2 + 80 * (1 - progress / 25), left, up + 2, 5);
        }

        // end rendering
        shapeRenderer.end();
    }

    public void DrawUnoButtonForAllPlayersIfPossible() {
        for (int i = 0; i < players.size(); i++) {
            // Only players flagged as vulnerable get a button, and positions come from the avatar
            // positions set during the latest layout.
            if (players.get(i).IsVulnerable()) {
                Sprite unoButton = players.get(i).GetUnoButton();
                Vector2 avatarPos = players.get(i).GetAvatarPosition();
                if (i == 0)
                    // for main player draw above avatar
                {
                    unoButton.setSize(80, 80);
                    unoButton.setPosition(avatarPos.x + 60, avatarPos.y + 80);
                } else {
                    // for all other players, draw above deck near centralized
                    unoButton.setSize(200, 50);
                    // 200 px wide starting 100 px left of the avatar x, so the button is centered
                    // on that x and sits 50 px below it.
                    unoButton.setPosition(avatarPos.x - 100, avatarPos.y - 50);
                }

                unoButton.draw(batch);
            }

        }
    }

    private void DrawMainPlayerDeckAndIcon() {
        // position the current player to bottom
        // draw deck background
        int numberOfCards = players.get(0).GetNumberOfCards();
        // Narrows card spacing so the hand fits. For example, 12 cards gives min(50, 37.5) = 37.5,
        // while 0 cards gives 450 / 0f = infinity, so 50.
        float eachWidth = Math.min(50, 450f / numberOfCards);

        if (players.size() == 6) // to handle 6 players special deck:
        {
            eachWidth = Math.min(40, 320f / numberOfCards);
        }

        // The background spans from 280 - n/2·w to 480 - n/2·w + (n-1)·w, a width of 200 +
        // (n-1)·w. For 4 cards at w = 50 that is 180 to 530.
        float backgroundX = 280 - numberOfCards / 2f * eachWidth;
        float backgroundEndCoord = 480 - numberOfCards / 2f * eachWidth + (numberOfCards - 1) * eachWidth;
        Image deckBackground = new Image(assets.manager.get((players.get(0) == this.currentPlayer) ?
                Assets.deckBackgroundGlow : Assets.deckBackgroundDark));
        deckBackground.setPosition(backgroundX, -20);
        deckBackground.setSize(backgroundEndCoord-backgroundX, 180);
        deckBackground.draw(batch, 1);

        // The card count is read again on each pass, and null cards are skipped rather than drawn.
        for (int i = 0; i < players.get(0).GetNumberOfCards(); i++) {
            Card card = players.get(0).GetCardByIndex(i);
            if (card != null) {
                card.SetCardToShowFront();
                card.setOriginCenter();
                card.setRotation(0);
                // Each card is placed one spacing to the right of the last, so later cards overlap
                // earlier ones. With 4 cards at w = 50 they sit at 245, 295, 345 and 395.
                card.setPosition(345 - (numberOfCards / 2f) * eachWidth + i * eachWidth, 10);
                card.draw(batch);
            }
        }

        // The avatar follows the right end of the hand. With 4 cards at w = 50 it sits at x = 500.
        DrawPlayerAvatarAtPoint(players.get(0), 400 + numberOfCards / 2f * eachWidth, 40);
    }

    private void DrawPlayerAtBottomLeft(Player player) {
        // draw deck background
        Image deckBackground = new Image(assets.manager.get((player == this.currentPlayer) ?
                Assets.deckBackgroundGlowCorner : Assets.deckBackgroundDarkCorner));
        deckBackground.setSize(200,200);
        deckBackground.setPosition(-20, 0);
        deckBackground.draw(batch, 1);

        for (int i = 0; i < player.GetNumberOfCards(); i++) {
            Card card = player.GetCardByIndex(i);
            card.SetCardToShowBack();
            card.setOriginCenter();
            card.setRotation(360 - 45);
            // n / 2 is integer division, so 5 cards give an offset of 20 and cards at x 40 to 80
            // and y 60 down to 20. The hand runs diagonally down and to the right.
            int xPos = 60 - player.GetNumberOfCards() / 2 * 10 + i * 10;
            int yPos = player.GetNumberOfCards() / 2 * 10 + 40 - i * 10;

            card.setPosition(xPos, yPos);
            card.draw(batch);
        }

        DrawPlayerAvatarAtPoint(player, 140, 140);
    }

    private void DrawPlayerAtLeft(Player player) {
        // Integer half-count, so the background is 160 + (n-1)·15 long.
        float startCoord = 160 - player.GetNumberOfCards() / 2 * 15;
        float endCoord = 320 - player.GetNumberOfCards() / 2 * 15 + (player.GetNumberOfCards()-1) * 15;
        Image deckBackground = new Image(assets.manager.get((player == this.currentPlayer) ?
                Assets.deckBackgroundGlow : Assets.deckBackgroundDark));
        deckBackground.setSize(endCoord-startCoord, 200);
        deckBackground.setOrigin(deckBackground.getWidth()/2f, deckBackground.getHeight()/2f);
        deckBackground.setRotation(270);
        // Rotating about the center swaps the visible width and height. Subtracting (width - 160)
        // / 2 keeps the center at x = 65 for any hand size, and the vertical offset grows with the
        // width.
        deckBackground.setPosition(-15 - ((deckBackground.getWidth()-160)/2f), (deckBackground.getWidth()-160)/2.8f+startCoord);
        deckBackground.draw(batch, 1);

        for (int i = 0; i < player.GetNumberOfCards(); i++) {
            Card card = player.GetCardByIndex(i);
            card.SetCardToShowBack();
            card.setOriginCenter();
            card.setRotation(270);
            // Cards stack upward 15 px apart at x = 15. For example, 6 cards sit at y 160 to 235.
            int yPos = 205 - player.GetNumberOfCards() / 2 * 15 + i * 15;
            card.setPosition(15, yPos);
            card.draw(batch);
        }

        DrawPlayerAvatarAtPoint(player, 125, 200);
    }

    private void DrawPlayerAtTopLeft(Player player) {
        // draw deck background
        Image deckBackground = new Image(assets.manager.get((player == this.currentPlayer) ?
                Assets.deckBackgroundGlowCorner : Assets.deckBackgroundDarkCorner));
        deckBackground.setSize(200,200);
        deckBackground.setOrigin(deckBackground.getWidth()/2f, deckBackground.getHeight()/2f);
        deckBackground.setRotation(270);
        deckBackground.setPosition(-20, 300);
        deckBackground.draw(batch, 1);


        for (int i = 0; i < player.GetNumberOfCards(); i++) {
            Card card = player.GetCardByIndex(i);
            card.SetCardToShowBack();
            card.setOriginCenter();
            card.setRotation(270 - 45);
            // Both coordinates fall as i grows, so the hand runs diagonally down and to the left,
            // tilted 225 degrees.
            int xPos = 60 + player.GetNumberOfCards() / 2 * 10 - i * 10;
            int yPos = 360 + player.GetNumberOfCards() / 2 * 10 - i * 10;

            card.setPosition(xPos, yPos);
            card.draw(batch);
        }

        DrawPlayerAvatarAtPoint(player, 130, 280);
    }

    private void DrawPlayerAtTop(Player player) {
        // Uses a float half-count, while card and avatar positions below use integer division. For
        // odd counts the background is therefore offset half a step from the cards.
        float startCoord = 330 - player.GetNumberOfCards() / 2f * 15;
        float endCoord = 475 - player.GetNumberOfCards() / 2f * 15 + (player.GetNumberOfCards()-1) * 15;
        Image deckBackground = new Image(assets.manager.get((player == this.currentPlayer) ?
                Assets.deckBackgroundGlow : Assets.deckBackgroundDark));
        deckBackground.setSize(endCoord-startCoord, 200);
        // A new Image sits at (0, 0), so this origin is simply the center and the 180-degree turn
        // happens in place.
        deckBackground.setOrigin(deckBackground.getX()+deckBackground.getWidth()/2f, deckBackground.getY()+deckBackground.getHeight()/2f);
        deckBackground.setRotation(180);
        deckBackground.setPosition(startCoord, 310);
        deckBackground.draw(batch, 1);

        for (int i = 0; i < player.GetNumberOfCards(); i++) {
            Card card = player.GetCardByIndex(i);
            card.SetCardToShowBack();
            card.setOriginCenter();
            card.setRotation(180);
            int xPos = 365 - player.GetNumberOfCards() / 2 * 15 + i * 15;
            card.setPosition(xPos, 370);
            card.draw(batch);
        }
        // The avatar moves left as the hand grows. For example, 7 cards give 265 - 45 = 220.
        DrawPlayerAvatarAtPoint(player, 265 -
                player.GetNumberOfCards() / 2 * 15, 380);
    }

    private void DrawPlayerAtTopRight(Player player) {
        // draw deck background
        Image deckBackground = new Image(assets.manager.get((player == this.currentPlayer) ?
                Assets.deckBackgroundGlowCorner : Assets.deckBackgroundDarkCorner));
        deckBackground.setSize(200,200);
        deckBackground.setOrigin(deckBackground.getWidth()/2f, deckBackground.getHeight()/2f);
        deckBackground.setRotation(180);
        deckBackground.setPosition(620, 300);
        deckBackground.draw(batch, 1);


        for (int i = 0; i < player.GetNumberOfCards(); i++) {
            Card card = player.GetCardByIndex(i);
            card.SetCardToShowBack();
            card.setOriginCenter();
            card.setRotation(135);
            // x rises and y falls as i grows, so the hand runs diagonally down and to the right,
            // tilted 135 degrees.
            int xPos = 700 - player.GetNumberOfCards() / 2 * 10 + i * 10;
            int yPos = 350 + player.GetNumberOfCards() / 2 * 10 - i * 10;
            card.setPosition(xPos, yPos);
            card.draw(batch);
        }

        DrawPlayerAvatarAtPoint(player, 620, 280);
    }

    private void DrawPlayerAtRight(Player player) {
        float startCoord = 160 - player.GetNumberOfCards() / 2 * 15;
        float endCoord = 320 - player.GetNumberOfCards() / 2 * 15 + (player.GetNumberOfCards()-1) * 15;
        Image deckBackground = new Image(assets.manager.get((player == this.currentPlayer) ?
                Assets.deckBackgroundGlow : Assets.deckBackgroundDark));
        deckBackground.setSize(endCoord-startCoord, 200);
        deckBackground.setOrigin(deckBackground.getWidth()/2f, deckBackground.getHeight()/2f);
        deckBackground.setRotation(90);
        // Mirrors the left seat, and the rotated background's center stays at x = 750 for any hand
        // size.
        deckBackground.setPosition(670 - ((deckBackground.getWidth()-160)/2f), (deckBackground.getWidth()-160)/2.8f+startCoord);
        deckBackground.draw(batch, 1);

        for (int i = 0; i < player.GetNumberOfCards(); i++) {
            Card card = player.GetCardByIndex(i);
            card.SetCardToShowBack();
            card.setOriginCenter();
            card.setRotation(90);
            int yPos = 205 - player.GetNumberOfCards() / 2 * 15 + i * 15;
            card.setPosition(715, yPos);
            card.draw(batch);
        }

        DrawPlayerAvatarAtPoint(player, 605, 200);
    }

    private void DrawPlayerAtBottomRight(Player player) {
        // draw deck background
        Image deckBackground = new Image(assets.manager.get((player == this.currentPlayer) ?
                Assets.deckBackgroundGlowCorner : Assets.deckBackgroundDarkCorner));
        deckBackground.setSize(200,200);
        deckBackground.setOrigin(deckBackground.getWidth()/2f, deckBackground.getHeight()/2f);
        deckBackground.setRotation(90);
        deckBackground.setPosition(620, 0);
        deckBackground.draw(batch, 1);

        for (int i = 0; i < player.GetNumberOfCards(); i++) {
            Card card = player.GetCardByIndex(i);
            card.SetCardToShowBack();
            card.setOriginCenter();
            card.setRotation(45);
            // Both coordinates fall as i grows, so the hand runs down and to the left, tilted 45
            // degrees.
            int xPos = 680 + player.GetNumberOfCards() / 2 * 10 - i * 10;
            int yPos = 40 + player.GetNumberOfCards() / 2 * 10 - i * 10;
            card.setPosition(xPos, yPos);
            card.draw(batch);
        }

        DrawPlayerAvatarAtPoint(player, 600, 130);
    }

    private void DrawPlayerAvatarAtPoint(Player player, float x, float y) {
        // load the avatar icon
        Sprite avatar = player.GetAvatar();

        // update the player's avatar icon position
        player.SetAvatarPosition(x, y);

        // draw avatar
        avatar.draw(batch);

        // show names for each player appropriately
        if (playerNameFont != null) {
            playerNameFont.draw(batch, player.name, x, y - 10);
        } else {
            playerNameFont = assets.fontManager.GetFont(FontManager.FontType.NormalText, 15);
        }
    }

    /**
     * Releases what this helper made for its game: the shape renderer and the names' font.
     */
    public void dispose() {
        // Both are used by the draw methods above, so none of them should be called after this.
        shapeRenderer.dispose();
        playerNameFont.dispose();
    }
}
