// Stand-in for the fragment special-effects operation: its final state, fragment and signals.
package androidx.fragment.app;

import java.util.HashSet;

public final class SpecialEffectsController {
    public static class Operation {
        public int mFinalState;
        public Fragment mFragment;
        public final HashSet mSpecialEffectsSignals = new HashSet();
        public boolean completed;

        public void complete() {
            completed = true;
        }
    }
}
