/*
 * Creates BitmapFonts on demand from two TrueType files, a cursive face and a regular text face,
 * through FreeType generators opened once at construction. Each GetFont call builds a new font
 * that the caller owns and must dispose, while the generators stay open until dispose.
 */
package com.lorsania.unobattle.GameHelpers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;

public class FontManager {
    private FreeTypeFontGenerator bigCursiveFontGenerator;
    private FreeTypeFontGenerator normalTextFontGenerator;
    private FreeTypeFontGenerator.FreeTypeFontParameter fontParameter;

    public enum FontType {
        NormalText,
        BigCursive,
    }

    FontManager() {
        String fontPath = "fonts/DancingScript-Regular.ttf";
        bigCursiveFontGenerator = new FreeTypeFontGenerator(Gdx.files.internal(fontPath));

        fontPath = "fonts/Roboto-Medium.ttf";
        normalTextFontGenerator = new FreeTypeFontGenerator(Gdx.files.internal(fontPath));
        fontParameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
    }

    public BitmapFont GetFont(FontType type, int size) {
        // The single shared parameter object only has its size changed; e.g. GetFont(BigCursive,
        // 48) builds a 48-pixel cursive font, and the next call overwrites the size.
        fontParameter.size = size;
        BitmapFont selectedFont;
        switch (type) {
            case BigCursive: {
                selectedFont = bigCursiveFontGenerator.generateFont(fontParameter);
                break;
            }

            // NormalText and any other value fall through to the regular face.
            case NormalText:
            default: {
                selectedFont = normalTextFontGenerator.generateFont(fontParameter);
                break;
            }
        }

        return selectedFont;
    }

    /**
     * Fonts built earlier are separate objects and stay valid; only the generators are freed.
     */
    void dispose() {
        bigCursiveFontGenerator.dispose();
        normalTextFontGenerator.dispose();
    }
}
