package sync;

import app.device2.Result;

/**
 * Takes the results parsed from a meter's messages.
 */
public interface ResultSink {
    void accept(Result result);
}
