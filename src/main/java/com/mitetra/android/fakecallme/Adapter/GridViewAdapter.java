/*
 * Fills a grid with one cell per entry of the parallel Images and Titles arrays. Each cell gets
 * its image through Glide and its title as text, and the cell whose index matches a saved choice
 * is dimmed. The three-argument constructor reads the saved index from the "result" key. The
 * four-argument constructor sets isRealCall, which switches the lookup to "real_theme_result". Two
 * titles that match string resources are drawn in black.
 */
package com.mitetra.android.fakecallme.Adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mitetra.android.fakecallme.R;

import java.util.Objects;

public class GridViewAdapter extends BaseAdapter {
    Context context;
    /**
     * Drawable resource ids. The array's length sets the cell count, so Titles needs at least as
     * many entries.
     */
    int[] Images;
    String[] Titles;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    boolean isRealCall =false;
    public GridViewAdapter(Context context, int[] Images, String[] Titles) {
        this.context = context;
        this.Images = Images;
        this.Titles = Titles;
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        editor = preferences.edit();
    }
    public GridViewAdapter(Context context, int[] Images, String[] Titles, boolean realCall) {
        this.context = context;
        this.Images = Images;
        this.Titles = Titles;
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        editor = preferences.edit();
        // Any call through this constructor turns on real-call mode; the realCall argument is not
        // read.
        isRealCall = true;
    }

    @Override
    public int getCount() {
        return Images.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated for every cell and convertView is ignored, so nothing carries
        // over from a recycled cell. Each getView call costs one inflate.
        convertView = LayoutInflater.from(context).inflate(R.layout.grid_layout_data, null);
        ImageView imageView = convertView.findViewById(R.id.phone_screen_image);
        RelativeLayout relativeLayout = convertView.findViewById(R.id.relative_grid);
        TextView textView = convertView.findViewById(R.id.myImageViewText);
        Glide.with(context).load(Images[position]).into(imageView);
        textView.setText(Titles[position]);
        // Only the two titles equal to these resource strings get black text; every other title
        // keeps the layout's own color.
        if (Objects.equals(Titles[position], context.getResources().getString(R.string.Xiaomi_A1))) {
            textView.setText(Titles[position]);
            textView.setTextColor(Color.BLACK);
        }
        else if (Objects.equals(Titles[position], context.getResources().getString(R.string.Google_Pixel_3))) {
            textView.setText(Titles[position]);
            textView.setTextColor(Color.BLACK);
        }

        if (isRealCall)
        {
            // The saved index marks the current choice. For example, with real_theme_result 2 the
            // third cell is drawn at 0.4 alpha, and with nothing saved the first cell is dimmed.
            if (position== preferences.getInt("real_theme_result",0)){
                relativeLayout.setAlpha(0.4f);
            }
        }
        else
        {
            if (position== preferences.getInt("result",0)){
                relativeLayout.setAlpha(0.4f);
            }
        }

        return convertView;
    }
}
