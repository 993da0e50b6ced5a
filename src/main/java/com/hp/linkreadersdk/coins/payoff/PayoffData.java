/*
 * Serializable holder for a rich payoff's private data: a nested Data with a label, the main
 * content and the list of action coins.
 */
package com.hp.linkreadersdk.coins.payoff;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The private data of a rich payoff: the layout's label, main content and actions.
 */
public class PayoffData implements Serializable {
    private Data data;

    public Data getData() { return data; }

    public static class Data implements Serializable {
        private String label;
        private PayoffDataContent content;
        private List<PayoffAction> actions = new ArrayList<>();

        public String getLabel() { return label; }
        public PayoffDataContent getContent() { return content; }
        /**
         * Never returns null. When the field is null, an empty list is created and stored, so
         * callers always get the live, mutable list held by Data.
         */
        public List<PayoffAction> getActions() {
            if (actions == null) {
                actions = new ArrayList<>();
            }
            return actions;
        }
    }
}
