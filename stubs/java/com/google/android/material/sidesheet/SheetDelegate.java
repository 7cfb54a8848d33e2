// Stand-in for Material's side-sheet delegate interface.
package com.google.android.material.sidesheet;

public interface SheetDelegate {
}
