// Stand-in for Play services' OnCompleteListener.
package com.google.android.gms.tasks;

import app.tasks.TaskState;

public interface OnCompleteListener {
    void report(TaskState task);
}
