/*
 * Shows GameZopList entries in a RecyclerView, one row per entry with its name and image resource,
 * and runs an AppUtils action when a row is tapped. The adapter reads the caller's list in place
 * by position and never copies or changes it, so the caller must notify the adapter after editing
 * that list. A tap compares the entry's name, ignoring case, with three string resources and calls
 * the matching AppUtils method. A name that matches none of them does nothing.
 */
package com.mitetra.android.fakecallme.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mitetra.android.fakecallme.Model.GameZopList;
import com.mitetra.android.fakecallme.R;
import com.mitetra.android.fakecallme.Utils.AppUtils;

import java.util.List;

public class GameZopProductListAdapter extends RecyclerView.Adapter<GameZopProductListAdapter.GameZopProductlistViewHolder> {

    List<GameZopList> gameZopProductList;
    Context context;

    public GameZopProductListAdapter(Context context, List<GameZopList> gameZopProductList) {
        this.context = context;
        this.gameZopProductList  = gameZopProductList;
    }

    @NonNull
    @Override
    public GameZopProductlistViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with the parent and attachToRoot false gives the row the RecyclerView's layout
        // params but leaves attaching the row to the RecyclerView itself.
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.gamezop_product_list_item, parent, false);
        GameZopProductlistViewHolder viewHolder = new GameZopProductlistViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull GameZopProductlistViewHolder holder, int position) {

        // The click listener below captures this entry, and each bind installs a new listener. A
        // recycled holder therefore acts for the entry bound last, not the one it showed before.
        GameZopList gameZopList = gameZopProductList.get(position);
        holder.tvGameZopProductName.setText(gameZopList.gameZopProductName);
        holder.ivGameZopProductImage.setImageResource(gameZopList.gameZopProductImage);

    holder.itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // Names are matched against localized string resources, so a name must equal the
            // resource text in the current locale, case aside. For example, the cricket text in
            // capitals still reaches AppUtils.cricket. The first match wins.
            if (gameZopList.gameZopProductName.equalsIgnoreCase(context.getString(R.string.gameZopGame)))
            {
                AppUtils.playGame(context);
            }
            else if (gameZopList.gameZopProductName.equalsIgnoreCase(context.getString(R.string.gameZopQuiz)))
            {
                AppUtils.playQuiz(context);
            }
            else if (gameZopList.gameZopProductName.equalsIgnoreCase(context.getString(R.string.cricket)))
            {
                AppUtils.cricket(context);
            }
        }
    });
    }

    @Override
    public int getItemCount() {
        return gameZopProductList.size();
    }

    public static class GameZopProductlistViewHolder extends RecyclerView.ViewHolder{
        TextView tvGameZopProductName;
        ImageView ivGameZopProductImage;

        public GameZopProductlistViewHolder(@NonNull View itemView) {
            super(itemView);
            tvGameZopProductName = itemView.findViewById(R.id.tv_gameZop_product_name);
            ivGameZopProductImage = itemView.findViewById(R.id.iv_gameZop_product_image);
        }
    }
}
