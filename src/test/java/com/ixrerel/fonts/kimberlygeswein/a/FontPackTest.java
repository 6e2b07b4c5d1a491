/*
 * Launches the font picker the way a host editor would, with a TrueType pick intent resolved
 * through the manifest. It checks each row's label, typeface and size, then checks that tapping a
 * row sets an OK result holding that font's content URI and finishes the picker.
 */
package com.ixrerel.fonts.kimberlygeswein.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FontPackTest {
  @Test
  public void listsTheFontsAndReturnsThePickedOne() throws Exception {
    final Activity picker = Launch.start(RuntimeEnvironment.getApplication().getPackageManager(),
        new Intent(Intent.ACTION_PICK).setType(FontProvider.CONTENT_ITEM_TYPE_TRUETYPE));
    assertTrue(picker instanceof FontPack);
    final ListView list = picker.findViewById(android.R.id.list);
    assertEquals(2, list.getChildCount());
    final String[] names = {"DejaVuSansMono", "DejaVu Serif"};
    for (int i = 0; i < names.length; i++) {
      final TextView row = list.getChildAt(i).findViewById(R.id.text1);
      assertEquals(names[i], row.getText().toString());
      // A typeface other than the default object shows that the row renders in a font of its own
      // rather than the system one.
      assertNotSame(Typeface.DEFAULT, row.getTypeface());
      assertEquals(26f, row.getTextSize(), 0f);
    }

    // Position 1 is "DejaVu Serif", but its URI uses the file name DejaVuSerif.ttf, so the label
    // and the file name need not match.
    shadowOf(list).performItemClick(1);
    assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
    assertEquals(Uri.parse("content://com.ixrerel.fonts.kimberlygeswein.a/DejaVuSerif.ttf"),
        shadowOf(picker).getResultIntent().getData());
    assertTrue(picker.isFinishing());
  }
}
