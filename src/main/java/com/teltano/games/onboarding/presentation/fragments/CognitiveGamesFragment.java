/*
 * Onboarding page that, each time its view is attached to a window, clears the viewAnim container
 * and picks five distinct random game icons from the visible game list. It shows each icon in a
 * card and hands the cards to ViewsAnimator with an orientation taken from the display rotation.
 * Because the pick happens on every attach, each re-attach shows a new random set.
 */
package com.teltano.games.onboarding.presentation.fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.teltano.games.R;
import com.teltano.games.onboarding.presentation.base.BaseOnboardingFragment;
import com.teltano.games.onboarding.presentation.viewmodels.OnboardingViewModel;
import com.teltano.games.onboarding.utils.ScreenOrientation;
import com.teltano.games.onboarding.utils.ViewsAnimator;
import com.brimevel.utils.StimartTextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

public class CognitiveGamesFragment extends BaseOnboardingFragment {
    private static final String TAG = CognitiveGamesFragment.class.getSimpleName();

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        StimartTextView descView = view.findViewById(R.id.onboarding_desc);
        descView.setText(getString(R.string.onboarding_games));

        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
                ViewGroup container = view.findViewById(R.id.viewAnim);
                // Clears the cards from an earlier attach so they are not added twice.
                container.removeAllViews();
                int[] allIcons = getAllId(getContext());
                Log.e(TAG, "AllGamesSelected" + Arrays.toString(allIcons));
                List<View> views = displayInFragment(view, allIcons);
                WindowManager windowManager = (WindowManager) requireContext().getSystemService(Context.WINDOW_SERVICE);
                // Same mapping as the break-time page: rotations 0 to 2 index ScreenOrientation
                // directly, and rotation 3 uses index 1.
                int rotation = windowManager.getDefaultDisplay().getRotation();
                Log.e(TAG, "views : " + views.size());
                Log.e(TAG, "ScreenOrientation : " + ScreenOrientation.values().toString() + " rotation : " + rotation);
                // The container itself is passed as the animated parent.
                new ViewsAnimator(container, views, 1000, ViewsAnimator.CoordType.GAMES, ScreenOrientation.values()[rotation < 3 ? rotation : 1], requireContext());
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
                Log.e(TAG, "onViewDetachedFromWindow");
            }
        });
    }


    /**
     * Inflates one game_icon_card per icon id, sets its corner radius and image, adds it to the
     * container and returns the cards in input order.
     */
    private List<View> displayInFragment(View parentView, int[] iconsId) {
        List<View> views = new ArrayList<>();
        ViewGroup container = parentView.findViewById(R.id.viewAnim);
        LayoutInflater layoutInflater = LayoutInflater.from(requireContext());
        for (int iconId : iconsId) {
            CardView iconCard = (CardView) layoutInflater.inflate(R.layout.game_icon_card, container, false);
            // The radius is stored as a string resource and must parse as a float, or parseFloat
            // throws.
            iconCard.setRadius(Float.parseFloat(getResources().getString(R.string.card_view_corners_radius)));
            ImageView iconImage = iconCard.findViewById(R.id.game_icon);
            iconImage.setImageResource(iconId);
            container.addView(iconCard);
            views.add(iconCard);
        }
        return views;
    }

    /**
     * Repeats random draws until five icons are collected, so the visible game list must yield at
     * least five usable names. A draw is kept only if its icon is new, the drawable exists and the
     * game is not LOST_POEM. For example, a name "ABC" looks up the drawable icon_abc, and a
     * missing drawable gives id 0 and is discarded.
     */
    private int[] getAllId(Context context) {
        String[] games = getResources().getStringArray(R.array.visible_game_list);

        List<Integer> selectedIcons = new ArrayList<>();
        Random random = new Random();
        //randomly select icons from games list
        while (selectedIcons.size() < 5) {
            String gameSelected = games[random.nextInt(games.length)];
            int iconId = getResources().getIdentifier("icon_" + gameSelected.toLowerCase(),
                    "drawable", context.getPackageName());
            if (!selectedIcons.contains(iconId) && iconId != 0 && !gameSelected.equals("LOST_POEM"))
                selectedIcons.add(iconId);
        }
        // The list is copied to an Integer array and then unboxed into the int[] that is returned.
        Integer[] icons = new Integer[5];
        for (int j = 0; j < 5; j++) {
            icons[j] = selectedIcons.get(j);
        }

        int[] result = new int[icons.length];
        for (int k = 0; k < icons.length; k++) {
            result[k] = icons[k];
        }
        return result;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.cognitive_games_fragment;
    }

    @Override
    public boolean requiredAction() {
        return false;
    }

    @Override
    public String onboardingActionBtn(OnboardingViewModel onboardingViewModel, Context context) {
        return null;
    }

    @Override
    public boolean requiredActionBtn() {
        return false;
    }


}
