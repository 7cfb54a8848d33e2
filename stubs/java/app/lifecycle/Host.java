// Stand-in for androidx SavedStateRegistry's saving flag.
package app.lifecycle;

public class Host {
    public boolean visible;
}
