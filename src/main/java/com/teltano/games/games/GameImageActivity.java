package com.teltano.games.games;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltano.games.R;
import com.teltano.stimart.common.models.AppResourcesManager;

/**
 * A game played on a picture (Puzzle, Quizzle). Once the picture is found, showDescription shows
 * it with its title and description; continuing ends the game.
 */
public abstract class GameImageActivity extends GameActivity {

	protected GameImage currentGameImage;
	protected Dialog descriptionDialog;

	/**
	 * Quizzle and Puzzle set up their own screen, then call this last; the picture games share no
	 * further setup.
	 */
	@Override
	protected void initialize() {
	}

	/**
	 * Shows the picture, its title and its description; the zoom button switches the picture
	 * between its normal and its full size, showing zoomInDrawable or zoomOutDrawable.
	 */
	protected void showDescription(final int zoomInDrawable, final int zoomOutDrawable) {
		if (currentGameImage == null || isFinishing())
			return;
		descriptionDialog = new Dialog(this);
		descriptionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		descriptionDialog.setContentView(R.layout.dialog_game_image_description);
		descriptionDialog.setCancelable(false);

		final ImageView picture = descriptionDialog.findViewById(R.id.game_image_picture);
		Bitmap bitmap = BitmapFactory.decodeFile(AppResourcesManager.getAppResourcesManager(this).getPathImages() + currentGameImage.image);
		if (bitmap != null)
			picture.setImageBitmap(bitmap);
		((TextView) descriptionDialog.findViewById(R.id.game_image_title)).setText(currentGameImage.title);
		((TextView) descriptionDialog.findViewById(R.id.game_image_description)).setText(currentGameImage.description);

		final ImageButton zoom = descriptionDialog.findViewById(R.id.game_image_zoom);
		zoom.setImageResource(zoomInDrawable);
		final int normalHeight = picture.getLayoutParams().height;
		zoom.setOnClickListener(v -> {
			ViewGroup.LayoutParams params = picture.getLayoutParams();
			boolean zoomed = params.height != normalHeight;
			params.height = zoomed ? normalHeight : normalHeight * 2;
			picture.setLayoutParams(params);
			zoom.setImageResource(zoomed ? zoomInDrawable : zoomOutDrawable);
		});

		descriptionDialog.findViewById(R.id.game_image_continue).setOnClickListener(v -> {
			descriptionDialog.dismiss();
			endGame();
		});
		descriptionDialog.show();
	}

	@Override
	protected void onDestroy() {
		if (descriptionDialog != null && descriptionDialog.isShowing())
			descriptionDialog.dismiss();
		super.onDestroy();
	}
}
