package com.teltano.games.games;

/**
 * Two players face to face, each at their own pace on the same questions: every answer moves that
 * player on; the game ends when both are done. The player areas take the game's normal and light
 * colours (normalColorId, lightColorId).
 */
public abstract class GameActivityWithButtonsTwoPlayersDualMode extends GameActivityWithButtonsTwoPlayers {

	protected int lightColorId;
	protected int normalColorId;

	@Override
	protected int getPlayStyle() {
		return ChallengeGame.STYLE_OWN_PACE;
	}

	@Override
	protected void setContentViewWithLayout() {
		super.setContentViewWithLayout();
		if (normalColorId != 0)
			findViewById(com.teltano.games.R.id.player1).setBackgroundColor(getResources().getColor(normalColorId));
		if (lightColorId != 0)
			findViewById(com.teltano.games.R.id.player2).setBackgroundColor(getResources().getColor(lightColorId));
	}
}
