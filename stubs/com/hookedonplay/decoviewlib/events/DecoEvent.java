// Stand-in for the DecoView library's DecoEvent, which no registry here serves: a request to move
// a series to a new value or to show the chart.
package com.hookedonplay.decoviewlib.events;

public class DecoEvent {

    /**
     * The real EventType has more types, such as EVENT_HIDE and EVENT_COLOR_CHANGE, which cannot
     * be built in this stub.
     */
    public enum EventType {
        // Moves a series to the event's end position.
        EVENT_MOVE,
        // Shows (or hides) the chart, or one series when an index is set.
        EVENT_SHOW
    }

    /** Index value meaning "no particular series". */
    public static final int NO_INDEX = -1;

    private final EventType eventType;
    private final float endPosition;
    private final boolean show;
    private final int index;
    private final long duration;

    private DecoEvent(Builder builder) {
        eventType = builder.eventType;
        endPosition = builder.endPosition;
        show = builder.show;
        index = builder.index;
        duration = builder.duration;
    }

    public EventType getEventType() {
        return eventType;
    }

    public float getEndPosition() {
        return endPosition;
    }

    /** For EVENT_SHOW: true shows, false hides. */
    public boolean getShow() {
        return show;
    }

    public int getIndex() {
        return index;
    }

    public long getDuration() {
        return duration;
    }

    public static class Builder {
        private final EventType eventType;
        private final float endPosition;
        private final boolean show;
        private int index = NO_INDEX;
        private long duration;

        public Builder(float endPosition) {
            this.eventType = EventType.EVENT_MOVE;
            this.endPosition = endPosition;
            this.show = true;
        }

        public Builder(EventType eventType, boolean show) {
            if (eventType == null) throw new IllegalArgumentException("eventType is null");
            this.eventType = eventType;
            this.endPosition = 0f;
            this.show = show;
        }

        public Builder setIndex(int index) {
            this.index = index;
            return this;
        }

        public Builder setDuration(long duration) {
            this.duration = duration;
            return this;
        }

        public DecoEvent build() {
            return new DecoEvent(this);
        }
    }
}
