/*
 * Shows a RecyclerView list of RowItems contacts, each row with a name, number, picture and
 * download icon. onCreateViewHolder inflates a row and MyViewHolder caches its views, and
 * onBindViewHolder fills them from the item at that position and sets the card's click handler.
 * Clicking a downloaded item opens VideoCallDetailsActivity for a result, with the item's fields
 * as extras. Any other item is passed back through HandelContactDetailsAction. The adapter keeps
 * the caller's list by reference.
 */
package com.mitetra.android.fakecallme.FakeVideoCall.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.mitetra.android.fakecallme.FakeVideoCall.Activity.ContactListActivity;
import com.mitetra.android.fakecallme.FakeVideoCall.Activity.VideoCallDetailsActivity;
import com.mitetra.android.fakecallme.FakeVideoCall.Model.RowItems;
import com.mitetra.android.fakecallme.Interfaces.HandelContactDetailsAction;
import com.mitetra.android.fakecallme.R;

import java.util.List;

public class ContactListAdapter extends RecyclerView.Adapter <ContactListAdapter.MyViewHolder> {
    /**
     * Used both by Glide and as the Activity that starts the details screen, so it must be an
     * Activity context.
     */
    private Context context;
    private List<RowItems> contactList;
    FragmentActivity fragmentActivity;
    HandelContactDetailsAction handelContactDetailsAction;
    public ContactListAdapter(Context context, List<RowItems> contactList, FragmentActivity fragmentActivity, HandelContactDetailsAction handelContactDetailsAction) {
        this.context = context;
        this.contactList = contactList;
        this.fragmentActivity = fragmentActivity;
        this.handelContactDetailsAction = handelContactDetailsAction;
    }


    /**
     * Looks up each row's views once, so that binding does not repeat findViewById.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvName,tvPhoneNumber;
        ImageView ivContactPic,ivDownloadVideo;
        CardView cvMain;
        public MyViewHolder(View view) {
            super(view);
            tvName=view.findViewById(R.id.name);
            tvPhoneNumber=view.findViewById(R.id.number);
            ivContactPic=view.findViewById(R.id.iv_contact_pic);
            ivDownloadVideo=view.findViewById(R.id.iv_download_video);
            cvMain=view.findViewById(R.id.cvMain);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.contact_list_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // The item's path must be non-null, because startsWith is called on it below.
        final RowItems contactData = contactList.get(position);
        holder.tvName.setText(contactData.getName());
        holder.tvPhoneNumber.setText(contactData.getNumber());
        Log.e("Print isDownloaded","===>"+contactData.isDownloaded());
        // Both branches set the visibility, because a recycled holder still keeps the previous
        // row's state.
        if(contactData.isDownloaded()){
            holder.ivDownloadVideo.setVisibility(View.GONE);
        }else{
            holder.ivDownloadVideo.setVisibility(View.VISIBLE);

        }
        // Only paths that start with "https" go to Glide, which shows user1 if loading fails. Any
        // other string is parsed as a Uri and set directly, and errors are caught and printed.
        if(contactData.getPath().startsWith("https")) {
            Glide.with(context).load(contactData.getPath())
                    .error(R.drawable.user1)
                    .into(holder.ivContactPic);
        }else{
            Log.e("Print else path","===>"+contactData.getPath());
            Uri uri = Uri.parse(contactData.getPath());
            try {
                holder.ivContactPic.setImageURI(uri);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        holder.cvMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // isDownloaded is read at click time on the same object, so a flag changed after
                // binding takes effect without rebinding.
                if(contactData.isDownloaded()){
                    // The Intent is started through context cast to Activity, so a non-Activity
                    // context throws ClassCastException. The result comes back under
                    // ContactListActivity.LAUNCH_SECOND_ACTIVITY.
                    Intent intent=new Intent(fragmentActivity, VideoCallDetailsActivity.class);
                    intent.putExtra("id",contactData.getId());
                    intent.putExtra("name",contactData.getName());
                    intent.putExtra("number",contactData.getNumber());
                    intent.putExtra("image_path",contactData.getPath());
                    intent.putExtra("video_path",contactData.getVideoUrl());
                    ((Activity)context).startActivityForResult(intent, ContactListActivity.LAUNCH_SECOND_ACTIVITY);

                }else{
                    // position is the index captured when this row was bound.
                    handelContactDetailsAction.onHandelContactDetailsAction(position,contactData);
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return contactList.size();
    }
}
