// Stand-in for ActivityResultContracts.StartActivityForResult: an Intent in, an ActivityResult out.
package c;

import android.content.Intent;

import androidx.activity.result.ActivityResult;

public class c_2 {
    public Object parseResult(int resultCode, Intent data) {
        return new ActivityResult(resultCode, data);
    }
}
