// Stand-in for ReActiveAndroid's ForeignKeyAction (not served by any registry): what a reference does when its row changes.
package com.reactiveandroid.annotation;

public enum ForeignKeyAction {
    NO_ACTION, SET_NULL, SET_DEFAULT, CASCADE, RESTRICT;

    String sql() {
        return name().replace('_', ' ');
    }
}
