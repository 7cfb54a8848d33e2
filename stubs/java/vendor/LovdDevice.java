// Stand-in for the "lovd_device" vendor service of ALGIZ tablets (a device host): it keeps the value written to each node.
package vendor;

import com.bramelio.IBramelioDevice;

import java.util.concurrent.ConcurrentHashMap;

public class LovdDevice extends IBramelioDevice.Stub {
    public final ConcurrentHashMap<String, String> nodes = new ConcurrentHashMap<>();

    @Override
    public void writeToFile(String fileName, String value) {
        nodes.put(fileName, value);
    }

    @Override
    public String readToFile(String fileName) {
        return nodes.getOrDefault(fileName, "");
    }

    @Override
    public void writeForBackNode(String node, String value) {
        nodes.put(node, value);
    }

    @Override
    public String readBackNode(String node) {
        return nodes.getOrDefault(node, "");
    }
}
