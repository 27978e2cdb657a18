/*
 * Holds a question, its four options, the index of the answer among the options as shown, the
 * option the player chose, and the stored place of each shown option. randomizeAnswers reorders
 * the options array in place and composes the new order with originalPositions, so after any
 * number of shuffles each entry still points to the stored order. answerIndex follows the answer
 * as it moves. getOriginalPositionOfChosenAnswer maps a shown choice back to the stored order,
 * where 0 means the player chose the answer.
 */
package com.teltano.games.games;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * A question with four options; as stored, option 0 is the answer and options 1 to 3 the others.
 * randomizeAnswers shuffles them and remembers where each one came from.
 */
public class ChallengeQuestion implements Challenge {

	public static final int NB_OPTIONS = 4;

	private final int serverId;
	private final int level;
	private final String category;
	private final String question;
	private final String explanation;
	private final String audioFileName;
	private final String[] options;
	/** For each option shown, its place as stored. */
	private int[] originalPositions = {0, 1, 2, 3};
	/**
	 * 0 because the constructor stores the answer as option 0.
	 */
	private int answerIndex = 0;
	private int chosenAnswer = -1;

	public ChallengeQuestion(int serverId, int level, String category, String question, String answer,
							 String option1, String option2, String option3, String explanation, String audioFileName) {
		this.serverId = serverId;
		this.level = level;
		this.category = category;
		this.question = question;
		this.options = new String[]{answer, option1, option2, option3};
		this.explanation = explanation;
		this.audioFileName = audioFileName;
	}

	public int getServerId() { return serverId; }
	public int getLevel() { return level; }
	public String getCategory() { return category; }
	public String getQuestion() { return question; }
	public String getExplanation() { return explanation; }
	public String getAudioFileName() { return audioFileName; }

	public String getOption(int index) { return options[index]; }
	public String[] getOptions() { return options; }
	public void setOption(int index, String value) { options[index] = value; }

	@Override
	public int getAnswerIndex() { return answerIndex; }

	@Override
	public String getAnswer() { return options[answerIndex]; }

	@Override
	public boolean isValid(int index) { return index == answerIndex; }

	/** The option the player chose, -1 while none. */
	public int getChosenAnswer() { return chosenAnswer; }
	public void setChosenAnswer(int chosenAnswer) { this.chosenAnswer = chosenAnswer; }

	/** Where the chosen option stood as stored (0 the answer), -1 while none. */
	public int getOriginalPositionOfChosenAnswer() {
		return chosenAnswer < 0 ? -1 : originalPositions[chosenAnswer];
	}

	/** Shuffles the options of each question. */
	public static void randomizeAnswers(ChallengeQuestion[] questions) {
		if (questions == null)
			return;
		for (ChallengeQuestion q : questions) {
			List<Integer> order = new ArrayList<>(Arrays.asList(0, 1, 2, 3));
			Collections.shuffle(order);
			String[] shown = new String[NB_OPTIONS];
			int[] positions = new int[NB_OPTIONS];
			// Read before the loop, since the loop overwrites q.answerIndex.
			int answer = q.answerIndex;
			for (int i = 0; i < NB_OPTIONS; i++) {
				// Example from the stored order with shuffle {2,0,3,1}: shown becomes options
				// 2,0,3,1, the answer (at 0) moves to index 1, and positions is {2,0,3,1}, so
				// choosing index 1 maps back to 0.
				positions[i] = q.originalPositions[order.get(i)];
				shown[i] = q.options[order.get(i)];
				if (order.get(i) == answer)
					q.answerIndex = i;
			}
			// Copied into the same array, so any reference taken earlier from getOptions sees the
			// new order.
			System.arraycopy(shown, 0, q.options, 0, NB_OPTIONS);
			q.originalPositions = positions;
		}
	}

	@Override
	public String toStringWithOptions() {
		return question + " " + Arrays.toString(options) + " answer=" + answerIndex;
	}

	@Override
	public String toString() {
		return question;
	}
}
