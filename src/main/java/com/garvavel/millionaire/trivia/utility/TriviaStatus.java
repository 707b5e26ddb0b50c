/*
 * Holds a value, a distance and a checkpoint flag for one entry, and derives current from the
 * distance once, at construction.
 */
package com.garvavel.millionaire.trivia.utility;

public class TriviaStatus {

    Integer value;
    Integer distance;
    Boolean checkpoint;
    Boolean current;

    /**
     * current is true only when distance is 0.
     */
    public TriviaStatus(Integer value, int distance, Boolean checkpoint) {
        current = false;
        this.value = value;
        // Distance arrives as an int, so unlike value and checkpoint it can never be null here.
        this.distance = distance;
        this.checkpoint = checkpoint;
        if (distance == 0) {
            current = true;
        }
    }

    public Integer getValue() {
        return this.value;
    }

    public Integer getDistance() {
        return this.distance;
    }

    public Boolean getCurrent() {
        return this.current;
    }

    public Boolean getCheckpoint() {
        return this.checkpoint;
    }
}
