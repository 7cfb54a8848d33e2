/*
 * Shows a comma-separated log file as a table. The column titles come from the "Header" string
 * array extra, and the rows come from the file at the "Path" extra. onCreate builds the header row
 * first, then reads the file with a Scanner and gives the split rows to an ItemAdapter in a
 * RecyclerView. A missing file or a read failure is reported with a toast.
 */
package com.pelsavik.android.vmlite;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core2.ActionClickListener;
import androidx.appcompat.app.AppCompatActivity;

import app.device.ItemAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Scanner;

public class ViewLogData extends AppCompatActivity {
    public LinearLayout headerLayout;
    public TextView fileNameView;
    public RecyclerView dataRecycler;
    public LinearLayout.LayoutParams headerCellParams;



    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_log_data);
        // The back button is wired before the extras are checked, so it works even when no table
        // is shown.
        findViewById(R.id.btnBackToLogger).setOnClickListener(new ActionClickListener(5, this));
        fileNameView = findViewById(R.id.txtCurrentFile);
        final Intent intent = getIntent();
        final String[] dataLine = intent.getStringArrayExtra("Header");
        final String filePath = intent.getStringExtra("Path");
        // Both extras are required; without either one, only the layout and the back button
        // appear. Header must hold at least one title, because index 0 is read without a check.
        if (dataLine != null && filePath != null) {
            headerLayout = findViewById(R.id.dataLLHeader);
            final TextView firstColumn = headerLayout.findViewById(R.id.txtHeaderCell);
            firstColumn.setText(dataLine[0]);
            firstColumn.setId(0);
            // The layout's own cell takes the first title and id 0, and its layout params are
            // reused so that every added cell gets the same size.
            headerCellParams = (LinearLayout.LayoutParams) firstColumn.getLayoutParams();
            // Each further title gets a new centred cell whose id equals its column index; for
            // titles {Time, Temp, Volt} the ids are 0, 1 and 2.
            for (int headerIndex = 1; headerIndex < dataLine.length; headerIndex++) {
                final TextView headerCell = new TextView(this);
                headerCell.setLayoutParams(headerCellParams);
                headerCell.setBackgroundColor(getResources().getColor(R.color.McMWhiteC));
                headerCell.setGravity(Gravity.CENTER);
                headerCell.setId(headerIndex);
                headerCell.setText(dataLine[headerIndex]);
                headerLayout.addView(headerCell);
            }
            final File file = new File(filePath);
            if (file.exists()) {
                fileNameView.setText(file.getName());
                Scanner scanner = null;
                try {
                    scanner = new Scanner(file);
                    // now read the file line by line...
                    final ArrayList<String[]> dataList = new ArrayList<>();
                    String rowData;
                    // The file's first line is dropped because the titles come from the extra; an
                    // empty file yields no rows.
                    if (scanner.hasNextLine()) {
                        /// skip first line
                        scanner.nextLine();
                    }
                    while (scanner.hasNextLine()) {
                        rowData = scanner.nextLine();
                        // String.split drops trailing empty fields, so "12,4.5,," gives two cells,
                        // and a row can be shorter than the header.
                        dataList.add(rowData.split(","));
                    }
                    dataRecycler = findViewById(R.id.dataRecycler);
                    final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
                    dataRecycler.setLayoutManager(layoutManager);
                    final ItemAdapter itemAdapter = new ItemAdapter(this, dataList, 2);
                    dataRecycler.setAdapter(itemAdapter);
                    dataRecycler.setHasFixedSize(false);
                    // Keeps up to 100 off-screen rows built, trading memory for fewer rebinds
                    // while scrolling.
                    dataRecycler.setItemViewCacheSize(100);
                } catch (final Exception e) {
                    Toast.makeText(this, R.string.error_reading_file, Toast.LENGTH_SHORT).show();
                } finally {
                    // The scanner is closed on every path, including after a read failure.
                    if (scanner != null) {
                        try {
                            scanner.close();
                        } catch (Exception ignore) {

                        }
                    }
                }
            } else {
                Toast.makeText(this, R.string.file_not_found, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
