/*
 * An immutable analytics record assembled through its Builder. Each setter stores one field and
 * returns the builder for chaining, and build copies all six values into a new event. Fields never
 * set stay null. A builder can be reused: later builds take its current values, and events already
 * built keep their own final fields.
 */
package com.zenretec.library.util.statistic;

/**
 * One analytics event: what was done (actionId) on which page, type and position, with an extra column.
 */
public class StatisticEvent {

    public final String actionId;
    public final String pageName;
    public final String type;
    public final String position;
    public final String column1;
    /** Free-form details, such as the launch timings. */
    public final String extend;

    /**
     * Private, so events are made only through Builder.build.
     */
    private StatisticEvent(Builder b) {
        actionId = b.actionId;
        pageName = b.pageName;
        type = b.type;
        position = b.position;
        column1 = b.column1;
        extend = b.extend;
    }

    @Override
    public String toString() {
        // Space-separated key=value pairs, and an unset field prints as null, for example
        // "actionId=show pageName=home type=floatpermission position=null column1=null
        // extend=null".
        return "actionId=" + actionId + " pageName=" + pageName + " type=" + type + " position=" + position + " column1=" + column1 + " extend=" + extend;
    }

    public static class Builder {
        private String actionId;
        private String pageName;
        private String type;
        private String position;
        private String column1;
        private String extend;

        public Builder setActionId(String actionId) {
            this.actionId = actionId;
            return this;
        }

        public Builder setPageName(String pageName) {
            this.pageName = pageName;
            return this;
        }

        public Builder setType(String type) {
            this.type = type;
            return this;
        }

        public Builder setPosition(String position) {
            this.position = position;
            return this;
        }

        public Builder setColumn1(String column1) {
            this.column1 = column1;
            return this;
        }

        public Builder setExtend(String extend) {
            this.extend = extend;
            return this;
        }

        public StatisticEvent build() {
            return new StatisticEvent(this);
        }
    }
}
