/*
 * Base activity giving subclasses a GeneralFunctions helper and one shared click handler, which is
 * empty here, for every view they register.
 */
package com.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.general.files.GeneralFunctions;

public class ParentActivity extends Activity implements View.OnClickListener {
    public GeneralFunctions generalFunc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set only here, so a subclass must call super.onCreate before it uses generalFunc.
        generalFunc = new GeneralFunctions(this);
    }

    public void addToClickHandler(View view) {
        view.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
    }
}
