/*
 * Checks the gap rules of a LostText loaded from the lostPoemes resource at level 1. The first
 * text must have two series. In series 0 the next gap shows as next_to_find.png and the later gaps
 * as tofind.png. A gap's word must match whole, so "rain" is found but "raining" is not. Only the
 * offered word named rain is valid. Showing a gap puts the word in the set colour and moves the
 * next-gap marker on. After three gaps there is none left, and the markup without its tags equals
 * the text's content.
 */
package com.teltano.games.games.lostpoem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.teltano.games.games.lostpoem.models.LostText;
import com.teltano.games.games.lostpoem.models.Word;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LostTextRulesTest {

    @Test
    public void theGapsAreFilledInOrderAndOnlyTheRightWordIsValid() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The colour "ff00" comes out as "#00ff00" in the shown markup.
        LostText.setColor("ff00");
        LostText.getTextsFromXml(context, "lostPoemes", 1);
        LostText text = LostText.getTexts().get(0);
        LostText.setSelectedText(context, text);
        assertEquals(2, text.getNbSeries());
        text.setSerie(0);

        // "rain" is the word, not the start of "raining"
        assertTrue(text.getStringWithoutWords().startsWith("The <img src=\"next_to_find.png\"> is raining all around,\n"
                + "It falls on field and <img src=\"tofind.png\">,"));
        Word rain = text.wordToFind(0);
        assertEquals(0, rain.getLine());
        for (Word offered : rain.getFakes())
            assertEquals(offered.getName(), offered.getName().equals("rain"), offered.isValid());

        text.show(0);
        assertTrue(text.getStringWithoutWords().startsWith("The <font color=\"#00ff00\">rain</font> is raining all around,\n"
                + "It falls on field and <img src=\"next_to_find.png\">,"));
        text.show(1);
        text.show(2);
        // Series 0 has three gaps, numbered 0 to 2.
        assertNull(text.wordToFind(3));
        // Every tag is removed, so equality shows that filling the gaps only added markup around
        // the original words.
        assertEquals(text.getContent(), text.getStringWithoutWords().replaceAll("<[^>]*>", ""));
    }
}
