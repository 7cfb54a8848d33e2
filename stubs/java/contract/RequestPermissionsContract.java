// Stand-in for the start-for-result contract under the name the licence screens use.
package contract;

import androidx.activity.result.contract.ActivityResultContracts;

public class RequestPermissionsContract extends ActivityResultContracts.StartActivityForResult {
}
