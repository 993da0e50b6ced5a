/*
 * Plain holder for the parsed knowledge base. The public setters serve the parser. The rule-name
 * setter is package-private, so only code in this package, such as CameraOptimizer, records which
 * rule was chosen.
 */
package com.talbemex.dms.imported.camerasettings;

import java.util.List;

/**
 * A parsed camera knowledge base: its header and rules, and the name of the rule in force on
 * this device (set by the CameraOptimizer).
 */
public class CameraSettings {
    private String mDocType;
    private String mKbVersion;
    private String mPlatform;
    /**
     * Null until set; CameraOptimizer checks for null before iterating.
     */
    private List<Rules> mRules;
    private String mRuleName;

    public void setDocType(String docType) { mDocType = docType; }
    public void setKbVersion(String kbVersion) { mKbVersion = kbVersion; }
    public void setPlatform(String platform) { mPlatform = platform; }
    public void setRules(List<Rules> rules) { mRules = rules; }
    void setKBRuleName(String ruleName) { mRuleName = ruleName; }

    public String getDocType() { return mDocType; }
    public String getKBVersion() { return mKbVersion; }
    public String getPlatform() { return mPlatform; }
    public List<Rules> getRules() { return mRules; }
    public String getKBRuleName() { return mRuleName; }
}
