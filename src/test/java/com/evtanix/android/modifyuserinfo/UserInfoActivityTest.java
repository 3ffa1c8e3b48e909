/*
 * Checks the stock app's user info page in three flows: changing the nickname, choosing an avatar
 * from the album and taking one with the camera. Each flow clicks through the page and its
 * dialogs, then idles the main looper for a second so delayed work can finish. The album and the
 * camera are never started. Their results are fed back with receiveResult, using a PNG or JPEG
 * written in the test, and the test then checks the 200-pixel square avatar file and the fragment
 * shown afterwards.
 */
package com.evtanix.android.modifyuserinfo;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The stock app's user info page: the nickname that the user gives is kept and shown. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HexinApplication.class)
public class UserInfoActivityTest {

    @Test
    public void aNewNicknameIsKeptAndShown() {
        // The page changes a nickname that the user has: the one kept from before.
        unnamed.UserInfoManager.getInstance().modifyNickName("Oldname");
        UserInfoActivity activity = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        // Idling for a full second lets delayed work on the page run before its text is read.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // tv_userphone shows the nickname, despite its id.
        assertEquals("Oldname", ((TextView) activity.findViewById(R.id.tv_userphone)).getText().toString());
        // Signed out, the Nickname row shows the placeholder; the line below it the nickname.
        TextView row = activity.findViewById(R.id.ll_nickname).findViewById(R.id.tv_nickname);
        // The row shows the 未设置 (not set) placeholder, while the line under the header holds the
        // nickname.
        assertEquals("未设置", row.getText().toString());
        activity.findViewById(R.id.ll_nickname).performClick();
        // Clicking the nickname row opens a dialog with the edit box.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.et_nickname)).setText("Fundfan");
        // The tip stands left of the count.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // The check compares the two views' edges: tv_reset's right edge must not pass tv_count's
        // left edge.
        assertEquals(true, dialog.findViewById(R.id.tv_reset).getRight() <= dialog.findViewById(R.id.tv_count).getLeft());
        dialog.findViewById(R.id.btn_yes).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After btn_yes and another second of idling, the header line shows the new nickname.
        assertEquals("Fundfan", ((TextView) activity.findViewById(R.id.tv_userphone)).getText().toString());
    }

    @Test
    public void aPictureFromTheAlbumIsClippedAndKeptAsTheAvatar() throws Exception {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        // The permission is granted up front, so choosing from the album is not stopped by a
        // permission request.
        Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        UserInfoActivity activity = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(R.id.rl_header_container).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_from_album).performClick();
        // The pick intent is kept so that the result can be handed back for that same request.
        android.content.Intent pick = Shadows.shadowOf(activity).getNextStartedActivityForResult().intent;
        // The album hands back a 600 x 400 picture.
        android.net.Uri picture = android.net.Uri.parse("content://media/external/images/media/7");
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        android.graphics.Bitmap.createBitmap(600, 400, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        Shadows.shadowOf(app.getContentResolver()).registerInputStreamSupplier(picture,
                () -> new java.io.ByteArrayInputStream(png.toByteArray()));
        // The result carries only the picture's content URI as its data.
        Shadows.shadowOf(activity).receiveResult(pick, android.app.Activity.RESULT_OK, new android.content.Intent().setData(picture));
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // tv_ensure confirms the clip screen shown after the result was handled.
        activity.findViewById(R.id.tv_ensure).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Back on the user info: the clipped square is the kept avatar.
        android.graphics.Bitmap kept = android.graphics.BitmapFactory.decodeFile(unnamed.FileUtils.getAvatarFilePath());
        assertEquals(200, kept.getWidth());
        // The 600 x 400 picture is clipped to a 200 x 200 square.
        assertEquals(200, kept.getHeight());
        // After the avatar is kept, the fragment tagged UserInfoFragment is back in main_content.
        assertEquals(activity.getSupportFragmentManager().findFragmentByTag("UserInfoFragment"),
                activity.getSupportFragmentManager().findFragmentById(R.id.main_content));
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void takingAPhotoStartsTheCameraWithTheFilesAddressAndWithoutStorageTellsSo() {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        UserInfoActivity activity = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // No storage: the tip shows, and its button closes it.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_UNMOUNTED);
        activity.findViewById(R.id.rl_header_container).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_from_camera).performClick();
        Dialog tip = ShadowDialog.getLatestDialog();
        assertEquals(true, tip.isShowing());
        tip.findViewById(R.id.ok_btn).performClick();
        // The tip's OK button closes it, and no camera is started while storage is missing.
        assertEquals(false, tip.isShowing());

        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        activity.findViewById(R.id.rl_header_container).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_from_camera).performClick();
        android.content.Intent camera = Shadows.shadowOf(activity).getNextStartedActivityForResult().intent;
        // With storage mounted, the app starts the system capture action for a result.
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        android.net.Uri photo = camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        // The output is a FileProvider content URI whose last segment names the temporary avatar
        // file.
        assertEquals("content://com.evtanix.plat.android.fileprovider/avatar/avatar_temp.jpg", photo.toString());
        // The URI's last segment resolved under the app's files directory is the same file that
        // AvatarFileHelper reports.
        assertEquals(unnamed.AvatarFileHelper.getAvatarFile(), new java.io.File(app.getFilesDir(), photo.getLastPathSegment()));

        // The camera writes a 640 x 480 photo there: the clip screen shows it, and 确定 keeps the clipped square.
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(unnamed.AvatarFileHelper.getAvatarFile())) {
            android.graphics.Bitmap.createBitmap(640, 480, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        } catch (java.io.IOException e) {
            // Wrapping the IOException lets a write failure fail the test without the method
            // declaring a checked exception.
            throw new AssertionError(e);
        }
        // The camera's result carries no data; the app finds the photo in the file it named as the
        // output.
        Shadows.shadowOf(activity).receiveResult(camera, android.app.Activity.RESULT_OK, null);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(R.id.tv_ensure).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        android.graphics.Bitmap kept = android.graphics.BitmapFactory.decodeFile(unnamed.FileUtils.getAvatarFilePath());
        // A 640 x 480 photo is clipped to a square 200 pixels wide.
        assertEquals(200, kept.getWidth());
        assertEquals(activity.getSupportFragmentManager().findFragmentByTag("UserInfoFragment"),
                activity.getSupportFragmentManager().findFragmentById(R.id.main_content));
    }
}
