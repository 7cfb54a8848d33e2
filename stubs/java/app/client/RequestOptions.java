// Stand-in for Play services' GoogleApi.
package app.client;

public class RequestOptions {
}
