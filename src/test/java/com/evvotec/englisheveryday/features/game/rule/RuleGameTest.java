/*
 * Checks the word-game rules one by one, mostly through validate, which returns an empty string
 * for an accepted word and the refusal message otherwise. One test feeds the previous word first,
 * as a game turn does, and one round-trips RuleBannedWord through an Android Parcel under
 * Robolectric.
 */
package com.evvotec.englisheveryday.features.game.rule;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RuleGameTest {

    /** As a game turn checks it: the rule takes the previous word, then validates the next one. */
    @Test
    public void turnPassesAValidWordAndRefusesABrokenRuleWithItsMessage() {
        // The numbers are passed as the rule is built; only the message check below depends on
        // them.
        IBaseRuleGame rule = new RuleFirstPointWin("Level 0", 0, 40);
        rule.setPreviousWord("Apple");
        // "Apple" ends in e, so a word starting with E passes.
        assertEquals("", rule.validate("Egg"));
        // The message names the required letter in upper case, taken from the last letter of
        // "Apple".
        assertEquals("The word must start with E", rule.validate("dog"));
        // "elephant" has 8 letters, two over the limit of 6.
        assertEquals("The word must have at most 6 letters", new RuleMaxLength("Level 1", 1, 6, 40).validate("elephant"));
    }

    @Test
    public void lengthLimitsAreInclusive() {
        // "apple" has exactly 5 letters, so a word at the limit passes.
        assertEquals("", new RuleMaxLength("max", 1, 5, 40).validate("apple"));
        assertEquals("", new RuleMinLength("min", 1, 4, 40).validate("cats"));
        // One letter short of the minimum of 4 is refused with that number in the message.
        assertEquals("The word must have at least 4 letters", new RuleMinLength("min", 1, 4, 40).validate("cat"));
    }

    @Test
    public void endingsIgnoreCaseAndComeBeforeTheStartLetter() {
        // Lower-case "ing" matches the upper-case word, and the message below shows the ending in
        // upper case.
        assertEquals("", new RuleEndingWith("end", 1, "ing", 50).validate("RUNNING"));
        assertEquals("The word must end with ING", new RuleEndingWith("end", 1, "ing", 50).validate("run"));
        IBaseRuleGame without = new RuleWithOutEnding("without", 2, "ed", 50);
        assertEquals("The word must not end with ED", without.validate("walked"));
        assertEquals("", without.validate("walking"));
    }

    @Test
    public void fixedStartLetterIgnoresThePreviousWord() {
        IBaseRuleGame rule = new RuleStartChar("start", 5, "T", 50);
        rule.setPreviousWord("dog");
        // The letter was given as "T" but comes back lower case, and the previous word's last
        // letter g plays no part.
        assertEquals("t", rule.getRequiredChar());
        assertEquals("", rule.validate("Tiger"));
        assertEquals("The word must start with T", rule.validate("goat"));
    }

    @Test
    public void bannedLettersSurviveTheParcelAndTheDescription() {
        RuleBannedWord rule = new RuleBannedWord("banned", 8, 50, "a", "b");
        Parcel parcel = Parcel.obtain();
        rule.writeToParcel(parcel, 0);
        // Rewinds to the start so createFromParcel reads what writeToParcel wrote.
        parcel.setDataPosition(0);
        RuleBannedWord copy = RuleBannedWord.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals("banned", copy.getName());
        assertEquals(8, copy.getPoints());
        assertEquals(java.util.Arrays.asList("a", "b"), copy.getBannedWords());
        // The letters come out upper-cased and joined by ", ", followed by the 50-point target.
        assertEquals("No words with the letters A, B. Reach 50 points to win.", copy.getDescription());
    }
}
