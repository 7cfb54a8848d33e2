// Stand-in for Play services' Result.
package com.google.android.gms.common.api;

public interface Result {
}
