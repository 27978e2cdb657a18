/*
 * Checks the questions that IntrusDatabase builds at level 1 against the raw intrus table, after
 * the questions are loaded with the shared download helper. wordsOfCategory gathers every option1
 * to option3 word stored for one category. For each of ten questions, the three non-answer options
 * must be words of the question's category and the answer must not be. The answer must also pass
 * isValid and appear among the options of some row of another category.
 */
package com.teltano.games.games.intrus.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import com.teltano.games.common.dao.ExtractorResources;
import com.teltano.games.games.ChallengeQuestion;
import com.teltano.games.games.intrus.activities.IntrusActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class IntrusDatabaseTest {

    private static Set<String> wordsOfCategory(Context context, String category) {
        Set<String> words = new HashSet<>();
        ExtractorResources extractor = new ExtractorResources(context);
        extractor.open();
        // Every row of the category contributes its three options, so the set holds all of that
        // category's words with duplicates merged.
        Cursor c = extractor.rawQuery("SELECT option1, option2, option3 FROM intrus WHERE category = ?", new String[]{category});
        while (c.moveToNext()) {
            for (int i = 0; i < 3; i++) {
                words.add(c.getString(i));
            }
        }
        c.close();
        extractor.close();
        return words;
    }

    @Test
    public void theIntruderIsTheWordFromAnotherCategory() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        IntrusActivityTest.downloadTheQuestions();
        // level 1 (not difficult): the stored intruder is replaced by a word of another category
        ChallengeQuestion[] questions = new IntrusDatabase(context, 0).getChallenges(1, 10, false);
        // Ten questions are asked for and ten must come back.
        assertEquals(10, questions.length);
        for (ChallengeQuestion question : questions) {
            Set<String> category = wordsOfCategory(context, question.getCategory());
            for (int i = 0; i < 4; i++) {
                // Here the expected value is i != getAnswerIndex(): true for the three category
                // words and false for the intruder. The option text serves as the failure message.
                assertEquals(question.getOptions()[i], i != question.getAnswerIndex(), category.contains(question.getOption(i)));
            }
            assertTrue(question.isValid(question.getAnswerIndex()));
            // and it is a word of another category's question
            ExtractorResources extractor = new ExtractorResources(context);
            extractor.open();
            // Counts rows of other categories that have the answer in any of their three option
            // columns; at least one is required.
            Cursor c = extractor.rawQuery("SELECT count(*) FROM intrus WHERE category != ? AND ? IN (option1, option2, option3)",
                    new String[]{question.getCategory(), question.getAnswer()});
            c.moveToFirst();
            assertTrue(question.getAnswer(), c.getInt(0) > 0);
            c.close();
            extractor.close();
        }
    }
}
