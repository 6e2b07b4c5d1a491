/*
 * Explains how to use these fonts with a companion app and, on each resume, works out which
 * edition of that app is installed. The pro package is tried first, then the free package if no
 * launch intent was made, each compared against its own minimum version code. Without a launchable
 * app, a store search intent is built instead, to upgrade the package that was found or to
 * download the app. Its label and icon come from whichever activity resolves it. The chosen intent
 * is kept in mIntent, and onButtonClicked starts it.
 */
package com.ixrerel.fonts.kimberlygeswein.a;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class InfoActivity extends Activity {

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.instructions);
  }
  
  /**
   * This is reassigned at the end of every onResume, even after an exception, and stays null if
   * the failure came before any intent was built.
   */
  Intent mIntent;
  
  @Override
  protected void onResume() {
    super.onResume();
    
    // Find out if the current device has PicSay installed.
    // If PicSay is installed, offer to open it.
    // Otherwise, tell the user to download or upgrade PicSay.
    final PackageManager pm = getPackageManager();
    CharSequence name = null;
    Drawable icon = null;
    Intent intent = null;
    
    int instructions;
    try {
      boolean proVersion = false;
      boolean upgrade = false;
      PackageInfo pkg = getPackage(this, "com.ixrerel.picsaypro");
      if (pkg != null) {
        proVersion = true;
        // Below the minimum version code no launch intent is made, so the free package is checked
        // next.
        upgrade = pkg.versionCode < 0x01030600;
        if (!upgrade) {
          intent = createPicSayLaunchIntent(this, pkg);
        }
      }
      
      // The free package is checked only if the pro package gave no launch intent. The upgrade
      // and pro flags and pkg change only if the free package is installed.
      if (intent == null) {
        final PackageInfo free = getPackage(this, "com.ixrerel.picsayfree");
        if (free != null) {
          pkg = free;
          proVersion = false;
          upgrade = pkg.versionCode < 0x01030100;
          if (!upgrade) {
            intent = createPicSayLaunchIntent(this, pkg);
          }
        }
      }
      
      final Resources resources = getResources();
      if (intent == null) {
        intent = new Intent();
        if (upgrade) {
          // pkg is the last package found. If pro is outdated and free is missing, this searches
          // for the pro package.
          final String query = "pname:" + pkg.packageName;
          intent.setData(Uri.parse("market://search?q=" + query));
        } else {
          // Spaces become %20, and "&c=apps" becomes a separate query parameter of the search URI.
          final String search = "PicSay Ixrerel&c=apps";
          intent.setData(Uri.parse("market://search?q=" + search.replace(" ", "%20")));
        }
        intent.setAction(Intent.ACTION_VIEW);

        try {
          // If no activity handles the search URI, name stays null and the button is left hidden.
          // Lookup errors are ignored for the same reason.
          final ActivityInfo activityInfo
              = intent.resolveActivityInfo(pm, 0);
          if (activityInfo != null) {
            icon = activityInfo.loadIcon(pm);
            name = activityInfo.loadLabel(pm);
          }
        } catch (Exception e) {
        }

        instructions
            = upgrade
                ? R.string.instructions_upgrade
                : R.string.instructions_download;
      } else {
        instructions
            = proVersion
            ? R.string.instructions_usage_pro
            : R.string.instructions_usage;
        // The label and the icon are loaded separately, so a failure in one still lets the other
        // be used.
        try {
          name = pkg.applicationInfo.loadLabel(pm);
        } catch (Exception e) {
        }
        try {
          icon = pkg.applicationInfo.loadIcon(pm);
        } catch (Exception e) {
        }
      }

      final TextView view = findViewById(R.id.instructions);
      view.setText(instructions);
      
      // The button is changed only when a label was found. Otherwise its visibility is left as it
      // is.
      if (name != null) {
        final String label = resources.getString(R.string.open_app, name);
        final Button button = findViewById(R.id.button);
        button.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        button.setText(label);
        button.setVisibility(View.VISIBLE);
      }
    } catch (Exception e) {
      // Any failure above falls back to the download instructions. The null check covers a layout
      // without the instructions view.
      final TextView view = findViewById(R.id.instructions);
      if (view != null) {
        view.setText(R.string.instructions_download);
      }
    }
    
    mIntent = intent;
  }
  
  public void onButtonClicked(View button) {
    // The activity finishes after the launch attempt even if startActivity throws. With no intent,
    // a click does nothing.
    if (mIntent != null) {
      try {
        startActivity(mIntent);
      } catch (Exception e) {
      }
      finish();
    }
  }

  public static PackageInfo getPackage(Context context, String packageName) {
    PackageInfo packageInfo;
    try {
      packageInfo = context.getPackageManager()
          .getPackageInfo(packageName, 0);
    } catch (Exception e) {
      // Any failure, including a package that isn't installed, is reported as null.
      packageInfo = null;
    }
    return packageInfo;
  }

  public static Intent createPicSayLaunchIntent(Context context,
      PackageInfo pkg)
  {
    // The intent names an explicit component, the package name plus a fixed class suffix, and uses
    // the flags a home-screen launch uses: it starts a new task, or brings an existing one to the
    // front.
    final Intent intent = new Intent(Intent.ACTION_MAIN);
    intent.addCategory(Intent.CATEGORY_LAUNCHER);
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
        | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
    intent.setComponent(new ComponentName(pkg.packageName,
        pkg.packageName + ".PicSay"));
    return intent;
  }
}
