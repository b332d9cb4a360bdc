package com.milerio.android.barcodekbd.preference;

/**
 * Container object for one entry of the markup list.
 * 
 */
final class RuleItem {

    final EditRulePreference owner;
    public String label;
    public String text;
    
    public RuleItem(EditRulePreference preference, String label, String text) {
        this.owner = preference;
        this.label = label;
        this.text = text;
    }

    /**
     * ArrayAdapter displays items by toString, so the list shows the label.
     */
    @Override
    public final String toString() {
        return label;
    }

}
