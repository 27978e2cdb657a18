/*
 * Checks that WordsProvider, reading a word file, gives a person words that person has not yet
 * played. Eight words are written to a temporary file. Two draws of four must share no word and
 * together cover the whole list in upper case. A third draw, made after the list is used up, must
 * still give four words.
 */
package com.teltano.games.games.hangman;

import static org.junit.Assert.assertEquals;

import com.teltano.stimart.common.models.Person;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class WordsProviderTest {

    @Test
    public void aPersonIsGivenWordsNotYetPlayed() throws Exception {
        File file = File.createTempFile("words", ".txt");
        Files.write(file.toPath(), Arrays.asList("un", "deux", "trois", "quatre", "cinq", "six", "sept", "huit"),
                StandardCharsets.UTF_8);
        Person person = new Person("Anne", "Martin", null, Person.sexf);
        // The person needs an id before it is passed to setExtraParameters.
        person.setId(3);
        WordsProvider provider = new WordsProvider(file.getPath(), 10, 2);
        provider.setExtraParameters(RuntimeEnvironment.getApplication(), person, 42, 1, "fr");

        ArrayList<String> first = provider.getWordList(4);
        ArrayList<String> second = provider.getWordList(4);
        // A set of 8 from two draws of four means no word came twice.
        HashSet<String> all = new HashSet<>(first);
        all.addAll(second);
        // the two draws share no word and cover the list, upper-cased
        assertEquals(8, all.size());
        // The words were written in lower case and come back upper-cased.
        assertEquals(new HashSet<>(Arrays.asList("UN", "DEUX", "TROIS", "QUATRE", "CINQ", "SIX", "SEPT", "HUIT")), all);
        // the list played out, the queue starts again
        assertEquals(4, provider.getWordList(4).size());
    }
}
