/*
 * Maps an index to a colour from a fixed ten-entry table when the palette is Metro, and to 0
 * otherwise. Changing the palette tells an optional listener the property name "ColorPalette". A
 * static helper picks black or white text for a given background.
 */
package com.evdevex.charts;

import android.graphics.Color;

import com.evdevex.charts.enums.ChartColorPalette;

/**
 * Gives colours from a palette, by index.
 */
public class ChartColorModel {

    private static final int[] METRO_COLORS = {
            0xFF1BA1E2, 0xFFA05000, 0xFF339933, 0xFFA2C139, 0xFFD80073,
            0xFFF09609, 0xFFE671B8, 0xFF8B0000, 0xFF00ABA9, 0xFF6A00FF
    };

    private ChartColorPalette mColorPalette = ChartColorPalette.None;

    private ValueChangedListener mValueChangedListener;

    public ChartColorPalette getColorPalette() {
        return mColorPalette;
    }

    public void setColorPalette(ChartColorPalette palette) {
        // Setting the same palette returns here, so the listener hears only real changes.
        if (mColorPalette == palette) {
            return;
        }
        mColorPalette = palette;
        if (mValueChangedListener != null) {
            mValueChangedListener.valueChanged("ColorPalette");
        }
    }

    /**
     * The colour at index, cycling through the palette; 0 when the palette is None.
     */
    public int getColor(int index) {
        // Any palette but Metro, and any negative index, give 0.
        if (mColorPalette != ChartColorPalette.Metro || index < 0) {
            return 0;
        }
        // The modulo cycles the table: index 12 gives entry 2.
        return METRO_COLORS[index % METRO_COLORS.length];
    }

    void setValueChangedListener(ValueChangedListener listener) {
        mValueChangedListener = listener;
    }

    /**
     * Black or white, whichever reads better on the given background.
     */
    static int getContrastColor(int color) {
        // Weighted channel sum on a 0..255 scale; pure blue 0xFF0000FF gives 255*114/1000 = 29.07,
        // below 128, so white is returned.
        double brightness = (Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114) / 1000.0;
        return brightness >= 128 ? Color.BLACK : Color.WHITE;
    }

    public interface ValueChangedListener {
        void valueChanged(String propertyName);
    }
}
