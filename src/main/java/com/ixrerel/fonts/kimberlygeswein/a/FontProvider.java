package com.ixrerel.fonts.kimberlygeswein.a;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.BaseColumns;

import com.ixrerel.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;

public class FontProvider extends ContentProvider {
  public static final String EXTENSION_TRUETYPE = "ttf";

  public static final String EXTENSION_OPENTYPE = "otf";

  public static final String CONTENT_ITEM_TYPE_TRUETYPE = "application/x-font-truetype";

  public static final String CONTENT_ITEM_TYPE_OPENTYPE = "application/x-font-opentype";

  public interface FontColumns extends BaseColumns {
    public static final String DATA = "_data";

    public static final String SIZE = "_size";

    public static final String DISPLAY_NAME = "_display_name";

    public static final String MIME_TYPE = "mime_type";

    public static final String FLAGS = "_flags";

    public static final String FAMILY_NAME = "family_name";

    public static final String AUTHOR = "author";

    /**
     * Flag indicating that this font is suitable for strokes.
     * 
     * @see {@link #FLAGS}
     */
    public static final int FLAGS_SUITABLE_FOR_STROKES = 1 << 0;

    /**
     * Flag indicating that this font is suitable for text.
     * 
     * @see {@link #FLAGS}
     */
    public static final int FLAGS_SUITABLE_FOR_TEXT = 1 << 1;
  }

  public static final String SCHEME = ContentResolver.SCHEME_CONTENT;

  public static final String AUTHORITY = "com.ixrerel.fonts.kimberlygeswein.a";

  public static final Uri CONTENT_URI = Uri.parse(SCHEME + "://" + AUTHORITY);

  /**
   * This is the default projection when a caller asks for no columns, so FAMILY_NAME and AUTHOR
   * appear only if they are requested by name.
   */
  private static final String[] kColumnNames = {
    FontColumns._ID, FontColumns.DATA,
    FontColumns.DISPLAY_NAME, FontColumns.SIZE,
    FontColumns.MIME_TYPE, FontColumns.FLAGS,
  };

  /**
   * The keys are lower case and HashMap lookup is case sensitive, so "Foo.TTF" gets a null MIME
   * type.
   */
  private static final HashMap<String,String> mExtensionToMimeTypeMap;
  static {
    mExtensionToMimeTypeMap = new HashMap<String, String>();
    mExtensionToMimeTypeMap.put(EXTENSION_TRUETYPE, CONTENT_ITEM_TYPE_TRUETYPE);
    mExtensionToMimeTypeMap.put(EXTENSION_OPENTYPE, CONTENT_ITEM_TYPE_OPENTYPE);
  }

  protected String mAuthor;

  protected String[] mFontSources;

  public FontProvider() {
    super();
  }

  @Override
  public boolean onCreate() {
    // Only the author column of query reads this value.
    mAuthor = getContext().getString(R.string.author);
    return true;
  }

  private String getDisplayName(Uri uri) {
    String name;
    final String font = getFontSource(uri);
    if (font != null) {
      name = Utils.setFileExtension(font, null);
    } else {
      name = null;
    }
    return name;
  }

  public static String getFileExtension(String name) {
    String result = null;
    final int lastDot = name.lastIndexOf('.');
    // A dot at index 0 or at the end gives null. For example, "Foo.otf" gives "otf", while ".ttf"
    // and "Foo." give null.
    if (lastDot > 0 && lastDot < name.length() - 1) {
      result = name.substring(lastDot + 1);
    }
    return result;
  }

  private String getMimeType(String file) {
    String mimeType;
    final String extension = getFileExtension(file);
    if (extension != null) {
      mimeType = mExtensionToMimeTypeMap.get(extension);
    } else {
      mimeType = null;
    }
    return mimeType;
  }

  private static String getId(Uri uri) {
    return uri.getLastPathSegment();
  }

