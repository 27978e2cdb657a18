package com.teltano.games.onboarding.domain.managers;

import android.Manifest;
import android.app.Activity;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.lifecycle.Observer;
import androidx.viewpager2.widget.ViewPager2;

import com.teltano.games.onboarding.presentation.base.BaseOnboardingFragment;
import com.teltano.games.onboarding.presentation.fragments.ChooseCountryFragment;
import com.teltano.games.onboarding.presentation.fragments.DownloadResFragment;
import com.teltano.games.onboarding.presentation.fragments.TurnOnNotifFragment;
import com.teltano.games.onboarding.presentation.fragments.WelcomeFragment;
import com.teltano.games.onboarding.presentation.handlers.ActionButtonHandler;
import com.teltano.games.onboarding.presentation.viewmodels.OnboardingViewModel;
import com.teltano.games.onboarding.utils.PermissionRequestCode;
import com.brimevel.tools.Tools;
import com.brimevel.utils.StimartButton;
import com.google.android.material.tabs.TabLayout;

import java.util.List;

/**
 * Manager for handling the logic of the onboarding process.
 * This class contains methods that manage user interactions during the onboarding process,
 * such as page transitions, permissions, and UI updates.
 */
public class OnboardingManager extends ViewPager2.OnPageChangeCallback {

    private static final String TAG = OnboardingManager.class.getSimpleName();
    private final List<BaseOnboardingFragment> fragments;
    private final OnboardingViewModel onboardingViewModel;
    private final ViewPager2 viewPager;
    private final TabLayout tabIndicator;
    private final View onboardingNextBtn;
    /**
     * Kept in a field so the lambda can unregister itself after redirecting, and so the next
     * registration can remove it.
     */
    private Observer<String> countryChosenObserver;
    private final StimartButton onboardingActionBtn;
    private ActionButtonHandler actionButtonHandler;

    /**
     * Constructor to initialize the onboarding manager with necessary components.
     *
     * @param onboardingViewModel   ViewModel for managing onboarding data
     * @param viewPager             ViewPager for displaying onboarding fragments
     * @param fragments             List of onboarding fragments
     * @param onboardingActionBtn   Button for triggering actions (e.g., finishing onboarding)
     * @param onboardingNextBtn     Button for navigating to the next fragment
     * @param tabIndicator          TabLayout for displaying dots indicator
     */
    public OnboardingManager(OnboardingViewModel onboardingViewModel, ViewPager2 viewPager, List<BaseOnboardingFragment> fragments, StimartButton onboardingActionBtn, View onboardingNextBtn, TabLayout tabIndicator) {
        this.onboardingViewModel = onboardingViewModel;
        this.fragments = fragments;
        this.viewPager = viewPager;
        this.tabIndicator = tabIndicator;
        this.onboardingActionBtn = onboardingActionBtn;
        this.onboardingNextBtn = onboardingNextBtn;

        // Runs in the constructor, so callbacks and click listeners are live as soon as the
        // manager exists.
        init();
    }

    /**
     * Initializes the onboarding manager, registers page change callbacks, and
     * handles button click events for navigation and actions.
     */
    private void init() {
        // ViewPager Callback
        viewPager.registerOnPageChangeCallback(this);

        // Validate the action button
        actionButtonHandler = new ActionButtonHandler(viewPager, fragments);

        // Action Button on click
        View.OnClickListener actionClickListener = v -> this.actionButtonHandler.handleOnClick();

        // Bind buttons
        onboardingNextBtn.setOnClickListener(actionClickListener);
        // Both buttons share one handler, and ActionButtonHandler decides per page what a click
        // does.
        onboardingActionBtn.setOnClickListener(actionClickListener);
    }

