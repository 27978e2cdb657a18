package com.teltano.games.games.hangman;

import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltano.games.R;
import com.teltano.games.common.models.Game;
import com.teltano.games.games.GameActivity;
import com.teltano.stimart.common.models.Person;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.Normalizer;
import java.util.ArrayList;

/**
 * Hangman: the player finds a word letter by letter on the vowel and consonant keys. A right letter
 * shows in the word, a wrong one adds a part to the drawing; the word is failed when the drawing is
 * complete. After hangman_nb_draw words (or the countdown in challenge mode) the score dialog shows
 * the guessed (score1) and failed (score2) words.
 */
public class HangmanActivity extends GameActivity {

    private static final String TAG = "HangmanActivity";
    // Game.language index to the language code of the word lists (hangman_words_<code>_<level>.txt)
    private static final String[] LANGUAGE_CODES = {"fr", "us", "it"};
    private static final String DEFAULT_LANGUAGE_CODE = "fr";

    // Words already played (guessed or failed), with their wrong tries, and words still to play.
    // The word on screen stays first in wordToPlay until it ends.
    protected ArrayList<String> wordPlayed;
    protected ArrayList<String> wordToPlay;
    protected ArrayList<Integer> nbWrongTriesPerWord;
    protected int nbWordsGuessed;
    protected int nbWordsFailed;
    protected int nbWords;
    // True while a finished word stays on screen before the next one; an end of game asked meanwhile
    // is flagged in endGameDialogToBeShown and run afterwards.
    protected boolean nextRoundAnimation;
    protected boolean endGameDialogToBeShown;
    protected LinearLayout vowel;
    protected LinearLayout consonant;

    protected String currentWord;
    protected boolean[] revealed;
    protected int nbWrongTries;
    protected int maxWrongTries;
    // Letters found and letters in all failed words: score4 and score5 (partial credit)
    protected int nbLettersFoundInFailedWords;
    protected int nbLettersInFailedWords;

    private WordsProvider wordsProvider;
    private TextView wordView;
    private LinearLayout drawing;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (doFinish) {
            return;
        }
        setContentView(R.layout.game_hangman_layout);
        wordView = findViewById(R.id.hangman_word);
        drawing = findViewById(R.id.hangman_drawing);
        vowel = findViewById(R.id.hangman_vowels);
        consonant = findViewById(R.id.hangman_consonants);
        maxWrongTries = getResources().getInteger(R.integer.hangman_max_wrong_tries);

