/*
 * Shows a menu whose items come from intent extras, and closes itself at once when there is
 * nothing to show. onCreate reads a title, item texts, enabled flags, item codes and a vertical
 * position, and builds one MenuState per text into menuItems, which backs an ItemAdapter in the
 * recycler. It then hides either the whole title row or only the title image. Last, it places the
 * content block at the top, middle or bottom of the screen by editing its constraint layout
 * parameters.
 */
package com.pelsavik.android.mcmlibs;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelsavik.android.vmlite.R;

import app.device.ItemAdapter;
import app.device.MenuClickListener;
import app.device.MenuState;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

public class MenuActivity extends AppCompatActivity {
    /**
     * Holds the MenuState items built in onCreate and is handed to the ItemAdapter as its list.
     */
    public final ArrayList menuItems = new ArrayList();

    public final MenuClickListener firstClickListener = new MenuClickListener(this, 0);
    public final MenuClickListener secondClickListener = new MenuClickListener(this, 1);

    public ConstraintLayout contentLayout = null;

    @Override public final void onCreate(Bundle savedInstanceState) {
        MenuState menuState;
        int menuRsc;
        String[] menuText;
        ItemAdapter menuAdapter;
        RecyclerView menuRecycler;
        ConstraintLayout.LayoutParams contentLayoutConstraintParams;
        int menuTextLength;
        TextView titleTextView;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menu);
        contentLayout = (ConstraintLayout) findViewById(R.id.RelativeLayout01);
        ((ConstraintLayout) findViewById(R.id.RelativeLayout03)).setOnClickListener(firstClickListener);
        View titleSeparator = findViewById(R.id.titleSeparator);
        LinearLayout titleRow = (LinearLayout) findViewById(R.id.titleRow);
        titleTextView = (TextView) findViewById(R.id.textTitle);
        ImageView titleImage = (ImageView) findViewById(R.id.imageTitle);
        String titleText = getIntent().getStringExtra("TitleText");
        menuText = getIntent().getStringArrayExtra("MenuText");
        boolean[] menuEna = getIntent().getBooleanArrayExtra("MenuEna");
        int[] menuResources = getIntent().getIntArrayExtra("MenuRsc");
        // Vertical defaults to 1, the middle. Values 0, 1 and 2 choose top, middle and bottom; any
        // other value keeps the constraints from the layout.
        int menuPosition = getIntent().getIntExtra("Vertical", 1);
        // a non-zero value means there is nothing to show
        if ((menuText != null && menuText.length != 0) || (menuResources != null && menuResources.length != 0)) {
            menuTextLength = 0;
        } else {
            menuTextLength = 1;
        }
        if (menuTextLength != 0) {
            finish();
            return;
        }
        // One item is made per MenuText entry. MenuEna and MenuRsc may be shorter or missing: a
        // missing flag means enabled and a missing code means 0. For example, 3 texts with MenuEna
        // {true,false} and MenuRsc {5} give enabled true,false,true and codes 5,0,0.
        for (int menuItemCount = 0; menuText != null && menuItemCount < menuText.length; menuItemCount++) {
            menuState = new MenuState();
            menuState.message = menuText[menuItemCount];
            // An item is enabled unless MenuEna has an explicit false at its index.
            menuState.enabled = true;
            if (menuEna != null && menuEna.length > menuItemCount && !menuEna[menuItemCount]) {
                menuState.enabled = false;
            }
            menuRsc = 0;
            if (menuResources != null && menuResources.length > menuItemCount) {
                menuRsc = menuResources[menuItemCount];
            }
            menuState.code = menuRsc;
            menuItems.add(menuState);
        }
        // This also catches an empty or missing MenuText when MenuRsc is not empty.
        if (menuItems.isEmpty()) {
            finish();
            return;
        }
        menuAdapter = new ItemAdapter(this, (ArrayList) menuItems, 1);
        menuRecycler = (RecyclerView) findViewById(R.id.rvMenu);
        // Orientation 1 is vertical, not reversed.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, 1, false);
        menuRecycler.setLayoutManager(layoutManager);
        menuRecycler.setHasFixedSize(false);
        menuRecycler.setAdapter(menuAdapter);
        // With no title, the title row and its separator are both hidden. With a title, only the
        // image beside it is hidden.
        if (titleText == null) {
            titleRow.setVisibility(View.GONE);
            // 8 is the value of View.GONE, as on the line above.
            titleSeparator.setVisibility(8);
        } else {
            titleImage.setVisibility(View.GONE);
            titleTextView.setText(titleText);
        }
        contentLayoutConstraintParams = (ConstraintLayout.LayoutParams) contentLayout.getLayoutParams();
        // Top: the block sits between the parent's top and guideline60. Bias 0 pushes it up within
        // that band, and a top margin of 100 px keeps it off the edge.
        if (menuPosition == 0) {
            contentLayoutConstraintParams.verticalBias = 0.0f;
            contentLayoutConstraintParams.topMargin = 100;
            contentLayoutConstraintParams.topToTop = ((View) contentLayout.getParent()).getId();
            contentLayoutConstraintParams.bottomToBottom = R.id.guideline60;
        } else if (menuPosition == 1) {
            contentLayoutConstraintParams.verticalBias = 0.5f;
            contentLayoutConstraintParams.topToTop = R.id.guideline20;
            contentLayoutConstraintParams.bottomToBottom = R.id.guideline80;
        } else if (menuPosition == 2) {
            contentLayoutConstraintParams.verticalBias = 1.0f;
            contentLayoutConstraintParams.bottomMargin = 100;
            contentLayoutConstraintParams.topToTop = R.id.guideline40;
            contentLayoutConstraintParams.bottomToBottom = ((View) contentLayout.getParent()).getId();
        }
        // Setting the params back makes the view lay itself out again. Editing the fields alone
        // would not request a new layout.
        contentLayout.setLayoutParams(contentLayoutConstraintParams);
    }
}
