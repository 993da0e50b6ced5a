/*
 * Plain holder for an action name and its Parameters; both stay null until set. CameraOptimizer
 * uses the first action that has parameters, whatever its name.
 */
package com.talbemex.dms.imported.camerasettings;

/**
 * One action of a rule, e.g. "resolution" or "settings", with its parameters.
 */
public class Actions {
    private String mAction;
    private Parameters mParameters;

    public void setAction(String action) { mAction = action; }
    public void setParameters(Parameters parameters) { mParameters = parameters; }
    public String getAction() { return mAction; }
    public Parameters getParameters() { return mParameters; }
}
