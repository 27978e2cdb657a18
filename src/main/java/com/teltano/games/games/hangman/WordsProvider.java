/*
 * Picks words for a hangman game from a UTF-8 text file with one word per line, numbering only
 * non-blank lines from 1. The constructor counts those lines, and setExtraParameters can attach a
 * person so that getWordList takes indexes from a comma-separated queue stored for that person,
 * game, level and language through ExtractorGames. Without a person, each call draws fresh random
 * indexes. The chosen indexes are sorted, the file is read once to collect the matching words, and
 * words outside the length bounds are dropped before the rest are upper-cased.
 */
package com.teltano.games.games.hangman;

import android.content.Context;
import android.util.Log;

import com.teltano.games.common.dao.ExtractorGames;
import com.teltano.stimart.common.models.GamePersonInfo;
import com.teltano.stimart.common.models.Person;
import com.teltano.stimart.utils.MathRandom;
import com.teltano.stimart.utils.Tools;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Random;

public class WordsProvider {
    private final String TAG = "WordsProvider";

    private Random rand = new Random();
    private String path;
    /**
     * Count of non-blank lines, which is the highest word index that can be drawn.
     */
    private int nbLines;
    /**
     * Inclusive length bounds that a word must fall within to be returned.
     */
    private int minNbLetters;
    private int maxNbLetters;
    private int level;
    private String lang;
    private int gameNumber;
    /**
     * Stays null until setExtraParameters is called, and that choice decides whether getWordList
     * keeps a per-person queue.
     */
    private Person person;
    private Context context;

    ////////////////////////////////////
    ////////// CONSTRUCTOR /////////////
    ////////////////////////////////////

    public WordsProvider(String pathAsset, int maxNbLetters, int minNbLetters) throws IOException {
        this.path = pathAsset;
        this.minNbLetters = minNbLetters;
        this.maxNbLetters = maxNbLetters;

        // A missing file is only logged here, because countLines then throws when FileInputStream
        // cannot open the path.
        if(!Tools.fileExists(path)) {
            Log.d(TAG, "HangmanProvider: file doesn't exist");
        }

        nbLines = countLines();
    }

    /**
     * Must be called before getWordList for the stored queue to be used; the context is what opens
     * ExtractorGames.
     */
    public void setExtraParameters(Context context, Person person, int gameNumber, int level, String lang) {
        this.context = context;
        this.person = person;
        this.gameNumber = gameNumber;
        this.level = level;
        this.lang = lang;
    }

    /**
     * Uses the same blank-line rule as getWordList, so that indexes 1..nbLines line up with the
     * lines that loop numbers.
     */
    private int countLines() throws IOException {
        FileInputStream is;
        BufferedReader reader;
        String line;
        int c;

        is = new FileInputStream(path);
        reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 1024);
        c = 0;

        while((line = reader.readLine()) != null) {
            if(!line.trim().equals("")) c++;
        }
        reader.close();

