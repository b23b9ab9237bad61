/*
 * Checks two ChartColorModel rules under Robolectric: how palette colours are looked up by index
 * and reported to a listener, and how a contrast colour is chosen from brightness.
 */
package com.evdevex.charts;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;

import com.evdevex.charts.enums.ChartColorPalette;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {

    @Test
    public void paletteCyclesAndNoneGivesNoColour() {
        ChartColorModel model = new ChartColorModel();
        // A fresh model has no palette, so index 0 gives colour 0.
        assertEquals(0, model.getColor(0));
        final List<String> changes = new ArrayList<>();
        model.setValueChangedListener(new ChartColorModel.ValueChangedListener() {
            public void valueChanged(String propertyName) { changes.add(propertyName); }
        });
        model.setColorPalette(ChartColorPalette.Metro);
        // A single palette change produces exactly one listener call.
        assertEquals(1, changes.size());
        int first = model.getColor(0);
        // Index 10 returns the same colour as index 0, so lookups wrap around the palette, and
        // neighbouring indexes differ.
        assertEquals(first, model.getColor(10));
        assertEquals(false, first == model.getColor(1));
    }

    @Test
    public void contrastColourDependsOnBrightness() {
        // Bright yellow gets black as its contrast colour, and dark blue gets white.
        assertEquals(Color.BLACK, ChartColorModel.getContrastColor(Color.YELLOW));
        assertEquals(Color.WHITE, ChartColorModel.getContrastColor(Color.BLUE));
    }
}
