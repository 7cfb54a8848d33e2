// Stand-in for Play services' Result.
package app.client;

public interface CallbackResult {
}
