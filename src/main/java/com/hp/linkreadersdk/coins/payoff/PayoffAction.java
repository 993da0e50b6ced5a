/*
 * Holds one action of a rich payoff as a serializable value: a type string, a label, an optional
 * icon and an ActionData with the fields the action reads. Equality compares type, label, icon and
 * data, while the hash uses only type, label and data, so actions that are equal always share a
 * hash. ActionData is the nested value holder. Its copy constructor takes all nine fields across,
 * but its equality compares only seven of them, leaving out message and text.
 */
package com.hp.linkreadersdk.coins.payoff;

import com.hp.linkreadersdk.coins.icon.Icon;

import java.io.Serializable;

/**
 * One action ("coin") of a rich payoff: its type (url, phone, sms, email, contact, calendar, share),
 * label, icon and the data the action works on.
 */
public class PayoffAction implements Serializable {
    private String type;
    private String label;
    private Icon icon;
    private ActionData data;

    public PayoffAction() {
    }

    /**
     * The icon is not part of construction. It stays null until setIcon is called, so getIconUrl
     * returns null until then.
     */
    public PayoffAction(String type, String label, ActionData data) {
        this.type = type;
        this.label = label;
        this.data = data;
    }

    public String getType() { return type; }
    public String getLabel() { return label; }
    public Icon getIcon() { return icon; }
    public void setIcon(Icon icon) { this.icon = icon; }
    public ActionData getData() { return data; }

    /**
     * Null-safe shortcut: returns null when no icon has been set, otherwise whatever the icon
     * reports as its URL.
     */
    public String getIconUrl() {
        return icon != null ? icon.getUrl() : null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PayoffAction)) return false;
        PayoffAction that = (PayoffAction) o;
        // Every field goes through eq, so two null fields count as equal. The instanceof check
        // also accepts subclasses of PayoffAction.
        return eq(type, that.type) && eq(label, that.label) && eq(icon, that.icon) && eq(data, that.data);
    }

    @Override
    public int hashCode() {
        // Built from type, label and data only, with the usual 31 multiplier. Leaving out the icon
        // still keeps the hash consistent with equals, because equal actions also match in these
        // three fields.
        int h = type != null ? type.hashCode() : 0;
        h = 31 * h + (label != null ? label.hashCode() : 0);
        return 31 * h + (data != null ? data.hashCode() : 0);
    }

    /**
     * Null-safe equality: null equals only null, and otherwise the first value's equals decides.
     */
    private static boolean eq(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    /** What an action works on: a link, a phone number, a recipient, a vCard or a vCalendar. */
    public static class ActionData implements Serializable {
        private String URL;
        private String number;
        private String to;
        private String subject;
        private String body;
        private String message;
        private String text;
        private String vCard;
        private String vCalendar;

        public ActionData() {
        }

        /**
         * Field-by-field copy of another ActionData, including message and text. It throws
         * NullPointerException when other is null.
         */
        public ActionData(ActionData other) {
            this.URL = other.URL;
            this.number = other.number;
            this.to = other.to;
            this.subject = other.subject;
            this.body = other.body;
            this.message = other.message;
            this.text = other.text;
            this.vCard = other.vCard;
            this.vCalendar = other.vCalendar;
        }

        public String getURL() { return URL; }
        public void setURL(String URL) { this.URL = URL; }
        public String getNumber() { return number; }
        public String getTo() { return to; }
        public String getSubject() { return subject; }
        public String getBody() { return body; }
        public String getMessage() { return message; }
        public String getText() { return text; }
        public String getvCard() { return vCard; }
        public String getvCalendar() { return vCalendar; }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof ActionData)) return false;
            ActionData d = (ActionData) o;
            // message and text are not compared, so two data objects that differ only in those
            // fields are equal.
            return eq(URL, d.URL) && eq(number, d.number) && eq(to, d.to) && eq(subject, d.subject)
                    && eq(body, d.body) && eq(vCard, d.vCard) && eq(vCalendar, d.vCalendar);
        }

        @Override
        public int hashCode() {
            // Hashes URL, number, to, vCard and vCalendar. subject and body take part in equals
            // but not here, which still gives equal objects equal hashes.
            int h = URL != null ? URL.hashCode() : 0;
            h = 31 * h + (number != null ? number.hashCode() : 0);
            h = 31 * h + (to != null ? to.hashCode() : 0);
            h = 31 * h + (vCard != null ? vCard.hashCode() : 0);
            return 31 * h + (vCalendar != null ? vCalendar.hashCode() : 0);
        }
    }
}
