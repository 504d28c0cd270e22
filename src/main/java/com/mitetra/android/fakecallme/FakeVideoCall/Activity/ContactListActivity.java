/*
 * Builds one list from two sources: saved rows from VideoDatabaseHandler, marked downloaded, then
 * API rows that aren't saved yet. Tapping an API row downloads its image and then its video,
 * stores a new row with the local paths, and replaces the tapped row in place. Adding a caller
 * asks for a name and number, picks a video, copies it into app storage and saves it as a user row
 * before reloading. Video type 0 marks API rows and type 1 user rows.
 */
package com.mitetra.android.fakecallme.FakeVideoCall.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mitetra.android.fakecallme.FakeVideoCall.Adapter.ContactListAdapter;
import com.mitetra.android.fakecallme.FakeVideoCall.Database.VideoDatabaseHandler;
import com.mitetra.android.fakecallme.FakeVideoCall.Model.RowItems;
import com.mitetra.android.fakecallme.FakeVideoCall.ProgressViewPopup;
import com.mitetra.android.fakecallme.FakeVideoCall.utils.DownloadImageTask;
import com.mitetra.android.fakecallme.FakeVideoCall.utils.DownloadVideoTask;
import com.mitetra.android.fakecallme.Interfaces.HandelContactDetailsAction;
import com.mitetra.android.fakecallme.R;
import com.mitetra.android.fakecallme.network.APIController;
import com.mitetra.android.fakecallme.network.APIException;
import com.mitetra.androidapp.fakecallme.coreservices.Activity.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

// The video callers: the ones served by the video API (downloaded on tap) and the saved ones (tap opens the call details).
public class ContactListActivity extends BaseActivity implements HandelContactDetailsAction {
    /**
     * A RESULT_OK for this request code closes this activity too.
     */
    public static final int LAUNCH_SECOND_ACTIVITY = 1;
    private static final int PICK_VIDEO = 2;
    Toolbar toolbar;
    RecyclerView rvContactList;
    Button btnAddVideoCaller;
    LinearLayout llAddVideo;
    VideoDatabaseHandler videoDatabaseHandler;
    ContactListAdapter contactListAdapter;
    List<RowItems> contactList = new ArrayList<>();
    /**
     * Kept between the dialog and the picker result, because onActivityResult receives only the
     * video URI.
     */
    String newName, newNumber;

    @Override
    protected int setLayout() {
        return R.layout.activity_video_list;
    }

    @Override
    protected void initComponents() {
        toolbar = findViewById(R.id.toolbar);
        rvContactList = findViewById(R.id.rvContactList);
        btnAddVideoCaller = findViewById(R.id.btn_add_video_caller);
        llAddVideo = findViewById(R.id.ll_add_video);
        videoDatabaseHandler = new VideoDatabaseHandler(this);
        contactListAdapter = new ContactListAdapter(this, contactList, this, this);
    }

    @Override
    protected void prepareView() {
        toolbar.setTitle(R.string.video_call);
        toolbar.setNavigationIcon(R.drawable.ic_go_back_left_arrow);
        rvContactList.setLayoutManager(new LinearLayoutManager(this));
        rvContactList.setAdapter(contactListAdapter);
        loadContactList();
    }

    @Override
    protected void setActionListener() {
        toolbar.setNavigationOnClickListener(v -> finish());
        View.OnClickListener addVideoCaller = v -> addVideoCallerDialog();
        llAddVideo.setOnClickListener(addVideoCaller);
        btnAddVideoCaller.setOnClickListener(addVideoCaller);
    }

    private void loadContactList() {
        // Saved rows are shown at once; the API rows are appended later in the subscription
        // callback.
        List<RowItems> saved = videoDatabaseHandler.getAllVideoList();
        for (RowItems item : saved) item.setDownloaded(true);
        contactList.clear();
        contactList.addAll(saved);
        contactListAdapter.notifyDataSetChanged();
        APIController.sharedInstance.getVideo().subscribe(rows -> {
            for (RowItems row : rows) {
                boolean downloaded = false;
                // An API row is hidden when a saved type-0 row has the same id. The type test
                // stops user rows, all saved with id 0, from hiding an API row whose id is 0.
                for (RowItems item : saved) downloaded |= item.getVideoType() == 0 && item.getId() == row.getId();
                if (!downloaded) contactList.add(row);
            }
            contactListAdapter.notifyDataSetChanged();
        }, throwable -> Toast.makeText(this, ((APIException) throwable).getErrorMessage(), Toast.LENGTH_SHORT).show());
    }

    @Override
    public void onHandelContactDetailsAction(int position, RowItems rowItems) {
        String id = String.valueOf(rowItems.getId());
        // The image downloads first; its path is captured for the video step, so the row is built
        // only after both tasks finish.
        new DownloadImageTask(this, new ProgressViewPopup(), this, imagePath ->
                new DownloadVideoTask(this, new ProgressViewPopup(), this, videoPath -> {
                    // An empty video path is treated as a failure: nothing is stored and the
                    // tapped row stays as it was.
                    if (videoPath.isEmpty()) {
                        Toast.makeText(this, R.string.err_no_internet, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Stored as type 0 under the API id, so the next loadContactList hides the API
                    // copy with that id.
                    RowItems downloaded = new RowItems(rowItems.getId(), rowItems.getName(), rowItems.getNumber(), imagePath, videoPath, 0);
                    videoDatabaseHandler.interVideoData(downloaded);
                    downloaded.setDownloaded(true);
                    // Replaced in place, so the rest of the list keeps its order.
                    contactList.set(position, downloaded);
                    contactListAdapter.notifyItemChanged(position);
                }).execute(rowItems.getVideoUrl(), id, rowItems.getName())
        ).execute(rowItems.getPath(), id, rowItems.getName());
    }

    // A caller of one's own: name and number, then a clip from the library.
    private void addVideoCallerDialog() {
        View view = getLayoutInflater().inflate(R.layout.dialog_add_new_user, null);
        EditText etName = view.findViewById(R.id.et_name);
        EditText etNumber = view.findViewById(R.id.et_number);
        new AlertDialog.Builder(this).setTitle(R.string.add_new_video_caller).setView(view)
                .setPositiveButton(R.string.Choose_from_library, (dialog, which) -> {
                    newName = etName.getText().toString();
                    newNumber = etNumber.getText().toString();
                    // The name and number are captured now and saved as typed, even if empty.
                    startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("video/*"), PICK_VIDEO);
                })
                .setNegativeButton(R.string.message_cancel, null).show();
    }

    private void saveVideoCaller(Uri uri) {
        // The file is named after the current time in milliseconds, so successive picks don't
        // overwrite each other.
        File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "CallAssistant/VideoCall/Video/" + System.currentTimeMillis() + ".mp4");
        file.getParentFile().mkdirs();
        // Both streams close on exit; the copy moves 8 KB at a time until read returns -1.
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int count; (count = in.read(buffer)) != -1; ) out.write(buffer, 0, count);
        } catch (IOException e) {
            e.printStackTrace();
            // On a failed copy no row is saved.
            return;
        }
        // Type 1 with id 0 and no image marks a user caller; loadContactList then rebuilds the
        // whole list.
        videoDatabaseHandler.interVideoData(new RowItems(0, newName, newNumber, "", file.getPath(), 1));
        loadContactList();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for both request codes.
        if (resultCode != RESULT_OK) return;
        if (requestCode == LAUNCH_SECOND_ACTIVITY) finish();
        else if (requestCode == PICK_VIDEO) saveVideoCaller(data.getData());
    }
}
