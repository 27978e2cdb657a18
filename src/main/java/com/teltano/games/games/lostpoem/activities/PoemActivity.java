/*
 * Runs the lost-poem game: words are blanked out of a poem, and the player fills them in one at a
 * time by picking the right word from a list. onCreate reads the chosen text from LostText and
 * moves to the next series of words saved for this person. It then either previews the full poem
 * or goes straight to onClickStart, which builds the game screen. Each correct pick reveals the
 * word through selectedText.show and advances indexToFind, and updateGoodText redraws the text.
 * When no word is left, updateGoodText shows the complete poem with its end sections and the end
 * dialog. Model views, hints, right and wrong picks are all counted into the score.
 */
package com.teltano.games.games.lostpoem.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.teltano.games.R;
import com.teltano.games.common.models.Game;
import com.teltano.games.games.GameActivity;
import com.teltano.games.games.lostpoem.adapters.WordShowListAdapter;
import com.teltano.games.games.lostpoem.models.LostText;
import com.teltano.games.games.lostpoem.models.Word;
import com.teltano.stimart.common.models.GamePersonInfo;
import com.teltano.stimart.common.models.Person;
import com.teltano.stimart.utils.SoundsManager;
import com.teltano.stimart.utils.TextViewEx;
import com.brimevel.tools.Tools;
import com.brimevel.tools.ui.ColorizableButton;
import com.brimevel.tools.ui.ImageTextButton;
import com.brimevel.utils.StimartTextView;

import java.util.ArrayList;

public class PoemActivity extends GameActivity {

    LostText selectedText;
    Word currentWord;
    /**
     * Index of the word series used for this play; -1 until onCreate has read the stored value.
     */
    int indexSerie = -1;
    /**
     * Position of the next word to find; it only grows, and selectedText.wordToFind(indexToFind)
     * returns null once every word has been found.
     */
    int indexToFind = 0;
    /**
     * Words currently offered in the list: the fakes of the current word, or every fake of the
     * text when presentAllFakes is set.
     */
    ArrayList<Word> fakes;

    ImageView readPoemButton;

    LinearLayout rightPanel;
    ListView fakeWordsList;

    /**
     * Counts the preview openings made through showModel; the preview shown automatically in
     * onCreate is not counted.
     */
    int nbModelShown = 0;
    int hintCount = 0;

    /**
     * These settings keep their field defaults (false, false, 0, false) unless initialize matches
     * level 1, 2 or 3.
     */
    boolean visualizeModelBefore;
    boolean hasHint;
    int limitModelShown;
    boolean presentAllFakes = false;
    /**
     * Ensures the end sequence in updateGoodText is started only once.
     */
    private boolean gameEnded = false;
    private long poemEndDuration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (doFinish) return;

        initialize();

        selectedText = LostText.getSelectedText();

        // For texts with series, the last series index played is stored per person keyed by the
        // title, and each new game takes the next one, wrapping to 0: with 3 series, a stored 0
        // gives 1, and a stored 2 gives 0.
        if (selectedText.getNbSeries() > 0) {
            extractor.open();
            GamePersonInfo gamePersonInfo = extractor.getGamePersonInfosWithInfo1Info2(Person.currentPerson, 24, 0, null, selectedText.getTitle());

            // An id of -1 is passed on when no record exists yet for this person and title.
            int id = -1;
            if (gamePersonInfo != null) {
                id = gamePersonInfo.getId();
                indexSerie = Integer.parseInt(gamePersonInfo.getInfo1());
            }
            if (indexSerie == -1 || indexSerie == selectedText.getNbSeries() - 1)
                indexSerie = 0;
            else indexSerie = indexSerie + 1;

            extractor.setGamePersonInfos(id, Person.currentPerson, 24, 0, String.valueOf(indexSerie), selectedText.getTitle());
            extractor.close();
        } else {
            indexSerie = 0;
        }

