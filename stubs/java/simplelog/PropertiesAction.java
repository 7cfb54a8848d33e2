// Stand-in for SLF4J simple's properties loader.
package simplelog;

import java.security.PrivilegedAction;

public class PropertiesAction implements PrivilegedAction {
    @Override
    public Object run() {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        return loader != null ? loader.getResourceAsStream("simplelogger.properties") : ClassLoader.getSystemResourceAsStream("simplelogger.properties");
    }
}