  private String getFontSource(Uri uri) {
    String font;
    // Both scheme and authority must match. The segment is not checked against the assets, so a
    // URI for a file that doesn't exist still returns a name here.
    if (uri != null
        && SCHEME.equals(uri.getScheme())
        && AUTHORITY.equals(uri.getAuthority())) {
      font = getId(uri);
    } else {
      font = null;
    }
    return font;
  }

  private File getFile(Uri uri) {
    final String font = getFontSource(uri);
    return font != null
      ? new File("fonts", font)
      : null;
  }

  @Override
  public AssetFileDescriptor openAssetFile(Uri uri, String mode)
      throws FileNotFoundException
  {
    final File file = getFile(uri);
    if (file == null) {
      // A null URI or a foreign URI surfaces as FileNotFoundException, and the mode argument is
      // ignored.
      throw new FileNotFoundException();
    }

    final AssetManager assets = getContext().getAssets();
    AssetFileDescriptor afd;
    try {
      // openFd throws IOException for a missing asset and for an asset stored compressed. That is
      // rethrown as FileNotFoundException so that it matches the method's signature.
      afd = assets.openFd(file.getPath()); 
    } catch (IOException e) {
      throw new FileNotFoundException(e.getMessage());
    }

    return afd;
  }

  @Override
  public Cursor query(Uri uri, String[] projection, String selection,
      String[] selectionArgs, String sortOrder)
  {
    MatrixCursor cursor;
    final File file = getFile(uri);
    if (file != null) {
      // Find out the name of this font.
      final String displayName = getDisplayName(uri);

      // An empty projection is treated the same as a null one.
      if (projection == null || projection.length == 0) {
        projection = kColumnNames;
      }
      
      // Values are added in the caller's column order, and each unrecognised column gets null.
      cursor = new MatrixCursor(projection, 1);
      
      Object field;
      final MatrixCursor.RowBuilder builder = cursor.newRow(); 
      for (int c = 0; c < projection.length; c++) {
        String column = projection[c];
        if (FontColumns._ID.equals(column)) {
          field = getId(uri);
        } else if (FontColumns.DATA.equals(column)) {
          field = file.getPath();
        } else if (FontColumns.DISPLAY_NAME.equals(column)) {
          field = displayName;
        } else if (FontColumns.FAMILY_NAME.equals(column)) {
          field = displayName;
        } else if (FontColumns.AUTHOR.equals(column)) {
          field = mAuthor;
        } else if (FontColumns.SIZE.equals(column)) {
          // FileNotFoundException is an IOException, so if the asset can't be opened the size is
          // null and the query doesn't fail. The descriptor is closed by the try-with-resources
          // block.
          try (AssetFileDescriptor afd = openAssetFile(uri, "r")) {
            field = afd.getLength();
          } catch (IOException e) {
            field = null;
          }
        } else if (FontColumns.MIME_TYPE.equals(column)) {
          field = getMimeType(file.getName());
        } else if (FontColumns.FLAGS.equals(column)) {
          // Both flags are set, so the value is 3.
          field = FontColumns.FLAGS_SUITABLE_FOR_STROKES
              | FontColumns.FLAGS_SUITABLE_FOR_TEXT;
        } else {
          field = null;
        }

        builder.add(field);
      }

      cursor.setNotificationUri(getContext().getContentResolver(), uri);
    } else {
      // A null cursor is returned for URIs outside this provider's authority.
      cursor = null;
    }
    return cursor;
  }

  @Override
  public String getType(Uri uri) {
    String mimeType;

    final String font = getFontSource(uri);
    if (font != null) {
      // This uses the path segment as it stands. query uses file.getName(), which gives the same
      // name.
      mimeType = getMimeType(font);
    } else {
      mimeType = null;
    }

    return mimeType;
  }

  @Override
  public Uri insert(Uri uri, ContentValues values) {
    return null;
  }

  @Override
  public int update(Uri uri, ContentValues values, String selection,
      String[] selectionArgs) {
    return 0;
  }

  @Override
  public int delete(Uri uri, String selection, String[] selectionArgs) {
    return 0;
  }
}
