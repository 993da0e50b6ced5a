/*
 * Maps a payoff action's type string to one of seven coin action kinds and checks whether the
 * action's data is usable for that kind. validate rejects missing data first, then defers to each
 * constant's validateType. Those checks look for a URL or a number, or parse an email address,
 * vCalendar or vCard.
 */
package com.hp.linkreadersdk.coins.action;

import android.text.TextUtils;

import com.hp.linkreadersdk.internal.payoffs.CalendarPayoffParser;
import com.hp.linkreadersdk.internal.payoffs.ContactPayoffParser;
import com.hp.linkreadersdk.internal.payoffs.EmailPayoffParser;
import com.hp.linkreadersdk.internal.payoffs.PayoffParseException;
import com.hp.linkreadersdk.coins.action.error.UnknownCoinActionType;
import com.hp.linkreadersdk.coins.payoff.PayoffAction;
import com.hp.linkreadersdk.payload.TriggerType;
import com.hp.linkreadersdk.utils.Log;

import java.util.Locale;

public enum CoinActionType {
    SHARE {
        @Override
        protected boolean validateType(PayoffAction action) {
            return hasURL(action);
        }
    },
    WEBPAGE {
        @Override
        protected boolean validateType(PayoffAction action) {
            return hasURL(action);
        }
    },
    EMAIL {
        // One parser per constant, shared by every call, since each enum constant is a single
        // instance.
        EmailPayoffParser emailPayoffParser = new EmailPayoffParser();

        @Override
        protected boolean validateType(PayoffAction action) {
            try {
                // A null or empty recipient is invalid; otherwise the action is valid only if the
                // recipient parses without throwing.
                if (action.getData().getTo() != null && !action.getData().getTo().isEmpty()) {
                    emailPayoffParser.parse(action.getData().getTo());
                    return true;
                }
            }catch(Exception e) {
                return false;
            }
            return false;
        }
    },
    SMS {
        @Override
        protected boolean validateType(PayoffAction action) {
            try {
                // SMS and CALL accept any non-empty number; its format is not checked.
                return action.getData().getNumber() != null && !action.getData().getNumber().isEmpty();
            }catch(Exception e) {
                return false;
            }
        }
    },
    CALL {
        @Override
        protected boolean validateType(PayoffAction action) {
            try {
                return action.getData().getNumber() != null && !action.getData().getNumber().isEmpty();
            }catch(Exception e) {
                return false;
            }
        }
    },
    EVENT {
        @Override
        protected boolean validateType(PayoffAction action) {
            if (action.getData().getvCalendar() != null && !action.getData().getvCalendar().isEmpty()) {
                try {
                    // A new calendar parser is made for each check; the parse result is discarded,
                    // and only whether it throws matters.
                    new CalendarPayoffParser().parse(action.getData().getvCalendar(), TriggerType.QRCODE);
                    return true;
                }catch (Exception e){
                    return false;
                }
            }
            return false;
        }
    },
    CONTACT {
        ContactPayoffParser contactPayoffParser = new ContactPayoffParser();

        @Override
        protected boolean validateType(PayoffAction action) {
            try {

                // Only PayoffParseException means invalid; any other exception from parseVCard
                // propagates to the caller.
                contactPayoffParser.parseVCard(action.getData().getvCard());
                return true;

            } catch (PayoffParseException pe) {
                return false;
            }
        }
    };

    public static CoinActionType valueOf(PayoffAction payoffAction) throws UnknownCoinActionType {
        try {
            // Upper-cased with the English locale so the result does not depend on the device
            // locale; e.g. "webpage" becomes WEBPAGE, while "web" throws IllegalArgumentException
            // and is reported as UnknownCoinActionType. A null type throws NullPointerException
            // instead.
            return valueOf(payoffAction.getType().toUpperCase(Locale.ENGLISH));
        } catch (IllegalArgumentException e) {
            throw new UnknownCoinActionType(payoffAction.getType());
        }
    }

    public boolean validate(PayoffAction action) {
        // Checked here so every validateType can call getData() without its own null check.
        if (action.getData() == null) {
            return false;
        }

        return validateType(action);
    }

    protected abstract boolean validateType(PayoffAction action);

    protected boolean hasURL(PayoffAction action) {
        // TextUtils.isEmpty treats both null and the empty string as missing.
        if (TextUtils.isEmpty(action.getData().getURL())) {
            Log.e("LIVELINK_SDK", "Action " + name() + " needs an URL", null);
            return false;
        }
        return true;
    }
}
