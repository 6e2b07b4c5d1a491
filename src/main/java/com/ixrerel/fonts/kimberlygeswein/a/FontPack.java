/*
 * Shows the bundled fonts as a list, each row drawn in its own typeface, and hands the tapped font
 * back to the caller as a FontProvider content URI before finishing. FontAdapter reads the file
 * names from the fonts array and the labels from the fontnames array. It loads each typeface from
 * assets only when its row is first shown, and caches it in an array that runs parallel to those
 * two. Row ids are the position plus one, so the click handler subtracts one to get back to the
 * array index.
 */
package com.ixrerel.fonts.kimberlygeswein.a;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrerel.Utils;

public class FontPack extends Activity {
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.main);
        
      final ListView list = findViewById(android.R.id.list);
      
      list.setBackgroundColor(list.getCacheColorHint());
      list.setVerticalFadingEdgeEnabled(false);

      list.setAnimationCacheEnabled(false);
      list.setScrollingCacheEnabled(false);

    list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
        public void onItemClick(AdapterView<?> parent, View v, int position,
            long id) {
            // getItemId returns -1 only for positions outside the list. The isFinishing check
            // stops a second quick tap from setting another result after the first tap has already
            // finished the activity. For example, the first row has id 1 and so uses mFonts[0].
            if (id != -1L && !isFinishing()) {
              FontAdapter adapter = (FontAdapter)parent.getAdapter();
              // The font's file name becomes the URI's last path segment, such as
              // CONTENT_URI/Foo.ttf. FontProvider reads it back with getLastPathSegment.
              Uri uri = Uri.withAppendedPath(FontProvider.CONTENT_URI,
                  Uri.encode(adapter.mFonts[(int)id - 1]));
              FontPack.this.setResult(Activity.RESULT_OK, new Intent().setData(uri));
              FontPack.this.finish();
            }
        }
    });

    list.setAdapter(new FontAdapter(this));
    }

    public static class FontAdapter extends BaseAdapter {
        protected final Context mContext;
        protected final LayoutInflater mInflater;
        final AssetManager mAssets;
    final String[] mFonts;
    /**
     * Each slot stays null until its row is first drawn, and is then filled with the loaded
     * typeface or with Typeface.DEFAULT.
     */
    final Typeface[] mTypefaces;
    /**
     * The array is changed in place: a ":" entry is replaced by a name taken from the file name.
     */
    final String[] mFontNames;

        public FontAdapter(Context context) {
            mContext = context;
            mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mAssets = context.getAssets();
        final Resources resources = context.getResources();
        mFonts = resources.getStringArray(R.array.fonts);
        mTypefaces = new Typeface[mFonts.length];
        // getView indexes mFontNames with positions up to mFonts.length, so the fontnames array
        // must be at least as long as the fonts array.
        mFontNames = resources.getStringArray(R.array.fontnames);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int type = getItemViewType(position);

            if (convertView == null) {
                if (type == 0) {
                    convertView = mInflater.inflate(R.layout.font_item, parent, false);
                }
            }
            
            TextView text = convertView.findViewById(R.id.text1);
        final String font = mFonts[position];
        String name = mFontNames[position];
        Typeface typeface = mTypefaces[position];
        // A load that fails caches Typeface.DEFAULT, so a broken asset is tried only once and not
        // on every redraw.
        if (typeface == null) {
          try {
            typeface = Typeface.createFromAsset(mAssets, "fonts/" + font);
          } catch (Throwable e) {
            typeface = Typeface.DEFAULT;
          }
          mTypefaces[position] = typeface;
          
          // The ":" marker is resolved only here, inside the first-load branch. Because the
          // derived name is written back, later redraws read it straight from mFontNames.
          if (":".equals(name)) {
            mFontNames[position] 
                = name
                = Utils.setFileExtension(font, null);
          }
        }
            
        text.setTypeface(typeface);
        text.setText(name);
        text.setTextSize(26);

            return convertView;
        }

        @Override
        public final int getCount() {
            return mFonts.length;
        }

        @Override
        public final Object getItem(int position) {
            return null;
        }

        @Override
        public final long getItemId(int position) {
            // Ids run from 1 to getCount(), and -1 means out of range.
            return position >= 0 && position < getCount()
                    ? position + 1 /* return a non-zero id */
                    : -1L;
        }

        @Override
        public boolean isEnabled(int position) {
            return getItemViewType(position) == 0;
        }

        @Override
        public boolean areAllItemsEnabled() {
            // Returning false makes ListView ask isEnabled for each row.
            return false;
        }
    }
}
