package com.garvavel.millionaire.trivia.utility;

public class TriviaStatus {

    Integer value;
    Integer index;
    Boolean flag;
    Boolean first;

    /**
     * first is true only when index is 0. flag ends with the caller's value, because the earlier
     * false is overwritten.
     */
    public TriviaStatus(Integer value, int index, Boolean flag) {
        this.flag = false;
        first = false;
        this.value = value;
        this.index = index;
        this.flag = flag;
        if (index == 0) {
            first = true;
        }
    }

    public Integer getValue() {
        return this.value;
    }

    public Integer getIndex() {
        return this.index;
    }

    public Boolean getFirst() {
        return this.first;
    }

    public Boolean getFlag() {
        return this.flag;
    }
}
