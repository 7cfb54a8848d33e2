// Stand-in for Play services' API operation base.
package app.connection;

public abstract class ApiOperation {
    public final int type;

    public ApiOperation(int type) {
        this.type = type;
    }
}
