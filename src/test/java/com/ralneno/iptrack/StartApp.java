package com.ralneno.iptrack;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.FileOutputStream;

/**
 * Starts the app in Robolectric, its host here (see README): stores the IP history given in the
 * system property "history", launches MainActivity, prints what the screen shows and saves a
 * screenshot to target/screenshot.png. Run on its own: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        AppHost.storeHistory(System.getProperty("history", "8.8.8.8$Google DNS^1.1.1.1$Cloudflare DNS^9.9.9.9$Quad9^"));
        MainActivity activity = AppHost.start().get();

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        System.out.println("Toolbar: " + toolbar.getTitle());
        ListView list = activity.findViewById(R.id.listViewIPHistory);
        for (int i = 0; list.getVisibility() == View.VISIBLE && i < list.getAdapter().getCount(); i++) {
            TextView row = (TextView) list.getAdapter().getView(i, null, list);
            System.out.println("Row " + (i + 1) + ": " + row.getText());
        }
        TextView empty = activity.findViewById(R.id.textViewIPHistoryEmpty);
        if (empty.getVisibility() == View.VISIBLE) {
            System.out.println("Shown: " + empty.getText());
        }

        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screenshot.png");
    }
}
