package com.zaldatec.driver;

import static android.app.AlertDialog.BUTTON_NEGATIVE;
import static android.app.AlertDialog.BUTTON_POSITIVE;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Both screens started by an Intent, the server's answers served at server_url's address.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class MediaScreensTest {
    static final String THREE = media(image("11"), "{\"ibiddingPostMediaId\":\"12\",\"vImage\":\"\"}", image("13"));
    MockWebServer server = new MockWebServer();
    AddViewAdditionalMediaActivity activity;

    @Before
    public void setUp() throws Exception {
        server.start(InetAddress.getByName("127.0.0.1"), 8089);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    static String image(String id) {
        return "{\"ibiddingPostMediaId\":\"" + id + "\",\"iBiddingPostId\":\"7\",\"vImage\":\"http://127.0.0.1:9/" + id + "\"}";
    }

    static String media(String... images) {
        return "{\"Action\":\"1\",\"BiddingPostMedia\":{\"Image\":[" + String.join(",", images) + "],\"Video\":[],\"Audio\":[]}}";
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }

    AddViewAdditionalMediaActivity open(boolean isAddMedia, String answer) throws Exception {
        server.enqueue(new MockResponse().setBody(answer));
        Intent intent = new Intent().putExtra("iBiddingPostId", "7").putExtra("isAddMedia", isAddMedia);
        activity = Robolectric.buildActivity(AddViewAdditionalMediaActivity.class, intent).setup().get();
        await(() -> activity.contentView.getVisibility() == View.VISIBLE);
        return activity;
    }

    View row(int index, int id) {
        return activity.photosRecyclerView.getChildAt(index).findViewById(id);
    }

    int shownDeletes() {
        int count = 0;
        for (int i = 0; i < activity.photosRecyclerView.getChildCount(); i++) {
            count += row(i, R.id.deleteImgView).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        return count;
    }

    String request() throws InterruptedException {
        return server.takeRequest().getBody().readUtf8();
    }

    void answerAndWait(String answer, String reload, int images) throws Exception {
        server.enqueue(new MockResponse().setBody(answer));
        server.enqueue(new MockResponse().setBody(reload));
        await(() -> activity.imagesAdapter.getSelectedBiddingPost().size() == images);
        request();
    }

    static String message() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void taskImageScreenShowsItsTitle() {
        Activity screen = Robolectric.buildActivity(Activity_TaskImage_Viewbidding.class).setup().get();
        assertEquals("Upload image of service", ((TextView) screen.findViewById(R.id.titleTxt)).getText().toString());
    }

    @Test
    public void viewModeListsImagesWithoutDeleteControls() throws Exception {
        open(false, THREE);
        String request = request();
        assertTrue(request.contains("type=UploadBiddingMedia") && request.contains("action_type=GET") && request.contains("iBiddingPostId=7"));
        assertEquals(2, activity.photosRecyclerView.getChildCount());
        assertEquals(0, shownDeletes());
        assertEquals("Task media", activity.titleTxt.getText().toString());
        assertEquals("Photos", activity.addPhotosTxt.getText().toString());
        assertEquals(View.GONE, activity.addPhotosNoteTxt.getVisibility());
        assertEquals(View.GONE, open(false, media()).photosContainer.getVisibility());
    }

    @Test
    public void addModePadsToFiveSlotsWithDeleteControls() throws Exception {
        open(true, THREE);
        assertEquals(5, activity.photosRecyclerView.getChildCount());
        assertEquals("[11, 13]", activity.imagesAdapter.getSelectedBiddingPost().toString());
        assertEquals(2, shownDeletes());
        assertEquals("Add media", activity.titleTxt.getText().toString());
        assertEquals("Add photos", activity.addPhotosTxt.getText().toString());
        assertEquals(activity.getString(R.string.LBL_ADD_PHOTO_NOTE), activity.addPhotosNoteTxt.getText().toString());
    }

    @Test
    public void pickedImageIsUploadedAndListed() throws Exception {
        open(true, media(image("11")));
        activity.photosRecyclerView.getChildAt(1).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("image/*", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        assertEquals("Choose", chooser.getStringExtra(Intent.EXTRA_TITLE));
        File file = File.createTempFile("pic", ".png");
        Files.write(file.toPath(), "PIXELS".getBytes());
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        answerAndWait("{\"Action\":\"1\"}", media(image("11"), image("12")), 2);
        String upload = request();
        for (String part : new String[]{"UploadBiddingMedia", "action_type\"", "ADD", "eMediaType\"", "Image", "filename=\"temp_pic_img.png\"", "PIXELS"}) {
            assertTrue(part, upload.contains(part));
        }
        assertEquals(5, activity.imagesAdapter.getItemCount());
    }

    @Test
    public void failedUploadOrUnreadableImageShowsAMessage() throws Exception {
        open(true, media());
        activity.onActivityResult(2, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://nothing/1")));
        assertEquals("The image could not be read.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.getRequestCount());
        server.enqueue(new MockResponse().setBody("{\"Action\":\"0\",\"message\":\"Too large\"}"));
        activity.onActivityResult(2, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(File.createTempFile("pic", ".png"))));
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && message().equals("Too large"));
    }

    @Test
    public void tapOnImageOpensItsUrl() throws Exception {
        open(false, THREE);
        activity.photosRecyclerView.getChildAt(1).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://127.0.0.1:9/13", opened.getDataString());
    }

    @Test
    public void confirmedDeleteSendsIdsAndReloads() throws Exception {
        open(true, media(image("11"), image("12")));
        row(1, R.id.deleteImgView).performClick();
        AlertDialog box = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Delete this image?", message());
        assertEquals("Yes", box.getButton(BUTTON_POSITIVE).getText().toString());
        box.getButton(BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(box.isShowing());
        row(1, R.id.deleteImgView).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(BUTTON_POSITIVE).performClick();
        answerAndWait("{\"Action\":\"1\",\"message\":\"Deleted\"}", media(image("11")), 1);
        String request = request();
        for (String part : new String[]{"action_type=DELETE", "ibiddingPostMediaId=12", "iBiddingPostId=7", "eMediaType=Image"}) {
            assertTrue(part, request.contains(part));
        }
        assertEquals(3, server.getRequestCount());
        assertEquals("Deleted", message());
    }

    @Test
    public void deleteFailsWithoutNetworkOrAnswer() throws Exception {
        open(true, media(image("11")));
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        row(0, R.id.deleteImgView).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(1, server.getRequestCount());
        activity.removeAdditionalMediaImage("11", "7", "Image");
        server.enqueue(new MockResponse());
        await(() -> message().equals(activity.getString(R.string.LBL_TRY_AGAIN_TXT)));
    }

    @Test
    public void leavingReturnsTheListedIds() throws Exception {
        open(true, THREE);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("11,13", shadowOf(activity).getResultIntent().getStringExtra("ibiddingPostMediaId"));
        open(false, media()).backImgView.performClick();
        assertTrue(activity.isFinishing());
        assertEquals("", shadowOf(activity).getResultIntent().getStringExtra("ibiddingPostMediaId"));
    }
}
