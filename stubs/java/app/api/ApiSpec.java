// Stand-in for Play services' Api.
package app.api;

public class ApiSpec {
}
