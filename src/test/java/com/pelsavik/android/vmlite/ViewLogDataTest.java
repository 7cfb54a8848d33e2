/*
 * Robolectric tests of ViewLogData, the screen that shows a CSV log. open starts it with a
 * three-column header and a file path. One test writes a two-record CSV into a temporary folder
 * and checks the header cells, the row count, the first row's cells and the file name shown. The
 * other test points at a file that does not exist and expects the file-not-found toast.
 */
package com.pelsavik.android.vmlite;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ViewLogDataTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static ViewLogData open(String path) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewLogData.class)
                .putExtra("Header", new String[] {"Time", "Remarks", "Volts"}).putExtra("Path", path);
        return Robolectric.buildActivity(ViewLogData.class, intent).setup().get();
    }

    @Test
    public void showsHeaderCellsAndOneRowPerRecord() throws Exception {
        File csv = folder.newFile("log.csv");
        // The Remarks value a;b must show as a and b on two lines in its cell, so a semicolon in a
        // field becomes a line break.
        Files.write(csv.toPath(), "Time,Remarks,Volts\n10:00,a;b,1.5\n10:01,c,1.6\n".getBytes());
        ViewLogData activity = open(csv.getPath());
        LinearLayout header = activity.findViewById(R.id.dataLLHeader);
        assertEquals(3, header.getChildCount());
        assertEquals("Volts", ((TextView) header.getChildAt(2)).getText().toString());
        RecyclerView rows = activity.findViewById(R.id.dataRecycler);
        // Three lines give two rows, because the file's first line, its header, does not become a
        // row.
        assertEquals(2, rows.getChildCount());
        LinearLayout first = (LinearLayout) rows.getChildAt(0);
        assertEquals("a\nb", ((TextView) first.getChildAt(1)).getText().toString());
        assertEquals("log.csv", ((TextView) activity.findViewById(R.id.txtCurrentFile)).getText().toString());
    }

    @Test
    public void missingFileSaysSo() {
        open(new File(folder.getRoot(), "none.csv").getPath());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.file_not_found), ShadowToast.getTextOfLatestToast());
    }
}
