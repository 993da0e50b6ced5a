/*
 * Parses a ResolverResult with an inner Gson that renames two JSON keys. For rich payoffs it then
 * replaces each action's icon stub with the full icon that IconRepositoryService returns for the
 * stub's id. These lookups run inside read, so deserializing one result can call the service once
 * for each action icon. Failures are contained: a PayoffException is printed and the result is
 * still returned. A failed icon lookup leaves that action with an empty Icon.
 */
package com.hp.linkreadersdk.resolver.gson;

import com.google.gson.FieldNamingStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.hp.linkreadersdk.core.payoff.PayoffException;
import com.hp.linkreadersdk.coins.icon.Icon;
import com.hp.linkreadersdk.coins.icon.IconRepositoryService;
import com.hp.linkreadersdk.coins.payoff.PayoffAction;
import com.hp.linkreadersdk.coins.payoff.ResolverResult;

import java.io.IOException;
import java.lang.reflect.Field;

public class ResolverResultAdapter extends TypeAdapter<ResolverResult> {

    private final Gson gson;
    private final IconRepositoryService iconRepositoryService;

    public ResolverResultAdapter(IconRepositoryService iconRepositoryService) {
        this.iconRepositoryService = iconRepositoryService;
        // "private" is a Java keyword and "content-type" contains '-', so no Java field can carry
        // those names directly. The strategy applies to every class this Gson reaches, not just
        // ResolverResult.
        gson = new GsonBuilder()
                .setFieldNamingStrategy(new FieldNamingStrategy() {
                    @Override
                    public String translateName(Field field) {
                        if (field.getName().equals("privateData")) {
                            return "private";
                        }
                        if (field.getName().equals("contentType")) {
                            return "content-type";
                        }
                        return field.getName();
                    }
                }).create();
    }

    @Override
    public void write(JsonWriter out, ResolverResult value) throws IOException {
        gson.toJson(value, ResolverResult.class, out);
    }

    @Override
    public ResolverResult read(JsonReader in) throws IOException {
        ResolverResult result = gson.fromJson(in, ResolverResult.class);
        // Any PayoffException raised while checking or walking the payoff is printed and
        // swallowed. Icons already replaced before it stay replaced.
        try {
            if (result.isRichPayoff()) {
                fetchIcons(result);
            }
        } catch(PayoffException e) {
            e.printStackTrace();
        }
        return result;
    }

    private void fetchIcons(ResolverResult result) {
        for (PayoffAction action : result.getPayoff().getLrRichPayoff().getActions()) {
            // Only stubs that carry an id are looked up. Actions without an icon, or with an icon
            // that has no id, keep what was parsed.
            if(action.getIcon() != null && action.getIcon().getId() != null) {
                try {
                    action.setIcon(fetchIcon(action));
                } catch (IllegalStateException e) {
                    // An IllegalStateException from one lookup does not stop the loop. That action
                    // gets an empty Icon, so the stub's id is lost.
                    action.setIcon(new Icon());
                }
            }
        }
    }

    private Icon fetchIcon(PayoffAction action) {
        return iconRepositoryService.getIconById(action.getIcon().getId());
    }

}
