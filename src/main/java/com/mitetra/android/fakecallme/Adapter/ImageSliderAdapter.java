/*
 * Backs an image slider built on RecyclerView, where each page shows the image resource of one
 * GameZopList entry. Tapping a page's image runs the AppUtils action whose string resource matches
 * the entry's name, ignoring case. Four resources are checked: gameZopGame, gameZopQuiz, astrology
 * and cricket. Any other name does nothing on tap. The caller's list is read in place by position.
 */
package com.mitetra.android.fakecallme.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mitetra.android.fakecallme.Model.GameZopList;
import com.mitetra.android.fakecallme.R;
import com.mitetra.android.fakecallme.Utils.AppUtils;

import java.util.List;

public class ImageSliderAdapter extends RecyclerView.Adapter<ImageSliderAdapter.SliderViewHolder> {

    private Context context;
    List<GameZopList> gameZopProductList;

    public ImageSliderAdapter(Context context, List<GameZopList> gameZopProductList) {
        this.context = context;
        this.gameZopProductList  = gameZopProductList;
    }

    @NonNull
    @Override
    public SliderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // The page is inflated with the parent's context and attachToRoot false. It gets the
        // RecyclerView's layout params, and RecyclerView does the attaching.
        return new SliderViewHolder(

                LayoutInflater.from(parent.getContext()).inflate(R.layout.item_slider,parent,false)
        );
    }

    @Override
    public void onBindViewHolder(@NonNull SliderViewHolder holder, int position) {
        // The listener captures this entry and is replaced on every bind, so a recycled page
        // always acts for the entry it now shows.
        GameZopList gameZopList = gameZopProductList.get(position);

        holder.imageView.setImageResource(gameZopList.gameZopProductImage);
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checks run in order and stop at the first match. An entry whose name equals
                // none of the four resource strings is shown but ignores taps.
                if (gameZopList.gameZopProductName.equalsIgnoreCase(context.getString(R.string.gameZopGame)))
                {
                    AppUtils.playGame(context);
                }
                else if (gameZopList.gameZopProductName.equalsIgnoreCase(context.getString(R.string.gameZopQuiz)))
                {
                    AppUtils.playQuiz(context);
                }
                else if (gameZopList.gameZopProductName.equalsIgnoreCase(context.getString(R.string.astrology)))
                {
                    AppUtils.astrology(context);
                }else if (gameZopList.gameZopProductName.equalsIgnoreCase(context.getString(R.string.cricket)))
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

    static class SliderViewHolder extends RecyclerView.ViewHolder{
        ImageView imageView;

        SliderViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView);
        }
    }
}
