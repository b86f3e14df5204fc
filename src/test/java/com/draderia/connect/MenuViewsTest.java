/*
 * Drives the Menu list activity and two custom views under Robolectric and checks what a user
 * would see. It checks the list's entries and that tapping them starts no activity. It checks that
 * BgButtonStyle's background changes when pressed and when disabled. It checks the matrix
 * TopCropImageView applies to a wide image.
 */
package com.draderia.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.widget.ListView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Jobs 22 and 23: the Menu list and the two custom views.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuViewsTest {

    @Test
    public void menuListsEntriesAndAnEntryWithoutActivityDoesNothing() {
        // setup() runs the activity through create, start and resume, so the list adapter is
        // filled before it is read.
        Menu menu = Robolectric.buildActivity(Menu.class).setup().get();
        ListView list = menu.getListView();
        assertEquals(5, list.getAdapter().getCount());
        assertEquals("Status", list.getAdapter().getItem(0));
        // Activity checking is still off for this click, so a null result means no intent was
        // recorded at all for entry 0.
        shadowOf(list).performItemClick(0);
        assertNull(shadowOf(menu).getNextStartedActivity());

        // More names a class, but a fragment, which no activity declaration resolves.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // Checking is switched on only for this second click, on the More entry; the assertion
        // expects no launch to be recorded for it either.
        assertEquals("More", list.getAdapter().getItem(4));
        shadowOf(list).performItemClick(4);
        assertNull(shadowOf(menu).getNextStartedActivity());
    }

    @Test
    public void buttonBackgroundDarkensWhenPressedAndFadesWhenDisabled() {
        BgButtonStyle button = new BgButtonStyle(RuntimeEnvironment.getApplication());
        GradientDrawable color = new GradientDrawable();
        color.setColor(0xFF3366CC);
        button.setBackground(color);
        // The cast expects BgButtonStyle to wrap the assigned background in a LayerDrawable whose
        // layer 0 receives the press filter.
        Drawable inner = ((LayerDrawable) button.getBackground()).getDrawable(0);

        // Pressed adds a color filter to the inner layer and releasing removes it, so the state is
        // back to normal before the enabled checks.
        button.setPressed(true);
        assertNotNull(inner.getColorFilter());
        button.setPressed(false);
        assertNull(inner.getColorFilter());
        button.setEnabled(false);
        // Disabled is read on the wrapper's alpha: 100 of 255, and back to the full 255 once
        // enabled again.
        assertEquals(100, button.getBackground().getAlpha());
        button.setEnabled(true);
        assertEquals(255, button.getBackground().getAlpha());
    }

    @Test
    public void topCropImageFillsTheViewFromTheTopLeft() {
        TopCropImageView view = new TopCropImageView(RuntimeEnvironment.getApplication());
        GradientDrawable wide = new GradientDrawable();
        wide.setSize(100, 50);
        view.setImageDrawable(wide);
        // layout() with a 200 by 200 box triggers the frame computation that sets the image
        // matrix, so the matrix can only be read after it.
        view.layout(0, 0, 200, 200);

        float[] values = new float[9];
        view.getImageMatrix().getValues(values);
        // 50 px high scaled to 200: the width (400) overflows at the right and is cropped there.
        assertEquals(4f, values[Matrix.MSCALE_X], 0.001f);
        assertEquals(4f, values[Matrix.MSCALE_Y], 0.001f);
        // Zero translation on both axes pins the scaled image to the top-left corner; of its 400
        // px width, the 200 px beyond the view fall off the right edge.
        assertEquals(0f, values[Matrix.MTRANS_X], 0.001f);
        assertEquals(0f, values[Matrix.MTRANS_Y], 0.001f);
    }
}
