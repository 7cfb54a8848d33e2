// Stand-in for Play services' Feature.
package app.common;

public class Capability {
}