        initialize();
        // initialize() may close the screen (no words, or a competition round already played)
        if (isFinishing() || wordToPlay == null) {
            return;
        }
        // Set up here rather than in initialize(), which a resumed competition round does not call
        nbWords = wordPlayed.size() + wordToPlay.size();
        addKeys(vowel, getString(R.string.hangman_vowels));
        addKeys(consonant, getString(R.string.hangman_consonants));
        for (int i = 0; i < maxWrongTries; i++) {
            View part = new View(this);
            part.setBackgroundResource(R.drawable.hangman_draw_part);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    (int) (24 * getResources().getDisplayMetrics().density), ViewGroup.LayoutParams.MATCH_PARENT);
            params.setMargins(4, 0, 4, 0);
            drawing.addView(part, params);
        }
        startGame();
        if (wordToPlay.isEmpty()) {
            // a resumed round whose words were all played
            new Handler().post(this::endGame);
        } else {
            showCurrentWord();
        }
    }

    /**
     * Draws the words of the game into wordToPlay.
     */
    @Override
    protected void initialize() {
        nbChallenges = getResources().getInteger(R.integer.hangman_nb_draw);
        wordPlayed = new ArrayList<>();
        nbWrongTriesPerWord = new ArrayList<>();
        try {
            wordToPlay = getWordsProvider().getWordList(nbChallenges);
        } catch (IOException e) {
            Log.e(TAG, "initialize: no word list", e);
            wordToPlay = null;
        }
        if (wordToPlay == null || wordToPlay.isEmpty()) {
            quitCurrentActivity(getString(R.string.passynchro_res));
            return;
        }
        nbWords = wordToPlay.size();
    }

    /**
     * The provider reads the word list of the level and language, copied from the assets to a file
     * since WordsProvider reads the file system.
     */
    protected WordsProvider getWordsProvider() throws IOException {
        if (wordsProvider == null) {
            int level = Game.currentGame.level;
            String lang = Game.language >= 0 && Game.language < LANGUAGE_CODES.length
                    ? LANGUAGE_CODES[Game.language] : DEFAULT_LANGUAGE_CODE;
            String path;
            try {
                path = copyWordList(lang, level);
            } catch (FileNotFoundException e) {
                lang = DEFAULT_LANGUAGE_CODE;
                path = copyWordList(lang, level);
            }
            wordsProvider = new WordsProvider(path,
                    getResources().getIntArray(R.array.hangman_max_letters)[level - 1],
                    getResources().getIntArray(R.array.hangman_min_letters)[level - 1]);
            wordsProvider.setExtraParameters(this, Person.currentPerson, Game.currentGame.gameNumber, level, lang);
        }
        return wordsProvider;
    }

    private String copyWordList(String lang, int level) throws IOException {
        String name = "hangman_words_" + lang + "_" + level + ".txt";
        File file = new File(getFilesDir(), name);
        try (InputStream in = getAssets().open(name); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
        return file.getPath();
    }

    private void addKeys(LinearLayout row, String letters) {
        for (char letter : letters.toCharArray()) {
            Button key = new Button(this);
            key.setText(String.valueOf(letter));
            key.setTextSize(20);
            key.setPadding(0, 0, 0, 0);
            key.setOnClickListener(v -> playLetter((Button) v));
            row.addView(key, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
    }

    /** The letter without its accent, upper-cased, so that a key matches É, È, Ê… */
    private static char plainLetter(char c) {
        String s = Normalizer.normalize(String.valueOf(c), Normalizer.Form.NFD);
        return Character.toUpperCase(s.charAt(0));
    }

    /**
     * Shows the first word of wordToPlay: hidden letters, a clean drawing and the keys enabled.
     */
    protected void showCurrentWord() {
        currentWord = wordToPlay.get(0);
        revealed = new boolean[currentWord.length()];
        for (int i = 0; i < revealed.length; i++) {
            revealed[i] = !Character.isLetter(currentWord.charAt(i));
        }
        nbWrongTries = 0;
        for (int i = 0; i < drawing.getChildCount(); i++) {
            drawing.getChildAt(i).setVisibility(View.INVISIBLE);
        }
        for (LinearLayout row : new LinearLayout[]{vowel, consonant}) {
            for (int i = 0; i < row.getChildCount(); i++) {
                row.getChildAt(i).setEnabled(true);
                row.getChildAt(i).setBackgroundColor(getResources().getColor(R.color.hangman_key));
            }
        }
        showWord(false);
    }

    private void showWord(boolean markMissed) {
        SpannableStringBuilder text = new SpannableStringBuilder();
        for (int i = 0; i < currentWord.length(); i++) {
            if (i > 0) {
                text.append(' ');
            }
            if (revealed[i]) {
                text.append(currentWord.charAt(i));
            } else if (markMissed) {
                text.append(currentWord.charAt(i));
                text.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.hangman_word_missed)),
                        text.length() - 1, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                text.append('_');
            }
        }
        wordView.setText(text);
    }

    /**
     * A key was pressed: the letter shows in the word, or a part is added to the drawing.
     */
    protected void playLetter(Button key) {
        if (nextRoundAnimation || isGameOver) {
            return;
        }
        char letter = key.getText().charAt(0);
        key.setEnabled(false);
        boolean found = false;
        boolean complete = true;
        for (int i = 0; i < currentWord.length(); i++) {
            if (plainLetter(currentWord.charAt(i)) == letter) {
                revealed[i] = true;
                found = true;
            }
            complete &= revealed[i];
        }
        if (found) {
            key.setBackgroundColor(getResources().getColor(R.color.hangman_key_right));
            showWord(false);
            if (complete) {
                endWord(true);
            }
        } else {
            key.setBackgroundColor(getResources().getColor(R.color.hangman_key_wrong));
            drawing.getChildAt(nbWrongTries).setVisibility(View.VISIBLE);
            nbWrongTries++;
            if (nbWrongTries >= maxWrongTries) {
                endWord(false);
            }
        }
    }

    /**
     * The word is guessed or failed: it is counted, stays on screen for a while, then the next word
     * comes, or the game ends.
     */
    protected void endWord(boolean guessed) {
        disableButtons(vowel);
        disableButtons(consonant);
        wordToPlay.remove(0);
        wordPlayed.add(currentWord);
        nbWrongTriesPerWord.add(nbWrongTries);
        if (guessed) {
            nbWordsGuessed++;
            nbRightAnswers++;
        } else {
            nbWordsFailed++;
            nbWrongAnswers++;
            for (int i = 0; i < revealed.length; i++) {
                if (Character.isLetter(currentWord.charAt(i))) {
                    nbLettersInFailedWords++;
                    if (revealed[i]) {
                        nbLettersFoundInFailedWords++;
                    }
                }
            }
            displayRemainingLetters();
        }
        gameScore.setScores(nbRightAnswers, nbWrongAnswers);

        nextRoundAnimation = true;
        new Handler().postDelayed(() -> {
            nextRoundAnimation = false;
            if (isFinishing() || isGameOver) {
                return;
            }
            if (wordToPlay.isEmpty() && isChallengeMode) {
                // In challenge mode words are played until the countdown ends
                try {
                    wordToPlay.addAll(getWordsProvider().getNewWordList(nbChallenges, wordPlayed));
                } catch (IOException e) {
                    Log.e(TAG, "endWord: no more words", e);
                }
            }
            if (endGameDialogToBeShown || wordToPlay.isEmpty()) {
                endGameDialogToBeShown = false;
                endGame();
            } else {
                nextRoundGame();
                showCurrentWord();
            }
        }, getResources().getInteger(R.integer.hangman_next_word_delay));
    }

    protected void disableButtons(LinearLayout keys) {
        for (int i = 0; i < keys.getChildCount(); i++) {
            keys.getChildAt(i).setEnabled(false);
        }
    }

    /** Shows the whole word, the letters that were not found in another colour. */
    protected void displayRemainingLetters() {
        if (currentWord != null) {
            showWord(true);
        }
    }

    /**
     * Called when the words run out or the countdown ends.
     */
    @Override
    protected void endGame() {
        disableButtons(vowel);
        disableButtons(consonant);
        if (nextRoundAnimation) {
            endGameDialogToBeShown = true;
            return;
        }
        displayRemainingLetters();
        super.endGame();
    }

    @Override
    public void calculScore() {
        super.calculScore();
        gameScore.setScore4(nbLettersFoundInFailedWords);
        // score5 divides score4 in the score managers
        gameScore.setScore5(Math.max(1, nbLettersInFailedWords));
    }
}
