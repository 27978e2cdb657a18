package com.teltano.games.onboarding.presentation.main;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.widget.ViewPager2;

import com.teltano.games.R;
import com.teltano.games.onboarding.domain.managers.OnboardingActionManager;
import com.teltano.games.onboarding.domain.managers.OnboardingManager;
import com.teltano.games.onboarding.domain.managers.SetupEnvManager;
import com.teltano.games.onboarding.presentation.adapters.OnboardingAdapter;
import com.teltano.games.onboarding.presentation.base.BaseOnboardingFragment;
import com.teltano.games.onboarding.presentation.fragments.ChooseCountryFragment;
import com.teltano.games.onboarding.presentation.viewmodels.OnboardingViewModel;
import com.teltano.games.onboarding.utils.OnboardingCheckDevice;
import com.teltano.games.onboarding.utils.PermissionRequestCode;
import com.teltano.games.onboarding.utils.PermissionUtils;
import com.brimevel.utils.StimartButton;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.List;

/**
 * Hosts the onboarding pager. Steps in onCreate run in a fixed order, and the pager is only built
 * once the ViewModel publishes its fragment list.
 */
public class Onboarding extends AppCompatActivity {
    private static final String TAG = Onboarding.class.getSimpleName();

    private ViewPager2 viewPager;
    private TabLayout tabIndicator;

    private StimartButton onboardingActionBtn;
    private View onboardingNextBtn;

    private OnboardingActionManager actionHandler;
    private OnboardingViewModel onboardingViewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before setupViews() looks up views. initializeDependencies() must
        // run before checkOnboardingCompleted(), because that check uses the ViewModel and
        // actionHandler it creates.
        setContentView(R.layout.main_onboarding_layout);

        // Initialisation des composants de l'application
        SetupEnvManager.setupEnvironment(this);

        // Initialisation des dépendances
        initializeDependencies();

        // Vérifier si l'onboarding a déjà été complété
        checkOnboardingCompleted();

        // Initialisation des vues
        setupViews();

