/*
 * Builds a RichPayoff from any LppRichPayoff. An instance that already is a RichPayoff is reused;
 * any other is rebuilt from its version and private data through JSON and the shared GSON. Action
 * icons that have an id but no URL are then filled in from the icon repository. The payoff is
 * returned only if it is valid. A JSONException or runtime exception at any step gives null
 * instead of an exception.
 */
package com.hp.linkreadersdk.internal.payoff;

import com.hp.linkreadersdk.coins.icon.Icon;
import com.hp.linkreadersdk.coins.icon.IconRepositoryService;
import com.hp.linkreadersdk.coins.payoff.Payoff;
import com.hp.linkreadersdk.coins.payoff.PayoffAction;
import com.hp.linkreadersdk.models.payoffs.LppRichPayoff;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Makes the payoff of a resolved LPP rich payoff, with the icons of its actions taken from the
 * icon repository. Returns null when the rich payoff cannot be read.
 */
public class RichPayoffFactory {

    public static com.hp.linkreadersdk.payoff.Payoff create(LppRichPayoff lppRichPayoff, IconRepositoryService iconRepositoryService) {
        try {
            RichPayoff payoff;
            if (lppRichPayoff instanceof RichPayoff) {
                payoff = (RichPayoff) lppRichPayoff;
            } else {
                // The JSON built here has the shape RichPayoff.GSON reads, with the version as a
                // number, so "1" becomes 1. A non-numeric version makes Integer.parseInt throw
                // NumberFormatException, a RuntimeException, so the method returns null.
                JSONObject rich = new JSONObject();
                rich.put("version", Integer.parseInt(lppRichPayoff.getVersion()));
                rich.put("private", new JSONObject(lppRichPayoff.getPrivateDataData()));
                payoff = new RichPayoff(RichPayoff.GSON.fromJson(rich.toString(), Payoff.RichPayoff.class), null);
            }
            if (iconRepositoryService != null && payoff.getRich() != null) {
                for (PayoffAction action : payoff.getActions()) {
                    // Only icons known by id alone are looked up; an icon that already has a URL
                    // is left as it is.
                    if (action.getIcon() != null && action.getIcon().getId() != null && action.getIcon().getUrl() == null) {
                        try {
                            Icon icon = iconRepositoryService.getIconById(action.getIcon().getId());
                            // A null lookup result keeps the original icon.
                            if (icon != null) {
                                action.setIcon(icon);
                            }
                        } catch (IllegalStateException e) {
                            // An IllegalStateException from the repository replaces the icon with
                            // an empty Icon instead of failing the whole payoff.
                            action.setIcon(new Icon());
                        }
                    }
                }
            }
            return payoff.isValid() ? payoff : null;
        } catch (JSONException | RuntimeException e) {
            return null;
        }
    }
}
