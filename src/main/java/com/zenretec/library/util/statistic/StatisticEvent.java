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

    private StatisticEvent(Builder b) {
        actionId = b.actionId;
        pageName = b.pageName;
        type = b.type;
        position = b.position;
        column1 = b.column1;
    }

    @Override
    public String toString() {
        return "actionId=" + actionId + " pageName=" + pageName + " type=" + type + " position=" + position + " column1=" + column1;
    }

    public static class Builder {
        private String actionId;
        private String pageName;
        private String type;
        private String position;
        private String column1;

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

        public StatisticEvent build() {
            return new StatisticEvent(this);
        }
    }
}
