/*
 * Shows the bidding task image screen: it inflates its layout and fills the title with the
 * localized upload-image label, with no further setup.
 */
package com.zaldatec.driver;

import android.os.Bundle;

import com.activity.ParentActivity;
import com.view.MTextView;

public class Activity_TaskImage_Viewbidding extends ParentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_image_viewbidding);
        MTextView titleTxt = findViewById(R.id.titleTxt);
        titleTxt.setText(generalFunc.retrieveLangLBl("", "LBL_UPLOAD_IMAGE_SERVICE"));
    }
}
