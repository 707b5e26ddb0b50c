/*
 * Carries one imported trivia set: its version, starting at -1, and the question lists keyed by
 * language code.
 */
package com.garvavel.millionaire.trivia.utility;

import java.util.ArrayList;
import java.util.HashMap;

public class TriviaList {

    Long version;
    HashMap<String, ArrayList<Trivia>> questionsByLanguage;

    public TriviaList() {
        version = -1L;
        questionsByLanguage = new HashMap<>();
    }
}
