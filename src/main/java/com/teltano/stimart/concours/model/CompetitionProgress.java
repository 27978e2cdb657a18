/*
 * Holds one competitor's progress over a competition as an array of rounds, three per competition
 * day: an easy quiz, a hard quiz and a hangman round. The array is built either from a date range,
 * giving fresh unplayed rounds, or from stored JSON whose rounds sit under the jsonResult key.
 * toJson writes that same shape back, so the two forms round-trip. Rounds are changed in place
 * through getRound and their setters, and the totals sum over all rounds at the moment they are
 * called.
 */
package com.teltano.stimart.concours.model;

import android.util.Log;

import com.teltano.games.games.ChallengeQuestion;
import com.brimevel.tools.Tools;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CompetitionProgress {
	
	private static final String TAG = "CompetitionProgress";
	
	// JSon result parameter names
	private static final String jsonParamFinished = "isFinished",
			                    jsonParamGameMnemo = "game",
								jsonParamDate = "date",
								jsonParamScore = "score",
								jsonParamLevel = "level",
								jsonParamScoreWrong = "scoreWrong",
								jsonParamTrials = "trials",
								jsonParamRoundState = "roundState",
								jsonParamRoundDetail = "roundDetail";

	public static final String	jsonParamGamePersonInfoHangman = "gamePersonInfo1Hangman",
	                            jsonParamGamePersonInfoEasy = "gamePersonInfo1Easy",
	                            jsonParamGamePersonInfoHard = "gamePersonInfo1Hard";

	/**
	 * Level numbers stored in each round. The hangman round uses 2 even though it comes third in
	 * each day's set.
	 */
	public static final int     levelQuizzleEasy = 1,
			                    levelQuizzleHard = 3,
			                    levelHangman = 2;

	/**
	 * Rounds per day, so a day's first round sits at day index times this value; the third day
	 * starts at index 6.
	 */
	public static final int 	numberOfRoundSet = 3;
	
	private Round[] rounds;

	public CompetitionProgress(String dateBegin, String dateEnd, boolean excludeWeekEnd) {
		Log.d(TAG, "new CompetitionProgress(beginDate, endDate, excludeWeekEnd)");

		List<Date> dates = getDatesBetweenTwoDates(Tools.parseDateComplete(dateBegin), Tools.parseDateComplete(dateEnd), excludeWeekEnd);
		// A Monday-to-Sunday range with weekends excluded gives 5 dates, hence 15 rounds, in the
		// order easy quiz, hard quiz, hangman for each day.
		rounds = new Round[dates.size()*numberOfRoundSet];
		
		int roundsIndex=0;
		for (Date currentDate: dates){			
			rounds[roundsIndex] = new Round(currentDate,levelQuizzleEasy, "QUIZZLE");
			rounds[roundsIndex+1] = new Round(currentDate, levelQuizzleHard, "QUIZZLE");
			rounds[roundsIndex+2] = new Round(currentDate, levelHangman, "HANGMAN");
			roundsIndex+=numberOfRoundSet;
		}
	}
	
	public CompetitionProgress(String rawJson){
        try {
            JSONObject jsonRounds = new JSONObject(rawJson);            
            build(jsonRounds);
        } catch (JSONException e) {
            e.printStackTrace();
        }
	}
	
	//Construct an object CompetitionProgress from json data
	private void build(JSONObject jsonObject){
        // Without a jsonResult array, rounds is left unset as well.
        JSONArray jResults = jsonObject.optJSONArray("jsonResult");
        if( jResults != null) {
            rounds = new Round[jResults.length()];

            for(int i=0; i<jResults.length(); i++){
                JSONObject result = jResults.optJSONObject(i);

                // The opt methods give null, 0, an empty string or false for missing keys, so an
                // incomplete entry still yields a round with default values instead of stopping
                // the parse.
                Date date = Tools.parseDateComplete(result.optString(jsonParamDate));
                int score = result.optInt(jsonParamScore),
                        level = result.optInt(jsonParamLevel),
                        scoreWrong = result.optInt(jsonParamScoreWrong),
                        trials = result.optInt(jsonParamTrials);

                String roundState = result.optString(jsonParamRoundState);
                JSONArray jRoundDetail = result.optJSONArray(jsonParamRoundDetail);

                boolean isFinished = result.optBoolean(jsonParamFinished);
                String game = result.optString(jsonParamGameMnemo);

                rounds[i] = new Round(game, date, level, score, scoreWrong, trials, roundState, jRoundDetail, isFinished);
            }
        }


    }

	public Round[] getRounds() {
		return rounds;
	}

	public int getNbOfRounds(){
		return rounds.length;
	}

	public Round getRound(int position){
		return rounds[position];		
	}
	
	/**
	 * Negative round scores count as 0 through getScore. For round scores 10, -1 and 5 with 3
	 * qualification points, the total is 18.
	 */
	public int getTotalPoints(int qualificativePoints) {
		int totalPoints = 0;
		for (Round r : rounds) {
			totalPoints += r.getScore();
		}
		totalPoints += qualificativePoints;

		return totalPoints;
	}
	
	/**
	 * A round counts as played only once it has been marked finished, whatever its score.
	 */
	public int getNbRoundsPlayed() {
		int nbRoundsPlayed = 0;
		for (Round r : rounds) {
			nbRoundsPlayed += r.getRoundPlayed();
		}
		
		return nbRoundsPlayed;
	}

	public JSONObject toJson() {
        JSONObject jsonRounds = new JSONObject();
        JSONArray jsonResults = new JSONArray();
        
        for (Round r: rounds){
        	jsonResults.put(r.toJson());            
        }
        try {
            // The array goes under jsonResult, the key the JSON constructor reads back.
            jsonRounds.put("jsonResult", jsonResults);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonRounds;
    }
	
	/**
	 * One day's game at one level. Its date is fixed at construction; everything else can change
	 * while the round is played.
	 */
	public class Round{

		private final Date date;
		
		private int level;
		private int score;
		private int scoreWrong;
        private int trials;
        private String roundState;
        private JSONArray jDetail;
        private boolean isFinished;
        private String gameMnemo;
		
		/**
		 * A fresh round: not finished, no score, no wrong answers, and no state or detail until
		 * the game sets them.
		 */
		Round(Date date, int level, String gameMnemo){
            this.gameMnemo = gameMnemo;
			this.date = date;
			this.level = level;
			isFinished = false;
			score = 0;
            trials = 0;
		}

        Round(String gameMnemo, Date date, int level, int score, int scoreWrong, int trials, String roundState, JSONArray jRoundDetail, boolean isFinished){
            this.gameMnemo = gameMnemo;
            this.date = date;
            this.level = level;
            this.score = score;
            this.trials = trials;
            this.scoreWrong = scoreWrong;
            this.roundState = roundState;
            this.jDetail = jRoundDetail;
            this.isFinished = isFinished;
        }

        private int getRoundPlayed(){
			return this.getIsFinished() ? 1 : 0;
		}
		
		JSONObject toJson(){
            JSONObject jRound = new JSONObject();
            try {
                jRound.put(jsonParamGameMnemo, this.gameMnemo);
                jRound.put(jsonParamDate, Tools.dateTimeToString(this.date));
                jRound.put(jsonParamScore, this.score);
                jRound.put(jsonParamLevel, this.level);
                jRound.put(jsonParamScoreWrong, this.scoreWrong);
                jRound.put(jsonParamTrials, this.trials);
                jRound.put(jsonParamFinished, this.isFinished);
                // roundState is written only when the round is interrupted, meaning its state is
                // non-empty. When read back through optString, a missing state becomes an empty
                // string, which again counts as not interrupted.
                if(this.getInterrupted()){
                    jRound.put(jsonParamRoundState, this.roundState);
                }
                // Putting a null value removes the key in org.json, so a round with no detail has
                // no roundDetail entry and reads back with a null detail.
                jRound.put(jsonParamRoundDetail, this.jDetail);


            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jRound;
		}
		
		public Date getDate() {
			return date;
		}
		
		/**
		 * Any negative stored score reads as 0; getScoreWrong does the same for wrong answers.
		 */
		public int getScore() {
			return score > -1 ? score : 0;
		}

		public int getScoreWrong() {
			return scoreWrong > -1 ? scoreWrong : 0;
		}
		public void setTrials(int trials) {
			this.trials = trials;
		}
		
		public int getTrials() {
			return trials;
		}

        /**
         * A null state and an empty state both mean the round was not interrupted.
         */
        public boolean getInterrupted(){
            return ((this.roundState != null) && (!this.roundState.equals("")));
        }

        public void setRoundState(String roundState) {
            this.roundState = roundState;
        }

        public String getRoundState() {
            return this.roundState;
        }

        /**
         * Appends one object per answered question (chosen answer above -1), keyed by the
         * question's server id and holding the original position of the chosen answer. For
         * example, question 42 whose chosen answer was originally at position 2 adds {"42":2}.
         */
        public void setRoundDetail(ChallengeQuestion[] questions) {
            Log.d("setRoundDetail", "jDetail == " + this.jDetail);

            String questionId, answerPosition;

            if (this.jDetail == null) {
                this.jDetail = new JSONArray();
            }
            for (ChallengeQuestion question : questions) {
                questionId = Integer.toString(question.getServerId());
                answerPosition = Integer.toString(question.getChosenAnswer());

                if (question.getChosenAnswer() > -1) {
                    // A question already recorded is skipped. It is found by searching the
                    // serialised array for its quoted id followed by a colon, so repeated calls
                    // during a round add each question once.
                    if (!this.jDetail.toString().contains("\"" + questionId + "\":")) {
                        try {
                            JSONObject jQuestion = new JSONObject();
                            Log.d("setRoundDetail", "Put new question in json {" + questionId + ":" + answerPosition + "}");
                            jQuestion.put(questionId, question.getOriginalPositionOfChosenAnswer());
                            jDetail.put(jQuestion);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        /**
         * Records hangman tries per word as objects {word: tries}, with one array entry per word
         * in word-list order.
         */
        public void setRoundDetail(ArrayList<String> wordList, ArrayList<Integer> nbOfTries) {
            Log.d("setRoundDetail", "jDetail == " + this.jDetail);
            int savedTries;
            if(this.jDetail == null){
                this.jDetail = new JSONArray();
            }
            Log.d("json", "words : " + wordList);
            Log.d("json", "tries : " + nbOfTries);
            //complete table of tries
            if(nbOfTries.size() < wordList.size()){
                for(int i = nbOfTries.size(); i < wordList.size(); i++){
                    nbOfTries.add(-1);
                }
            }
            for(String word: wordList){
                // indexOf returns the first occurrence, so a repeated word uses the tries and
                // detail entry of its first position.
                int position = wordList.indexOf(word);
                int wordTries = nbOfTries.get(position);
                if(!this.jDetail.toString().contains("\"" + word + "\":")){
                    try{
                        JSONObject jWord = new JSONObject();
                        Log.d("setRoundDetail", "Put new word in json {" + word + ":" + wordTries + "}");
                        jWord.put(word, wordTries);
                        jDetail.put(jWord);
                    }
                    catch (JSONException e){
                            e.printStackTrace();
                        }
                }
                else{
                    try {
                        JSONObject jWord = new JSONObject();
                        // An existing word's saved value is read from the detail entry at the
                        // word's list position, which relies on the array keeping the same order
                        // as wordList. A changed count replaces that entry, so dog going from -1
                        // to 5 becomes {"dog":5}.
                        savedTries = (Integer) new JSONObject(this.jDetail.get(position).toString()).get(word);
                        if(savedTries != wordTries) {
                            jWord.put(word, wordTries);
                            this.jDetail.put(position, jWord);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

        }
        public JSONArray getRoundDetail(){
            return this.jDetail;
        }

		public void setFinished() {
            // Nothing in this class clears the finished flag once it is set.
            this.isFinished = true;
		}

		public boolean getIsFinished() {
			return this.isFinished;
		}

        public void setScore(int score, int wrong) {
			Log.d("CompetitionProgress", "setScore: "+score+" & "+wrong);
			this.score = score;
            this.scoreWrong = wrong;
        }
		
		@Override
		public String toString() {
			return (this.date + "|" + this.level + "|" + this.score + "|" + this.trials + "|" + 
					this.isFinished + "|");
		}
	}
	
	/**
	 * Walks day by day from beginDate while the time is not past endDate, so both ends are
	 * included when they share a time of day, and a begin after the end gives an empty list. With
	 * weekends excluded, a Friday-to-Monday range yields only Friday and Monday.
	 */
	private static List<Date> getDatesBetweenTwoDates(Date beginDate, Date endDate, boolean excludeWeekEnd) {
		Log.d(TAG, "getDatesBetweenTwoDates");
	    List<Date> dates = new ArrayList<>();
	    long endTime = endDate.getTime();
	    long curTime = beginDate.getTime();
	    final GregorianCalendar calendar=new GregorianCalendar();
	    while (curTime <= endTime) {
	    	Date d=new Date(curTime);
	    	
	    	calendar.setTime(d);
	    	
	    	if (excludeWeekEnd) {
	    		
	    		int dayWeek=calendar.get(Calendar.DAY_OF_WEEK);
	    		
	    		if (dayWeek != (Calendar.SATURDAY) && (dayWeek != (Calendar.SUNDAY))) {
	    			dates.add(d);
	    		}
	    	} 
	    	else {
	    		dates.add(d);
	    	}
	        // the next day by the calendar, as a day across a daylight saving change is not 24 hours
	        calendar.add(Calendar.DAY_OF_MONTH, 1);
	        curTime = calendar.getTimeInMillis();
	    }
	    return dates;
	}

    /**
     * Counts the same days the date-range constructor turns into rounds, so multiplying by
     * numberOfRoundSet gives that constructor's round count.
     */
    public static long getNbDaysBetweenTwoDates(String dateBegin, String dateEnd, boolean excludeWeekEnd) {
        Date beginDate = Tools.parseDateComplete(dateBegin),
            lastDate = Tools.parseDateComplete(dateEnd);

        return getDatesBetweenTwoDates(beginDate, lastDate, excludeWeekEnd).size();
    }

    public void addRound(String date) {
		// Appends one day's three rounds in the constructor's order. The date is parsed with
		// Tools.parseDate, while the constructors use parseDateComplete.
		ArrayList <Round> tmpRounds = new ArrayList(Arrays.asList(rounds));

        Date d = Tools.parseDate(date);

        tmpRounds.add(new Round(d, levelQuizzleEasy,"QUIZZLE"));
        tmpRounds.add(new Round(d, levelQuizzleHard, "QUIZZLE"));
        tmpRounds.add(new Round(d, levelHangman, "HANGMAN"));

		// The array is replaced, so an array obtained from an earlier getRounds call does not
		// contain the new rounds.
		rounds = new Round[tmpRounds.size()];
		
		for (int i = 0; i < rounds.length; i++) {
			rounds[i] = tmpRounds.get(i);
		}

        Log.d("bugCorrection", "Round : " + rounds);
    }

    @Override
	public String toString() {
		// One line per round, in the Round toString format.
		StringBuilder sb = new StringBuilder();
				
		for (Round r : rounds) {
			sb.append(r.toString());
			sb.append("\n");
		}
		
		return sb.toString();
	}
}
