// Stand-in for the chauthai SwipeRevealLayout's ViewBinderHelper (not served here), written from
// the app's calls: it remembers which row ids are open, so a recycled layout shows its row's state.
package com.chauthai.swipereveallayout;

import java.util.HashMap;
import java.util.Map;

public class ViewBinderHelper {

    private final Map<String, Boolean> openStates = new HashMap<>();

    public void bind(SwipeRevealLayout layout, final String id) {
        layout.stateListener = null;
        if (Boolean.TRUE.equals(openStates.get(id))) {
            layout.open(false);
        } else {
            layout.close(false);
        }
        layout.stateListener = opened -> openStates.put(id, opened);
    }
}