    /**
     * Callback triggered when the page is scrolled. Handles logic for notifications,
     * downloads, and country selection during onboarding.
     *
     * @param position             Current page position
     * @param positionOffset       Page offset
     * @param positionOffsetPixels Pixel offset of the page scroll
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Zero pixel offset means the pager has settled on a page. The checks below are skipped
        // during the frames of a swipe.
        if (positionOffsetPixels == 0) {
            boolean isCountryFragmentPresent = false;

            // Check if ChooseCountryFragment is present in the list of fragments
            for (BaseOnboardingFragment fragment : fragments) {
                if (fragment instanceof ChooseCountryFragment) {
                    isCountryFragmentPresent = true;
                    break;
                }
            }

            // Set up observer if the fragment is present
            if (isCountryFragmentPresent) {
                // Registers a new observer each time the pager settles, as long as the list
                // contains a country page; it replaces the previous one.
                observeCountryChosen();
            }

            // While notifications are still required and the user has not answered, jumps to the
            // first notification page and asks again.
            if (onboardingViewModel.requiredNotificationPermission) {
                // Request the notification permission automatically
                for (int i = 0; i < fragments.size(); i++) {
                    if (fragments.get(i) instanceof TurnOnNotifFragment) {
                        if (!onboardingViewModel.alreadyAnswered) {
                            viewPager.setCurrentItem(i);
                            // The answer arrives in the activity's onRequestPermissionsResult
                            // under this request code. The pager's context must be an Activity.
                            ActivityCompat.requestPermissions(
                                    (Activity) viewPager.getContext(),
                                    new String[]{Manifest.permission.POST_NOTIFICATIONS},
                                    PermissionRequestCode.NOTIFICATION_PERMISSION.getCode()
                            );
                            break;
                        }
                    }
                }
            }

            // Shares alreadyAnswered with the notification block, so one recorded answer stops
            // both automatic prompts.
            if (onboardingViewModel.requiredDownloadPermission) {
                // Request the storage permission for downloaded RESs automatically
                for (int i = 0; i < fragments.size(); i++) {
                    if (fragments.get(i) instanceof DownloadResFragment) {
                        if (!onboardingViewModel.alreadyAnswered) {
                            viewPager.setCurrentItem(i);
                            ActivityCompat.requestPermissions(
                                    (Activity) viewPager.getContext(),
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    PermissionRequestCode.STORAGE_PERMISSION.getCode()
                            );
                            break;
                        }
                    }
                }
            }

            // Refresh the permission flags for the current page
            if (fragments.get(viewPager.getCurrentItem()) instanceof TurnOnNotifFragment) {
                // Recomputed only while settled on the notification page. On other pages the flag
                // keeps its last value.
                onboardingViewModel.requiredNotificationPermission = !NotificationManagerCompat.from(viewPager.getContext()).areNotificationsEnabled();
            }
            if (fragments.get(viewPager.getCurrentItem()) instanceof DownloadResFragment) {
                // Same rule for storage: once the permission is granted, the automatic request
                // above stops.
                onboardingViewModel.requiredDownloadPermission = !Tools.hasPermissions(viewPager.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        }
        super.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    /**
     * Callback triggered when a new page is selected in the ViewPager.
     * Updates the UI to reflect the new onboarding state.
     *
     * @param position Selected page position
     */
    @Override
    public void onPageSelected(int position) {
        updateOnboardingUI(position);
    }


    /**
     * Updates the UI based on the current fragment. Adjusts buttons, tabs, and navigation visibility.
     *
     * @param position Current fragment index
     */
    private void updateOnboardingUI(int position) {
        // Position indexes the fragments list, so the list order must match the pager adapter's
        // page order.
        BaseOnboardingFragment fragment = fragments.get(position);

        // Update action button text
        onboardingActionBtn.setText(fragment.onboardingActionBtn(onboardingViewModel, viewPager.getContext()));

        // Manage visibility of UI components
        if (fragment.requiredAction()) {
            // When requiredActionBtn is false, the action button keeps whatever visibility it had
            // before.
            if (fragment.requiredActionBtn()) {
                onboardingActionBtn.setVisibility(View.VISIBLE);
            }
            tabIndicator.setVisibility(View.GONE);
            onboardingNextBtn.setVisibility(View.GONE);
        } else {
            onboardingActionBtn.setVisibility(View.GONE);
            onboardingNextBtn.setVisibility(View.VISIBLE);
            tabIndicator.setVisibility(View.VISIBLE);
        }

        // Update page position
        viewPager.setCurrentItem(position, true);
    }



    /**
     * Observes the country selection and navigates to the appropriate fragment
     * if no country is selected.
     */
    private void observeCountryChosen() {
        if (countryChosenObserver != null) {
            onboardingViewModel.getCountryChosen().removeObserver(countryChosenObserver);
        }
        countryChosenObserver = country -> {
            // An empty country sends the user back to the country page. The welcome and country
            // pages are exempt so the picker stays reachable.
            if (country.isEmpty() && !isWelcomeOrChooseCountryFragment(viewPager.getCurrentItem())) {
                viewPager.setCurrentItem(getChooseCountryFragmentIndex(), true);

                // Remove the observer after navigation
                onboardingViewModel.getCountryChosen().removeObserver(countryChosenObserver);
            }
        };

        // Register the observer
        onboardingViewModel.getCountryChosen().observeForever(countryChosenObserver);
    }

    /**
     * Checks if the current fragment is either WelcomeFragment or ChooseCountryFragment.
     *
     * @param position Current fragment index
     * @return true if the fragment is WelcomeFragment or ChooseCountryFragment, false otherwise
     */
    private boolean isWelcomeOrChooseCountryFragment(int position) {
        BaseOnboardingFragment fragment = fragments.get(position);
        return fragment instanceof WelcomeFragment || fragment instanceof ChooseCountryFragment;
    }

    /**
     * Gets the index of the ChooseCountryFragment in the fragment list.
     *
     * @return Index of ChooseCountryFragment, or 0 if not found
     */
    private int getChooseCountryFragmentIndex() {
        for (int i = 0; i < fragments.size(); i++) {
            if (fragments.get(i) instanceof ChooseCountryFragment) {
                return i;
            }
        }
        // Reached only when the list has no ChooseCountryFragment, and then no observer is set up.
        return 0; // Default to the first fragment
    }
}
