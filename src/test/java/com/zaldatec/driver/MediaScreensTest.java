/*
 * Runs the media screens on Robolectric against a local MockWebServer. Each test queues the
 * server's replies in the order the screen will request them and builds the screen from an intent.
 * It then waits for background HTTP replies to reach the main looper. Finally it checks the rows,
 * dialogs, sent form bodies and started intents.
 */
package com.zaldatec.driver;

import static android.app.AlertDialog.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.net.*;
import android.os.Looper;
import android.view.*;
import android.widget.TextView;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;

/**
 * The tall h2000dp screen lets the RecyclerView lay out every row. This matters because
 * getChildCount counts only laid-out children, and the tests expect up to five.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class MediaScreensTest {
    /**
     * Two real images surround a row with an empty vImage, and the tests expect ids [11, 13] from
     * this list.
     */
    static final String THREE = media(image("11"), "{\"vImage\":\"\"}", image("13"));
    MockWebServer server = new MockWebServer();
    AddViewAdditionalMediaActivity activity;

    @Before
    public void setUp() throws Exception {
        // The tests rely on the screen's requests reaching this fixed address and port.
        server.start(InetAddress.getByName("127.0.0.1"), 8089);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    static String image(String id) {
        // Builds one image row whose URL ends with its id, which tapOnImageOpensIt checks.
        return "{\"ibiddingPostMediaId\":\"" + id + "\",\"iBiddingPostId\":\"7\",\"vImage\":\"http://127.0.0.1:9/" + id + "\"}";
    }

    static String media(String... images) {
        // Wraps image rows in a successful listing reply, so media() with no arguments is an empty
        // listing.
        return "{\"Action\":\"1\",\"BiddingPostMedia\":{\"Image\":[" + String.join(",", images) + "],\"Video\":[],\"Audio\":[]}}";
    }

    /**
     * Each round runs the main-looper tasks due in the next 10 ms of simulated time, then sleeps
     * 10 ms of real time so OkHttp's thread can progress. The 500 rounds give at least 5 s before
     * the final assert fails.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    void open(boolean isAddMedia, String... answers) throws Exception {
        // Replies are queued before the screen is built because MockWebServer hands them out in
        // request order, and setup can already send the first request.
        for (String answer : answers) {
            server.enqueue(new MockResponse().setBody(answer));
        }
        Intent intent = new Intent().putExtra("iBiddingPostId", "7").putExtra("isAddMedia", isAddMedia);
        activity = Robolectric.buildActivity(AddViewAdditionalMediaActivity.class, intent).setup().get();
        await(() -> activity.contentView.isShown());
    }

    void assertSent(String... parts) throws InterruptedException {
        // takeRequest blocks until the next request in arrival order, so each call consumes one
        // request. Tests call it on its own to skip the listing request.
        String request = server.takeRequest().getBody().readUtf8();
        for (String part : parts) {
            assertTrue(part, request.contains(part));
        }
    }

    /**
     * labels is title|add-photos|note, with the note empty when it is hidden. deletes must equal
     * the number of delete icons shown across the rows, for example 2 for THREE in add mode.
     */
    void assertRows(String labels, String ids, int rows, int deletes) {
        assertEquals(labels, activity.titleTxt.getText() + "|" + activity.addPhotosTxt.getText() + "|" + (activity.addPhotosNoteTxt.isShown() ? activity.addPhotosNoteTxt.getText() : ""));
        assertEquals(ids, ids());
        assertEquals(rows, activity.photosRecyclerView.getChildCount());
        for (int i = 0; i < rows; i++) {
            deletes -= delete(i).isShown() ? 1 : 0;
        }
        assertEquals(0, deletes);
    }

    View delete(int row) {
        return activity.photosRecyclerView.getChildAt(row).findViewById(R.id.deleteImgView);
    }

    static AlertDialog box() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static String message() {
        return shadowOf(box()).getMessage().toString();
    }

    String ids() {
        return activity.imagesAdapter.getSelectedBiddingPost().toString();
    }

    @Test
    public void taskImageScreenShowsItsTitle() {
        Activity screen = Robolectric.buildActivity(Activity_TaskImage_Viewbidding.class).setup().get();
        assertEquals("Upload image of service", ((TextView) screen.findViewById(R.id.titleTxt)).getText());
    }

    @Test
    public void viewModeListsImages() throws Exception {
        open(false, THREE);
        assertSent("type=UploadBiddingMedia", "action_type=GET", "iBiddingPostId=7");
        // View mode drops the empty slot, giving two rows, no delete icons and no note.
        assertRows("Task media|Photos|", "[11, 13]", 2, 0);
        open(false, media());
        assertFalse(activity.photosContainer.isShown());
    }

    @Test
    public void addModePadsToFiveSlots() throws Exception {
        open(true, THREE);
        assertRows("Add media|Add photos|Tap an empty slot to add a photo.", "[11, 13]", 5, 2);
    }

    @Test
    public void pickedImageIsUploaded() throws Exception {
        // The replies come in order: a listing with one image, the upload's success, then the
        // listing reloaded after the upload.
        open(true, media(image("11")), "{\"Action\":\"1\"}", media(image("11"), image("12")));
        activity.photosRecyclerView.getChildAt(1).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("image/*", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        assertEquals("Choose", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Uri file = Uri.fromFile(Files.writeString(Files.createTempFile("pic", ""), "PIXELS").toFile());
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(file));
        // Seeing id 12 shows that the upload reply was handled and the listing reloaded.
        await(() -> ids().equals("[11, 12]"));
        server.takeRequest();
        // The multipart body carries the field names in quotes and the file's bytes. The sent file
        // name stays fixed whatever the picked file is called.
        assertSent("UploadBiddingMedia", "ADD", "iBiddingPostId\"", "eMediaType\"", "Image", "filename=\"temp_pic_img.png\"", "PIXELS");
    }

    @Test
    public void tapOnImageOpensIt() throws Exception {
        open(false, THREE);
        activity.photosRecyclerView.getChildAt(1).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " http://127.0.0.1:9/13", opened.getAction() + " " + opened.getDataString());
    }

    @Test
    public void confirmedDeleteSendsIdsAndReloads() throws Exception {
        open(true, media(image("11"), image("12")), "{\"Action\":\"1\",\"message\":\"Deleted\"}", media(image("11")));
        // Row 1 holds image 12. A first No must send nothing before Yes sends the delete.
        delete(1).performClick();
        assertEquals("Delete this image?", message());
        assertEquals("Yes", box().getButton(BUTTON_POSITIVE).getText());
        box().getButton(BUTTON_NEGATIVE).performClick();
        await(() -> !ShadowAlertDialog.getLatestDialog().isShowing());
        delete(1).performClick();
        box().getButton(BUTTON_POSITIVE).performClick();
        await(() -> ids().equals("[11]"));
        server.takeRequest();
        assertSent("action_type=DELETE", "ibiddingPostMediaId=12", "iBiddingPostId=7", "eMediaType=Image");
        assertEquals("Deleted", message());
    }

    @Test
    public void errorPathsShowMessagesAndSendNothing() throws Exception {
        // The third reply is an empty body, and only the direct removeAdditionalMediaImage call
        // receives it.
        open(true, media(), "{\"Action\":\"0\",\"message\":\"Too large\"}", "");
        assertTrue(activity.photosContainer.isShown());
        // This is the same request code the Launcher uses for a picked file. A URI with no
        // readable path only raises a toast and sends no request.
        activity.onActivityResult(2, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://none/1")));
        assertEquals("The image could not be read.", ShadowToast.getTextOfLatestToast());
        activity.onActivityResult(2, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(File.createTempFile("pic", ""))));
        await(() -> box() != null && message().equals("Too large"));
        // With no active network, the confirmed delete below sends nothing, as the final count of
        // three requests shows.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        activity.onDeleteClick(null, null, AddViewAdditionalMediaActivity.MediaFileType.Image);
        box().getButton(BUTTON_POSITIVE).performClick();
        // Called directly, the removal still posts, gets the empty reply and shows a generic
        // error.
        activity.removeAdditionalMediaImage("11", "7", "Image");
        await(() -> message().equals("Something went wrong."));
        assertEquals(3, server.getRequestCount());
    }

    @Test
    public void leavingReturnsTheListedIds() throws Exception {
        open(true, THREE);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("11,13", shadowOf(activity).getResultIntent().getStringExtra("ibiddingPostMediaId"));
        open(false, media());
        activity.backImgView.performClick();
        assertEquals("", shadowOf(activity).getResultIntent().getStringExtra("ibiddingPostMediaId"));
    }

    /**
     * Not in the suite: starts and prints a screen, as the README shows.
     */
    @RunWith(RobolectricTestRunner.class)
    @Config(qualifiers = "h2000dp")
    public static class Launcher {
        @Test
        public void launch() throws Exception {
            // Reads the system property screen for the class, isAddMedia as a boolean property,
            // and iBiddingPostId, which defaults to empty.
            Intent intent = new Intent().putExtra("isAddMedia", Boolean.getBoolean("isAddMedia")).putExtra("iBiddingPostId", System.getProperty("iBiddingPostId", ""));
            Activity screen = Robolectric.buildActivity(Class.forName("com.zaldatec.driver." + System.getProperty("screen")).asSubclass(Activity.class), intent).setup().get();
            System.out.println(((TextView) screen.findViewById(R.id.titleTxt)).getText());
            if (screen instanceof AddViewAdditionalMediaActivity media) {
                await(() -> media.contentView.isShown());
                // When pick names a file, the launcher uploads it as a picked image and waits
                // until the listing holds one more image.
                if (System.getProperty("pick") != null) {
                    int images = media.imagesAdapter.getSelectedBiddingPost().size();
                    media.onActivityResult(2, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(System.getProperty("pick")))));
                    await(() -> media.imagesAdapter.getSelectedBiddingPost().size() > images);
                }
                System.out.println(media.addPhotosTxt.getText() + " " + media.addPhotosNoteTxt.getText());
                for (int i = 0; i < media.photosRecyclerView.getChildCount(); i++) {
                    media.photosRecyclerView.getChildAt(i).performClick();
                    Intent opened = shadowOf(media).getNextStartedActivity();
                    // Each row is tapped: image rows print the URL they open, and any other
                    // started intent prints empty slot.
                    System.out.println(opened.getAction().equals(Intent.ACTION_VIEW) ? opened.getDataString() : "empty slot");
                }
            }
        }
    }
}
