/*
 * Onboarding page that shows a coach image and a description. Every time its view is attached to a
 * window, it rebuilds four break-time cards in the viewAnim container and hands them to
 * ViewsAnimator with an orientation taken from the display rotation. Each card is draggable: this
 * fragment is the touch listener of every card, and the start and initial fields carry one drag
 * from its down event to its move events.
 */
package com.teltano.games.onboarding.presentation.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.teltano.games.R;
import com.teltano.games.onboarding.presentation.base.BaseOnboardingFragment;
import com.teltano.games.onboarding.presentation.viewmodels.OnboardingViewModel;
import com.teltano.games.onboarding.utils.ScreenOrientation;
import com.teltano.games.onboarding.utils.ViewsAnimator;
import com.brimevel.utils.StimartTextView;

import java.util.ArrayList;
import java.util.List;

public class BreakGamesFragment extends BaseOnboardingFragment implements View.OnTouchListener {
    /**
     * Raw screen coordinates of the finger at ACTION_DOWN; moves are measured from here.
     */
    private float startX, startY;
    /**
     * View position at ACTION_DOWN, to which the finger's delta is added.
     */
    private float initialX, initialY;


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        StimartTextView descView = view.findViewById(R.id.onboarding_desc);
        ImageView coach = view.findViewById(R.id.break_time_coach);
        descView.setText(getString(R.string.onboarding_break));
        Glide.with(this).load(R.drawable.onboarding_break_time_main).into(coach);
        // The cards are built on attach rather than here, so the work runs again on every later
        // attach, not just once.
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
                ViewGroup container = view.findViewById(R.id.viewAnim);
                int childCount = container.getChildCount();

                // Début de la boucle à partir du dernier enfant
                for (int i = childCount - 1; i >= 0; i--) {
                    View child = container.getChildAt(i);
                    if (child.getId() != R.id.break_time_coach)
                        container.removeView(child);
                }
                int[] allIcons = getAllId();
                List<View> views = displayInFragment(view, allIcons);

                WindowManager windowManager = (WindowManager) requireContext().getSystemService(Context.WINDOW_SERVICE);
                int rotation = windowManager.getDefaultDisplay().getRotation();
                // getRotation gives 0 to 3: values 0, 1 and 2 index ScreenOrientation directly,
                // while 3 maps to index 1. Here the root view, not the container, is passed.
                new ViewsAnimator(view, views, 1000, ViewsAnimator.CoordType.BREAKTIME, ScreenOrientation.values()[rotation < 3 ? rotation : 1], requireContext());
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
            }
        });
    }

    /**
     * Inflates one break_time_card per drawable, sets its image, adds it to the container and
     * registers this fragment for its touches. It returns the cards in input order.
     */
    private List<View> displayInFragment(View parentView, int[] breakTimesId) {
        List<View> views = new ArrayList<>();
        ViewGroup container = parentView.findViewById(R.id.viewAnim);
        LayoutInflater layoutInflater = LayoutInflater.from(requireContext());
        for (int breakTimeId : breakTimesId) {
            // attachToRoot is false so the card gets the container's layout params but is added
            // explicitly a few lines below.
            FrameLayout breakCardShown = (FrameLayout) layoutInflater.inflate(R.layout.break_time_card, container, false);
            ImageView breakTimeImage = breakCardShown.findViewById(R.id.coach);
            breakTimeImage.setImageResource(breakTimeId);
            container.addView(breakCardShown);
            views.add(breakCardShown);
            breakCardShown.setOnTouchListener(this);
        }
        return views;
    }

    /**
     * Fixed order of the four card images; the number of cards follows this array's length.
     */
    private int[] getAllId() {
        return new int[]{R.drawable.onboarding_break_time_1, R.drawable.onboarding_break_time_2, R.drawable.onboarding_break_time_3, R.drawable.onboarding_break_time_4};
    }

    @Override
    protected int getLayoutId() {
        return R.layout.onboarding_breaktime_fragment;
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        System.out.println("MotionEvent : " + event.getAction());

        // Events other than down and move fall through and are still consumed by returning true.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = event.getRawX();
                startY = event.getRawY();
                initialX = v.getX();
                initialY = v.getY();
                return true;

            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - startX;
                float dy = event.getRawY() - startY;
                float screenWidth = getResources().getDisplayMetrics().widthPixels;
                float screenHeight = getResources().getDisplayMetrics().heightPixels;
                float newX = initialX + dx;
                float newY = initialY + dy;

                // Contraintes pour ne pas sortir de l'écran
                if (newX < 0)
                    newX = 0;
                else if (newX > screenWidth - v.getWidth())
                    newX = screenWidth - v.getWidth();

                if (newY < 0)
                    newY = 0;
                else if (newY > screenHeight - v.getHeight())
                    newY = screenHeight - v.getHeight();

                v.setX(newX);
                v.setY(newY);
                System.out.println("Coin supérieur gauche X : " + newX);
                System.out.println("Coin supérieur gauche Y : " + newY);
                return true;
        }

        return true;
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