        Log.d("indexSerie", "indexSerie = " + indexSerie);
        selectedText.setSerie(indexSerie);
        // The first word of the series becomes the current word; updateGoodText later resets it
        // from indexToFind.
        currentWord = selectedText.getWordsToFind().get(0);

        // presentAllFakes is set by initialize, which runs before this, so the offered words
        // follow the level.
        if (!presentAllFakes)
            fakes = currentWord.getFakes();
        else
            fakes = selectedText.getAllFakes();

        // The preview's start button leads to onClickStart, the same path that is taken directly
        // when no preview is wanted.
        if (visualizeModelBefore) {
            setContentView(R.layout.game_lost_poem_preview);
            System.out.println("game_lost_poem_preview 3");
            ColorizableButton startButton = (ColorizableButton) findViewById(R.id.is_right);
            startButton.configureNextButton();
            startButton.setOnClickListener((this::onClickStart));

            fillPoem(false);
            readPoem();
        } else onClickStart(null);

    }

    @Override
    public void initialize() {

        // Read as milliseconds, because updateGoodText passes it to Thread.sleep.
        poemEndDuration = getResources().getInteger(R.integer.poem_end_duration);

        // The difficulty resource picks one of two tables; in both, higher levels skip the preview
        // and allow fewer model views, and only level 3 has no hint.
        if (Tools.isResourceTrue(this, R.string.lostpoem_difficult)) {
            switch (Game.currentGame.level) {
                case 1:
                    visualizeModelBefore = true;
                    hasHint = true;
                    limitModelShown = 3;
                    break;
                case 2:
                    visualizeModelBefore = false;
                    hasHint = true;
                    limitModelShown = 2;
                    break;
                case 3:
                    visualizeModelBefore = false;
                    hasHint = false;
                    limitModelShown = 1;
                    presentAllFakes = true;
                    break;
            }
        } else {
            switch (Game.currentGame.level) {
                case 1:
                    visualizeModelBefore = true;
                    hasHint = true;
                    limitModelShown = 4;
                    break;
                case 2:
                    visualizeModelBefore = false;
                    hasHint = true;
                    limitModelShown = 3;
                    break;
                case 3:
                    visualizeModelBefore = false;
                    hasHint = false;
                    limitModelShown = 2;
                    presentAllFakes = false;
                    break;
            }
        }

    }

    /**
     * Fills the preview layout with the poem. With displayEnd set, it also swaps the start button
     * for the continue button and fills each end section (header, footer, resume, publish day)
     * that is non-empty, before adding the quit button.
     */
    public void fillPoem(boolean displayEnd) {
        TextView title = (TextView) findViewById(R.id.title);
        TextView author = (TextView) findViewById(R.id.author);
        TextView origin = (TextView) findViewById(R.id.origin);
        TextView header = (TextView) findViewById(R.id.header);
        TextView footer = (TextView) findViewById(R.id.footer);
        TextView publishDayCategory = (TextView) findViewById(R.id.publishDayCategory);
        TextView resume = (TextView) findViewById(R.id.resume);
        ImageView authorPicture = (ImageView) findViewById(R.id.author_picture);

        // With the funny display on, the end sections stay hidden even when displayEnd fills them.
        if (Tools.isResourceTrue(this, R.string.lostpoem_funny_display)) {
            header.setVisibility(View.GONE);
            footer.setVisibility(View.GONE);
            publishDayCategory.setVisibility(View.GONE);
            resume.setVisibility(View.GONE);
        }

        if (selectedText.getImage() != null) {
            // The image is looked up by name among drawables; a result of 0 means no such
            // resource, and the picture is then left as it is.
            int imageResource = getResources().getIdentifier(selectedText.getImage(), "drawable", getPackageName());
            Log.d("imageResource", "imageResource = " + imageResource);
            if (imageResource != 0) {
                imageLoader.loadImageSource(imageResource, authorPicture);
                // The cast expects the loader to have set a BitmapDrawable synchronously on
                // authorPicture.
                Bitmap bitmap = ((BitmapDrawable) authorPicture.getDrawable()).getBitmap();
                // Scale it to 250 x 300
                bitmap = Bitmap.createScaledBitmap(bitmap, 250, 300, false);
                authorPicture.setImageDrawable(new BitmapDrawable(getResources(), bitmap));
            }
        }

        if (displayEnd) {
            ColorizableButton endButton = (ColorizableButton) findViewById(R.id.is_right);
            endButton.configureNextButton();
            endButton.setVisibility(View.GONE);
            continueButton = (Button) findViewById(R.id.buttonContinue);
            continueButton.setVisibility(View.VISIBLE);
            if (selectedText.getHeader() != null && !selectedText.getHeader().isEmpty()) {
                header.setBackgroundResource(R.color.lost_poem_background);
                header.setText(selectedText.getHeader());
            }
            if (selectedText.getFooter() != null && !selectedText.getFooter().isEmpty()) {
                footer.setBackgroundResource(R.color.lost_poem_background);
                footer.setText(selectedText.getFooter());
            }
            if (selectedText.getResume() != null && !selectedText.getResume().isEmpty()) {
                resume.setBackgroundResource(R.color.lost_poem_background);
                resume.setText(getResources().getString(R.string.author_resume) + "\n" + selectedText.getResume());
            }
            if (selectedText.getPublishDay() != null && !selectedText.getPublishDay().isEmpty()) {
                publishDayCategory.setBackgroundResource(R.color.lost_poem_background);
                publishDayCategory.setText(selectedText.getPublishDay());
            }
            addQuitButton();
        }

        origin.setVisibility(View.GONE);
        TextViewEx webContent = (TextViewEx) findViewById(R.id.webContent);
        title.setText(selectedText.getTitle());
        author.setText(selectedText.getAuthor());
        // Newlines become line breaks, because HTML rendering would otherwise collapse them.
        webContent.setText(Html.fromHtml(selectedText.getContent().replace("\n", "<br />")));

    }

    /**
     * Supplies the two marker images embedded in the text from getStringWithoutWords; bounds are
     * set to the intrinsic size because Html requires a drawable with bounds.
     */
    private class ImageGetter implements Html.ImageGetter {

        @Override
        public Drawable getDrawable(String source) {

            int id;

            if (source.equals("tofind.png")) {
                id = R.drawable.tofind;
            } else if (source.equals("next_to_find.png")) {
                id = R.drawable.next_to_find;
            } else {
                return null;
            }

            Drawable d = getResources().getDrawable(id);
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            return d;
        }
    }

    /**
     * Builds the game layout and the word list. A right pick disables the right panel for one
     * second, reveals the word and moves to the next word's choices. A wrong pick only marks the
     * word and counts the error.
     */
    public void fillFakeWords() {
        setContentView(R.layout.game_lost_poem_game);

        ColorizableButton reviewButton = (ColorizableButton) findViewById(R.id.button_review);

        reviewButton.setOnClickListener(this::showModel);
        reviewButton.configureReviewButton();

        ImageTextButton hint = (ImageTextButton) findViewById(R.id.hint);
        if (hasHint)
            hint.setVisibility(View.VISIBLE);
        else
            hint.setVisibility(View.INVISIBLE);

        // The list is reordered before it is shown.
        fakes = Word.order(fakes);

        fakeWordsList = (ListView) findViewById(R.id.fake_words_list);
        WordShowListAdapter adapter = new WordShowListAdapter(fakes, this);
        fakeWordsList.setAdapter(adapter);
        rightPanel = (LinearLayout) findViewById(R.id.right_panel);

        fakeWordsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final Word clickedWord = (Word) fakeWordsList.getItemAtPosition(position);
                Log.e("clickedWord", "clickedWordLine : " + clickedWord.getLine());
                ImageView imageCheck = (ImageView) view.findViewById(R.id.image_check);

                // A pick is right when its name equals the current word's name, so a duplicate
                // fake with the same name also counts as right.
                if (clickedWord.getName().equals(currentWord.getName())) {
                    for (int i = 0; i < rightPanel.getChildCount(); i++) {
                        rightPanel.getChildAt(i).setEnabled(false);
                    }

                    SoundsManager.getInstance().playSoundForCorrectAnswer();

                    // The word is revealed before indexToFind advances, and updateGoodText then
                    // makes currentWord the next word, or null at the end.
                    selectedText.show(indexToFind);
                    indexToFind++;

                    updateGoodText();

                    clickedWord.setChecked();

                    if (currentWord != null) {
                        // In all-fakes mode the same list is kept, and only the wrong marks from
                        // the finished word are cleared.
                        if (!presentAllFakes) {
                            fakes = currentWord.getFakes();
                        } else {
                            for (Word fake : fakes) {
                                if (fake.isWrong())
                                    fake.reset();
                            }
                        }
                    }

                    // The Handler is created on the UI thread, so the posted reset runs there
                    // after the background thread's one-second pause; rebuilding the adapter shows
                    // the new fakes list.
                    final Handler handler = new Handler();
                    Runnable r = new Runnable() {
                        public void run() {

                            try {
                                Thread.sleep(1000);  //1000ms = 1sec
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    clickedWord.reset();
                                    fakeWordsList.setAdapter(new WordShowListAdapter(fakes, PoemActivity.this));
                                    for (int i = 0; i < rightPanel.getChildCount(); i++) {
                                        rightPanel.getChildAt(i).setEnabled(true);
                                    }
                                }
                            });
                        }
                    };
                    Thread thread = new Thread(r);
                    thread.start();

                    nbRightAnswers++;

                } else {
                    SoundsManager.getInstance().playSoundForWrongAnswer();
                    nbWrongAnswers++;
                    clickedWord.setWrong();
                }
                // Redraws the rows so that the checked or wrong state set above is visible at
                // once.
                fakeWordsList.invalidateViews();
            }
        });
    }

    @Override
    protected void addQuitButton() {
        addQuitButtonOnRight();
    }

    /**
     * Narrows the list to every word whose isValid is true, plus the first word whose isValid is
     * false. It only acts when more than two words are offered, and only then counts as a hint.
     * The fakes list itself is unchanged, so the full list returns at the next adapter rebuild.
     */
    public void getHint(View view) {
        ArrayList<Word> fakesToGive = new ArrayList<>();
        boolean rightGiven = false;

        if (fakes.size() > 2) {
            for (int i = 0; i < fakes.size(); i++) {

                if (fakes.get(i).isValid())
                    fakesToGive.add(fakes.get(i));
                else if (!rightGiven) {
                    fakesToGive.add(fakes.get(i));
                    rightGiven = true;
                }
            }
            fakeWordsList.setAdapter(new WordShowListAdapter(fakesToGive, this));

            hintCount = hintCount + 1;
        }
    }

    /**
     * Reached from the preview's start button or directly from onCreate; a poem being read during
     * the preview is paused.
     */
    public void onClickStart(View view) {
        fillFakeWords();

        StimartTextView textTitle = (StimartTextView) findViewById(R.id.textTitle);
        textTitle.setText(selectedText.getTitle());
        updateGoodText();

        addQuitButton();
        if (mp != null) {
            mp.pause();
            // readPoemButton belongs to the preview layout set up in readPoem, which also created
            // mp.
            readPoemButton.setEnabled(true);
        }
    }

    /**
     * Rebuilds the text from the words found so far, with markers for the missing ones, and
     * detects the end when no word is left to find.
     */
    public void updateGoodText() {
        currentWord = selectedText.wordToFind(indexToFind);
        Spanned spannedContent = Html.fromHtml(selectedText.getStringWithoutWords().replace("\n", "<br />"), new ImageGetter(), null);
        TextViewEx webContent = (TextViewEx) findViewById(R.id.webContent);
        webContent.setText(spannedContent);

        if (currentWord == null && !gameEnded) {
            gameEnded = true;
            rightPanel.setVisibility(View.GONE);
            // The end screen waits poemEndDuration on a background thread. The finally block makes
            // sure the screen switch still happens on the UI thread if the sleep is interrupted.
            Thread thread = new Thread() {
                @Override
                public void run() {
                    try {
                        sleep(poemEndDuration);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } finally {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                setContentView(R.layout.game_lost_poem_preview);
                                System.out.println("game_lost_poem_preview 1");

                                fillPoem(true);
                                readPoem();

                                showDialogsAndSendResult(DIALOG_CUSTOM_END);
                            }
                        });
                    }
                }
            };
            thread.start();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Any RESULT_OK from a started activity leads to the play-again dialog and pauses the poem
        // audio.
        if (resultCode == RESULT_OK) {
            showDialogsAndSendResult(DIALOG_PLAY_AGAIN);
            if (mp != null)
                mp.pause();
        }
    }

    /**
     * Opens the preview again from the game screen while the level's limit allows it; for example,
     * with limitModelShown 2, the third request only shows a toast. Its start button rebuilds the
     * game screen through onClickStart without resetting progress.
     */
    public void showModel(View view) {

        if (nbModelShown < limitModelShown) {
            nbModelShown++;
            setContentView(R.layout.game_lost_poem_preview);
            ColorizableButton startButton = (ColorizableButton) findViewById(R.id.is_right);
            startButton.configureNextButton();
            startButton.setOnClickListener((this::onClickStart));

            System.out.println("game_lost_poem_preview 2");

            fillPoem(false);

            readPoem();

        } else {
            Tools.showToastBackgroundWhite(this, getResources().getString(R.string.not_allowed));
        }
    }

    @Override
    public void calculScore() {
        super.calculScore();
        gameScore.setScore1(nbRightAnswers);
        gameScore.setScore2(nbWrongAnswers);
        Log.d("PoemActivity", "calculScore : " + gameScore.toString());
        // Model views and hints together make up the clue count.
        gameParams.setClues(nbModelShown + hintCount);
    }

    @Override
    protected ViewGroup getGameLayout() {
        return findViewById(R.id.root_poem);
    }

    /**
     * Shows the read button and, when a raw resource named after the text's resource in lower case
     * exists, creates a new MediaPlayer for it. The button stays disabled while the audio plays
     * and is enabled again on completion or pause.
     */
    private void readPoem() {

        readPoemButton = (ImageView) findViewById(R.id.read_poem);
        readPoemButton.setVisibility(View.VISIBLE);

        Log.d("readPoem", selectedText.getContent());
        Log.d("readPoem", "" + getResourceId(selectedText.getResource().toLowerCase(), "raw"));

        if (getResourceId(selectedText.getResource().toLowerCase(), "raw") != 0) {
            // The player of an earlier preview is released before it is replaced.
            if (mp != null)
                mp.release();
            mp = MediaPlayer.create(getApplicationContext(), getResourceId(selectedText.getResource().toLowerCase(), "raw"));

            mp.setOnCompletionListener(mediaPlayer -> {
                readPoemButton.setEnabled(true);
            });
        }

        readPoemButton.setOnClickListener(view -> {

            // Without audio, each click only shows a toast, and mp is not used.
            if (getResourceId(selectedText.getResource().toLowerCase(), "raw") == 0)
                Tools.showToastBackgroundWhite(getApplicationContext(), getResources().getText(R.string.poem_no_audio));
            else {
                mp.start();
                readPoemButton.setEnabled(false);
            }

        });

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing here leaves the player at its position, and the re-enabled button restarts it
        // from there.
        if (mp != null) {
            mp.pause();
            readPoemButton.setEnabled(true);
        }
    }

}
