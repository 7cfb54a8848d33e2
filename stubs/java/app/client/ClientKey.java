// Stand-in for Play services' Api.ApiOptions.
package app.client;

public class ClientKey {
}
