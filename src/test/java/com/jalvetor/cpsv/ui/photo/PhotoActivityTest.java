/*
 * Drives the photo preview screen through Robolectric against the server held by the Backend rule.
 * Each case opens the screen the way the app does, through PageJumpIn from a caller activity, and
 * build turns the caller's recorded intent into a set-up PhotoActivity. The download case checks
 * the storage permission request, then the toast and the gallery file that follow. The change
 * cases feed a generated picture into the picker result through pickPicture, then read the
 * uploaded object, the server's user record and Preferences. Background work is waited out with
 * Backend.idleUntil, which polls a condition until it turns true.
 */
package com.jalvetor.cpsv.ui.photo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.jalvetor.cpsv.Backend;
import com.jalvetor.cpsv.R;
import com.jalvetor.cpsv.pagejump.PageJumpIn;
import com.jalvetor.cpsv.ui.personal.PersonalCenterActivityTest;
import com.jalvetor.cpsv.ui.personal.center.PersonalCenterActivity;
import com.jalvetor.cpsv.utils.Preferences;
import com.jalvetor.cpsv.utils.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The avatar preview, saved to the gallery or changed through pick, crop and the OSS upload. */
@RunWith(RobolectricTestRunner.class)
public class PhotoActivityTest {
    /**
     * JUnit creates a new test instance for each test method, so each test gets its own Backend
     * rule object.
     */
    @Rule
    public Backend backend = new Backend();

    /**
     * getNextStartedActivity removes the intent from the caller's record, so build is called once
     * per opened preview.
     */
    private static PhotoActivity build(Activity caller) {
        return Robolectric.buildActivity(PhotoActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
    }

    /**
     * BASE prefixes every server URL checked here. Cutting it off an avatar URL leaves the
     * "bucket/key" that the server stores uploads under.
     */
    private static final String BASE = StringUtils.getString(R.string.BASE_URL);

    @Test
    public void downloadAsksStorageAndSavesThePictureOrSaysItFailed() throws Exception {
        // The missing file goes first. The server answers an unknown media path with 404, so the
        // save fails, and the later listing should then hold only the avatar.
        assertEquals("图片保存失败", download(BASE + "media/missing.png"));
        assertEquals("图片已保存到相册", download(BASE + "media/avatar.png"));
        // The expected gallery location is the "hei" subfolder of the public DCIM folder. Exactly
        // one file there shows that the failed download wrote nothing.
        File[] saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "hei").listFiles();
        assertEquals(1, saved.length);
        // The saved bytes must equal the seed file the server sent for media/avatar.png, so the
        // picture is stored exactly as downloaded.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/backend/data/media/avatar.png")), Files.readAllBytes(saved[0].toPath()));
    }

    /**
     * Opens a read-only preview of the URL, taps download and grants both storage permissions. It
     * returns the latest toast text once two toasts have shown.
     */
    private static String download(String url) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        PageJumpIn.openPhotoPreview(caller, url, false);
        PhotoActivity photo = build(caller);
        // With false as the last argument the change action must be hidden; the change tests pass
        // true.
        assertEquals(View.GONE, photo.findViewById(R.id.tvChange).getVisibility());

        // Toasts from an earlier call are cleared, so the count below starts at zero for this
        // download.
        ShadowToast.reset();
        photo.findViewById(R.id.tvDownload).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(photo).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, asked.requestedPermissions);
        // The grant is delivered by hand because Robolectric records a permission request but does
        // not answer it. The request code is echoed back so the activity can match it to its own
        // request.
        photo.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // The text of the first toast is never checked; only the latest one is returned.
        Backend.idleUntil(() -> ShadowToast.shownToastCount() == 2);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void changedAvatarIsCroppedUploadedSavedAndTheProfileReloads() throws Exception {
        // The server's profile update answers with an error unless the request carries a known
        // token, hence the login first.
        backend.loginAs("10001");
        PersonalCenterActivity profile = PersonalCenterActivityTest.open("10001");
        // Here the preview is reached by tapping the avatar on the user's own profile, and the
        // change action must be shown for pickPicture to work.
        profile.findViewById(R.id.imgAvatar).performClick();
        PhotoActivity photo = build(profile);
        pickPicture(photo);
        // The screen finishing is taken as the sign that pick, crop, upload and profile update are
        // all done.
        Backend.idleUntil(photo::isFinishing);

        String avatar = backend.server.user("10001").avatar;
        assertTrue(avatar, avatar.startsWith(BASE + "avatars/pic/"));
        // For example, BASE + "avatars/pic/a.png" becomes "avatars/pic/a.png", which is bucket
        // avatars and key pic/a.png, the form the server stored the PUT body under.
        byte[] uploaded = backend.server.object(avatar.substring(BASE.length()));
        // A 120x80 pick must come back as 80x80, the size of its shorter side.
        Bitmap square = BitmapFactory.decodeByteArray(uploaded, 0, uploaded.length);
        assertEquals(80, square.getWidth());
        assertEquals(80, square.getHeight());
        // The stored login info must carry the new URL too, not only the server record.
        assertEquals(avatar, Preferences.getUserInfo().getAvatar());
        // the open profile reloads on the event: its avatar then previews the new picture
        Backend.idleUntil(() -> {
            // Each poll taps the avatar again, because the started intent is consumed on reading.
            // The loop ends when the preview would open with the new URL as its first IMAGE_PATH
            // entry.
            profile.findViewById(R.id.imgAvatar).performClick();
            return avatar.equals(shadowOf(profile).getNextStartedActivity().getStringArrayListExtra("IMAGE_PATH").get(0));
        });
    }

    @Test
    public void aProfileUpdateAnsweredWithAnErrorStatusHidesTheLoadingAndKeepsTheAvatar() throws Exception {
        // The avatar from before is kept to show that the failed update leaves local data
        // unchanged.
        String before = backend.loginAs("10001").getAvatar();
        // From here on, the update path gets a bare 502 with no body, while the upload PUT is
        // still answered.
        backend.server.failWith("/xsp/user/info/update", 502);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // Opened with true so that the change action shows, without going through a profile
        // screen.
        PageJumpIn.openPhotoPreview(caller, before, true);
        PhotoActivity photo = build(caller);
        pickPicture(photo);
        // the loading shows for the upload and goes when the update is answered
        View loading = photo.findViewById(R.id.id_base_loading);
        // Read right after pickPicture returns, before any idling: the loading view must already
        // be up while the upload runs.
        assertEquals(View.VISIBLE, loading.getVisibility());
        Backend.idleUntil(() -> loading.getVisibility() == View.GONE);
        // Unlike a successful change, the screen stays open after the error.
        assertFalse(photo.isFinishing());
        assertEquals(before, Preferences.getUserInfo().getAvatar());
    }

    /** Change: the system picker answers with a 120x80 picture, which is cropped and uploaded. */
    private static void pickPicture(PhotoActivity photo) throws Exception {
        photo.findViewById(R.id.tvChange).performClick();
        // The change tap must start an activity for a result; its intent is taken from
        // Robolectric's record so the result can be sent back against it.
        Intent pick = shadowOf(photo).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Written into the app's files dir so that the activity can read it back through a file
        // URI.
        File picked = new File(RuntimeEnvironment.getApplication().getFilesDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            // A freshly created bitmap is all zero pixels; only its 120x80 size matters to the
            // crop check.
            Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Delivers RESULT_OK with the file URI as its data, the shape of a gallery pick's answer.
        shadowOf(photo).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
    }
}
