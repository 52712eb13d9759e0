/*
 * Drives screens that need no server exchange under Robolectric. FragmentActivity builds the
 * fragment class named in its "fragment" extra and finishes on back. InputCodeActivity's plate
 * keyboard is operated key by key through key(), which searches the window's view tree for a
 * label. A worker thread's uncaught exception must end up in a file under CrashHandler.CRASH_DIR.
 */
package com.velvabex.activity;

import static com.velvabex.activity.AccountSteps.okDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.framework.core.CrashHandler;
import com.velvabex.AppTest;
import com.velvabex.fragment.FeedbackFragment;
import com.velvabex.qdg_container.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Screens with no server call: fragment host, plate keyboard, back button, crash capture. */
public class ScreensTest extends AppTest {

    /** The key (a TextView of the keyboard) whose label is the text. */
    static View key(View root, String text) {
        // Depth-first search that returns the first TextView whose text equals the label.
        // codeTextView and provinceTextView are skipped because they display what has been typed,
        // so after "鲁" is chosen they could match the same label as a real key.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())
                && root.getId() != R.id.codeTextView && root.getId() != R.id.provinceTextView) {
            return root;
        }
        // Children are searched in order and the first match wins; null comes back only when no
        // key in the subtree has the label.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = key(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void hostShowsFragmentByClassNameAndBackCloses() throws Exception {
        loginAs("13800000001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentActivity.class);
        intent.putExtra("fragment", FeedbackFragment.class.getName());
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class, intent).setup().get();
        assertTrue(host.getSupportFragmentManager().findFragmentById(R.id.fl_content) instanceof FeedbackFragment);
        // leftImgButton is the back control; one click must finish the host.
        host.leftImgButton.performClick();
        assertTrue(host.isFinishing());

        // The same intent is reused with the extra overwritten: a class name that cannot be loaded
        // makes the host finish during setup instead of showing anything.
        intent.putExtra("fragment", "com.velvabex.fragment.NoSuchFragment");
        assertTrue(Robolectric.buildActivity(FragmentActivity.class, intent).setup().get().isFinishing());
    }

    @Test
    public void plateKeyboardReturnsTheTypedPlate() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InputCodeActivity.class);
        intent.putExtra("type", 2);
        intent.putExtra("selectColor", true);
        InputCodeActivity keyboard = Robolectric.buildActivity(InputCodeActivity.class, intent).setup().get();
        View root = keyboard.getWindow().getDecorView();
        keyboard.findViewById(R.id.provinceTextView).performClick();
        key(root, "鲁").performClick();
        for (String c : new String[] {"B", "1", "2", "3"}) {
            key(root, c).performClick();
        }
        // Only 鲁 plus B123 has been typed, which is too short, so OK must show the plate-format
        // dialog instead of returning a result.
        keyboard.findViewById(R.id.okButton).performClick();
        assertEquals("请输入正确的车牌号码",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.messageTextView)).getText().toString());
        okDialog();
        // Typing 4, 5, 9 and then delete removes the last character: 鲁B123 → 鲁B123459 → 鲁B12345,
        // the plate asserted below.
        key(root, "4").performClick();
        key(root, "5").performClick();
        key(root, "9").performClick();
        keyboard.findViewById(R.id.deleteButton).performClick();
        keyboard.findViewById(R.id.okButton).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(keyboard).getResultCode());
        assertEquals("鲁B12345", shadowOf(keyboard).getResultIntent().getStringExtra("code"));
    }

    @Test
    public void uncaughtExceptionIsWrittenToCrashLog() throws Exception {
        // The thread throws without catching, so the exception goes to the thread's
        // uncaught-exception handler, which runs on that thread before it dies.
        Thread worker = new Thread(new Runnable() {
            public void run() {
                throw new IllegalStateException("测试崩溃");
            }
        }, "crash-worker");
        worker.start();
        // join() returns only after the handler has finished, so the log is complete before the
        // directory is read.
        worker.join();
        // Several crash logs may exist. The loop keeps the text of the one that names the thread
        // crash-worker, and found stays empty if none does, so the final assertion fails.
        String found = "";
        for (File log : new File(RuntimeEnvironment.getApplication().getFilesDir(), CrashHandler.CRASH_DIR).listFiles()) {
            String text = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
            found = text.contains("thread: crash-worker") ? text : found;
        }
        assertTrue(found.contains("IllegalStateException: 测试崩溃"));
    }
}
