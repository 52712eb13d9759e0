/*
 * Shows an AlertDialog whose positive button calls ControlDialogClose.openDialog or closeDialog,
 * depending on inputOk, and clicks the button twice. The first click, with inputOk false, must
 * leave the window attached with no dismissal. The second, after inputOk turns true, must dismiss
 * the dialog exactly once.
 */
package com.velvabex.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A button of an AlertDialog keeps it open with openDialog (bad input) and lets it close with
 * closeDialog, as the group and address screens use them.
 */
@RunWith(RobolectricTestRunner.class)
public class ControlDialogCloseTest {

    /**
     * Counts onDismiss calls; only the second click may raise it.
     */
    private int dismissed;
    private boolean inputOk;

    @Test
    public void openDialogKeepsTheDialogOpenAfterTheClick() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AlertDialog dialog = new AlertDialog.Builder(activity).setMessage("分组名")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (inputOk) {
                            ControlDialogClose.closeDialog(d);
                        } else {
                            ControlDialogClose.openDialog(d);
                        }
                    }
                }).create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                dismissed++;
            }
        });
        dialog.show();

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work queued on the paused main looper, so any dismissal the click posts has
        // happened before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, dismissed);
        // An AlertDialog normally dismisses after a button click, so the decor view still being
        // attached shows openDialog kept it open.
        assertTrue(dialog.getWindow().getDecorView().isAttachedToWindow());

        inputOk = true;
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, dismissed);
        assertFalse(dialog.isShowing());
    }
}
