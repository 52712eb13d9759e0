package com.velvabex.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvabex.AppTest;
import com.velvabex.qdg_container.R;
import com.velvabex.utils.PhotoUtil;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

/** Steps the account job tests share: dialogs, toasts, texts and a photo taken or picked. */
public final class AccountSteps {

    private AccountSteps() {
    }

    /** Taps the right-hand (确定) button of the dialog shown last. */
    public static void okDialog() {
        ShadowDialog.getLatestDialog().findViewById(R.id.button3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps an AlertDialog's positive button (its click is posted to the main looper). */
    public static void positive(android.app.AlertDialog dialog) {
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks the first province, city and district of the address dialog, types the rest and confirms. */
    public static void address(android.app.AlertDialog dialog, String detail) {
        for (int spinner : new int[] {R.id.spinner_province, R.id.spinner_city, R.id.spinner_district}) {
            ((android.widget.Spinner) dialog.findViewById(spinner)).setSelection(1);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ((TextView) dialog.findViewById(R.id.et_detail_address)).setText(detail);
        positive(dialog);
    }

    public static void awaitToast(final String text) throws Exception {
        AppTest.await(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    public static void awaitText(final View root, final int id, final String text) throws Exception {
        AppTest.await(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(((TextView) root.findViewById(id)).getText().toString());
            }
        });
    }

    public static void set(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    /** A date as DatePickerUtil's 完成 leaves it: text and tag yyyy-MM-dd. */
    public static void date(Activity screen, int id, String date) {
        TextView view = (TextView) screen.findViewById(id);
        view.setText(date);
        view.setTag(date);
    }

    /**
     * Taps the photo frame, takes a picture with the camera (or picks one from the album), hands
     * back the cropped image and waits for the upload's reply.
     */
    public static void photo(Activity screen, int frame, boolean camera) throws Exception {
        photo(screen, screen.findViewById(frame), camera);
    }

    public static void photo(Activity screen, View frame, boolean camera) throws Exception {
        ShadowToast.reset();
        ShadowActivity shadow = shadowOf(screen);
        while (shadow.getNextStartedActivityForResult() != null) {
            // drops screens started for a result earlier
        }
        frame.performClick();
        LinearLayout items = (LinearLayout) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        items.getChildAt(camera ? 0 : 1).performClick();
        Intent ask = shadow.getNextStartedActivityForResult().intent;
        File picture = File.createTempFile("photo", ".jpg");
        ImageIO.write(new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB), "jpg", picture);
        if (camera) {
            assertEquals("android.media.action.IMAGE_CAPTURE", ask.getAction());
            copy(picture, new File(PhotoUtil.photoUri.getPath()));
            shadow.receiveResult(ask, Activity.RESULT_OK, null);
        } else {
            shadow.receiveResult(ask, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        }
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        copy(picture, new File(PhotoUtil.photoAddress));
        shadow.receiveResult(crop, Activity.RESULT_OK, new Intent());
        awaitToast("上传成功");
    }

    private static void copy(File from, File to) throws Exception {
        to.getParentFile().mkdirs();
        java.nio.file.Files.copy(from.toPath(), to.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
    }
}
