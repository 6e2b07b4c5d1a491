/*
 * Starts InfoActivity through the launcher intent after installing editor packages of chosen
 * version codes into Robolectric's package manager. It then checks the instruction text, the
 * button and the intent a tap starts, for a current pro editor, a current free one, none at all,
 * and ones too old. The version codes show the thresholds: 0x01030600 is enough for the pro
 * package and 0x01030100 for the free one, while one less asks for an upgrade.
 */
package com.ixrerel.fonts.kimberlygeswein.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InfoActivityTest {
  private final PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();

  private InfoActivity launch() throws Exception {
    // The cast holds only while the manifest routes this package's launcher intent to
    // InfoActivity.
    return (InfoActivity)Launch.start(pm, new Intent(Intent.ACTION_MAIN)
        .addCategory(Intent.CATEGORY_LAUNCHER)
        .setPackage(RuntimeEnvironment.getApplication().getPackageName()));
  }

  private static void assertInstructions(Activity activity, int instructions) {
    // The text is compared against the string resource rather than fixed wording, so edits to the
    // wording don't break the tests.
    assertEquals(activity.getString(instructions),
        ((TextView)activity.findViewById(R.id.instructions)).getText().toString());
  }

  /** Taps the shown button and returns the intent that it started. */
  private static Intent tap(Activity activity) {
    final Button button = activity.findViewById(R.id.button);
    assertEquals(View.VISIBLE, button.getVisibility());
    button.performClick();
    // Tapping also finishes the info activity; getNextStartedActivity then takes the intent that
    // the tap started.
    assertTrue(activity.isFinishing());
    return shadowOf(activity).getNextStartedActivity();
  }

  @Test
  public void currentProIsOpenedFromTheButton() throws Exception {
    Launch.installEditor(pm, "com.ixrerel.picsaypro", 0x01030600);
    final InfoActivity info = launch();
    assertInstructions(info, R.string.instructions_usage_pro);
    // The button label names the editor's package.
    assertEquals("Open com.ixrerel.picsaypro",
        ((Button)info.findViewById(R.id.button)).getText().toString());
    final Intent started = tap(info);
    assertEquals(new ComponentName("com.ixrerel.picsaypro", "com.ixrerel.picsaypro.PicSay"),
        started.getComponent());
    assertEquals(Intent.ACTION_MAIN, started.getAction());
    assertTrue(started.hasCategory(Intent.CATEGORY_LAUNCHER));
    // Equality is exact: the launch intent carries these two flags and no others.
    assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED,
        started.getFlags());
  }

  @Test
  public void currentFreeIsOpenedFromTheButton() throws Exception {
    Launch.installEditor(pm, "com.ixrerel.picsayfree", 0x01030100);
    final InfoActivity info = launch();
    assertInstructions(info, R.string.instructions_usage);
    assertEquals(new ComponentName("com.ixrerel.picsayfree", "com.ixrerel.picsayfree.PicSay"),
        tap(info).getComponent());
  }

  @Test
  public void missingEditorAsksForDownloadWithTheButtonHidden() throws Exception {
    final InfoActivity info = launch();
    assertInstructions(info, R.string.instructions_download);
    // GONE rather than INVISIBLE, so the hidden button takes no space either.
    assertEquals(View.GONE, info.findViewById(R.id.button).getVisibility());
  }

  @Test
  public void tooOldEditorAsksForAnUpgradeOfThatPackage() throws Exception {
    // The pro package alone, then the free one alone, each one below its minimum.
    Launch.installEditor(pm, "com.ixrerel.picsaypro", 0x010305FF);
    InfoActivity info = launch();
    assertInstructions(info, R.string.instructions_upgrade);
    // mIntent is read directly; for an old editor it is a market search for that package's name.
    assertEquals(Intent.ACTION_VIEW, info.mIntent.getAction());
    assertEquals(Uri.parse("market://search?q=pname:com.ixrerel.picsaypro"),
        info.mIntent.getData());

    // The pro package is removed so that the second launch finds only the free package, at
    // 0x010300FF, one below 0x01030100.
    shadowOf(pm).removePackage("com.ixrerel.picsaypro");
    Launch.installEditor(pm, "com.ixrerel.picsayfree", 0x010300FF);
    info = launch();
    assertInstructions(info, R.string.instructions_upgrade);
    assertEquals(Uri.parse("market://search?q=pname:com.ixrerel.picsayfree"),
        info.mIntent.getData());
  }
}
