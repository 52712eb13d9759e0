package com.velvabex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.Spinner;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.framework.core.base.ListBaseAdapter;
import com.velvabex.activity.FragmentActivity;
import com.velvabex.activity.InputCodeActivity;
import com.velvabex.qdg_container.R;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/** Base of the vehicle job tests: screens hosted as the app hosts them, and the stand-in's records. */
public abstract class VehTest extends AppTest {

    /** The fleet company user that owns the seeded vehicles (memberId M2001). */
    public static final String FLEET = "13900000001";

    /** Logs in as the fleet user and opens a fragment in FragmentActivity, as the app's menus do. */
    public static FragmentActivity host(Class<? extends Fragment> fragment) throws Exception {
        loginAs(FLEET);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentActivity.class);
        intent.putExtra("fragment", fragment.getName());
        return Robolectric.buildActivity(FragmentActivity.class, intent).setup().get();
    }

    /** The fragment of that class on the screen, looked for through nested fragments too. */
    public static <T extends Fragment> T find(android.support.v4.app.FragmentActivity activity, Class<T> type) {
        return find(activity.getSupportFragmentManager(), type);
    }

    private static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        for (Fragment f : manager.getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
            T inner = f.isAdded() ? find(f.getChildFragmentManager(), type) : null;
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    /** Waits for a toast with this text. */
    public static void awaitToast(final String text) throws Exception {
        try {
            await(new Callable<Boolean>() {
                public Boolean call() {
                    return ShadowToast.shownToastCount() > toastsSeen && text.equals(ShadowToast.getTextOfLatestToast());
                }
            });
        } catch (AssertionError e) {
            throw new AssertionError("no toast " + text + ", last: " + ShadowToast.getTextOfLatestToast());
        }
        toastsSeen = ShadowToast.shownToastCount();
    }

    private static int toastsSeen;

    @Before
    public void noToastsSeen() {
        toastsSeen = 0;
    }

    /** Lets the main looper run for a while (replies still on their way are handled). */
    public static void settle() throws Exception {
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    /** Waits until a list page (BaseListFragment) has loaded and holds that many rows. */
    public static void awaitRows(final ListBaseAdapter<?> adapter, final int rows) throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                return adapter.getState() != ListBaseAdapter.STATE_LOAD_MORE && adapter.getDataSize() == rows;
            }
        });
    }

    /** Picks a date in the date picker that a click on the field opens (DatePickerUtil). */
    public static void pickDate(View field, int year, int month, int day) {
        field.performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month - 1, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The stand-in's records of a kind that have the field equal to the value. */
    public static List<JSONObject> records(String kind, final String field, final Object value) {
        return StubServer.state().findAll(kind, r -> String.valueOf(value).equals(r.getString(field)));
    }

    public static JSONObject record(String kind, String field, Object value) {
        List<JSONObject> found = records(kind, field, value);
        assertEquals(kind + " " + field + "=" + value, 1, found.size());
        return found.get(0);
    }

    /** Types a plate through InputCodeActivity, as the plate fields do. */
    public static void plate(Activity host, int field, String code) {
        host.findViewById(field).performClick();
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(InputCodeActivity.class.getName(), started.getComponent().getClassName());
        shadowOf(host).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("code", code));
    }

    public static void choose(Activity host, int spinner, String item) {
        Spinner s = (Spinner) host.findViewById(spinner);
        for (int i = 0; i < s.getCount(); i++) {
            if (item.equals(String.valueOf(s.getItemAtPosition(i)))) {
                s.setSelection(i);
                return;
            }
        }
        throw new AssertionError(item + " not in spinner");
    }

    public static FragmentActivity list(Class<?> fragment) {
        Intent intent = new Intent().setClassName(org.robolectric.RuntimeEnvironment.getApplication(), FragmentActivity.class.getName());
        intent.putExtra("fragment", fragment.getName());
        return Robolectric.buildActivity(FragmentActivity.class, intent).setup().get();
    }

    public static ListBaseAdapter<?> adapter(FragmentActivity host) {
        return (ListBaseAdapter<?>) ((ListView) host.findViewById(R.id.listview)).getAdapter();
    }

    /** Answers the camera intent the screen started with a picture written where it asked. */
    public static void shoot(Activity host) throws Exception {
        Intent camera = shadowOf(host).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        File out = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        FileOutputStream stream = new FileOutputStream(out);
        Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, stream);
        stream.close();
        shadowOf(host).receiveResult(camera, Activity.RESULT_OK, null);
    }
}