        return c;
    }

    // Bubble sort
    private void sort(int[] array) {
        int a, temp;
        boolean exchange;

        // Passes repeat until one makes no swap, giving ascending order; for example [5,2,9]
        // becomes [2,5,9] after one pass, and a second pass with no swap stops.
        do {
            exchange = false;
            for (a = 0; a < array.length - 1; a++) {
                if (array[a] > array[a + 1]) {
                    temp = array[a + 1];
                    array[a + 1] = array[a];
                    array[a] = temp;
                    exchange = true;
                }
            }
        } while (exchange);
    }

    public ArrayList<String> getWordList(int nbWords) throws IOException {
        int[] listIndex;
        if (person == null) {
            // Asks MathRandom for nbWords indexes between 1 and nbLines.
            listIndex = MathRandom.chooseUniqueRandomArray(1, nbLines, nbWords);
        } else {
            // Take the stored remaining indexes of the person
            ExtractorGames eg = new ExtractorGames(context);
            eg.open();
            GamePersonInfo dataPerson1 = eg.getGamePersonInfos(person, gameNumber, level, lang);
            Log.e(TAG, "person id = " + person.getId());
            Log.e(TAG, "LEVEL = " + level);

            // No stored index list yet: create one over all the lines
            if(dataPerson1 == null || dataPerson1.getInfo1() == null || dataPerson1.getInfo1().equals("")) {
                // A queue covering nbLines indexes is joined with commas, so [3,1,2] is stored as
                // "3,1,2".
                int[] shuffledIndexes = MathRandom.chooseUniqueRandomArray(1, nbLines, nbLines);
                String indexQueue = "";
                for(int i = 0; i < shuffledIndexes.length; i++) {
                    indexQueue += shuffledIndexes[i];
                    if(i < shuffledIndexes.length - 1) {
                        indexQueue += ",";
                    }
                }
                Log.d(TAG, "Info 1 = " + indexQueue);
                dataPerson1 = eg.setGamePersonInfos(-1, person, gameNumber, level, indexQueue, null, lang);
            }

            Log.e(TAG, dataPerson1.toString());
            dataPerson1.getId();
            String info1 = dataPerson1.getInfo1();
            Log.e(TAG, "INFO 1 = " + info1);
            String[] wordsIndexArray = info1.split(",");
            int idx = 0;
            listIndex = new int[nbWords];
            // Takes the front of the queue; idx counts how many entries were used, which can be
            // fewer than nbWords when the queue is short.
            for(int i = 0; i < nbWords && i < wordsIndexArray.length; i++) {
                listIndex[i] = Integer.parseInt(wordsIndexArray[i]);
                Log.e(TAG, "i = " + i + ", " + listIndex[i]);
                idx++;
            }
            String newLine = "";
            // The unused tail is saved back, so the next call continues from it; with queue
            // "4,7,1,9" and nbWords 2, listIndex is [4,7] and "1,9" is stored.
            for (int i = idx; i < wordsIndexArray.length; i++) {
                newLine += wordsIndexArray[i];
                if (i < wordsIndexArray.length - 1) {
                    newLine += ",";
                }
            }
            dataPerson1.setInfo1(newLine);
            eg.setGamePersonInfos(dataPerson1);
            eg.close();
            Log.e(TAG, "INFO 1 after removing the words = " + newLine);
            // Fills the slots the queue could not supply with random indexes not already chosen,
            // redrawing until every slot is set; with queue "1" and nbWords 3, two more are drawn
            // and any 1 is skipped.
            while (idx < nbWords) {
                int[] addListIndex = MathRandom.chooseUniqueRandomArray(1, nbLines, nbWords - idx);
                Log.d(TAG, "addListIndex = " + addListIndex);
                for (int i = 0; i < addListIndex.length; i++){
                    boolean found = false;
                    for(int j = 0; j < idx; j++){
                        if(addListIndex[i] == listIndex[j]){
                            found = true;
                            break;
                        }
                    }

                    if(!found){
                        listIndex[idx] = addListIndex[i];
                        idx++;
                    }
                }
            }
        }

        // The reading loop advances through listIndex only in file order, so the indexes must be
        // ascending.
        sort(listIndex);

        for (int i = 0; i < listIndex.length; i++) Log.d(TAG, listIndex[i] + "");

        ArrayList<String> listWords = new ArrayList<String>();
        FileInputStream is = new FileInputStream(path);
        BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 1024);

        String line;
        // Stops after the largest chosen line, which sorting puts last. Blank lines are skipped
        // without being counted, as in countLines.
        for (int i = 0, l = 1; ((line = reader.readLine()) != null) && (l <= listIndex[nbWords - 1]); l++) {
            if (line.trim().equals("")) {
                // Undoes the loop's increment so that a blank line does not use up a number.
                l--;
            } else if (l == listIndex[i]) {
                // NUL characters are stripped along with surrounding whitespace.
                String tmp = line.replace("\0", "").trim();
                listWords.add(tmp);
                Log.d(TAG, "getWordList: add " + tmp);
                i++;
            }
        }
        reader.close();

        // i moves on only when a word is kept, because remove shifts the next word into slot i;
        // with bounds 3..8, "cat" becomes "CAT" and a 12-letter word is dropped, so fewer than
        // nbWords can be returned.
        for(int i = 0; i < listWords.size(); ) {
            if(listWords.get(i).length() > maxNbLetters || listWords.get(i).length() < minNbLetters) {
                listWords.remove(i);
            } else {
                listWords.set(i, listWords.get(i).toUpperCase());
                i++;
            }
        }

        for (int i = 0; i < listWords.size(); i++){
            Log.d("WordProvider", listWords.get(i));
        }

        return listWords;
    }

    /**
     * Words from getWordList are also dropped when alreadyTreated contains them; contains compares
     * with equals, so the match is case-sensitive against the already upper-cased words.
     */
    public ArrayList<String> getNewWordList(int nbWords, ArrayList<String> alreadyTreated) throws IOException {
        ArrayList<String> newWordList = getWordList(nbWords);

        for(int i = 0; i < newWordList.size(); ) {
            if(newWordList.get(i).length() > maxNbLetters || newWordList.get(i).length() < minNbLetters || alreadyTreated.contains(newWordList.get(i))) {
                newWordList.remove(i);
            } else {
                newWordList.get(i).toUpperCase();
                i++;
            }
        }

        return newWordList;
    }
}