        // Configurer les fragments et le ViewPager
        onboardingViewModel.createFragments(
                this,
                R.array.onboarding_class_name);
        // Builds the pager for each non-null fragment list. setupViews() has already run by then,
        // so viewPager is set.
        onboardingViewModel.getFragments().observe(this, fragments -> {
            if (fragments != null) {
                setupViewPager(fragments);
            }
        });
    }

    /**
     * Initialise les dépendances nécessaires
     */
    private void initializeDependencies() {
        // initialize() has to come before getInstance() so the singleton is bound to this
        // activity.
        OnboardingActionManager.initialize(this);
        actionHandler = OnboardingActionManager.getInstance();
        // The ViewModel outlives configuration changes, which is how viewPagerIndex and the
        // permission flags survive a rotation.
        onboardingViewModel = new ViewModelProvider(this).get(OnboardingViewModel.class);

        // Vérification du device
        new OnboardingCheckDevice(this);
    }

    /**
     * Vérifie si l'onboarding a déjà été complété et applique les mise à jour
     */
    private void checkOnboardingCompleted() {
        if (onboardingViewModel.mainOnboardingIsCompleted()) {
            // Completer la configuration
            actionHandler.onboardingCompleted();
        }
    }

    /**
     * Configure les vues principales
     */
    private void setupViews() {
        viewPager = findViewById(R.id.onboarding_view_pager);
        tabIndicator = findViewById(R.id.tab_indicator);
        onboardingActionBtn = findViewById(R.id.onboarding_action_btn);
        onboardingNextBtn = findViewById(R.id.onboarding_next_btn);
    }

    /**
     * Configure le ViewPager2 avec les fragments et les actions associées
     */
    private void setupViewPager(List<BaseOnboardingFragment> fragments) {

        // Each non-null emission builds a new adapter, tab mediator, OnboardingManager and country
        // observer.
        OnboardingAdapter onboardingAdapter = new OnboardingAdapter(
                getSupportFragmentManager(),
                getLifecycle(),
                fragments
        );

        // Configuration du ViewPager2
        viewPager.setAdapter(onboardingAdapter);

        // TabLayout setup
        new TabLayoutMediator(
                tabIndicator,
                viewPager,
                (tab, position) -> {
                    // Aucune personnalisation des onglets
                }
        ).attach();

        // Configuration du gestionnaire d'onboarding
        new OnboardingManager(
                onboardingViewModel,
                viewPager,
                fragments,
                onboardingActionBtn,
                onboardingNextBtn,
                tabIndicator
        );

        // Configurer l'écoute des changements de pays
        Observer<String> countryObserver = new Observer<String>() {
            // The first value is the empty string, so nothing happens until a country is stored.
            // After the first non-empty code the observer removes itself, and later country
            // changes no longer move the pager.
            @Override
            public void onChanged(String countryCode) {
                // If the list has no ChooseCountryFragment, the observer stays registered and
                // never acts.
                if (!countryCode.isEmpty() && containsChooseCountryFragment(fragments)) {
                    Log.e(TAG, "CountryChosen : " + countryCode);

                    // Mettre à jour le ViewPager
                    viewPager.setCurrentItem(2);

                    // Notifier le gestionnaire d'actions
                    notifyActionManager();

                    // Supprimer l'observateur après le premier pays choisi
                    onboardingViewModel.getCountryChosen().removeObserver(this);
                }
            }
        };

        // Observer les changements de pays
        onboardingViewModel.getCountryChosen().observe(this, countryObserver);

        // Initialiser le ViewPager à la dernière position connue
        viewPager.setCurrentItem(onboardingViewModel.viewPagerIndex, true);
    }

    /**
     * The position goes into the ViewModel, not the Bundle. It survives rotation but not the
     * process being killed.
     */
    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Logs the previously saved index, before it is overwritten below.
        Log.e(TAG, String.valueOf(onboardingViewModel.viewPagerIndex));

        // sauvegarde de la position du ViewPager
        onboardingViewModel.viewPagerIndex = viewPager.getCurrentItem();
    }

    /**
     * Vérifie si la liste contient un fragment de sélection de pays
     */
    private boolean containsChooseCountryFragment(List<BaseOnboardingFragment> fragments) {
        // Returns false for an empty list.
        for (BaseOnboardingFragment fragment : fragments) {
            if (fragment instanceof ChooseCountryFragment) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Utiliser la méthode statique dans PermissionUtils
        PermissionRequestCode requestType = PermissionUtils.getPermissionRequestCode(requestCode);
        // Unknown request codes and empty results (a cancelled request) return early, so the pager
        // does not advance.
        if (requestType == null || grantResults.length <= 0) return;

        // Only the first result is read, so each request is expected to ask for a single
        // permission. Whether granted or not, the pager then moves forward one page. ViewPager2
        // clamps the index, so on the last page it stays put.
        final boolean permissionGranted = grantResults[0] == PackageManager.PERMISSION_GRANTED;

        // Gestion spécifique selon le type de permission
        switch (requestType) {
            case STORAGE_PERMISSION:
                // Cleared even when the user denies, so the permission is not asked again.
                onboardingViewModel.requiredDownloadPermission = false;
                // Notifier le gestionnaire si la permission est accordée
                if (permissionGranted)
                    notifyActionManager();
                break;

            case NOTIFICATION_PERMISSION:
                onboardingViewModel.requiredNotificationPermission = false;
                break;
        }

        // Avancer au fragment suivant
        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);

        // Marquer comme déjà répondu
        onboardingViewModel.alreadyAnswered = true;
    }

    /**
     * Notifie le gestionnaire d'actions quand la permission de stockage est accordée
     */
    private void notifyActionManager() {
        // Vérifier si la permission de stockage est accordée
        if (PermissionUtils.storagePermissionGranted(this)) {
            // Reached both from a country choice and from a storage grant, always guarded by the
            // current storage permission.
            actionHandler.downloadRes();
        }
    }
}
