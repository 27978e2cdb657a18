package com.teltano.games.games.hangman;

import android.util.Log;

import com.teltano.games.common.models.ChallengeScoreManager;
import com.teltano.games.common.models.Score;

public class HangmanChallengeScoreManager extends ChallengeScoreManager {
  @Override
  public Score computeScore(Score score, int level, int challengeSize) {

    // Only completed games are scored; any other score is returned unchanged.
    if(score.isGameCompleted()) {
      // maximum attainable score for one run; level 0 (no levels) takes the first count
      int maxRunScore = perfectScore[Math.max(0, level-1)];

      // every two wrong answers cost one point; the proportion is clamped to [0, 1]
      float proportionOfMaxScore = (float) (score.getScore1()  + score.getScore4()/score.getScore5()  - (int)(score.getScore2()/2f) )/ maxRunScore;
      proportionOfMaxScore = Math.max(0f, Math.min(1f, proportionOfMaxScore));
      // The clamped proportion scales the level maximum and is truncated, e.g. 0.55 of 40 gives 22
      // points.
      int effectiveScore = (int) (proportionOfMaxScore * ((level==0)?100:maxScoreByLevel[level-1]));

      score.setNbPoints(effectiveScore);
      // Rounded percentage of the same clamped proportion, so it stays between 0 and 100.
      score.setSuccessRate(Math.round(proportionOfMaxScore * 100));

      Log.d("HangmanChallengeScore", "Right : "+score.getScore1()+" & Wrong : "+score.getScore2()+" --> Score : "+score.getNbPoints() + " AND Success rate : "+ score.getSuccessRate());

    }

    return score;


  }
}
