package com.velvabex;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvabex.activity.LoginActivity;
import com.velvabex.activity.MainActivity;
import com.velvabex.activity.WelcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the program as a device would (AppContext, then the launcher WelcomeActivity) under
 * Robolectric against the server stand-in, prints the visible text of the screen it lands on and
 * saves a screenshot. Not part of the test run; see README ("Start the program").
 * -Dphone=... [-Dpassword=Test1234] logs in from the login screen; -Dshot=file sets the image.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp extends AppTest {

    @Test
    public void run() throws Exception {
        Activity screen = next(Robolectric.buildActivity(WelcomeActivity.class).setup().get(), LoginActivity.class);
        String phone = System.getProperty("phone");
        if (phone != null && phone.length() > 0) {
            screen = next(loginWith(phone, System.getProperty("password", "Test1234")), MainActivity.class);
        }
        final long until = System.currentTimeMillis() + 1500;
        await(() -> System.currentTimeMillis() > until); // lets the screen's first replies arrive
        View root = screen.getWindow().getDecorView();
        System.out.println("== " + screen.getClass().getName());
        print(root);
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        String file = System.getProperty("shot", "target/screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot: " + file);
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
