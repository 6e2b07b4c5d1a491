/*
 * Exercises the font content provider through the app's ContentResolver. A row helper flattens
 * single-row query results into "column=value" strings so that whole rows compare as arrays. The
 * tests cover the default columns, a chosen projection, MIME types by extension and reading the
 * bytes. They also cover the null or exception answers for URIs outside the provider's authority
 * or scheme.
 */
package com.ixrerel.fonts.kimberlygeswein.a;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FontProviderTest {
  private static final Uri MONO = Uri.parse(
      "content://com.ixrerel.fonts.kimberlygeswein.a/DejaVuSansMono.ttf");
  /**
   * The path is relative to the working directory, so the tests expect to run from the project
   * root; the expected size and bytes both come from this file.
   */
  private static final File MONO_FILE = new File("src/main/assets/fonts/DejaVuSansMono.ttf");

  private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

  /** Returns the query's only row, column by column, as strings. */
  private String[] row(Uri uri, String... projection) {
    try (Cursor cursor = resolver.query(uri, projection, null, null, null)) {
      // Any other row count fails here, so every URI passed in must yield exactly one row.
      assertEquals(1, cursor.getCount());
      cursor.moveToFirst();
      final String[] row = new String[cursor.getColumnCount()];
      for (int c = 0; c < row.length; c++) {
        row[c] = cursor.getColumnName(c) + "=" + cursor.getString(c);
      }
      return row;
    }
  }

  @Test
  public void queryGivesThePickedFontsRow() {
    // Without a projection the provider answers these six columns in this order, and _size must
    // equal the asset file's length on disk.
    assertArrayEquals(new String[] {"_id=DejaVuSansMono.ttf", "_data=fonts/DejaVuSansMono.ttf",
        "_display_name=DejaVuSansMono", "_size=" + MONO_FILE.length(),
        "mime_type=application/x-font-truetype", "_flags=3"}, row(MONO));
    // A font that cannot be opened keeps its row, with no size.
    assertArrayEquals(new String[] {"_size=null"},
        row(Uri.parse("content://com.ixrerel.fonts.kimberlygeswein.a/missing.ttf"), "_size"));
  }

  @Test
  public void openInputStreamReadsTheFontsBytes() throws Exception {
    try (InputStream in = resolver.openInputStream(MONO)) {
      assertArrayEquals(Files.readAllBytes(MONO_FILE.toPath()), in.readAllBytes());
    }
  }

  @Test
  public void projectionNamesTheColumns() {
    // A column the provider does not know comes back as null instead of failing the query.
    assertArrayEquals(new String[] {"family_name=DejaVuSansMono", "author=Kimberly Geswein",
        "unknown=null"}, row(MONO, "family_name", "author", "unknown"));
  }

  @Test
  public void typeComesFromALowerCaseKnownExtension() {
    final String base = "content://com.ixrerel.fonts.kimberlygeswein.a/a.";
    assertEquals("application/x-font-truetype", resolver.getType(Uri.parse(base + "ttf")));
    assertEquals("application/x-font-opentype", resolver.getType(Uri.parse(base + "otf")));
    assertNull(resolver.getType(Uri.parse(base + "woff")));
    // The extension match is case-sensitive, so "TTF" gets no type, just like the unknown "woff".
    assertNull(resolver.getType(Uri.parse(base + "TTF")));
  }

  @Test
  public void foreignUrisAreRefused() throws Exception {
    // Calls go straight to the local provider object, so both URIs reach its own checks: one has a
    // foreign authority, and the other has the right authority under the file scheme.
    final ContentProvider provider = resolver
        .acquireContentProviderClient(FontProvider.AUTHORITY).getLocalContentProvider();
    for (Uri uri : new Uri[] {Uri.parse("content://com.example.fonts/DejaVuSansMono.ttf"),
        Uri.parse("file://com.ixrerel.fonts.kimberlygeswein.a/DejaVuSansMono.ttf")}) {
      assertNull(provider.query(uri, null, null, null, null));
      assertNull(provider.getType(uri));
      try {
        // Refusal must take the form of a FileNotFoundException; a normal return reaches fail.
        provider.openAssetFile(uri, "r");
        fail("opened " + uri);
      } catch (FileNotFoundException e) {
        // expected
      }
    }
  }
}
