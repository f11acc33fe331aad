/*
 * Builds a multipart form from name-value pairs plus the file as a vImage part. It then posts the
 * form through ApiHandler with the loader shown and hands the reply to the media screen's
 * handleImgUploadResponse.
 */
package com.general.files;

import com.service.handler.ApiHandler;
import com.zaldatec.driver.AddViewAdditionalMediaActivity;

import java.io.File;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class UploadProfileImage {
    AddViewAdditionalMediaActivity activity;
    MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);

    public UploadProfileImage(AddViewAdditionalMediaActivity activity, String filePath, String fileName, ArrayList<String[]> paramsList) {
        this.activity = activity;
        for (String[] param : paramsList) {
            // Each entry is a two-element array: the name first, then the value.
            body.addFormDataPart(param[0], param[1]);
        }
        body.addFormDataPart("vImage", fileName, RequestBody.create(MediaType.parse("image/*"), new File(filePath)));
    }

    public void execute() {
        ApiHandler.post(activity, body.build(), true, activity::handleImgUploadResponse);
    }
}
