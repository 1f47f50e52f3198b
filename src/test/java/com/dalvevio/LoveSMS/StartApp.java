/*
 * Starts the app through startApp and prints the title, the adapter's category count and each
 * laid-out category row, marking with "[new]" the rows whose imageNew view is visible. It then
 * draws the window's decor view into an ARGB bitmap and writes it as a PNG. The final assertion
 * fails when no category row was laid out.
 */
package com.dalvevio.LoveSMS;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command (not part of the test suite): starts the app at its launcher in Robolectric,
 * prints what the first screen shows and saves a screenshot to target/start-screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        MainActivity main = startApp();
        View screen = main.getWindow().getDecorView();
        RecyclerView categories = main.findViewById(R.id.SmsCat);
        // getItemCount counts every category the adapter holds, while the loop below walks only
        // rows attached as child views, so the printed list can be shorter than this count.
        System.out.println("== " + main.getTitle() + ": " + categories.getAdapter().getItemCount() + " categories");
        for (int i = 0; i < categories.getChildCount(); i++) {
            View row = categories.getChildAt(i);
            boolean isNew = row.findViewById(R.id.imageNew).getVisibility() == View.VISIBLE;
            System.out.println("  " + ((TextView) row.findViewById(R.id.text1)).getText() + (isNew ? "  [new]" : ""));
        }
        // The bitmap takes the decor view's current size, so the screen must already be laid out:
        // createBitmap throws on a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File file = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot: " + file.getAbsolutePath());
        // The check comes after the screenshot is written, so the picture is saved even when the
        // list is empty.
        assertTrue(categories.getChildCount() > 0);
    }
}
