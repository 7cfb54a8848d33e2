/*
 * One RecyclerView adapter serves three lists, chosen by viewType: 0 shows scanned device names, 1
 * shows menu entries from MenuState objects, and any other value shows data-log rows given as
 * String arrays. onCreateViewHolder inflates the matching row layout. onBindViewHolder casts both
 * the holder and the item to the types for that mode, so the items list and the owner activity
 * must match the viewType.
 */
package app.device;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;
import app.datalog.WaveItemHolder;
import app.menu.MenuClickHandler;
import com.pelsavik.android.mcmlibs.MenuActivity;
import com.pelsavik.android.vmlite.R;
import com.pelsavik.android.vmlite.ViewLogData;

import java.util.ArrayList;

public final class ItemAdapter extends RecyclerView.Adapter {
   /**
    * Fixed at construction; it picks the holder type, so one adapter never mixes row kinds.
    */
   public final int viewType;
   public final AppCompatActivity owner;
   public ArrayList items;

   public ItemAdapter(AppCompatActivity owner, ArrayList items, int viewType) {
      this.viewType = viewType;
      this.owner = owner;
      this.items = items;
   }

   @Override
   public final int getItemCount() {
      // Every mode counts rows the same way, as the size of items.
      switch(this.viewType) {
      case 0:
         return this.items.size();
      case 1:
         return this.items.size();
      default:
         return this.items.size();
      }
   }

   @Override
   public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
      switch(this.viewType) {
      case 0:
         DeviceViewHolder deviceHolder = (DeviceViewHolder)viewHolder;
         deviceHolder.deviceNameView.setText((CharSequence)this.items.get(position));
         // The row view's id becomes its position, which ScanClickListener uses to look up the
         // clicked name in discoveredDevices.
         deviceHolder.view.setId(position);
         break;
      case 1:
         MenuItemViewHolder menuHolder = (MenuItemViewHolder)viewHolder;
         MenuState state = (MenuState)this.items.get(position);
         // Menu tags are 1-based, so the first entry is tagged 1.
         int tag = position + 1;
         boolean last;
         if (position == this.items.size() - 1) {
            last = true;
         } else {
            last = false;
         }

         menuHolder.iconView.setImageResource(state.code);
         menuHolder.labelView.setText(state.message);
         menuHolder.itemView.setTag(Integer.valueOf(tag));
         menuHolder.itemView.setOnClickListener(((MenuActivity)menuHolder.adapter.owner).secondClickListener);
         menuHolder.itemView.setEnabled(state.enabled);
         menuHolder.iconView.setOnClickListener(new MenuClickHandler(3, menuHolder));
         menuHolder.iconView.setEnabled(state.enabled);
         byte visibility;
         // Visibility 8 is GONE, so the last entry has no separator below it; the other entries
         // use VISIBLE.
         if (last) {
            visibility = 8;
         } else {
            visibility = 0;
         }

         menuHolder.separatorView.setVisibility(visibility);
         break;
      default:
         WaveItemHolder waveHolder = (WaveItemHolder)viewHolder;
         // Cells are rebuilt on every bind, because a recycled holder still contains the previous
         // row's cells.
         waveHolder.dataLayout.removeAllViews();
         String[] values = (String[])this.items.get(position);

         for(int column = 0; column < values.length; ++column) {
            ViewLogData viewLogData = (ViewLogData)this.owner;
            LinearLayout.LayoutParams params = viewLogData.headerCellParams;
            TextView cell = new TextView(viewLogData);
            cell.setLayoutParams(params);
            // Unit 1 is density-independent pixels, so the padding is 4 dp converted to pixels.
            int padding = (int)TypedValue.applyDimension(1, 4.0F, viewLogData.getResources().getDisplayMetrics());
            cell.setPadding(0, padding, 0, padding);
            // Even rows get the light gray background and odd rows white, which gives alternating
            // stripes.
            int parity = position % 2;
            int colorRes;
            if (parity == 0) {
               colorRes = R.color.McMLightGrayC;
            } else {
               colorRes = R.color.McMWhiteC;
            }

            cell.setBackgroundColor(viewLogData.getResources().getColor(colorRes));
            // Gravity 17 centres the text in each cell.
            cell.setGravity(17);
            String text;
            // In column 1 each semicolon becomes a line break, so a;b is shown on two lines.
            if (column == 1) {
               text = values[column].replaceAll(";", "\n");
            } else {
               text = values[column];
            }

            cell.setText(text);
            waveHolder.dataLayout.addView(cell);
         }
      }

   }

   @Override
   public final RecyclerView.ViewHolder onCreateViewHolder(RecyclerView parent) {
      switch(this.viewType) {
      case 0:
         return new DeviceViewHolder(this, LayoutInflater.from(parent.getContext()).inflate(R.layout.device_scan_item, parent, false));
      case 1:
         return new MenuItemViewHolder(this, LayoutInflater.from(parent.getContext()).inflate(R.layout.menu_item, parent, false));
      default:
         return new WaveItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.data_item, parent, false));
      }
   }
}
