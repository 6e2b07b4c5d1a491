/*
 * Runs the whole flow once, printing each step. It optionally installs an editor package from
 * system properties, launches the app as the launcher would and taps the button if it is shown. It
 * then picks a font as the host would and reads the picked URI back through the provider with a
 * query, a type lookup and a full read. The test classes also use installEditor and start, to set
 * up editors and to open activities through the manifest.
 */
package com.ixrerel.fonts.kimberlygeswein.a;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.io.InputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start example: `mvn -q test -Dtest=Launch [-Deditor=<package> -Dversion=<versionCode>]
 * [-Dfont=N]`. It plays the host's part (the launcher and the host editor, which is not rebuilt)
 * through the app's own manifest and prints what a person would see. Not named *Test, so the suite
 * leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
  @Test
  public void run() throws Exception {
    final Application app = RuntimeEnvironment.getApplication();
    final PackageManager pm = app.getPackageManager();
    final String editor = System.getProperty("editor");
    if (editor != null) {
      // Integer.decode takes hex such as 0x01030600 as well as decimal; with no version property
      // the package is installed at version code 0.
      installEditor(pm, editor, Integer.decode(System.getProperty("version", "0")));
      System.out.println("Installed " + editor + " " + System.getProperty("version", "0"));
    }

    // The launcher's part.
    final Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        .setPackage(app.getPackageName());
    final Activity info = start(pm, main);
    System.out.println("Started " + info.getClass().getName());
    System.out.println("Instructions: "
        + ((TextView)info.findViewById(R.id.instructions)).getText());
    final Button button = info.findViewById(R.id.button);
    // The button is tapped only when it is visible; otherwise the run just reports it hidden and
    // moves on to the picker.
    if (button.getVisibility() == View.VISIBLE) {
      System.out.println("Button: " + button.getText());
      button.performClick();
      System.out.println("Tapped, started: " + shadowOf(info).getNextStartedActivity()
          + (info.isFinishing() ? ", finishing" : ""));
    } else {
      System.out.println("Button: hidden");
    }

    // The host editor's part: pick a font, then read it.
    final Activity picker = start(pm,
        new Intent(Intent.ACTION_PICK).setType(FontProvider.CONTENT_ITEM_TYPE_TRUETYPE));
    System.out.println("Started " + picker.getClass().getName());
    final ListView list = picker.findViewById(android.R.id.list);
    for (int i = 0; i < list.getChildCount(); i++) {
      System.out.println("Row " + (i + 1) + ": "
          + ((TextView)list.getChildAt(i).findViewById(R.id.text1)).getText());
    }
    // The font property is 1-based, so the default 1 clicks list position 0, the first row.
    final int row = Integer.parseInt(System.getProperty("font", "1"));
    shadowOf(list).performItemClick(row - 1);
    final Intent result = shadowOf(picker).getResultIntent();
    // Without a result intent there is no URI, and the run ends after printing the result code.
    final Uri uri = result != null ? result.getData() : null;
    System.out.println("Tapped row " + row + ": result code " + shadowOf(picker).getResultCode()
        + ", " + uri);
    if (uri == null) {
      return;
    }

    final ContentResolver resolver = app.getContentResolver();
    try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
      cursor.moveToFirst();
      final StringBuilder line = new StringBuilder("Query:");
      for (int c = 0; c < cursor.getColumnCount(); c++) {
        line.append(' ').append(cursor.getColumnName(c)).append('=').append(cursor.getString(c));
      }
      System.out.println(line);
    }
    System.out.println("Type: " + resolver.getType(uri));
    final long bytes;
    try (InputStream in = resolver.openInputStream(uri)) {
      // transferTo discards the bytes into a null stream and returns how many it moved, which
      // gives the font's size.
      bytes = in.transferTo(OutputStream.nullOutputStream());
    }
    System.out.println("Bytes read: " + bytes);
  }

  /** Installs the host editor stand-in into Robolectric's package manager. */
  static void installEditor(PackageManager pm, String packageName, int versionCode) {
    final PackageInfo pkg = new PackageInfo();
    pkg.packageName = packageName;
    pkg.versionCode = versionCode;
    // The application info carries the same package name as the package itself.
    pkg.applicationInfo = new ApplicationInfo();
    pkg.applicationInfo.packageName = packageName;
    shadowOf(pm).installPackage(pkg);
  }

  /** Resolves the intent through the manifest and starts the activity that answers it. */
  static Activity start(PackageManager pm, Intent intent) throws Exception {
    // Resolving with flags 0 takes the manifest's best match for the intent; the activity class is
    // then loaded by that name.
    final String name = pm.resolveActivity(intent, 0).activityInfo.name;
    // The intent is handed to the built activity so that getIntent sees it, and setup drives the
    // activity through create, start and resume.
    final Activity activity = Robolectric.buildActivity(
        Class.forName(name).asSubclass(Activity.class), intent).setup().get();
    // Idling the main looper runs any work the activity posted while starting, so callers see that
    // work done.
    shadowOf(Looper.getMainLooper()).idle();
    return activity;
  }
}
