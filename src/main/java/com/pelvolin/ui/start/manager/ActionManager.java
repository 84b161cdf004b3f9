package com.pelvolin.ui.start.manager;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the actions started during this run; init starts a new, empty record.
 */
public class ActionManager {

    private static final ActionManager sInstance = new ActionManager();

    private List<String> mActions;

    public static ActionManager getInstance() {
        return sInstance;
    }

    public void init() {
        mActions = new ArrayList<String>();
    }
}
