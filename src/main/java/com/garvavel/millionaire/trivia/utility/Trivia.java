/*
 * Holds one trivia question together with its three wrong answers, its difficulty, its play count
 * and a set of per-round status flags. The text fields keep whatever string was assigned, and
 * TriviaDatabaseHelper reads and writes those raw fields directly. The getters instead return text
 * decrypted with the passphrase from Helper's getNativeString. Setters and direct field access
 * fill the object, and the helper reads timesPlayed straight from the field when it records a
 * play.
 */
package com.garvavel.millionaire.trivia.utility;

public class Trivia {

    Long id;
    /**
     * These public fields hold the stored encrypted form; TriviaDatabaseHelper copies them into
     * rows as they are, while callers wanting readable text must use the getters.
     */
    public String question;
    public String answer;
    public String incorrect1;
    public String incorrect2;
    public String incorrect3;
    Integer difficulty;
    /**
     * TriviaDatabaseHelper reads this field directly and passes it to markTriviaPlayed, which adds
     * one to it.
     */
    Integer timesPlayed;
    Integer rowNumber;
    Boolean valid;
    Boolean active;
    Boolean fresh;
    Boolean unlocked;
    Boolean answered;
    Boolean skipped;
    Boolean eliminated;
    Boolean friendUsed;
    Boolean audienceUsed;

    /**
     * Active, valid, fresh and unlocked start true, and answered, skipped, eliminated, friendUsed
     * and audienceUsed start false; id, texts, difficulty, timesPlayed and rowNumber stay null
     * until set.
     */
    public Trivia() {
        active = true;
        valid = true;
        fresh = true;
        unlocked = true;
        answered = false;
        skipped = false;
        eliminated = false;
        friendUsed = false;
        audienceUsed = false;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public void setIncorrect1(String incorrect1) {
        this.incorrect1 = incorrect1;
    }

    public void setIncorrect2(String incorrect2) {
        this.incorrect2 = incorrect2;
    }

    public void setIncorrect3(String incorrect3) {
        this.incorrect3 = incorrect3;
    }

    public void setDifficulty(Integer difficulty) {
        this.difficulty = difficulty;
    }

    public void setTimesPlayed(Integer timesPlayed) {
        this.timesPlayed = timesPlayed;
    }

    public void setRowNumber(Integer rowNumber) {
        this.rowNumber = rowNumber;
    }

    public void setValid(Boolean valid) {
        this.valid = valid;
    }

    public void setActive(Boolean active) {
        this.active = active;
    }

    public void setFresh(Boolean fresh) {
        this.fresh = fresh;
    }

    public void setUnlocked(Boolean unlocked) {
        this.unlocked = unlocked;
    }

    public void setAnswered(Boolean answered) {
        this.answered = answered;
    }

    public void setSkipped(Boolean skipped) {
        this.skipped = skipped;
    }

    public void setEliminated(Boolean eliminated) {
        this.eliminated = eliminated;
    }

    public void setFriendUsed(Boolean friendUsed) {
        this.friendUsed = friendUsed;
    }

    public void setAudienceUsed(Boolean audienceUsed) {
        this.audienceUsed = audienceUsed;
    }

    public Integer getDifficulty() {
        return this.difficulty;
    }

    public Integer getRowNumber() {
        return this.rowNumber;
    }

    public Long getId() {
        return this.id;
    }

    /**
     * Decrypts the stored question; a null field returns "" without decrypting, and any exception
     * from the passphrase lookup or decryption is printed and also gives "", so callers cannot
     * tell a failure from an empty question.
     */
    public String getQuestion() {

        if (question == null) {
            return "";
        }

        try {
            String passphrase = Helper.getInstance().getNativeString();
            CryptoUtil aes = CryptoUtil.decrypt(passphrase, question);
            return aes.getPlainText();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Same decrypt-or-empty pattern as getQuestion, applied to the correct answer.
     */
    public String getAnswer() {

        if (answer == null) {
            return "";
        }

        try {
            String passphrase = Helper.getInstance().getNativeString();
            CryptoUtil aes = CryptoUtil.decrypt(passphrase, answer);
            return aes.getPlainText();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Same decrypt-or-empty pattern for the first wrong answer; an unset option reads as "".
     */
    public String getIncorrect1() {

        if (incorrect1 == null) {
            return "";
        }

        try {
            String passphrase = Helper.getInstance().getNativeString();
            CryptoUtil aes = CryptoUtil.decrypt(passphrase, incorrect1);
            return aes.getPlainText();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Same pattern for the second wrong answer.
     */
    public String getIncorrect2() {

        if (incorrect2 == null) {
            return "";
        }

        try {
            String passphrase = Helper.getInstance().getNativeString();
            CryptoUtil aes = CryptoUtil.decrypt(passphrase, incorrect2);
            return aes.getPlainText();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Same pattern for the third wrong answer.
     */
    public String getIncorrect3() {

        if (incorrect3 == null) {
            return "";
        }

        try {
            String passphrase = Helper.getInstance().getNativeString();
            CryptoUtil aes = CryptoUtil.decrypt(passphrase, incorrect3);
            return aes.getPlainText();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
