/*
 * Supplies intruder challenges from the INTRUS table through ChallengeQuestionProvider. At level
 * 1, unless the intrus_difficult resource is true, each challenge with a category gets its first
 * option replaced by a random option from a row of another category. The answers are then shuffled
 * in every case.
 */
package com.teltano.games.games.intrus.dao;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.teltano.games.R;
import com.teltano.games.common.dao.ExtractorResources;
import com.teltano.games.common.models.Game;
import com.teltano.games.games.ChallengeQuestion;
import com.teltano.games.games.ChallengeQuestionProvider;
import com.brimevel.tools.Tools;

public class IntrusDatabase extends ChallengeQuestionProvider {

    public IntrusDatabase(Context context) {
        super(context, Game.INTRUS.mnemonic);
    }

    public IntrusDatabase(Context context, int lang) {
        super(context, Game.INTRUS.mnemonic, lang);
    }

    @Override
    public ChallengeQuestion[] getChallenges(int level, int nbChallenges, boolean useGamePosition) {
        ChallengeQuestion[] challenges = super.getChallenges(level, nbChallenges);
        if(level == 1 && !Tools.isResourceTrue(context, R.string.intrus_difficult)) {
            challenges = simplifyChallenges(challenges);
        }
        ChallengeQuestion.randomizeAnswers(challenges);
        return challenges;
    }

    // Doubles the double quotes so the value stays inside its quoted SQL token
    private static String escape(String value) {
        return value == null ? null : value.replace("\"", "\"\"");
    }

    /**
     * Challenges are changed in place and the same array is returned; a null array is returned
     * unchanged without opening the database.
     */
    private ChallengeQuestion[] simplifyChallenges(ChallengeQuestion[] challenges) {
        Log.d("IntrusDatabase", "simplifyChallenges");
        if (challenges != null) {
            ExtractorResources extractor = new ExtractorResources(context);
            extractor.open();
            for (ChallengeQuestion challenge : challenges) {
                String category = challenge.getCategory();
                if (category != null && !category.equals("")) {
                    // Math.random()*3 lies in [0,3), so the cast gives 0 to 2 and adding 1 gives 1
                    // to 3.
                    int optionNum = (int) (Math.random() * 3) + 1; // Take optionNum from 1 to 3
                    String[] defaultOptions = challenge.getOptions();

                    // Picks column option1, option2 or option3, and the replacement must differ
                    // from this challenge's options 1 to 3 in that column.
                    String optionColName = "option" + (optionNum);
                    // Replace the first option with one from another category
                    String query = "SELECT " + optionColName + " FROM " + getTableName() +
                            " WHERE category is not null AND category !=\"\" AND category !=\"" + escape(category) + "\" " +
                            "AND " + optionColName + " !=\"" + escape(defaultOptions[1]) + "\" " +
                            "AND " + optionColName + " !=\"" + escape(defaultOptions[2]) + "\" " +
                            "AND " + optionColName + " !=\"" + escape(defaultOptions[3]) + "\" " +
                            "order by random() limit 1";
                    System.out.println(query);
                    Cursor cursor = extractor.rawQuery(query);

                    // limit 1 yields at most one row; when none matches, option 0 keeps its value.
                    while (cursor.moveToNext()) {
                        challenge.setOption(0, cursor.getString(0));
                    }

                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
            // A single extractor serves every challenge and is closed once after the loop.
            extractor.close();
        }
        return challenges;
    }
}
