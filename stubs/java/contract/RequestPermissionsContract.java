// Stand-in for the start-for-result contract under the name the licence screens use.
package contract;

public class RequestPermissionsContract extends c.c_2 {
}
