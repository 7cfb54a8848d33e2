// Stand-in for Material's side-sheet delegate interface.
package sheet;

public interface ViewListener {
}
