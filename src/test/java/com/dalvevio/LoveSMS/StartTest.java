package com.dalvevio.LoveSMS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;

public class StartTest extends AppTestBase {

    @Test
    public void freshInstallCopiesTheDatabaseAndListsTheCategories() {
        MainActivity main = startApp();
        RecyclerView categories = main.findViewById(R.id.SmsCat);
        categories.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        categories.layout(0, 0, 480, 800);
        assertEquals(3, categories.getAdapter().getItemCount());
        View first = categories.getChildAt(0);
        assertEquals("Good Morning Love", ((TextView) first.findViewById(R.id.text1)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.imageNew).getVisibility());
        assertTrue(main.getDatabasePath("Message.db").exists());
    }
}
