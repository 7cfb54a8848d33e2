/*
 * Holds the name view of one scanned-device row and sends clicks on the whole row to the listener
 * in the scan activity's cancelClickListener field, reached through the adapter's owner.
 */
package app.device;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import com.pelsavik.android.mcmlibs.DeviceScanActivity;
import com.pelsavik.android.vmlite.R;

public final class DeviceViewHolder extends RecyclerView.ViewHolder {
   public final TextView deviceNameView;

   public DeviceViewHolder(ItemAdapter adapter, View view) {
      super(view);
      this.deviceNameView = (TextView)view.findViewById(R.id.txtDevice);
      view.setOnClickListener(((DeviceScanActivity)adapter.owner).cancelClickListener);
   }
}
