package com.evdevex.charts;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;

import com.evdevex.charts.enums.ChartColorPalette;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {

    @Test
    public void observableListTellsEachChangeWithItsIndexAndObject() {
        final List<String> calls = new ArrayList<>();
        ObservableArrayList<String> list = new ObservableArrayList<>();
        list.setOnCollectionChangedListener(new ObservableArrayList.OnCollectionChangedListener() {
            public void onSetObject(int index, Object object) { calls.add("set " + index + " " + object); }
            public void onAddIndex(int index, Object object) { calls.add("insert " + index + " " + object); }
            public void onAddObject(Object object) { calls.add("add " + object); }
            public void onRemoveIndex(int index, Object object) { calls.add("removeAt " + index + " " + object); }
            public void onRemoveObject(Object object) { calls.add("remove " + object); }
            public void onClearList() { calls.add("clear"); }
            public void onAddAll(int startIndex) { calls.add("addAll " + startIndex); }
        });
        list.add("a");
        list.add(0, "b");
        list.set(1, "c");
        list.addAll(Arrays.asList("d", "e"));
        list.remove("d");
        list.remove("missing");
        list.remove(0);
        list.clear();
        assertEquals(Arrays.asList("add a", "insert 0 b", "set 1 c", "addAll 2", "remove d",
                "removeAt 0 b", "clear"), calls);
    }

    @Test
    public void paletteCyclesAndNoneGivesNoColour() {
        ChartColorModel model = new ChartColorModel();
        assertEquals(0, model.getColor(0));
        final List<String> changes = new ArrayList<>();
        model.setValueChangedListener(new ChartColorModel.ValueChangedListener() {
            public void valueChanged(String propertyName) { changes.add(propertyName); }
        });
        model.setColorPalette(ChartColorPalette.Metro);
        assertEquals(1, changes.size());
        int first = model.getColor(0);
        assertEquals(first, model.getColor(10));
        assertEquals(false, first == model.getColor(1));
    }

    @Test
    public void contrastColourDependsOnBrightness() {
        assertEquals(Color.BLACK, ChartColorModel.getContrastColor(Color.YELLOW));
        assertEquals(Color.WHITE, ChartColorModel.getContrastColor(Color.BLUE));
    }
}
