/*
 * Lists the images attached to one bidding post, fetched from the server with an
 * UploadBiddingMedia GET request, in a single-column grid. In add mode the list is padded with
 * empty slots that open an image picker, a picked file is uploaded, and uploaded images can be
 * deleted after a confirmation dialog. A successful upload, or any non-empty delete response,
 * re-runs the GET so the grid is rebuilt from the server's data. Leaving the screen hands the
 * adapter's selected media IDs back to the caller as one comma-joined string.
 */
package com.zaldatec.driver;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.activity.ParentActivity;
import com.adapter.files.AdditionalMediaRecyclerAdapter;
import com.general.files.ActUtils;
import com.general.files.FilePath;
import com.general.files.GeneralFunctions;
import com.general.files.InternetConnection;
import com.general.files.UploadProfileImage;
import com.service.handler.ApiHandler;
import com.utils.Utils;
import com.view.GenerateAlertBox;
import com.view.MTextView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddViewAdditionalMediaActivity extends ParentActivity implements AdditionalMediaRecyclerAdapter.OnItemClickListener {
    MTextView titleTxt;
    RelativeLayout contentView;
    LinearLayout photosContainer;
    MTextView addPhotosTxt, addPhotosNoteTxt;
    ImageView backImgView;
    InternetConnection internetConnection;
    RecyclerView photosRecyclerView;
    private AlertDialog alertDialog;
    /**
     * Request code that onActivityResult matches to recognise a return from pickImage.
     */
    private static final int SELECT_PICTURE = 2;
    /**
     * Holds the last resolved file path and is reset to an empty string when the path cannot be
     * read.
     */
    private String selectedImagePath = "";
    /**
     * Number of slots shown in add mode; setList pads the list with placeholders up to this count
     * but never trims it.
     */
    private int imageUploadCount = 5;
    AdditionalMediaRecyclerAdapter imagesAdapter;
    /**
     * Chooses between add mode and view mode; it decides the labels, whether delete buttons appear
     * and whether placeholder slots are added.
     */
    private boolean isAddMedia = false;

    /**
     * Stays empty when the intent carries no post ID, and is sent to the server as it stands in
     * every request.
     */
    String iBiddingPostId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_view_additional_media);
        // A missing extra defaults to false, so the screen opens in view mode unless the caller
        // asks for add mode.
        if (getIntent().getBooleanExtra("isAddMedia", false)) {
            isAddMedia = true;
        }
        if (getIntent().hasExtra("iBiddingPostId")) {
            this.iBiddingPostId = getIntent().getStringExtra("iBiddingPostId");
        }
        titleTxt = findViewById(R.id.titleTxt);
        contentView = findViewById(R.id.contentView);

        photosContainer = findViewById(R.id.photosContainer);
        addPhotosTxt = findViewById(R.id.addPhotosTxt);
        addPhotosNoteTxt = findViewById(R.id.addPhotosNoteTxt);
        backImgView = findViewById(R.id.backImgView);

        addToClickHandler(backImgView);

        photosRecyclerView = findViewById(R.id.photosRecyclerView);
        // The content stays hidden until the first GET response is parsed, which makes it visible
        // again.
        contentView.setVisibility(View.GONE);

        // The request is started before the adapter below exists, and setList, called from its
        // callback, relies on imagesAdapter having been set by then.
        getAdditionalMediaImage();

        // Delete controls are offered only in add mode.
        boolean isDelete = false;
        if (isAddMedia) {
            isDelete = true;
        }

        internetConnection = new InternetConnection(getActContext());

        // The adapter starts with an empty list and is filled later by setList.
        imagesAdapter = new AdditionalMediaRecyclerAdapter(getActContext(), new ArrayList<>(), generalFunc, isDelete, 1, MediaFileType.Image, 1);
        photosRecyclerView.setLayoutManager(new GridLayoutManager(getActContext(), 1));
        photosRecyclerView.setAdapter(imagesAdapter);
        imagesAdapter.setOnItemClickListener(this);

        setLabels();
    }

    /**
     * Builds the adapter's list from the server's image array, with placeholders whose empty
     * vImage marks a slot for picking. In add mode, 2 images from the server give 2 entries plus 3
     * placeholders (5 in all), while 7 images give all 7 and no placeholder. In view mode an empty
     * array gives an empty list.
     */
    private void setList(JSONArray image) {
        // One shared placeholder map is added for every empty slot, so all placeholders are the
        // same instance.
        HashMap<String, String> mapData = new HashMap<>();
        mapData.put("vImage", "");

        ArrayList<HashMap<String, String>> imageList = new ArrayList();
        if (image.length() != 0) {
            for (int i = 0; i < image.length(); i++) {
                JSONObject obj_temp = generalFunc.getJsonObject(image, i);
                // Entries without a vImage are skipped.
                if (Utils.checkText(generalFunc.getJsonValueStr("vImage", obj_temp))) {
                    HashMap<String, String> imageTempMap = new HashMap<>();
                    imageTempMap.put("ibiddingPostMediaId", generalFunc.getJsonValueStr("ibiddingPostMediaId", obj_temp));
                    imageTempMap.put("iBiddingPostId", generalFunc.getJsonValueStr("iBiddingPostId", obj_temp));
                    imageTempMap.put("vImage", generalFunc.getJsonValueStr("vImage", obj_temp));
                    imageTempMap.put("eMediaType", generalFunc.getJsonValueStr("eMediaType", obj_temp));
                    imageTempMap.put("iUserId", generalFunc.getJsonValueStr("iUserId", obj_temp));
                    imageTempMap.put("vFileName", generalFunc.getJsonValueStr("vFileName", obj_temp));
                    imageTempMap.put("thumnails", generalFunc.getJsonValueStr("thumnails", obj_temp));
                    imageTempMap.put("vImageName", generalFunc.getJsonValueStr("vImageName", obj_temp));

                    imageList.add(imageTempMap);
                }
            }
            // Placeholder padding begins after the real images, so the empty slots come last in
            // the grid.
            if (isAddMedia) {
                for (int j = imageList.size(); j < imageUploadCount; j++) {
                    imageList.add(mapData);
                }
            }
        } else {

            if (isAddMedia) {
                for (int j = 0; j < imageUploadCount; j++) {
                    imageList.add(mapData);
                }
            }

            // In view mode, when the server returns no images for a known post, the photo section
            // is hidden.
            if (!isAddMedia && Utils.checkText(iBiddingPostId)) {
                photosContainer.setVisibility(View.GONE);
            }
        }
        imagesAdapter.updateList(imageList);
    }

    /**
     * Picks the title and section labels by mode, and hides the note text in view mode.
     */
    public void setLabels() {


        if (isAddMedia) {
            titleTxt.setText(generalFunc.retrieveLangLBl("", "LBL_MEDIA_ADD"));
            addPhotosTxt.setText(generalFunc.retrieveLangLBl("", "LBL_ADD_PHOTOS"));
            addPhotosNoteTxt.setText(generalFunc.retrieveLangLBl("", "LBL_ADD_PHOTO_NOTE"));
        } else {
            titleTxt.setText(generalFunc.retrieveLangLBl("", "LBL_TASK_MEDIA"));
            addPhotosTxt.setText(generalFunc.retrieveLangLBl("", "LBL_PHOTOS"));
            addPhotosNoteTxt.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View view) {
        // The keyboard is hidden on every click, before the view ID is checked.
        Utils.hideKeyboard(AddViewAdditionalMediaActivity.this);
        if (view.getId() == R.id.backImgView) {
            // The back icon goes through onBackPressed, so it also returns the selected IDs to the
            // caller.
            onBackPressed();
        }
    }

    private Context getActContext() {
        return AddViewAdditionalMediaActivity.this;
    }


    /**
     * Sends a DELETE for one media item, identified by its media ID, post ID and media type.
     */
    public void removeAdditionalMediaImage(String imageId, String iBiddingPostId, String eMediaType) {
        final HashMap<String, String> parameters = new HashMap<>();


        parameters.put("type", "UploadBiddingMedia");
        parameters.put("action_type", "DELETE");

        parameters.put("ibiddingPostMediaId", imageId);
        parameters.put("iBiddingPostId", iBiddingPostId);
        parameters.put("eMediaType", eMediaType);
        ApiHandler.execute(getActContext(), parameters, true, false, generalFunc, responseString -> {
            if (responseString != null && !responseString.equals("")) {
                // The list is refreshed for any non-empty response, before the action flag is
                // checked, so it is re-read even when the server reports a failure.
                getAdditionalMediaImage();
                String message_str = generalFunc.getJsonValue(Utils.message_str, responseString);
                boolean isDataAvail = GeneralFunctions.checkDataAvail(Utils.action_str, responseString);
                // The server's message, used as a label key, is shown only when the action
                // succeeded, and an empty response shows the generic error.
                if (isDataAvail) {

                    generalFunc.showGeneralMessage("", generalFunc.retrieveLangLBl("", message_str));
                }
            } else {
                generalFunc.showError();
            }
        });
    }

    /**
     * Requests every media item for the post and sends the Image array to setList.
     */
    public void getAdditionalMediaImage() {
        final HashMap<String, String> parameters = new HashMap<>();

        parameters.put("type", "UploadBiddingMedia");
        parameters.put("action_type", "GET");
        parameters.put("iBiddingPostId", iBiddingPostId);
        // An empty response has no else branch, so the screen is left as it was and the content
        // may stay hidden.
        ApiHandler.execute(getActContext(), parameters, true, false, generalFunc, responseString -> {
            if (responseString != null && !responseString.equals("")) {
                JSONObject responseObj = generalFunc.getJsonObject(responseString);

                if (responseObj != null && !responseObj.equals("")) {
                    JSONObject message = generalFunc.getJsonObject("BiddingPostMedia", responseObj);
                    // The Video and Audio arrays are read but never used; only images reach the
                    // list.
                    JSONArray video = generalFunc.getJsonArray("Video", message);
                    JSONArray audio = generalFunc.getJsonArray("Audio", message);
                    JSONArray image = generalFunc.getJsonArray("Image", message);
                    setList(image);
                    contentView.setVisibility(View.VISIBLE);
                } else {

                    generalFunc.showError();
                }
            }
        });
    }

    /**
     * Builds the multipart parameters for an upload and starts it with a fixed file name; only the
     * Image type sets a media type, a file name or an upload.
     */
    private void configMedia(String action_type, String path, MediaFileType fileType) {

        ArrayList<String[]> paramsList = new ArrayList<>();
        paramsList.add(generalFunc.generateImageParams("type", "UploadBiddingMedia"));
        paramsList.add(generalFunc.generateImageParams("action_type", action_type));
        paramsList.add(generalFunc.generateImageParams("iBiddingPostId", iBiddingPostId));
        if (fileType == MediaFileType.Image) {
            paramsList.add(generalFunc.generateImageParams("eMediaType", "Image"));
        }

        String imageName = "";
        if (fileType == MediaFileType.Image) {
            imageName = "temp_pic_img.png";
        }

        if (fileType == MediaFileType.Image) {
            new UploadProfileImage(AddViewAdditionalMediaActivity.this, path, imageName, paramsList).execute();
        }
    }

    /**
     * Refreshes the list after a successful upload; otherwise it shows the server's message,
     * translated as a label key, or the generic error when the response is empty.
     */
    public void handleImgUploadResponse(String responseString) {

        if (responseString != null && !responseString.equals("")) {

            boolean isDataAvail = GeneralFunctions.checkDataAvail(Utils.action_str, responseString);
            if (isDataAvail) {
                getAdditionalMediaImage();
            } else {
                generalFunc.showGeneralMessage("", generalFunc.retrieveLangLBl("", generalFunc.getJsonValue(Utils.message_str, responseString)));
            }

        } else {

            generalFunc.showError();
        }
    }

    /**
     * A slot with an image URL opens that URL, and an empty placeholder starts the picker; in view
     * mode there are no placeholders, so a tap only opens images.
     */
    @Override
    public void onItemClickList(View v, HashMap<String, String> data, MediaFileType fileType) {
        if (fileType == MediaFileType.Image) {
            if (Utils.checkText(data.get("vImage"))) {
                new ActUtils(getActContext()).openURL(data.get("vImage"));
            } else {
                pickImage();
            }
        }
    }

    /**
     * Opens a chooser for any image content, and its result comes back to onActivityResult under
     * SELECT_PICTURE.
     */
    public void pickImage() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*"});
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, generalFunc.retrieveLangLBl("", "LBL_CHOOSE_CATEGORY")), SELECT_PICTURE);
    }

    /**
     * Turns the picked content URI into a file path and uploads it as an ADD action; a cancelled
     * pick does nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SELECT_PICTURE) {
            if (resultCode == RESULT_OK) {
                Uri selectedImageUri = data.getData();
                selectedImagePath = FilePath.getPath(getApplicationContext(), selectedImageUri);

                // A path that cannot be resolved shows a read-failure message and stops before any
                // upload is attempted.
                if (selectedImagePath == null || selectedImagePath.equalsIgnoreCase("")) {
                    selectedImagePath = "";
                    generalFunc.showMessage(generalFunc.getCurrentView((Activity) getActContext()), generalFunc.retrieveLangLBl("", "LBL_IMAGE_READ_FAILED"));
                    return;
                }

                configMedia("ADD", selectedImagePath, MediaFileType.Image);

            }


        }

    }

    /**
     * Asks for confirmation before deleting; button 0 only closes the dialog, and any other button
     * deletes the image.
     */
    @Override
    public void onDeleteClick(View v, HashMap<String, String> data, MediaFileType fileType) {
        GenerateAlertBox generateAlert = new GenerateAlertBox(getActContext());
        generateAlert.setCancelable(false);
        generateAlert.setBtnClickList(btn_id -> {
            if (btn_id == 0) {
                generateAlert.closeAlertBox();
            } else {
                // When there is no network connection, the confirmation does nothing and shows no
                // message.
                if (internetConnection.isNetworkConnected()) {
                    if (fileType == MediaFileType.Image) {
                        removeAdditionalMediaImage(data.get("ibiddingPostMediaId"), data.get("iBiddingPostId"), "Image");
                    }
                }
            }
        });

        String messageTxt = "";

        if (fileType == MediaFileType.Image) {
            messageTxt = generalFunc.retrieveLangLBl("", "LBL_ASK_FOR_DELETE_IMAGE");
        }

        generateAlert.setContentMessage("", messageTxt);

        generateAlert.setPositiveBtn(generalFunc.retrieveLangLBl("", "LBL_YES"));
        generateAlert.setNegativeBtn(generalFunc.retrieveLangLBl("", "LBL_NO"));
        generateAlert.showAlertBox();
    }

    /**
     * The result is always RESULT_OK, and the comma-joined IDs, possibly empty, travel under the
     * ibiddingPostMediaId key.
     */
    @Override
    public void onBackPressed() {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("ibiddingPostMediaId", getSelectedBiddingPostIds());
        setResult(RESULT_OK, returnIntent);
        super.onBackPressed();

    }

    /**
     * Joins the adapter's selected IDs with commas and drops the trailing comma: IDs 12 and 15
     * give "12,15", and no selection gives an empty string.
     */
    private String getSelectedBiddingPostIds() {
        StringBuilder result = new StringBuilder();
        for (String id : imagesAdapter.getSelectedBiddingPost()) {
            result.append(id);
            result.append(",");
        }
        return result.length() > 0 ? result.substring(0, result.length() - 1) : "";
    }

    /**
     * Image is the only constant, and every type check in this class compares against it.
     */
    public enum MediaFileType {
        Image;
    }
}
